/*
 * Shows a web page whose URL and title arrive as intent extras, in a web view with JavaScript and
 * pinch zoom enabled. A custom action bar carries the title and a back button that finishes the
 * activity. A nested client sends tel: links to the dialer and keeps a progress dialog up from
 * page start to page finish.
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
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.utils.ToyotaAppUtils;

public class ManageSubscriptionWebActivity extends BaseActivity {

	private TextView titleView;
	private ActionBar actionBarSupport;
	private WebView webView;
	private String webUrl;
	private String subscriptionName;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealer_service_web_activity);
		// Setup is skipped entirely when restartIfStateLost returns true.
		if (!ToyotaAppUtils.restartIfStateLost(this)) {
			initWebView();
		}
	}

	
	private void initWebView() {
		
		// Both extras may be absent. A URL that fails isValidUrl leaves the view blank, and the
		// title is read here because setupActionBar uses it next.
		webUrl = getIntent().getStringExtra("WebUrl");
		subscriptionName = getIntent().getStringExtra("Subscription Name");
		setupActionBar();
		webView = (WebView) findViewById(R.id.serviceWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		

		webView.setWebViewClient(new SubscriptionWebViewClient());

		// Hide the on-screen zoom controls
		int android_version_number = Build.VERSION.SDK_INT;
		// Hides the on-screen zoom buttons while pinch zoom, enabled above, stays on.
		if (android_version_number > 11)
			webView.getSettings().setDisplayZoomControls(false);

		if (ToyotaAppUtils.isValidUrl(webUrl)) {
			i.a(webView);
			webView.loadUrl(webUrl);
		}

	}
	 /**
	  * One dialog is created on first use and reused afterwards. Later calls show it again only if
	  * it was dismissed, and it cannot be cancelled by the user.
	  */
	 public void showProgress() {
	        if (progressDialog == null) {
	            progressDialog = ProgressDialog.show(this, "Processing", "Please wait", true);
	        }

	        progressDialog.setCancelable(false);

	        if (!progressDialog.isShowing()) {
	            progressDialog.show();
	        }
	    }

	    /**
	     * Dismisses without clearing the field, so showProgress can reuse the same dialog.
	     */
	    public void hideProgress() {
	        if (progressDialog != null) {
	            progressDialog.dismiss();
	        }
	    }

	@SuppressLint("InflateParams")
	private void setupActionBar() {

		LayoutInflater inflater = LayoutInflater.from(this);
		actionBarSupport = getActionBar();
		View actionView = inflater.inflate(R.layout.generic_actionbar, null);
		actionBarSupport.setCustomView(actionView);
		titleView = (TextView) actionView.findViewById(R.id.txtGenericPageTitle);
		titleView.setText(subscriptionName);
		ImageButton backButton = (ImageButton) actionView.findViewById(R.id.btnGenericActionBarBack);
		i.a(backButton, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();			
			}
		});
		actionBarSupport.setDisplayShowCustomEnabled(true);
		actionBarSupport.setDisplayShowTitleEnabled(false);
		actionBarSupport.setDisplayHomeAsUpEnabled(false);
		actionBarSupport.setDisplayUseLogoEnabled(false);
		actionBarSupport.setDisplayShowHomeEnabled(false);

	}

	/**
	 * Opens tel: links in the dialer and loads all other URLs in the web view,
	 * showing a progress dialog while a page loads.
	 */
	private class SubscriptionWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: links open the dialer and return true, so the web view does not try to load
			// them. When no app can dial, nothing happens.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No app can handle the dial intent; the link is ignored.
				}
			} else {
				// Other links load in this same view.
				i.a(view);
				view.loadUrl(url);
				return false;
			}

			return true;
		}

		
	
		
		@Override
		public void onPageFinished(WebView view, String url) {
			i.a(this, view, url);
			// Pairs with showProgress in onPageStarted, so the dialog is up for each page load.
			hideProgress();
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showProgress();
		}
		 
	}

}
