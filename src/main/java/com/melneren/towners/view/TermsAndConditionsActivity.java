package com.melneren.towners.view;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.utils.ToyotaAppUtils;

/**
 * Shows the Terms and Conditions page linked from the vehicle information sharing preference, in
 * a WebView with the generic action bar.
 */
public class TermsAndConditionsActivity extends BaseActivity {

	private WebView webView;

	private void setupActionBar() {
		ActionBar mActionBar = getActionBar();
		View actionbar = LayoutInflater.from(this).inflate(R.layout.generic_actionbar, null);
		TextView mTitleTextView = (TextView) actionbar.findViewById(R.id.txtGenericPageTitle);
		mTitleTextView.setText(getString(R.string.terms_and_conditions));
		ImageButton mBackArrowImageButton = (ImageButton) actionbar.findViewById(R.id.btnGenericActionBarBack);
		com.appdynamics.eumagent.runtime.i.a(mBackArrowImageButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mActionBar.setCustomView(actionbar);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealer_service_web_activity);
		if (ToyotaAppUtils.restartIfStateLost(this))
			return;
		setupActionBar();

		webView = (WebView) findViewById(R.id.serviceWebView);
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		com.appdynamics.eumagent.runtime.i.a(webView);
		webView.loadUrl(getString(R.string.url_terms_conditions));
	}
}
