/*
 * Local checks run before any network call, and the form is only sent once they pass.
 * RegistrationCreateService carries the request and calls back onRegistered or
 * onRegistrationFailed. onRegistered sends the user on by the response code. Failing paths keep
 * the activity open and put their message in formError. The e-mail address is kept when the
 * request is sent, so the next screen gets the address that was actually submitted.
 */
package com.melneren.towners.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.core.ErrorHandler;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.RegistrationReqObject;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.services.RegistrationCreateService;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Registration form for a new account: a person (first and last name) or a business (its name),
 * the e-mail address and a password. The answer leads to the activation page, the account
 * creation message, the sign-in or activation page of an address already known, or a message on
 * the form.
 */
public class RegistrationActivity extends BaseActivity implements View.OnClickListener,
		RegistrationCreateService.RegistrationListener {

	private CheckBox businessCheck;
	private EditText businessNameField;
	private EditText firstNameField;
	private EditText lastNameField;
	private EditText emailField;
	private EditText passwordField;
	private TextView formError;
	private Button submitButton;
	private String emailAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView; Android throws if it is
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_create_account_layout);
		initViews();
	}

	/**
	 * The check box only changes which fields are visible; hidden fields keep their text. The
	 * fields that count are picked again from businessCheck.isChecked() in validateForm and
	 * onClick.
	 */
	private void initViews() {
		businessCheck = (CheckBox) findViewById(R.id.chkBusiness);
		businessNameField = (EditText) findViewById(R.id.edtBusinessName);
		firstNameField = (EditText) findViewById(R.id.edtFirstName);
		lastNameField = (EditText) findViewById(R.id.edtLastName);
		emailField = (EditText) findViewById(R.id.edtEmailAddress);
		passwordField = (EditText) findViewById(R.id.edtPassword);
		formError = (TextView) findViewById(R.id.txtRegistrationError);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(this);
		// A business registers its name, a person the first and last name.
		businessCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean business) {
				businessNameField.setVisibility(business ? View.VISIBLE : View.GONE);
				firstNameField.setVisibility(business ? View.GONE : View.VISIBLE);
				lastNameField.setVisibility(business ? View.GONE : View.VISIBLE);
			}
		});
		submitButton.setTypeface(ToyotaAppUtils.loadFont(this, 2));
		formError.setTypeface(ToyotaAppUtils.loadFont(this, 8));
	}

	/**
	 * The message stays up until onClick hides it after a form that passes.
	 */
	private void showFormError(String message) {
		formError.setText(message);
		formError.setVisibility(View.VISIBLE);
	}

	/**
	 * Validator returns the R.string.success text on a pass; the first other text is the form's
	 * message.
	 */
	private String validateForm() {
		String success = getString(R.string.success);
		List<String> results = new ArrayList<String>();
		// A business name only has to be non-empty, while each person's name goes through
		// validateCharName.
		if (businessCheck.isChecked()) {
			results.add(Validator.isNotEmpty(businessNameField.getText().toString()) ? success
					: getString(R.string.err_required_field));
		} else {
			results.add(Validator.validateCharName(this, firstNameField.getText().toString()));
			results.add(Validator.validateCharName(this, lastNameField.getText().toString()));
		}
		// E-mail and password are always checked, and they are checked after the names. The order
		// of the adds decides which message wins: an empty first name together with a bad e-mail
		// shows the first-name message.
		results.add(Validator.validateEmail(this, emailField.getText().toString()));
		results.add(Validator.validatePassword(this, passwordField.getText().toString()));
		for (String result : results) {
			if (!result.equals(success)) {
				return result;
			}
		}
		return success;
	}

	@Override
	public void onClick(View v) {
		// The network check comes first, so when offline the form is not validated and formError
		// keeps what it had.
		if (!ToyotaAppUtils.isNetworkConnected(this)) {
			ErrorHandler.getInstance(this).handleError(this, ErrorHandler.WARNING_DIALOG,
					getResources().getString(R.string.no_network_connection_desc));
			return;
		}
		String validation = validateForm();
		if (!validation.equals(getString(R.string.success))) {
			showFormError(validation);
			return;
		}
		formError.setVisibility(View.GONE);
		// This activity sets the flag before sending and never resets it, even when the request
		// fails.
		RuntimeData.getInstance().isRegistrationFlow = true;
		// Names are trimmed, but the e-mail address and the password are sent exactly as typed.
		emailAddress = emailField.getText().toString();
		RegistrationReqObject request = new RegistrationReqObject();
		if (businessCheck.isChecked()) {
			request.setCustomerType(getString(R.string.business_reg));
			request.setBusinessName(businessNameField.getText().toString().trim());
		} else {
			request.setCustomerType(getString(R.string.cust_type_person));
			request.setFirstName(firstNameField.getText().toString().trim());
			request.setLastName(lastNameField.getText().toString().trim());
		}
		request.setEmailId(emailAddress);
		request.setPassword(passwordField.getText().toString());
		// Both callbacks hide this dialog.
		showProgressDialog();
		new RegistrationCreateService(this, this, request).startRegistration();
	}

	@Override
	public void onRegistered(LoginResponseObject loginRespObject) {
		hideProgressDialog();
		// A null code becomes "", which matches no branch and ends in the message shown on the
		// form.
		String code = loginRespObject.getmErrorCode() != null ? loginRespObject.getmErrorCode() : "";
		Intent next;
		// The code picks the next screen; for example "M06008" opens the resend-activation page
		// with the sign-in key.
		if (code.equals("M00000") || code.equals("M00001")) {
			// Created; the activation mail went out with it.
			next = new Intent(this, ResendActivationEmailRequestActivity.class).putExtra("RegCreateUser", true);
		} else if (code.equals("M08005") || code.equals("M08006") || code.equals("M08007")) {
			next = new Intent(this, AccountCreationInfoActivity.class).putExtra("msgCode", code)
					.putExtra("request_id", loginRespObject.getmRequestId());
		} else if (code.equals("M00209") || code.equals("M06009")) {
			// The address already has an account: sign in with it.
			next = new Intent(this, AccountAccessActivity.class).putExtra("sdm_lexus_login_key", "sdm_lexus_login");
		} else if (code.equals("M00208") || code.equals("M06008")) {
			// The address has an account that waits for its activation.
			next = new Intent(this, ResendActivationEmailRequestActivity.class).putExtra("sdm_lexus_login_key", "sdm_lexus_login");
		} else {
			showFormError(loginRespObject.getmErrorMessage() != null ? loginRespObject.getmErrorMessage()
					: getString(R.string.error_default));
			return;
		}
		// Each branch that reaches here passes the submitted address and closes the form, so Back
		// does not return to it.
		startActivity(next.putExtra("userEmailId", emailAddress));
		finish();
	}

	@Override
	public void onRegistrationFailed() {
		hideProgressDialog();
		// The fields stay filled, so the user can submit again.
		showFormError(getString(R.string.error_default));
	}
}
