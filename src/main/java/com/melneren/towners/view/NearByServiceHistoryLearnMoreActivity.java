package com.melneren.towners.view;

import android.os.Bundle;

import com.melneren.towners.R;

/**
 * Shows the service history "learn more" page in a WebView with the generic action bar.
 */
public class NearByServiceHistoryLearnMoreActivity extends MyWebviewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("URL", getString(R.string.url_service_history_learn_more)).putExtra("TITLE", getString(R.string.service_history_lbl));
		super.onCreate(savedInstanceState);
	}
}
