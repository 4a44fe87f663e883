/*
 * Shows the terms-of-use page in a WebView under a custom action bar whose back button pops this
 * fragment and asks HomeActivity to reselect its navigation item and refresh the drawer. A
 * progress dialog covers loading and is dismissed when a page finishes or when the view is
 * destroyed. tel: links go to the dialer instead of loading in the WebView. The host must be a
 * HomeActivity, since it is cast both in the back handler and in onDestroy.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

public class TermsOfUseFragment extends Fragment {

	private WebView webView;
	/**
	 * Stays null when onCreateView returns early after state loss, which is why onDestroyView
	 * checks it.
	 */
	private ProgressDialog loadingDialog;
	
	@SuppressLint("InflateParams")
	private void setupActionBar()
	{
		ActionBar actionBar = getActivity().getActionBar();
		
		LayoutInflater li = LayoutInflater.from(getActivity());
		// A null root means the XML root's layout params are not applied, which is the case the
		// lint suppression covers.
		View v = li.inflate(R.layout.generic_actionbar, null);
		
		TextView pageTitle = (TextView)v.findViewById(R.id.txtGenericPageTitle);
		pageTitle.setText(getActivity().getString(R.string.terms_of_use));
		
		i.a((ImageButton)v.findViewById(R.id.btnGenericActionBarBack), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity)getActivity()).selectNavItem();
				getActivity().getFragmentManager().popBackStack();
				((HomeActivity)getActivity()).onDrawerRefresh();
			}
		});
		
		actionBar.setCustomView(v);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.terms_of_use_fragment, container, false);
		// On state loss the bare view is returned without the action bar, the dialog or the
		// WebView.
		if (ToyotaAppUtils.restartIfStateLost(getActivity())) {
			return view;
		}
		setupActionBar();
		
		// The loading dialog stays up until the first onPageFinished or until the view is destroyed. Later calls, such as those
		// after redirects, find it already hidden because of the isShowing check.
		loadingDialog = ProgressDialog.show(getActivity(), getActivity().getString(R.string.loading_title),
				getActivity().getString(R.string.loading_message));
		
		webView = (WebView)view.findViewById(R.id.termsOfUseWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		// The client is set before loadUrl so that its callbacks also cover the first load.
		webView.setWebViewClient(new TermsWebViewClient());
		i.a(webView);
		webView.loadUrl("https://www.carmaker.example/support/legal-terms");
		return view;
	}
	
	private class TermsWebViewClient extends WebViewClient
	{
		@Override
		public void onPageFinished(WebView view, String url) {
			i.a(this, view, url);
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true consumes the URL; returning false lets the WebView load any other URL
			// itself.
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
	
	@Override
	public void onDestroyView() {
		// Dismissing here avoids leaving the dialog window open when the view goes away before
		// loading finishes.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		// HomeActivity is refreshed here as well as in the back handler, so leaving by any route
		// updates its navigation.
		super.onDestroy();
		((HomeActivity)getActivity()).selectNavItem();
		((HomeActivity)getActivity()).onDrawerRefresh();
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
