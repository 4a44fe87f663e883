package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
 * Shows the page of the "URL" extra under a bar titled with the "TITLE" extra. A URL that does not
 * look valid is not loaded, except with "FromManuals", whose document-viewer address is loaded as
 * it is.
 */
public class MyWebviewActivity extends BaseActivity {

	@SuppressLint("InflateParams")
	private void setupActionBar(String title) {
		ActionBar actionBar = getActionBar();
		View customView = LayoutInflater.from(this).inflate(R.layout.generic_actionbar, null);
		TextView titleView = (TextView) customView.findViewById(R.id.txtGenericPageTitle);
		titleView.setText(title);
		ImageButton backButton = (ImageButton) customView.findViewById(R.id.btnGenericActionBarBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionBar.setCustomView(customView);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_webview_activity);
		if (ToyotaAppUtils.restartIfStateLost(this)) {
			return;
		}
		setupActionBar(getIntent().getStringExtra("TITLE"));
		String url = getIntent().getStringExtra("URL");
		WebView webView = (WebView) findViewById(R.id.myWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Phone links open the dialer.
				if (url.startsWith("tel:")) {
					try {
						startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// No app can handle the dial intent; the link is ignored.
					}
					return true;
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideProgress();
			}
		});
		if (getIntent().getBooleanExtra("FromManuals", false) || ToyotaAppUtils.isValidUrl(url)) {
			showProgress();
			webView.loadUrl(url);
		}
	}
}
