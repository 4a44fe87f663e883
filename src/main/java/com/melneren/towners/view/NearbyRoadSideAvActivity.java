/*
 * Shows a roadside-assistance screen whose incident text comes from the "avData" intent extra,
 * with a call button and a custom action bar holding a back button. onCreate sets the layout
 * first. Only when the restart-if-state-lost check returns false does it send a page view, bind
 * the views and build the action bar. onClick handles the back and call ids. The system back key
 * goes through onBackPressed, which uses the same finish-and-slide exit as the back id.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

public class NearbyRoadSideAvActivity extends BaseActivity implements View.OnClickListener{

	private TextView incidentText, callCustomerButton;
	private ImageButton backButton;

	private String avData;
	private RelativeLayout callLayout;


	/**
	 * Must run after setContentView, because every findViewById here reads the inflated layout.
	 * Everything inside the status container gets font variant 1, and the call label is then given
	 * variant 2.
	 */
	private void setupViews() {
		incidentText = (TextView)findViewById(R.id.txtRSAAvIncident);
		callLayout = (RelativeLayout)findViewById(R.id.rlBtnRSAAVCall);
		callCustomerButton = (TextView)findViewById(R.id.btnRSACallCustomer);
		
		LinearLayout statusLayout = (LinearLayout)findViewById(R.id.llRSARequestStatus);
		applyTypeface(statusLayout);
		callCustomerButton.setTypeface(ToyotaAppUtils.loadFont(NearbyRoadSideAvActivity.this, 2));
		
		// The extra is read each time the views are set up; when it is absent, getStringExtra
		// returns null.
		avData = getIntent().getStringExtra("avData");
		incidentText.setText(avData);
		i.a(callLayout, this);
	}

	/**
	 * Walks the view tree depth first. Each TextView child gets font variant 1, and each child
	 * that is itself a ViewGroup is descended into, so text nested at any depth is covered.
	 */
	private void applyTypeface(ViewGroup vg) {
		final int childCount = vg.getChildCount();
		for (int i = 0; i < childCount; i++){
			if (vg.getChildAt(i) instanceof TextView){
				((TextView)vg.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(NearbyRoadSideAvActivity.this, 1));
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

		LayoutInflater inflater = LayoutInflater.from(NearbyRoadSideAvActivity.this);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); 
		View customActionBarView = inflater.inflate(R.layout.generic_actionbar, null, false);
		TextView pageTitle = (TextView)customActionBarView.findViewById(R.id.txtGenericPageTitle);
		pageTitle.setText(getString(R.string.roadside_assistance));

		backButton = (ImageButton)customActionBarView.findViewById(R.id.btnGenericActionBarBack);

		i.a(backButton, NearbyRoadSideAvActivity.this);

		actionBar.setCustomView(customActionBarView);
		actionBar.setDisplayShowCustomEnabled(true);

	}

	/**
	 * Same exit as the back id in onClick: finish, then no_anim for the screen being revealed and
	 * left_to_right for this one leaving.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGenericActionBarBack:
			NearbyRoadSideAvActivity.this.finish();
			overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
			break;
		// The link event is sent before dialing, so it is logged even if the dial step fails.
		case R.id.rlBtnRSAAVCall:
			AnalyticsTracker.sendLinkEvent("DF1", this);
			ToyotaAppUtils.dialPhone(this, "18005550100");
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nearby_roadside_incident_request_av_activity);

		// The layout is already set before this check, so a restarting instance still shows
		// content but has no bound views, page view or action bar.
		if (!ToyotaAppUtils.restartIfStateLost(NearbyRoadSideAvActivity.this)) {

			AnalyticsTracker.sendPageView("DF", NearbyRoadSideAvActivity.this);

			setupViews();

			setupActionBar();
		}

	}

}
