/*
 * Shows a contact page in a WebView under a custom action bar whose back button finishes the
 * activity. A progress dialog opened in onCreate stays up until ContactWebViewClient sees a page
 * finish or the activity is destroyed. Links with the tel: scheme go to the phone dialer instead
 * of being loaded.
 */
package com.melneren.towners.view;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.melneren.towners.R;
import com.melneren.towners.utils.ToyotaAppUtils;

public class ContactUsActivity extends BaseActivity{
	private ProgressDialog loadingDialog;
	private WebView webView;
	
	
	private void setupActionBar(){	
		ActionBar abContact = this.getActionBar();
		LayoutInflater inflater = LayoutInflater.from(ContactUsActivity.this);
		View myView = inflater.inflate(R.layout.generic_actionbar, null);
	
		TextView pageTitle = (TextView) myView.findViewById(R.id.txtGenericPageTitle);
		pageTitle.setText(getString(R.string.contact_us));
	
		ImageButton back = (ImageButton) myView.findViewById(R.id.btnGenericActionBarBack);
		InstrumentationCallbacks.setOnClickListenerCalled(back, new View.OnClickListener(){
			@Override
			public void onClick(View v){
			finish();
			}
		});
	
		abContact.setCustomView(myView);
		abContact.setDisplayShowCustomEnabled(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us_fragment);
		// If the utility reports lost state, onCreate stops here with no action bar, dialog or web
		// view set up; this is why onDestroy checks loadingDialog for null.
		if (ToyotaAppUtils.restartIfStateLost(this)) {
			return;
		}
		setupActionBar();
		
		loadingDialog = ProgressDialog.show(this, "Loading", "Please wait for a moment...");
		
		
		webView = (WebView) findViewById(R.id.contactUsWebView);	
		int width = getWindowManager().getDefaultDisplay().getWidth();
		
		// The width is half the display width in pixels, and weight 1 lets the layout share out
		// the rest: on a 1080-pixel display the base width is 540.
		webView.setLayoutParams(new LinearLayout.LayoutParams(width/2 , LinearLayout.LayoutParams.MATCH_PARENT, 1));
		webView.setWebViewClient(new ContactWebViewClient());
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);

		// Runs only on API levels above 11. It hides the on-screen zoom buttons while pinch zoom
		// from setBuiltInZoomControls stays on.
		if (Build.VERSION.SDK_INT > 11) {
			webView.getSettings().setDisplayZoomControls(false);
		}
		
		// If the address fails this check nothing loads, and the loading dialog stays until
		// onDestroy.
		if( ToyotaAppUtils.isValidUrl("https://www.automaker.example/support/contact-us")){
			InstrumentationCallbacks.loadUrlCalled(webView);
			webView.loadUrl("https://www.automaker.example/support/contact-us");
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so that a dialog still showing is not left attached to
		// a destroyed window.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
	
	private class ContactWebViewClient extends WebViewClient {
		
		@Override
		public void onPageFinished(WebView view, String url){
			InstrumentationCallbacks.onPageFinishedCalled(this, view, url);
			// onPageFinished can run more than once, for example after a link is followed; the
			// isShowing check makes later calls do nothing.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// ACTION_DIAL opens the dialer with the number filled in, without placing a call.
			// Returning true keeps the WebView from loading the tel: URL, while false lets it load
			// every other URL itself.
			if (url.startsWith("tel:")) {				
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No app can handle the dial intent; the link is ignored.
				}
				return true;
			}
			return false;
		}
	}
}
