/*
 * Confirms a completed password reset and offers a way back to sign-in. The step name, page view
 * and button events are sent only while RuntimeData marks the registration flow. The back-to-login
 * button rebuilds the task as Home with Login on top and finishes this screen.
 */
package com.melneren.towners.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

public class AccountResetPasswordSuccessfullyActivity extends BaseActivity implements OnClickListener {	

	private ImageView backArrow;
	private Button backToLogInButton;
	
	/* 
     * Bind the UI component
     */
	private void bindViews() {
		backArrow = (ImageView) findViewById(R.id.imgBackArrow);
		i.a(backArrow, this);
		backToLogInButton = (Button) findViewById(R.id.btnBackToLogIn);
		i.a(backToLogInButton, this);
		applyTypefaces();
	}
	
	/*
     * Apply the typefaces to the text views and the button
     */
	private void applyTypefaces() {
		TextView resetPasswordSuccessfullyTitle = (TextView) findViewById(R.id.txtResetPasswordSuccessfullyTitle);
		TextView resetPasswordSuccessfullyInfo = (TextView) findViewById(R.id.txtResetPasswordSuccessfullyInfo);
		resetPasswordSuccessfullyTitle.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		resetPasswordSuccessfullyInfo.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		backToLogInButton.setTypeface(ToyotaAppUtils.loadFont(this, 2));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgBackArrow: {
			// The Back CTA and GC03 event are sent only during the registration flow; the
			// navigation runs either way.
			if (RuntimeData.getInstance().isRegistrationFlow) {
				OmnitureValues.setCta("Back");
				AnalyticsTracker.sendLinkEvent("GC03", this);
			}
			// The back arrow goes through onBackPressed, which runs the default back handling and
			// then finishes.
			onBackPressed();
			break;
		}
		case R.id.btnBackToLogIn:
			if (RuntimeData.getInstance().isRegistrationFlow) {
				OmnitureValues.setCta("Back_To_Login");
				AnalyticsTracker.sendLinkEvent("GC03", this);
			}
			Intent homeActivityIntent = new Intent(
					AccountResetPasswordSuccessfullyActivity.this,
					HomeActivity.class);
			// These flags clear the existing task, so Home becomes the bottom activity of a fresh
			// task.
			homeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			Intent loginActivityIntent = new Intent(
					AccountResetPasswordSuccessfullyActivity.this,
					LoginActivity.class);
			// Activities are started in array order, so Login sits above Home and back from Login
			// returns to Home.
			startActivities(new Intent[] {homeActivityIntent, loginActivityIntent});
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_reset_password_successfully_layout);

		// When restartIfStateLost returns true, no analytics are sent and no views are bound.
		if (!ToyotaAppUtils.restartIfStateLost(this)) {
			if (RuntimeData.getInstance().isRegistrationFlow) {
				OmnitureValues.setStepName("Reset_Password_Success");
				AnalyticsTracker.sendPageView("PL02", this);
			}
			bindViews();
		}
	}
}
