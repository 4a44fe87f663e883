/*
 * Screen where the user enters an email address to have a login-ID email resent. onCreate takes
 * the address from shared runtime data when launched by a deep link containing the email marker.
 * Otherwise it reads the address and the create-user and uplift flags from intent extras. The
 * field is checked live while typing and again when the resend button is pressed. A valid, trimmed
 * address goes to requestResend, which stores it in runtime data and calls ForgetLoginIdService
 * with this activity as listener. The service answers through onSuccess, onError or onFailure. The
 * emailValid field is shared state: the mark helpers write it and validateInput returns it.
 */
package com.melneren.towners.view;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.core.ErrorHandler;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.services.ForgetLoginIdService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

public class ForgotLoginIDActivity extends BaseActivity implements
		OnClickListener, OnFocusChangeListener, ForgetLoginIdService.ForgetLoginIdListener {
	private ImageView backArrow;
	private EditText emailEditText;
	private TextView emailErrorText;
	private Button resendButton;
	private String email;
	private boolean createUser;
	private TextView titleText, infoText;
	/**
	 * Stays null unless the intent carries a data URI.
	 */
	private String deepLinkUri = null;
	/**
	 * Substring searched for in the rebuilt deep link to detect the email-link entry.
	 */
	private static String emailIntentMarker = "com.melneren.towners.email";
	/**
	 * Written only by validateInput and the two mark helpers; it holds the outcome of the last
	 * validation.
	 */
	private boolean emailValid;
	private boolean accountUpLift;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgot_login_id_layout);
		titleText = (TextView) findViewById(R.id.txtForgotYourLoginIdTitle);
		infoText = (TextView) findViewById(R.id.txtForgotYourLoginIdInfo);
		if (RuntimeData.getInstance().isRegistrationFlow) {
			OmnitureValues.setStepName("Activation_Required");
			AnalyticsTracker.sendPageView("PL02", this);

		}

		if (getIntent().getData() != null) {
			Uri uri = getIntent().getData();
			// Rebuilt from the scheme plus the encoded scheme-specific part, so any fragment is
			// dropped. It is only used for the contains check below.
			deepLinkUri = uri.getScheme() + "://" + uri.getEncodedSchemeSpecificPart();
		}

		if (deepLinkUri != null && deepLinkUri.contains(emailIntentMarker)) {
			// On the deep-link path createUser and accountUpLift keep their false defaults. The
			// address comes from runtime data, which requestResend writes before each service
			// call.
			email = RuntimeData.getInstance().getEditableEmailAddress()
					.toString();
		} else {
			// A missing extra becomes an empty string; a present one is trimmed.
			email = getIntent().getStringExtra("userEmailId") != null ? getIntent()
					.getStringExtra("userEmailId").trim() : "";
			createUser = getIntent().getBooleanExtra(
					"RegCreateUser", false);
			accountUpLift = getIntent().getBooleanExtra(
					"accountUpLift", false);
		}

		initViews();
	}

	/**
	 * Method to initialize the views
	 */
	private void initViews() {
		backArrow = (ImageView) findViewById(R.id.imgBackArrow);
		i.a((View) backArrow, (View.OnClickListener) this);
		emailEditText = (EditText) findViewById(R.id.edtEmailAddress);
		// Prefills only a non-empty address.
		if (email != null && email.length() > 0) {
			emailEditText.setText(email);
		}
		i.a((View) emailEditText, (View.OnFocusChangeListener) this);
		emailErrorText = (TextView) findViewById(R.id.txtEmailAddressError);
		emailErrorText.setVisibility(View.GONE);
		resendButton = (Button) findViewById(R.id.btnResendEmail);
		i.a((View) resendButton, (View.OnClickListener) this);
		applyTypefaces();
		// The watcher is attached after the prefill, so setting the initial text does not trigger
		// live validation.
		addEmailWatcher();
	}

	/**
	 * Method to apply various dynamic typefaces
	 */
	private void applyTypefaces() {
		titleText.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		infoText.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		emailErrorText.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		emailEditText.setTypeface(ToyotaAppUtils.loadFont(this, 8));
		resendButton.setTypeface(ToyotaAppUtils.loadFont(this, 2));
	}

	/**
	 * Method to add the live input validator for email
	 */
	private void addEmailWatcher() {
		emailEditText.addTextChangedListener(new EmailTextWatcher(
				emailEditText));
	}

	/**
	 * Inner class to implement the live input validation for email
	 */
	private class EmailTextWatcher implements TextWatcher {
		private View view;

		public EmailTextWatcher(View view) {
			this.view = view;
		}

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Calls validateEmail only when the typed text already passes. That clears a shown
			// error but never raises one, so an invalid address is flagged only on the button
			// press.
			String result = Validator.validateEmail(view.getContext(), s.toString());
			if (result.equals(getResources().getString(R.string.success))) {
				validateEmail(view);
			}
		}

	};

	/**
	 * Method to validate the form input for the screen
	 */
	private boolean validateInput() {
		Resources resources = this.getResources();
		// Reset to true before checking. An empty field returns false at once with the
		// please-provide message, without calling the validator.
		emailValid = true;
		if (emailEditText.getText().toString().isEmpty()) {
			markFieldInvalid(emailEditText, this.emailErrorText,
					resources
							.getString(R.string.please_provide_input_for_email));
			return false;
		}
		if (!emailEditText.getText().toString().isEmpty()) {
			validateEmail(emailEditText);
		}
		// After validateEmail this holds whatever markFieldValid or markFieldInvalid last set.
		return emailValid;
	}

	/**
	 * Method to validate the Email field
	 */
	private void validateEmail(View view) {
		Resources resources = this.getResources();
		// Only the email field id is handled; any other view is a no-op. A non-success validator
		// result gives a red border, a visible error and emailValid false.
		switch (view.getId()) {
		case R.id.edtEmailAddress:
			String result = Validator.validateEmail(this,
					emailEditText.getText().toString());
			if (!result.equals(resources.getString(R.string.success))) {
				markFieldInvalid(emailEditText, this.emailErrorText,
						resources.getString(R.string.sign_in_email_address_error));
			} else {
				markFieldValid(emailEditText);
				// The error is hidden and the border reset only if the error text is currently
				// visible.
				if (emailErrorText.getVisibility() == View.VISIBLE) {
					emailEditText.setBackgroundResource(R.drawable.rounded_border);
					emailErrorText.setVisibility(View.GONE);
				}
			}
			break;
		}

	}

	/**
	 * Method to mark the field as valid
	 */
	private void markFieldValid(EditText view) {
		view.setBackgroundResource(R.drawable.rounded_border);
		emailValid = true;
	}

	/**
	 * Method to mark the field as invalid
	 */
	private void markFieldInvalid(EditText field, TextView errorText,
			String string) {
		field.setBackgroundResource(R.drawable.red_rounded_border);
		errorText.setText(string);
		errorText.setVisibility(View.VISIBLE);
		emailValid = false;
	}

	/**
	 * Method that executes upon clicking back navigation icon
	 */
    private void handleBackNavigation(){
        // Uplift restarts to home with no analytics. Otherwise a registration-flow back event is
        // sent, and for a create-user flow the back stack is rebuilt before finishing.
        if (accountUpLift) {
            ToyotaAppUtils.restartToHome(ForgotLoginIDActivity.this, false);
        } else {
            if (RuntimeData.getInstance().isRegistrationFlow) {
                OmnitureValues.setCta("back");
                AnalyticsTracker.sendLinkEvent("GC03",
                        this);
            }
            if (createUser) {
                Intent homeIntent = new Intent(
                        ForgotLoginIDActivity.this, HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Intent routeIntent = new Intent(
                        ForgotLoginIDActivity.this, LoginActivity.class);
                // Home starts in a new, cleared task and LoginActivity is stacked on top of it, so
                // login shows and back from it returns to home.
                startActivities(new Intent[] { homeIntent, routeIntent });
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handleBackNavigation();
    }

    /**
	 * Method that executes upon successful service call to re-send userid
	 */
	@Override
	public void onSuccess() {
		// The loading indicator is hidden before navigating to the sent confirmation; this screen
		// stays open beneath it.
		hideLoading();
		Intent intent = new Intent(ForgotLoginIDActivity.this,
				ChangeLoginIdEmailSentActivity.class);
		startActivity(intent);
		if (!RuntimeData.getInstance().isRegistrationFlow) {
			AnalyticsTracker.sendPageView("YB", this);
		}

	}

	/**
	 * Method that executes in case of failure of service call to re-send userid
	 */
	@Override
	public void onError(String error) {
		hideLoading();
		// A locked-account error is treated like success, with the same confirmation screen and
		// page view. Any other error shows a dialog, with the generic process error replaced by
		// the default message.
		if (error.equalsIgnoreCase("Account Locked in TESS")) {
			Intent intent = new Intent(ForgotLoginIDActivity.this,
					ChangeLoginIdEmailSentActivity.class);
			startActivity(intent);
			if (!RuntimeData.getInstance().isRegistrationFlow) {
				AnalyticsTracker.sendPageView("YB", this);
			}
		} else {
			if (error.equalsIgnoreCase(getString(R.string.process_error))) {
				error = getString(R.string.error_default);
			}
			ToyotaAppUtils.showErrorDialog(this, error);
		}

	}

	/**
	 * Method that executes in case of SSL error during service call to re-send
	 * userid
	 */
	@Override
	public void onFailure() {
		// Warning shown with an empty title and the SSL error message.
		hideLoading();
		ToyotaAppUtils.showWarningWithStoreLink(this, "",
				getString(R.string.msg_ssl_error));
	}

	/**
	 * Method to request toyota for re-sending the loginID
	 */
	public void requestResend(String email) {
		// Without a network connection a warning dialog is shown and nothing is stored or sent.
		// The address is stored before the call so a later email deep link can read it back.
		if (ToyotaAppUtils.isNetworkConnected(this)) {
			showLoading();
			RuntimeData.getInstance().setEditableEmailAddress(email);
			ForgetLoginIdService loginIdService = new ForgetLoginIdService(
					this, this);
			loginIdService.checkLoginId(email);
		} else {
			ErrorHandler.getInstance(this).handleError(this,
					ErrorHandler.WARNING_DIALOG,
					getResources().getString(R.string.no_network_connection_desc));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBackArrow:
            handleBackNavigation();
            break;
		case R.id.btnResendEmail:
			// Set before the network check, so the same call-to-action value also accompanies the
			// invalid-email event.
			OmnitureValues.setCta("Resend_Activation_Email");

			if (ToyotaAppUtils.isNetworkConnected(this)) {
				if (validateInput()) {
					if (RuntimeData.getInstance().isRegistrationFlow) {
						AnalyticsTracker.sendLinkEvent(
								"GC03", this);
					}
					// The address is trimmed before sending, while validateInput checked the
					// untrimmed field text.
					email = emailEditText.getText() != null ? emailEditText
							.getText().toString().trim() : "";
					requestResend(email);
				} else {
					if (RuntimeData.getInstance().isRegistrationFlow) {
						OmnitureValues.setsError("Inavlid_Email");
						AnalyticsTracker.sendLinkEvent(
								"GC04", this);
					}

				}
			} else {
				ErrorHandler.getInstance(this).handleError(this,
						ErrorHandler.WARNING_DIALOG,
						getResources().getString(R.string.no_network_connection_desc));
			}
			break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Focus switches the field from font type 8 to type 1; losing focus does not switch it
		// back.
		if (hasFocus) {
			((EditText) view).setTypeface(ToyotaAppUtils.loadFont(this,
					1));
		}
	}

}
