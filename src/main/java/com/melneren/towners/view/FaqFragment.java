/*
 * Shows the FAQ page in a WebView under a custom action bar with a back button. When the
 * state-restart check returns true, onCreateView returns the bare layout. Otherwise it shows a
 * progress dialog, installs the action bar and loads the page, and the WebView client dismisses
 * the dialog when a page finishes. Going back or destroying the fragment restores the home action
 * bar and refreshes the drawer, so the host must be HomeActivity.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.utils.ToyotaAppUtils;

public class FaqFragment extends Fragment {
	
	private ProgressDialog progressDialog;
	private WebView webView;

	
	/**
	 * The bar view is inflated with a null parent because it becomes the action bar's custom view;
	 * this is why the lint warning is suppressed.
	 */
	@SuppressLint("InflateParams")
	private void setupActionBar() {

		ActionBar actionBar = getActivity().getActionBar();
		LayoutInflater actionBarInflater = LayoutInflater.from(getActivity());
		View actionBarView = actionBarInflater.inflate(R.layout.generic_actionbar,null);
		((TextView)actionBarView.findViewById(R.id.txtGenericPageTitle)).setText(getActivity().getString(R.string.faq));
		i.a((ImageButton) actionBarView.findViewById(R.id.btnGenericActionBarBack), new OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				((HomeActivity)getActivity()).setupActionBar();
				// The home bar is restored first, and then this fragment is popped off the back
				// stack.
				getActivity().getFragmentManager().popBackStack();
				((HomeActivity)getActivity()).onDrawerRefresh();
				
				
			}
		});
		
		actionBar.setCustomView(actionBarView);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.faq_fragment, container, false);
		
		// When the restart check is true nothing else is set up, so webView and progressDialog
		// stay null.
		if(ToyotaAppUtils.restartIfStateLost(getActivity()))
	    {
	        return rootView;
	    }
		else
		{
			progressDialog = ProgressDialog.show(getActivity(),getActivity().getString(R.string.progress_dialog_title), getActivity().getString(R.string.progress_dialog_message));
			setupActionBar();
			webView = (WebView) rootView.findViewById(R.id.faqWebView);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new FaqWebViewClient());
			i.a(webView);
			webView.loadUrl("https://faq.example/app/answers/list/p/187,1240/device/touch/remove/all");
		}		
		return rootView;
	}
	
	private class FaqWebViewClient extends WebViewClient {

		/**
		 * Every link loads in this same WebView. Returning true marks the navigation as handled
		 * here.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			i.a(view);
			view.loadUrl(url);

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			i.a((WebViewClient)this,view,url);
			// This runs after every finished page, including later navigations, and the isShowing
			// check makes repeat calls harmless.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();

			}
		}
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The null check covers the case where onCreateView returned early.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		((HomeActivity)getActivity()).setupActionBar();
		((HomeActivity)getActivity()).onDrawerRefresh();
	}
	
	@Override
	  public void onStart() {
	    i.a((Object)this);
	    super.onStart();
	  }

	  @Override
	  public void onStop() {
	    i.b((Object)this);
	    super.onStop();
	  }
}
