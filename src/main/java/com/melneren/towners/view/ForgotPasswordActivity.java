/*
 * Hosts ForgotPasswordFragment and acts as the listener for ChangePasswordService. onCreate clears
 * the shared registration flag, passes the username extra to the fragment as "userName", and adds
 * the fragment unless one already sits in the placeholder. requestPasswordReset checks the
 * network, records the address in runtime data and in emailAddress, then starts the service. The
 * three callbacks route the outcome to the email-sent screen, the locked screen, the
 * resend-activation screen or an error dialog.
 */
package com.melneren.towners.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.melneren.towners.R;
import com.melneren.towners.core.ErrorHandler;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.services.ChangePasswordService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

public class ForgotPasswordActivity extends BaseActivity implements
		ChangePasswordService.ChangePasswordListener {
	private String username="";
	private final String usernameKey = "username";
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared at creation, so the registration checks below see false unless the flag is set
		// again later.
		RuntimeData.getInstance().isRegistrationFlow = false;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgotpass_activity);
		// A missing or empty extra becomes an empty string.
		username = (getIntent().getStringExtra(usernameKey) != null && getIntent()
				.getStringExtra(usernameKey).length() > 0) ? getIntent()
				.getStringExtra(usernameKey) : "";
		ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
		Bundle bundle=new Bundle();
		bundle.putString("userName", username);
		forgotPasswordFragment.setArguments(bundle);
		fragmentManager = getFragmentManager();
		Fragment fragment = (Fragment) fragmentManager
				.findFragmentById(R.id.forgotpass_fragment_placeholder);
		// After recreation the fragment manager has already restored a fragment in the
		// placeholder. The new one is then not added and is simply discarded.
		if (fragment != null && fragment.isAdded())
			return;
		else {
			fragmentManager.beginTransaction()
					.add(R.id.forgotpass_fragment_placeholder, forgotPasswordFragment).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar home item goes through onBackPressed so it sends the same back event.
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSuccess() {
		hideLoading();
		Intent emailSentActivity = new Intent(ForgotPasswordActivity.this,
				ChangePasswordEmailSentActivity.class);
		startActivity(emailSentActivity);
		if (!RuntimeData.getInstance().isRegistrationFlow) {
			AnalyticsTracker.sendPageView("YB", this);
		}
		// Finishing after the launch means back from the confirmation does not return here.
		finish();
	}

	@Override
	public void onError(String error) {
		hideLoading();
		
		// Locked account clears the session and opens the locked screen. Pending activation opens
		// the resend screen with the last requested address. Both then finish. Other errors map
		// two known messages to display text, show a dialog and return without finishing, so the
		// user can retry.
		if (error
				.equalsIgnoreCase("Account Locked in TESS")) {
			ToyotaAppUtils.clearUserSession(this);
			ToyotaAppUtils.openLockedScreen(this);
		} else if (error
				.equalsIgnoreCase(getString(R.string.user_profile_pending_activation))) {
			Intent emailSentActivity = new Intent(ForgotPasswordActivity.this,
					ResendActivationEmailRequestActivity.class);
			emailSentActivity.putExtra("userEmailId", emailAddress);
			startActivity(emailSentActivity);
		} else {

			if (error.equalsIgnoreCase(getString(R.string.err_user_not_present))) {
				error = getString(R.string.user_not_present_display_error_message);
			} else if (error.equalsIgnoreCase(getString(R.string.process_error))) {
				error = getString(R.string.error_default);
			}
			ToyotaAppUtils.showErrorDialog(this, error);
			return;
		}
		finish();
	}

	@Override
	public void onFailure() {
		hideLoading();
		ToyotaAppUtils.showWarningWithStoreLink(this, "",
				getString(R.string.msg_ssl_error));
	}

	/**
	 * Set by requestPasswordReset and read by onError; it stays empty until a request is made.
	 */
	private String	emailAddress	= "";

	/**
	 * Method to request TOYOTA for change password activation email
	 * 
	 * @param userId
	 *            : Input parameter of type String to request activation email
	 *            for requested email
	 */
	public void requestPasswordReset(String userId) {
		if (ToyotaAppUtils.isNetworkConnected(this)) {
			showLoading();
			// Both copies of the address are set before the service call, so any callback can read
			// them.
			RuntimeData.getInstance().setEditableEmailAddress(userId);
			ChangePasswordService changePasswordService = new ChangePasswordService(
					this, this);
			emailAddress = userId;
			changePasswordService.sendActivationEmail(userId);
		} else {
			ErrorHandler.getInstance(this).handleError(this,
					ErrorHandler.WARNING_DIALOG,
					getResources().getString(R.string.no_network_connection_desc));
		}
	}

    @Override
    public void onBackPressed() {
        Fragment frag = getFragmentManager().findFragmentById(R.id.forgotpass_fragment_placeholder);
        // The back event is sent only while the placeholder holds ForgotPasswordFragment and the
        // registration flag is off.
        if (frag instanceof ForgotPasswordFragment && !RuntimeData.getInstance().isRegistrationFlow) {
            AnalyticsTracker.sendLinkEvent("W2", this);
        }
        super.onBackPressed();
    }

}
