/*
 * Displays a roadside-assistance incident and fetches its current request status from the server,
 * letting the user refresh, call, or mark the service complete. onCreate binds views, builds the
 * action bar and sets fonts only when the restart-if-state-lost check returns false. onStart
 * repeats that check and then simulates a refresh tap, so each start fetches fresh status. A
 * refresh stores isRSAConfirmed=false in the "rsaStatusConfirmed" preferences and runs
 * StatusFetchTask, which requests the status in the background and writes the parsed
 * rsaRequestStatus into statusDetails on the UI thread. Marking the service complete stores true
 * and opens HomeActivity in a cleared task; the back button does the same while the flag is false.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.HttpClientHolder;
import com.melneren.towners.utils.HttpUtils;
import com.melneren.towners.utils.ImageToast;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "Registered", "CommitPrefEdits" })
public class NearbyRoadSideIncidentRequestActivity extends BaseActivity implements View.OnClickListener {
	private TextView incidentText, statusDetails, statusHelpText;
	private RelativeLayout serviceCompleteButton, callCustomerButton;
	private String incident, status;
	private LinearLayout statusLayout;
	private ImageView refreshButton;
	// Stays null until a refresh or service-complete click assigns it, which is why the back
	// handler tests for null before reading it.
	private SharedPreferences prefs;

	private void bindViews() {
		incidentText = (TextView)findViewById(R.id.txtRSAIncident);
		statusDetails = (TextView)findViewById(R.id.txtStatusDetails);
		refreshButton = (ImageView) findViewById(R.id.imgRSAReferesh);

		statusHelpText = (TextView)findViewById(R.id.txtRSAStatusHelpMsg);
		serviceCompleteButton = (RelativeLayout)findViewById(R.id.rlBtnRSAServiceComplete);
		callCustomerButton = (RelativeLayout)findViewById(R.id.rlBtnRSACallCustomer);

		// The incident comes from the RuntimeData singleton rather than the intent, so it shows
		// whatever that singleton holds when onCreate runs.
		incident = RuntimeData.getInstance().getIncident();
		incidentText.setText(incident);

		i.a(serviceCompleteButton, this);
		i.a(callCustomerButton, this);
		i.a(refreshButton, this);
	}

	// Walks the tree depth first and recurses into every child ViewGroup, so views at any depth
	// inside statusLayout are reached.
	private void applyTypeface(ViewGroup vg) {
		final int childCount = vg.getChildCount();
		for (int i = 0; i < childCount; i++){
			if (vg.getChildAt(i) instanceof EditText)
			{
				((EditText)vg.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(NearbyRoadSideIncidentRequestActivity.this, 2));
			}
			if (vg.getChildAt(i) instanceof TextView){
				((TextView)vg.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(NearbyRoadSideIncidentRequestActivity.this, 1));
				// Runs after the general TextView assignment, so statusHelpText ends with font
				// variant 2 while its sibling TextViews keep variant 1. Reversing the order would
				// undo that override.
				if (vg.getChildAt(i).equals(statusHelpText)) {
					statusHelpText.setTypeface(ToyotaAppUtils.loadFont(NearbyRoadSideIncidentRequestActivity.this, 2));
				}
			}
			if (vg.getChildAt(i) instanceof Button)
			{
				((Button)vg.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(NearbyRoadSideIncidentRequestActivity.this, 1));

			}
			if (vg.getChildAt(i) instanceof ViewGroup){
				applyTypeface((ViewGroup)vg.getChildAt(i));
			}
		}
	}


	@SuppressLint("InflateParams")
	private void setupActionBar() {

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);

		LayoutInflater inflater = LayoutInflater.from(NearbyRoadSideIncidentRequestActivity.this);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); 
		View customActionBarView = inflater.inflate(R.layout.generic_actionbar, null, false);
		TextView pageTitle = (TextView)customActionBarView.findViewById(R.id.txtGenericPageTitle);
		pageTitle.setText(getString(R.string.roadside_assistance));
		// Despite the variable name, this is the action bar back button; its id is handled by the
		// back case in onClick.
		ImageButton publishButton = (ImageButton)customActionBarView.findViewById(R.id.btnGenericActionBarBack);
		actionBar.setCustomView(customActionBarView);
		actionBar.setDisplayShowCustomEnabled(true);
		i.a(publishButton, this);
	}


	@Override
	public void onClick(View btn) {

		switch (btn.getId()) {
		case R.id.btnGenericActionBarBack:
			// getBoolean defaults to true, so the redirect happens only after a refresh has stored
			// false and no service-complete click has stored true since.
			if (prefs != null && !prefs.getBoolean("isRSAConfirmed", true)) {
				Intent intent = new Intent(NearbyRoadSideIncidentRequestActivity.this, HomeActivity.class);
				// NEW_TASK together with CLEAR_TASK discards the existing back stack, so
				// HomeActivity becomes the root of a fresh task.
				intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
			NearbyRoadSideIncidentRequestActivity.this.finish();
			break;
		case R.id.rlBtnRSAServiceComplete:
			AnalyticsTracker.sendLinkEvent("DI1", this);
			prefs = getSharedPreferences("rsaStatusConfirmed", 0);
			SharedPreferences.Editor editor = prefs.edit();
			// commit writes synchronously, so the flag is persisted before HomeActivity starts and
			// this screen finishes.
			editor.putBoolean("isRSAConfirmed", true).commit();
			ImageToast toast = new ImageToast(NearbyRoadSideIncidentRequestActivity.this, R.drawable.icn_check_mark);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
			Intent intent = new Intent(NearbyRoadSideIncidentRequestActivity.this, HomeActivity.class);
			intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			NearbyRoadSideIncidentRequestActivity.this.finish();
			break;
		case R.id.rlBtnRSACallCustomer:
			AnalyticsTracker.sendLinkEvent("DI3", this);
			ToyotaAppUtils.dialPhone(this, "18005550100");
			break;
		case R.id.imgRSAReferesh:
			AnalyticsTracker.sendLinkEvent("DI2", this);
			// The matching hideLoading is in showStatus, which runs after every fetch, so the
			// indicator is cleared even when the request fails.
			showLoading();
			prefs = getSharedPreferences("rsaStatusConfirmed", 0);
			SharedPreferences.Editor editor1 = prefs.edit();
			// Stored before the fetch starts, so from now on a back press goes to HomeActivity
			// until a service-complete click stores true.
			editor1.putBoolean("isRSAConfirmed", false).commit();
			// A fresh task is created on each refresh because an AsyncTask instance can be
			// executed only once.
			StatusFetchTask getStatus = new StatusFetchTask();
			getStatus.execute();
			break;
		}
	}

	// doInBackground hands off to loadStatus and then fetchStatus off the main thread.
	// onPostExecute passes the body to showStatus on the main thread, which is the only place this
	// task touches views.
	public class StatusFetchTask extends AsyncTask<Void, Void, String> {
		/**
		 * Returns the response body as text. It returns "" when the entity is null or when an
		 * exception occurs before anything is read. IO and encoding errors are printed and
		 * swallowed, and the outer catch returns whatever was read so far.
		 */
		public String fetchStatus(String url) {
			String statusText = "";
			InputStream inputStream = null;
			HttpResponse response = null;

			try {

				HttpClient httpclient = HttpClientHolder.getClient() ;
				HttpGet httpget = new HttpGet(url);

				// These parameters are set on the client returned by HttpClientHolder, not on this
				// single request.
				httpclient.getParams().setParameter(ClientPNames.COOKIE_POLICY,  CookiePolicy.BEST_MATCH);
				httpclient.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
				// The Authorization header carries the user token from RuntimeData exactly as
				// stored, with no prefix added here.
				httpget.setHeader("Authorization", RuntimeData.getInstance().getUserToken());

				httpget.setHeader("accept", "application/json");
				httpget.setHeader("Content-Type", "application/json");


				try {
					response = i.a(httpclient, httpget);

					HttpEntity entity = response.getEntity();
					if (entity != null) {
						inputStream = entity.getContent();
						statusText = HttpUtils.readStream(inputStream);
						inputStream.close();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}

			} catch (Exception e) {
				return statusText;
			}

			try {
				response.getStatusLine().getStatusCode();
			} catch (Exception e) {
			}

			return statusText;
		}


		/**
		 * Builds the request URL by appending the key as a path segment; for example, a key of
		 * "abc" yields roadsideAssistanceUrl + "/abc".
		 */
		protected String loadStatus(Void... arg0) {
			String rsaKey = RuntimeData.getInstance().getRsaKey();
			String responseXML = fetchStatus(ApiEndpoints.roadsideAssistanceUrl + "/" + rsaKey);

			return responseXML;
		}

		/**
		 * Parses the body as JSON. An empty body, or one without "rsaRequestStatus", throws
		 * JSONException, which is caught and printed, so status and the displayed text stay as
		 * they were.
		 */
		protected void showStatus(String result) {
			hideLoading();
			JSONObject jSONObject;
			try {
				jSONObject = new JSONObject(result);

				NearbyRoadSideIncidentRequestActivity.this.status = jSONObject.getString("rsaRequestStatus");

				statusDetails.setText(NearbyRoadSideIncidentRequestActivity.this.status);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return loadStatus(arg0);
		}

		@Override
		protected void onPostExecute(String result) {
			showStatus(result);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The check runs before setContentView here, so a restarting instance has no layout and
		// every view field stays null.
		if (!ToyotaAppUtils.restartIfStateLost(NearbyRoadSideIncidentRequestActivity.this)) {

			setContentView(R.layout.nearby_roadside_incident_request_activity);
			statusLayout = (LinearLayout)findViewById(R.id.llRSARequestStatus);
			OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());

			AnalyticsTracker.sendPageView("DI", NearbyRoadSideIncidentRequestActivity.this);

			bindViews();

			setupActionBar();

			applyTypeface(statusLayout);

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The same check guards performClick, because refreshButton is bound only when onCreate
		// passed it. The call drives the same path as a user tapping refresh.
		if (!ToyotaAppUtils.restartIfStateLost(NearbyRoadSideIncidentRequestActivity.this)) {
			refreshButton.performClick();
		}
	}
}
