/*
 * Handles a deep link by branching on the text from "://" onward. warranty shows a dialog-styled
 * screen with text from the warranty disclaimer map and sends analytics built from the link's
 * query. DashBoard uses the same layout, with text from the dashboard disclaimer map keyed by the
 * last path segment. SafetyRecall builds a JavaScript-enabled WebView that loads the recall
 * document inside an embedded document viewer, with a custom action bar whose back arrow finishes.
 * Any other link sets no content view. showProgress and hideProgress share one progress dialog,
 * driven by the WebView's page callbacks.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.HashMap;

/**
 * Shows warranty or dashboard disclaimer text, or a safety recall web page,
 * for a deep link.
 */
public class HrefViewMoreInfoActivity extends BaseActivity implements
		OnClickListener {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		// Returns early when the helper restarts the app for lost state, skipping all content
		// setup.
		if (ToyotaAppUtils.restartIfStateLost(this)) {
			return;
		}
		String href = "";
		Uri data = getIntent().getData();
		if (data != null) {
			href = data.toString().substring(data.toString().indexOf("://"));
		}

		if (href.startsWith("://warranty")) {
			// The window feature and theme are set before setContentView, as Android requires for
			// requestWindowFeature.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			setTheme(android.R.style.Theme_Holo_Dialog);
			setContentView(R.layout.href_activity);

			
			TextView infoTextView = (TextView) findViewById(R.id.txtHrefTextToDisplay);
			infoTextView.setTypeface(ToyotaAppUtils.loadFont(this,
					5));
			i.a(findViewById(R.id.imgHrefInfoClose), this);
			
			TextView disclaimerHeaderTextView = (TextView)findViewById(R.id.disclosureheader);
			disclaimerHeaderTextView.setTypeface(ToyotaAppUtils.loadFont(this,
					3));
			
			HashMap<String, String> disclaimerMap = RuntimeData.getInstance()
					.getWarranty().getDisclaimers();
			String disclosureInfo = "";
			// Trace for "://warranty[Basic]?Powertrain [Engine]". The disclaimer key from split[0]
			// is "Basic". split[1] gives disclosureInfo "Powertrain" and category "Engine", so the
			// section becomes selected-warranty + ":Powertrain:Disclaimer_Engine".
			String[] split = href.split("\\?");
			if (split != null) {
				if (split.length > 1) {
					disclosureInfo = split[1].replaceAll("<disclaimer>", "");
					String category = "";
					try {
						category = disclosureInfo.split("\\[")[1];
						disclosureInfo = disclosureInfo.split("\\[")[0].trim();
						disclosureInfo = disclosureInfo.replaceAll(" ", "_");
					} catch (Exception e) {
						e.printStackTrace();
					}


					category = category.replaceAll("]", "").trim();


					OmnitureValues.setsWarentySection(RuntimeData.getInstance()
							.getmSelectedWarranty().trim().replaceAll(" ", "_")
							+ ":" + disclosureInfo + ":Disclaimer_" + category);
					AnalyticsTracker.sendLinkEvent("C37", this);
				}
				String disclaimer = split[0];
				disclaimer = disclaimer
						.substring(disclaimer.indexOf('['));
				disclaimer = disclaimer.substring(1, disclaimer.length() - 1);
				String textToDisplay = disclaimerMap.get(disclaimer);
				// A key absent from the map shows "No data available !" instead of HTML.
				infoTextView.setText(textToDisplay != null ? Html.fromHtml(textToDisplay) : "No data available !");
				AnalyticsTracker.sendPageView("P13", this);
			}
		} else if (href.startsWith("://DashBoard")) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			setTheme(android.R.style.Theme_Holo_Dialog);
			setContentView(R.layout.href_activity);

			TextView infoTextView = (TextView) findViewById(R.id.txtHrefTextToDisplay);
			infoTextView.setTypeface(ToyotaAppUtils.loadFont(this,
					1));
			i.a(findViewById(R.id.imgHrefInfoClose), this);

			HashMap<String, String> disclaimerMap = RuntimeData.getInstance()
					.getDashboardDisclaimers();
			
			// The key is the text after the last '/'; for example "://DashBoard/abc" gives "abc".
			String disclaimerKey=href.substring(href.lastIndexOf('/')+1);
			if (disclaimerMap != null && disclaimerKey !=null) {
				infoTextView.setText(disclaimerMap.containsKey(disclaimerKey) ? Html.fromHtml(disclaimerMap.get(disclaimerKey)) : "No data available !");
			}
		
		} else if (href.startsWith("://SafetyRecall")) {
			AnalyticsTracker.sendLinkEvent("BD1", this);
			WebView webView = new WebView(this);
			// The text after "SafetyRecall/" in the full link is taken as the document URL.
			String[] URLToDisplay = data.toString().split("SafetyRecall/");
			if (ToyotaAppUtils.isValidUrl(URLToDisplay[1])) {
			i.a(webView);
			webView.loadUrl(URLToDisplay[1]);
			}			 
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// Every navigation is loaded back into this WebView and true is returned, so links
			// stay in the app. Page start shows the progress dialog, page finish dismisses it, and
			// load errors are ignored.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					i.a(this, view, url);
					hideProgress();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					i.a(view);
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					showProgress();
				}
			});
			// The recall URL is appended as the url parameter of the embedded viewer so the
			// document renders as a page; this load follows the direct one above.
			if (ToyotaAppUtils.isValidUrl("https://docs.google.com/gview?embedded=true&url="+URLToDisplay[1])) {
			i.a(webView);
			webView.loadUrl("https://docs.google.com/gview?embedded=true&url="+URLToDisplay[1]);
			}
			setContentView(webView);
			// Only the web branch gets the custom action bar; the dialog branches request no
			// title.
			setupActionBar();
		}
	}

	private ActionBar actionBar;

	/**
	 * Method to setup the action bar as custom layout
	 */
	@SuppressLint("InflateParams")
	private void setupActionBar() {
		actionBar = getActionBar();
		LayoutInflater mInflater = LayoutInflater.from(this);
		View customActionBarView = mInflater.inflate(
				R.layout.generic_actionbar, null);
		TextView pageTitle = (TextView) customActionBarView
				.findViewById(R.id.txtGenericPageTitle);
		pageTitle.setText("");
		ImageView backArrow = (ImageView) customActionBarView
				.findViewById(R.id.btnGenericActionBarBack);
		// The back arrow finishes the activity without sending analytics.
		i.a(backArrow, new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		actionBar.setCustomView(customActionBarView);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgHrefInfoClose:
			// The button name and close event are recorded before finishing.
			OmnitureValues.setmButtonName("Close_X");
			AnalyticsTracker.sendLinkEvent("C36", this);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Created on the first page start and reused for later pages.
	 */
	ProgressDialog progressDialog;

	public void showProgress() {
		// ProgressDialog.show already displays the dialog, so later calls re-show it only when
		// hidden. It is made non-cancelable so the user cannot dismiss it while loading.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "Processing",
					"Please wait", true);
		}
		progressDialog.setCancelable(false);
		if (!progressDialog.isShowing())
			progressDialog.show();

	}

	public void hideProgress() {
		// Does nothing when no page has started yet and the dialog was never created.
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
