/*
 * Shows a support contact page in a WebView under a custom action bar that has a back button, with
 * a blocking progress dialog from before the load until a page finishes. ContactWebViewClient
 * routes every link: telephone links open the dialer, and all other URLs load in the same WebView.
 * The back button depends on the 'previousActivityContext' argument read in onCreateView. When
 * that argument is present the host activity is finished; otherwise the back stack is popped and
 * the HomeActivity action bar and drawer are restored. onDestroy repeats that restore whenever the
 * host is HomeActivity.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.utils.ToyotaAppUtils;

public class ContactUsFragment extends Fragment {

	private WebView webView;
	private ProgressDialog progressDialog;
	/**
	 * Empty by default, so a missing argument selects the back-stack branch of the back button
	 * instead of finishing the activity.
	 */
	private String previousActivityName ="";

	/**
	 * Returning true from shouldOverrideUrlLoading on both branches means this client decides
	 * every navigation itself instead of letting the system pick an app for the link.
	 */
	private class ContactWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A link such as tel:5551234 is passed whole as the intent data, so the dialer opens
			// with the number filled in but does not place the call.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				String number = url;
				intent.setData(Uri.parse(number));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No app can handle the dial intent; the link is ignored.
				}
				return true;
			} else {
				i.a(view);
				view.loadUrl(url);
				return true;
			}
			
			
			
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// This runs for every finished page, so the isShowing check stops later pages from
			// dismissing a dialog that is already closed; onCreateView sets progressDialog before
			// any load starts.
			i.a(this, view, url);
		    if (progressDialog.isShowing()) {
		        progressDialog.dismiss();
		    }
		}
	}

	@SuppressLint("InflateParams")
	private void setupActionBar() {
		ActionBar actionBar = getActivity().getActionBar();
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View view = layoutInflater.inflate(R.layout.generic_actionbar, null);
		TextView actionBarTitle = (TextView) view
				.findViewById(R.id.txtGenericPageTitle);
		actionBarTitle.setText(getActivity().getString(R.string.contact_us));
		ImageButton back = (ImageButton) view
				.findViewById(R.id.btnGenericActionBarBack);
		i.a(back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// A non-empty name means another activity opened this screen, so finishing
					// returns there; otherwise the fragment is on HomeActivity's back stack and
					// popping it goes back.
					if (previousActivityName != null && !previousActivityName.equals("")) {
				
						Log.v("previousActivityName",previousActivityName);
						getActivity().finish();

					} else {
						((HomeActivity) getActivity()).setupActionBar();
						getActivity().getFragmentManager().popBackStack();
						((HomeActivity) getActivity()).onDrawerRefresh();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The inflated bar replaces the default title, and turning off the logo, up arrow and home
		// icon leaves only the custom view.
		actionBar.setCustomView(view);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		// Remove the app icon from the left of the action bar
		actionBar.setDisplayShowHomeEnabled(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contact_us_fragment, container,
				false);
		// A null argument bundle leaves previousActivityName empty.
		if(getArguments()!=null)
		previousActivityName= getArguments().getString("previousActivityContext",""); 
		// When lost state is reported, the bare layout is returned with no action bar, dialog or
		// page load, so progressDialog stays null, which onDestroy's null check allows for.
		if(ToyotaAppUtils.restartIfStateLost(getActivity())){
			return view;
		}
		setupActionBar();
		// The dialog opens before the load starts, and only onPageFinished or onDestroy dismisses
		// it.
		progressDialog = ProgressDialog.show(getActivity(), "Loading", "Please wait for a moment...");
		String contactUsUrl = "https://www.carmaker.example/support/contact-us";
		webView = (WebView) view.findViewById(R.id.contactUsWebView);
		webView.setWebViewClient(new ContactWebViewClient());
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);

		// setDisplayZoomControls exists only from API 11; it hides the on-screen zoom buttons
		// while the pinch zoom enabled above stays on.
		if (Build.VERSION.SDK_INT >= 11) {
			webView.getSettings().setDisplayZoomControls(false);
		}

		// If the URL is not valid, nothing loads and the dialog stays up until onDestroy.
		if (ToyotaAppUtils.isValidUrl(contactUsUrl)) {
			WebView mWebView = webView;
			i.a(mWebView);
			mWebView.loadUrl(contactUsUrl);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Covers the fragment going away before any page has finished.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Restores HomeActivity's bar and drawer whenever the fragment is destroyed, not only when
		// its own back button is used.
		if (getActivity() instanceof HomeActivity) {
			((HomeActivity) getActivity()).setupActionBar();
			((HomeActivity) getActivity()).onDrawerRefresh();
		}
	}
	
	@Override
	public void onStart() {
		i.a(this);
		super.onStart();
	}
	
	@Override
	public void onStop() {
		i.b(this);
		super.onStop();
	}
}
