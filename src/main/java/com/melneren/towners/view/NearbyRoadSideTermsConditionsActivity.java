/*
 * Shows roadside-assistance terms loaded as HTML from an asset and records their acceptance.
 * onCreate sets the layout, then loads the terms, applies fonts and builds a custom action bar,
 * but only when the restart-if-state-lost check returns false. Accepting stores TNC_Accepted=true
 * in the "RSATNC" preferences and closes the screen. The action bar back button and the hardware
 * back key both finish with the same slide-out animation.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("CommitPrefEdits")
public class NearbyRoadSideTermsConditionsActivity extends BaseActivity implements View.OnClickListener  {
	private TextView detailsText;
	private Button acceptButton;
	private ImageButton backButton;
	private LinearLayout termsLayout;

	/**
	 * Must follow setContentView, since every lookup reads the inflated layout.
	 */
	private void setupViews() {
		detailsText = (TextView)findViewById(R.id.txtTermsConditionsDetails);
		acceptButton = (Button)findViewById(R.id.btnAcceptTermsCondtions);
		termsLayout = (LinearLayout)findViewById(R.id.llRoadSideTerms);

		i.a(acceptButton, this);

		// Load the HTML terms text from the assets
		AssetManager am = getAssets();
		InputStream inputStream;
		try {
			inputStream = am.open("roadside_terms.txt");
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			inputStream.close();
			String terms = new String(buffer);
			detailsText.setText(Html.fromHtml(terms));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Fonts are applied after the text is set; the order does not matter for setTypeface, but
		// the call needs termsLayout bound above.
		applyTypeface(termsLayout);
	}

	/**
	 * Walks the view tree under termsLayout depth first, recursing into each child ViewGroup, so
	 * text views at any depth receive a font.
	 */
	private void applyTypeface(ViewGroup vg) {
		final int childCount = vg.getChildCount();
		for (int i = 0; i < childCount; i++){
			if (vg.getChildAt(i) instanceof EditText)
			{
				((EditText)vg.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(NearbyRoadSideTermsConditionsActivity.this, 2));
			}
			if (vg.getChildAt(i) instanceof TextView){
				((TextView)vg.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(NearbyRoadSideTermsConditionsActivity.this, 1));
			}
			if (vg.getChildAt(i) instanceof Button)
			{
				((Button)vg.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(NearbyRoadSideTermsConditionsActivity.this, 1));

			}
			if (vg.getChildAt(i) instanceof CheckBox)
			{
				((CheckBox)vg.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(NearbyRoadSideTermsConditionsActivity.this, 1));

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


		LayoutInflater inflater = LayoutInflater.from(NearbyRoadSideTermsConditionsActivity.this);
		// With only DISPLAY_SHOW_CUSTOM set, the home icon and title are hidden, and the inflated
		// generic_actionbar view fills the bar.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); 
		View customActionBarView = inflater.inflate(R.layout.generic_actionbar, null, false);
		TextView pageTitle = (TextView)customActionBarView.findViewById(R.id.txtGenericPageTitle);
		pageTitle.setText("Roadside Assistance");
		actionBar.setCustomView(customActionBarView);
		backButton = (ImageButton)customActionBarView.findViewById(R.id.btnGenericActionBarBack);
		i.a(backButton, this);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btnGenericActionBarBack:
			NearbyRoadSideTermsConditionsActivity.this.finish();
			overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
			break;
		case R.id.btnAcceptTermsCondtions:
			AnalyticsTracker.sendLinkEvent("DB1", this);
			// MODE_PRIVATE keeps the file readable only by this app. commit writes synchronously,
			// so the accepted flag is on disk before finish returns the user to the previous
			// screen.
			SharedPreferences prefs = getSharedPreferences("RSATNC", MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("TNC_Accepted", true);
			edit.commit();
			NearbyRoadSideTermsConditionsActivity.this.finish();
			overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nearby_roadside_terms_conditions);

		// The layout is set before this check, so a restarting instance shows the bare layout with
		// no terms text, fonts or action bar.
		if (!ToyotaAppUtils.restartIfStateLost(NearbyRoadSideTermsConditionsActivity.this)) {

			OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());

			AnalyticsTracker.sendPageView("DB", NearbyRoadSideTermsConditionsActivity.this);

			setupViews();

			setupActionBar();

		}

	}


	/**
	 * Returning true for the back key consumes it, so the superclass default back handling never
	 * runs. The screen closes with the same finish and animation as the action bar back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
			return true;
		} 

		return super.onKeyDown(keyCode, event);
	}
}
