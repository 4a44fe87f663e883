/*
 * Shows a dealer web page in a WebView under a custom action bar titled with the dealer name.
 * onCreate sets the layout and, unless state was lost, initViews reads the URL and name from the
 * intent, configures the WebView and loads the URL if it passes the validity check.
 * ServiceWebViewClient sends tel: links to the dialer and shows a progress dialog as each page
 * starts, hiding it when the page finishes; onDestroy dismisses any dialog still showing.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

public class DealerServiceWebActivity extends BaseActivity {
	private WebView webView;
	private String webUrl;
	private TextView titleView;
	private ActionBar actionBar;
	/**
	 * Created on the first page start and reused for later pages.
	 */
	ProgressDialog progressDialog;
	private String dealerName;

	/**
	 * This method is used to initialize the views and widgets of widget.
	 */
	private void initViews() {
		// The dealer name must be read before setupActionBar, which puts it in the title; its
		// extra key contains a space.
		webUrl = getIntent().getStringExtra("WebUrl");
		dealerName = getIntent().getStringExtra("Dealer Name");
		setupActionBar();
		webView = (WebView) findViewById(R.id.serviceWebView);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new ServiceWebViewClient());
		// Pinch zoom stays enabled, while the on-screen zoom buttons are hidden on API levels
		// above 11.
		if (Build.VERSION.SDK_INT > 11) {
			webView.getSettings().setDisplayZoomControls(false);
		}

		// A URL that fails the check is never loaded, leaving the page blank.
		if (ToyotaAppUtils.isValidUrl(webUrl)) {
			com.appdynamics.eumagent.runtime.i.a(webView);
			webView.loadUrl(webUrl);
		}
		// Page view EF is sent only when the caller passes "serviceOffers" as the "from" extra.
		String isServiceOffer = getIntent().getStringExtra("from");
		if (isServiceOffer != null && isServiceOffer.equals("serviceOffers")) {
			AnalyticsTracker.sendPageView("EF", this);

		}
	}

	private class ServiceWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Phone links open the dialer
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(
						Intent.ACTION_DIAL,
						Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No app can handle the dial intent; the link is ignored.
				}
				// Returning true stops the WebView from loading the tel: URL itself; when no
				// dialer exists the tap does nothing.
				return true;
			} else {
				com.appdynamics.eumagent.runtime.i.a(view);
				view.loadUrl(url);
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			com.appdynamics.eumagent.runtime.i.a(this, view, url);
			if(progressDialog!=null && progressDialog.isShowing())
				hideProgress();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showProgress();
		}
	}

	/**
	 * to show the progress dialog
	 */
	public void showProgress() {
		// ProgressDialog.show already displays a new dialog, so the later show() matters only for
		// a reused dialog that was dismissed; it is never cancelable.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(DealerServiceWebActivity.this,
					"Processing", "Please wait", true);
		}
		progressDialog.setCancelable(false);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * to hide the progress dialog
	 */
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Sets up the custom action bar showing the dealer name.
	 */
	@SuppressLint("InflateParams")
	private void setupActionBar() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		actionBar = getActionBar();
		View mCustomView = mInflater.inflate(R.layout.service_actionbar, null);
		actionBar.setCustomView(mCustomView);
		titleView = (TextView) mCustomView
				.findViewById(R.id.tvActionBarServiceTitle);
		titleView.setText(dealerName);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealer_service_web_activity);
		if (!ToyotaAppUtils.restartIfStateLost(this)) {
			initViews();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog still showing, such as one for a page that never finished, before the
		// activity is destroyed.
		hideProgress();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
	}
}
