/*
 * Shows the page at ApiEndpoints.vehicleMaintenanceScheduleUrl in a WebView taken from the
 * contact_us_fragment layout, under a custom action bar whose back button finishes the screen.
 * MaintenanceWebViewClient loads followed links in the same WebView.
 */
package com.melneren.towners.view;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.utils.ToyotaAppUtils;

public class MaintenanceSchedule extends BaseActivity {


	private WebView webView;
	
	private void setupActionBar() {
		ActionBar mActionBar = getActionBar();
		View actionbar = LayoutInflater.from(this).inflate(R.layout.generic_actionbar, null);
        TextView mTitleTextView = (TextView) actionbar.findViewById(R.id.txtGenericPageTitle);
        mTitleTextView.setText(getString(R.string.maintenance_schedule));
        ImageButton mBackArrowImageButton = (ImageButton) actionbar.findViewById(R.id.btnGenericActionBarBack);
        com.appdynamics.eumagent.runtime.i.a(mBackArrowImageButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActionBar.setCustomView(actionbar);
        // The inflated bar shows only once custom display is enabled.
        mActionBar.setDisplayShowCustomEnabled(true);
	}


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us_fragment);
		// A true result leaves the activity without a configured WebView or action bar.
		if(ToyotaAppUtils.restartIfStateLost(this))
			return;
		setupActionBar();
		
		webView = (WebView) findViewById(R.id.contactUsWebView);
		webView.setWebViewClient(new MaintenanceWebViewClient());
		// Pinch zoom is on while the on-screen zoom buttons are hidden from SDK 12 upward (SDK_INT
		// > 11). Wide viewport with overview mode scales the page to fit the screen width.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		if(Build.VERSION.SDK_INT > 11) {
		    webView.getSettings().setDisplayZoomControls(false);
		}
		com.appdynamics.eumagent.runtime.i.a(webView);
		// The WebView is passed to the i.a hook before the first load.
		webView.loadUrl(ApiEndpoints.vehicleMaintenanceScheduleUrl);

	}
	private class MaintenanceWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view2, String url) {
        	com.appdynamics.eumagent.runtime.i.a(view2);
            view2.loadUrl(url);
            return true;
        }
		@Override
		public void onPageFinished(WebView view2, String url) {
			// Passes the client, the view and the finished URL to i.a.
			com.appdynamics.eumagent.runtime.i.a(this, view2, url);
			
		}
    }
}
