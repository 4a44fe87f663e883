package com.melneren.towners.view;

import android.os.Bundle;

import com.melneren.towners.R;

/**
 * Shows the Terms and Conditions page linked from the vehicle information sharing preference.
 */
public class TermsAndConditionsActivity extends MyWebviewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("URL", getString(R.string.url_terms_conditions)).putExtra("TITLE", getString(R.string.terms_and_conditions));
		super.onCreate(savedInstanceState);
	}
}
