/*
 * Asks for an email address and requests that the account activation email be sent to it. onCreate
 * fills the address from shared runtime data when launched by a URI containing the email link
 * prefix; otherwise it uses the userEmailId extra and may switch to pending-account texts. A text
 * watcher validates the field as it changes, while gaining focus only swaps the field's font. The
 * resend button checks the network and validates again before calling ActivationEmailService. Its
 * success callback opens EmailSentActivity with the address and the create-user flag.
 */
package com.melneren.towners.view;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.core.ErrorHandler;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.services.ActivationEmailService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

/**
 * An Activity class which prompts the user to enter email address for activation and sends request to server
 * and displays the corresponding response of the request
 *
 */
public class ResendActivationEmailRequestActivity extends BaseActivity 
		implements View.OnClickListener, View.OnFocusChangeListener,
		ActivationEmailService.ActivationEmailListener {

	/**
	 * Written by markFieldInvalid and markFieldValid. validateEmailForSubmit resets it to true,
	 * validates, and reads it back.
	 */
	private boolean emailValid;
	private ImageView backArrow;
	TextView titleText;
	TextView infoText;
	TextView tipsText;
	/**
	 * Read from the intent only outside the deep-link path, so it stays false for deep-link
	 * launches. It is passed on to EmailSentActivity.
	 */
	private boolean createUserFlag;
	/**
	 * When true, back restarts to home instead of finishing this screen.
	 */
	private boolean accountUpLift;//To detect from Account Upliftment flow
	private EditText emailField;
	private TextView emailErrorText;
	private Button resendButton;
	/**
	 * Holds the prefilled address, and later the trimmed address that was last sent.
	 */
	private String emailAddress; //email_address
	//DeepLinking
	private static String EMAIL_LINK_PREFIX = "com.melneren.towners.email";

	/**
	 * Rebuilt as scheme, "://", and the encoded scheme-specific part. It stays null when the
	 * intent carries no data URI.
	 */
	String deepLinkUri = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.reg_account_activation_request_layout);
		
		titleText = (TextView) findViewById(R.id.txtAccountActivationTitle);
		infoText = (TextView) findViewById(R.id.txtAccountActivationInfo);
		tipsText = (TextView) findViewById(R.id.txtTips);
		
		// The page view is sent only during the registration flow.
		if(RuntimeData.getInstance().isRegistrationFlow){
			OmnitureValues.setStepName("Activation_Required");
			AnalyticsTracker.sendPageView("PL02",this);
		}
		//DeepLinking
		if(getIntent().getData() !=null){
			Uri data = getIntent().getData();

			deepLinkUri = data.getScheme() + "://" + data.getEncodedSchemeSpecificPart();
		}
		
		// A plain substring test: any rebuilt URI containing the prefix takes the runtime email,
		// and in that case no intent extras or flags are read.
		if(deepLinkUri != null && (deepLinkUri.contains(EMAIL_LINK_PREFIX))){
			emailAddress = RuntimeData.getInstance().getEditableEmailAddress().toString();
		}else{
		
			if (getIntent().hasExtra("userEmailId")) {
				emailAddress = getIntent().getStringExtra("userEmailId"); //email_address
			}
		createUserFlag = getIntent().getBooleanExtra("RegCreateUser", false);
		
		accountUpLift = getIntent().getBooleanExtra("accountUpLift",false);
		
		// Only one exact key value swaps in the pending header and text and hides the tips.
		if(getIntent().getExtras() != null) {
			if(getIntent().getStringExtra("sdm_lexus_login_key") != null) {
				if(getIntent().getStringExtra("sdm_lexus_login_key").equals("sdm_lexus_login")) {
						
					titleText.setText(getResources().getString(R.string.sdm_pending_header));
					infoText.setText(getResources().getString(R.string.sdm_pending_text));
					tipsText.setVisibility(View.GONE);
					
					}
				}
			}
		}
		
		// Runs after the address is known, so initViews can prefill the field.
		initViews();
		
	}// end of onCreate()


	/**
	 * Initialize views
	 */
	private void initViews() {
		backArrow = (ImageView) findViewById(R.id.imgBackArrow);
		com.appdynamics.eumagent.runtime.i.a((View) backArrow, (View.OnClickListener) this);
		emailField = (EditText) findViewById(R.id.edtEmailAddress);
		if (emailAddress != null && emailAddress.length() > 0) {
			emailField.setText(emailAddress);
		}
		com.appdynamics.eumagent.runtime.i.a((View) emailField, (View.OnFocusChangeListener) this);
		emailErrorText = (TextView) findViewById(R.id.txtEmailAddressError);
		// The error text starts hidden until validation fails.
		emailErrorText.setVisibility(View.GONE);
		resendButton = (Button) findViewById(R.id.btnResendEmail);
		//resendButton
		com.appdynamics.eumagent.runtime.i.a((View) resendButton, (View.OnClickListener) this);
		applyTypefaces();
		// The watcher is added after the prefill above, so the prefilled text does not trigger
		// validation.
		addEmailWatcher();
	}

	/**
	 * Apply custom fonts
	 */
	private void applyTypefaces() {
		titleText.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		infoText.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		tipsText.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		emailErrorText.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		emailField.setTypeface(ToyotaAppUtils.loadFont(this, 8));
		resendButton.setTypeface(ToyotaAppUtils.loadFont(this, 2));
	}

	/**
	 * Add email validation text watcher
	 */
	private void addEmailWatcher() {
		emailField.addTextChangedListener(
				new EmailTextWatcher(emailField));

	}
	
	/**
	 * Show an alert and mark field as invalid
	 * @param editText
	 * @param errorText
	 * @param message
	 */
	private void markFieldInvalid(EditText editText,
			TextView errorText,
			String message) {
		editText.setBackgroundResource(R.drawable.red_rounded_border);
		errorText.setText(message);
		errorText.setVisibility(View.VISIBLE);
		emailValid = false;		
	}

	/**
	 * Mark field as valid
	 * @param editText
	 */
	private void markFieldValid(EditText editText) {
		editText.setBackgroundResource(R.drawable.rounded_border);
		emailValid = true;		
	}

	/**
	 * Validate email field on focus change or text change
	 * @param view
	 */	
	private void validateEmailField(View view) {
		Resources resources = getResources();
		switch (view.getId()) {
		case R.id.edtEmailAddress:
			// The validator returns the success string for a valid address. Any other message is
			// replaced by one fixed error text.
			String validationMessage = Validator.validateEmail(this, emailField.getText().toString());
			if (!validationMessage.equals(resources.getString(R.string.success))) {

				markFieldInvalid(emailField,
						emailErrorText,
						resources.getString(R.string.sign_in_email_address_error));

			} else {
				markFieldValid(emailField);
				if (emailErrorText.getVisibility() == View.VISIBLE) {
					emailField.setBackgroundResource(R.drawable.rounded_border);
					emailErrorText.setVisibility(View.GONE);
				}
			}

			break;

		}
	}

	/**
	 * Validate email on submit
	 */
	private boolean validateEmailForSubmit() {
		// Starting at true means only markFieldInvalid can turn the result false.
		emailValid = true;
		validateEmailField(emailField);
		return emailValid;
	}

	/**
	 * 
	 * Text watcher class for email field
	 *
	 */
	private class EmailTextWatcher
	implements TextWatcher {

		private View view;
		public EmailTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void beforeTextChanged(
				CharSequence s, 
				int start,
				int count, 
				int after) {
		}

		@Override
		public void onTextChanged(
				CharSequence s, 
				int start, 
				int before,
				int count) {
			// This method revalidates only when the text is valid, while afterTextChanged always
			// revalidates. So every edit is validated at least once, and a valid edit twice.
			if (Validator.validateEmail(view.getContext(), s.toString())
					.equals(getResources().getString(R.string.success))) {
				validateEmailField(view);
			}			
		}

		@Override
		public void afterTextChanged(Editable s) {
			validateEmailField(view);

		}

	}
	/**
	 * Request Activation email for email address
	 * @param emailAddress
	 */
	public void requestActivationEmail(String emailAddress) {
		// The progress dialog shows before the request, and each listener callback dismisses it.
		// Offline, a warning is shown instead.
		if (ToyotaAppUtils.isNetworkConnected(this)) {
			showProgressDialog();
			ActivationEmailService emailService = new ActivationEmailService(this,this) ;
			emailService.requestActivationEmail(emailAddress);
		} else {

			ErrorHandler.getInstance(this).handleError(this, ErrorHandler.WARNING_DIALOG, 
					getResources().getString(R.string.no_network_connection_desc));

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		handleBackPressed();
	}

	/**
	 * Handle back button
	 */
	private void handleBackPressed() {
		
		// Launches from the upliftment flow restart to home. Otherwise a back event is tracked
		// during registration and the screen finishes.
		if(accountUpLift){
			ToyotaAppUtils.restartToHome(this,false);
		}else{
			if(RuntimeData.getInstance().isRegistrationFlow){
				OmnitureValues.setCta("back");
				AnalyticsTracker.sendLinkEvent("GC03",ResendActivationEmailRequestActivity.this);
			}
			finish();
		}
	}

	@Override
	public void onSuccess() {
		dismissProgressDialog();
		// Passes on the address just sent and the create-user flag, then closes this screen.
		Intent emailSentIntent = new Intent(this,EmailSentActivity.class);
		emailSentIntent.putExtra("userEmailId", emailAddress);
		emailSentIntent.putExtra("RegCreateUser", createUserFlag);

		startActivity(emailSentIntent);
		finish();
	}

	@Override
	public void onFailure(String errorMessage) {
		dismissProgressDialog();
		// A message equal to the process_error string is replaced with the default error text. Any
		// other message is shown as is.
		ToyotaAppUtils.showErrorDialog(this,(errorMessage.equalsIgnoreCase(getString(R.string.process_error))) ? 
				getString(R.string.error_default) : errorMessage);
	}

	@Override
	public void onError() {
		dismissProgressDialog();
		// Shows the SSL error warning with an empty title.
		ToyotaAppUtils.showWarningWithStoreLink(this, "" ,this.getString(R.string.msg_ssl_error));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBackArrow:
			handleBackPressed();
			break;
		case R.id.btnResendEmail:
			
			OmnitureValues.setCta("Resend_Activation_Email");
			if (ToyotaAppUtils.isNetworkConnected(this)) {
				if (validateEmailForSubmit()) {
					
					if(RuntimeData.getInstance().isRegistrationFlow){
						AnalyticsTracker.sendLinkEvent("GC03",ResendActivationEmailRequestActivity.this);
					}
					// The trimmed text is sent and kept for onSuccess, though
					// validation ran on the untrimmed text.
					emailAddress = emailField.getText() != null ? emailField.getText()
							.toString().trim() : "";
					requestActivationEmail(emailAddress);
					
				} else {
					
					// Invalid input only records an analytics error during registration, because
					// validation has already shown the error text.
					if(RuntimeData.getInstance().isRegistrationFlow){
						OmnitureValues.setsError("Inavlid_Email");
						AnalyticsTracker.sendLinkEvent("GC04",ResendActivationEmailRequestActivity.this);
					}
				}
			} else {
				ErrorHandler.getInstance(this).handleError(this, ErrorHandler.WARNING_DIALOG, 
						getResources().getString(R.string.no_network_connection_desc));
			}
			break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Gaining focus switches the field to the font index used by the labels, replacing the one
		// set in applyTypefaces. Losing focus changes nothing.
		if (hasFocus) {
			((EditText) view).setTypeface(ToyotaAppUtils.loadFont(this, 1));
		}
	}
}
