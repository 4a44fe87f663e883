/*
 * Shows a web page in a WebView inside a fragment hosted by HomeActivity, with a custom action bar
 * that has a title and a back button. A progress dialog opens before the load and closes when the
 * page finishes. tel: links open the dialer instead of loading. When restartIfStateLost returns
 * true, only the inflated view is returned, and the web view and dialog are never created. On
 * destroy, and on the back button, the host's action bar and drawer are restored.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.utils.ToyotaAppUtils;

public class PrivacyPolicyFragment extends Fragment {

    private WebView webView;
    private ProgressDialog progressDialog;

    /**
     * Installs a custom action bar view. Its back button restores the host's action bar, pops this
     * fragment off the back stack and refreshes the drawer. getActivity must be a HomeActivity for
     * the casts to succeed.
     */
    @SuppressLint("InflateParams") private void setupActionBar(){
        ActionBar actionBar = getActivity().getActionBar();
        View cView = LayoutInflater.from(getActivity()).inflate(R.layout.generic_actionbar, null);
        TextView tvTitle = (TextView) cView.findViewById(R.id.txtGenericPageTitle);
        tvTitle.setText(getActivity().getString(R.string.privacy_policy));
        ImageButton imgBtnBack = (ImageButton) cView.findViewById(R.id.btnGenericActionBarBack);
        com.appdynamics.eumagent.runtime.i.a(imgBtnBack, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).setupActionBar();
                getActivity().getFragmentManager().popBackStack();
                ((HomeActivity) getActivity()).onDrawerRefresh();
            }
        });

        actionBar.setCustomView(cView);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.privacy_policy_fragment, container, false);
        // When this returns true, setup is skipped and progressDialog stays null, which
        // onDestroy's null check allows for.
        if (ToyotaAppUtils.restartIfStateLost(getActivity()))
        {
            return rootView;
        }else {
            // setup actionbar
            setupActionBar();
            // Opened before loadUrl, so the dialog covers the whole load until onPageFinished
            // dismisses it.
            progressDialog = ProgressDialog.show(getActivity(), "Loading", "Please wait for a moment...");
            webView = (WebView) rootView.findViewById(R.id.privacyPolicyWebView);
            WebSettings webSettings = webView.getSettings();
            // JavaScript is enabled for the loaded page.
            webSettings.setJavaScriptEnabled(true);
            webView.setWebViewClient(new PolicyWebViewClient());
            com.appdynamics.eumagent.runtime.i.a(webView);
            webView.loadUrl("https://www.automaker.example/support/privacy-rights");
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed if still open, so it does not outlive the fragment when the page
        // never finished loading.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        ((HomeActivity) getActivity()).setupActionBar();
        ((HomeActivity) getActivity()).onDrawerRefresh();
    }

    @Override
    public void onStart() {
        com.appdynamics.eumagent.runtime.i.a(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        com.appdynamics.eumagent.runtime.i.b(this);
        super.onStop();
    }

    private class PolicyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the tel: URL itself, while any other
            // URL returns false and loads inside the WebView. If no app can dial, the tap does
            // nothing.
            if(url.startsWith("tel:")) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(url));
                try {
                    startActivity(callIntent);
                } catch (ActivityNotFoundException e) {
                    // No app can handle the dial intent; the link is ignored.
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            com.appdynamics.eumagent.runtime.i.a(this, view, url);
            // The isShowing check makes repeated onPageFinished calls, for example after
            // redirects, harmless.
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

    }
}
