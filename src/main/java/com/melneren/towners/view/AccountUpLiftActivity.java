/*
 * Runs a form where a signed-in account confirms or replaces its email, picks a security question
 * and answer, and enters its current and a new password. Fields are checked when they lose focus,
 * when the question spinner changes, and all together when Continue is tapped; each check writes a
 * validity flag that updateFormValidity combines. When every flag holds, buildUpliftRequest fills
 * an UpliftRequestModel and UpliftUserService sends it, with the reply handled by
 * onUpliftSucceeded or onUpliftFailed. The success path picks the next screen from emailUnchanged,
 * and the success, session-expired, back and destroy paths all clear the user session.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.UpLiftResponseModel;
import com.melneren.towners.model.UpliftRequestModel;
import com.melneren.towners.services.UpliftUserService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.SpinnerAdapter;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that lets an account update its email, security question and
 * password.
 */
public class AccountUpLiftActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemSelectedListener,
		UpliftUserService.UpliftListener {

	private TextView showHideCurrentPasswordButton;
	private TextView showHideNewPasswordButton;
	private EditText currentPasswordField;
	private EditText genAEmailField;
	private EditText newEmailField;
	private EditText newPasswordField;
	private EditText securityAnswerField;
	private RadioButton currentEmailRadio;
	private RadioButton newEmailRadio;
	private Button continueButton;
	private SpinnerAdapter securityQuestionAdapter;
	/**
	 * Written only by validateField; like the other validity flags it starts false, so the form
	 * stays invalid until every field has been checked.
	 */
	private boolean newPasswordValid;
	private boolean currentPasswordValid;
	private boolean formValid = false;
	private boolean emailValid = false;
	private boolean securityQuestionValid = false;
	private boolean securityAnswerValid = false;
	/**
	 * Chooses the screen after a successful reply: true leads to AccountAccessActivity, false to
	 * EmailSentActivity. Set by initEmailState, by validateField, or left at its default false.
	 */
	private boolean emailUnchanged;
	private Spinner securityQuestionSpinner;
	private TextView subHeaderLabel;
	private TextView headerLabel;
	private TextView footerLabel;
	private TextView securityQuestionLabel;
	private TextView securityAnswerLabel;
	private TextView newPasswordLabel;
	private TextView currentPasswordLabel;
	private TextView currentPasswordError;
	private TextView newPasswordError;
	private TextView securityQuestionError;
	private TextView securityAnswerError;
	private TextView selectEmailLabel;
	private TextView emailLabel;
	private LinearLayout securityInfoLayout;
	private LinearLayout genAEmailLayout;
	/**
	 * Rebuilt on each valid Continue tap and read back in onUpliftSucceeded for the email passed
	 * to the next screen.
	 */
	private UpliftRequestModel upliftRequest;
	private LinearLayout emailLayout;
	/**
	 * Created in onCreate and handed to every alert in this class; it only dismisses the dialog.
	 */
	private DialogInterface.OnClickListener dialogClickListener;

	/**
	 * Compared case-insensitively with the reply's message code, like the three codes below.
	 */
	private final String successCode = "M00000";
	/**
	 * Compared against the response message code, like the codes below.
	 */
	private final String sessionExpiredCode = "M00610";
	private final String accountLockedCode = "M00204";
	private final String unknownErrorCode = "M04333";
	private TextView newEmailError;
	private TextView genAEmailError;

	/**
	 * Validate all fields.
	 * 
	 * @param inField
	 *            the Field View.
	 */
	private void validateField(View inField) {

		// Dispatches on the view id; an id not listed here leaves every flag and error view
		// unchanged. Each case both sets its flag and updates the field's styling.
		switch (inField.getId()) {

		case R.id.edtUpliftEmailAddress:
			if(newEmailRadio.isChecked()){
				emailUnchanged = (newEmailField.getText().toString().trim()
						.length() > 0 && newEmailField.getText().toString()
						.trim()
						.equals(RuntimeData.getInstance().getCurrentUser().getmEmailId()));
				if (!Validator.isNotEmpty(newEmailField.getText().toString()
						.trim())) {

					showError(newEmailField, newEmailError, getResources()
							.getString(R.string.email_address_error));
					emailValid = false;
				}
				// Runs even after the empty check has failed, so this format check decides the
				// final value of emailValid and which styling stays on screen.
				if (!Validator.validateEmail(this,
						newEmailField.getText().toString()).equals(
						getResources().getString(R.string.success))) {
					showError(newEmailField, newEmailError, getResources()
							.getString(R.string.email_address_error));
					emailValid = false;
				} else {
					showValid(newEmailField, true, newEmailError);
					emailValid = true;
				}
			}else{
				// If Email ID is already verified 
				if(RuntimeData.getInstance().getCurrentUser().getmTmsemailVerified() != null && (RuntimeData.getInstance().getCurrentUser().getmTmsemailVerified().equalsIgnoreCase("y") || RuntimeData.getInstance().getCurrentUser().getmTmsemailVerified().equalsIgnoreCase("yes") || RuntimeData.getInstance().getCurrentUser().getmTmsemailVerified().equalsIgnoreCase("true"))){
					// Reached only when the stored verified flag is "y", "yes" or "true" in any
					// case; any other value leaves emailUnchanged as initEmailState or an earlier
					// check set it.
					emailUnchanged = true;
				}
			}
			break;

		case R.id.edtUpliftEmailAddressForGenA:
			// The separate entry field gets only the format check, and it never changes
			// emailUnchanged.
			if (!Validator.validateEmail(this,
					genAEmailField.getText().toString()).equals(
					getResources().getString(R.string.success))) {
				showError(genAEmailField, genAEmailError, getResources()
						.getString(R.string.email_address_error));
				emailValid = false;
			} else {
				showValid(genAEmailField, true, genAEmailError);
				emailValid = true;
			}
			break;
		case R.id.edtUpliftSecurityAnswer:

			if (!Validator.isNotEmpty(securityAnswerField.getText().toString()
					.trim())) {
				showError(securityAnswerField, securityAnswerError,
						getResources().getString(
								R.string.security_answer_error));
				securityAnswerValid = false;
			}
			// As with the email, this second check sets the final flag regardless of the empty
			// check before it.
			if (!Validator.validateSecurityAnswer(this,
					securityAnswerField.getText().toString()).equals(
					getResources().getString(R.string.success))) {
				securityAnswerValid = false;
				showError(securityAnswerField, securityAnswerError,
						getResources().getString(
								R.string.security_answer_error));

			} else {
				showValid(securityAnswerField, true, securityAnswerError);
				securityAnswerValid = true;
			}
			break;
		case R.id.edtupliftCurrentPassword:

			// The current password only has to be non-empty; strength rules apply only to the new
			// password below.
			if (Validator.isNotEmpty(currentPasswordField.getText().toString())) {
				currentPasswordValid = true;
				showValid(currentPasswordField, true, currentPasswordError);
			} else {
				currentPasswordValid = false;
				showError(currentPasswordField, currentPasswordError,
						getString(R.string.password_empty));

			}
			break;
		case R.id.edtupliftNewPassword:

			if (Validator.validatePassword(this,
					newPasswordField.getText().toString()).equals(
					getResources().getString(R.string.success))) {
				newPasswordValid = true;
				showValid(newPasswordField, true, newPasswordError);
			} else {
				newPasswordValid = false;
				showError(newPasswordField, newPasswordError,
						getString(R.string.password_error));

			}
			break;
		case R.id.spnUpliftSecurityQuestion:
			// Position 0 holds the placeholder prompt added by populateSecurityQuestions, so it
			// counts as no choice. This branch only shows the error label; its text comes from the
			// layout.
			if (securityQuestionSpinner.getSelectedItemPosition() == 0) {
				securityQuestionValid = false;
				securityQuestionError.setVisibility(View.VISIBLE);

			} else {
				securityQuestionValid = true;
				securityQuestionSpinner
						.setBackgroundResource(R.drawable.rounded_border);

				securityQuestionError.setVisibility(View.GONE);
			}
			break;
		}

	}

	/**
	 * This method is to Show an error message on the received view as it
	 * should appear if invalid input is written on the with red background
	 * 
	 * @param inField
	 *            the input field
	 * @param inError
	 *            the view showing the error message
	 * @param inErrorMsg
	 *            the error message to be displayed
	 */
	@SuppressWarnings("deprecation")
	private void showError(EditText inField, TextView inError, String inErrorMsg) {
		// Replaces the border with the red one and removes any right-hand icon, so a confirmed
		// tick from showValid does not stay beside an error.
		inField.setBackgroundResource(R.drawable.red_rounded_border_filled_white);
		inError.setText(inErrorMsg);

		inError.setTextColor(getResources().getColor(R.color.dark_red));
		inError.setVisibility(View.VISIBLE);
		inField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * This method is used to show the received view as it should appear if
	 * valid input is written on it, and hides its error message.
	 * 
	 * @param inField
	 *            the input field
	 * @param isError
	 *            to display the confirmed image on the right of the input field
	 * @param inError
	 *            the view showing the error message
	 */

	@SuppressWarnings("deprecation")
	private void showValid(EditText inField, boolean isError, TextView inError) {

		inField.setBackgroundResource(R.drawable.rounded_border);

		// Passing false restores the normal border and hides the error without adding the
		// confirmed icon; the current-email radio uses this to clear the new-email field.
		if (isError) {
			inField.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.icn_confirmed), null);
		}
		inError.setVisibility(View.GONE);

	}

	/**
	 * Initializes all views and re-sets the text values for all controls
	 */
	private void initViews() {

		newPasswordError = (TextView) findViewById(R.id.txtNewPasswordMessageInfo);
		showHideNewPasswordButton = (TextView) findViewById(R.id.txtShowHideNewPassword);
		i.a(showHideNewPasswordButton, (View.OnClickListener) this);
		newPasswordField = (EditText) findViewById(R.id.edtupliftNewPassword);
		newPasswordLabel = (TextView) findViewById(R.id.txtupliftNewPassword);
		currentPasswordError = (TextView) findViewById(R.id.txtCurrentPasswordMessageInfo);
		showHideCurrentPasswordButton = (TextView) findViewById(R.id.txtShowHideCurrentPassword);
		i.a(showHideCurrentPasswordButton, (View.OnClickListener) this);
		currentPasswordField = (EditText) findViewById(R.id.edtupliftCurrentPassword);
		currentPasswordLabel = (TextView) findViewById(R.id.txtupliftCurrentPassword);
		genAEmailError = (TextView) findViewById(R.id.txtUpliftEmailAddressForGenAError);
		genAEmailField = (EditText) findViewById(R.id.edtUpliftEmailAddressForGenA);
		emailLabel = (TextView) findViewById(R.id.txtUpliftEmailLabel);
		genAEmailLayout = (LinearLayout) findViewById(R.id.llGenAEmail);
		selectEmailLabel = (TextView) findViewById(R.id.txtselectEmail);
		securityQuestionLabel = (TextView) findViewById(R.id.txtUpliftSecurityQuestionLabel);
		securityAnswerLabel = (TextView) findViewById(R.id.txtUpliftSecurityAnswerLabel);
		headerLabel = (TextView) findViewById(R.id.txtUpliftHeader);
		footerLabel = (TextView) findViewById(R.id.txtUpliftFooter);
		securityInfoLayout = (LinearLayout) findViewById(R.id.lytUpliftSecurityInfo);
		emailLayout = (LinearLayout) findViewById(R.id.ll_email_address);
		currentEmailRadio = (RadioButton) findViewById(R.id.radioBtnCurrentEmail);
		// The current-email choice is labelled with the stored email itself.
		currentEmailRadio.setText(RuntimeData.getInstance().getCurrentUser()
				.getmEmailId());
		i.a(currentEmailRadio,
				(View.OnClickListener) this);
		newEmailRadio = (RadioButton) findViewById(R.id.radioBtnNewEmail);
		i.a(newEmailRadio,
				(View.OnClickListener) this);
		newEmailField = (EditText) findViewById(R.id.edtUpliftEmailAddress);
		i.a(newEmailField,
				(View.OnFocusChangeListener) this);
		newEmailError = (TextView) findViewById(R.id.txtUpliftEmailAddressError);
		securityAnswerField = (EditText) findViewById(R.id.edtUpliftSecurityAnswer);
		i.a(securityAnswerField,
				(View.OnFocusChangeListener) this);
		securityQuestionSpinner = (Spinner) findViewById(R.id.spnUpliftSecurityQuestion);
		securityQuestionError = (TextView) findViewById(R.id.txtUpliftSecurityQuestionError);
		securityAnswerError = (TextView) findViewById(R.id.txtUpliftSecurityAnswerError);
		subHeaderLabel = (TextView) findViewById(R.id.txtUpliftSubHeader);

		continueButton = (Button) findViewById(R.id.btnUpliftContinue);
		i.a(continueButton, (View.OnClickListener) this);
		// Must follow the lookups of genAEmailLayout and emailLayout above, since initEmailState
		// toggles their visibility.
		initEmailState();
		// The adapter must exist before populateSecurityQuestions, which clears it, refills it and
		// attaches it to the spinner.
		securityQuestionAdapter = new SpinnerAdapter(this,
				android.R.layout.simple_spinner_item);
		securityQuestionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Fill the spinner with the list of security questions

		securityQuestionSpinner.setOnItemSelectedListener(this);
		// Called after the item-selected listener is set, so selections on the filled spinner go
		// through onItemSelected.
		populateSecurityQuestions();

		// Apply typefaces
		applyTypefaces();
	}

	private void initEmailState() {
		// If Email ID is already verified 
		if(RuntimeData.getInstance().getCurrentUser().getmTmsemailVerified() != null && (RuntimeData.getInstance().getCurrentUser().getmTmsemailVerified().equalsIgnoreCase("y") || RuntimeData.getInstance().getCurrentUser().getmTmsemailVerified().equalsIgnoreCase("yes") || RuntimeData.getInstance().getCurrentUser().getmTmsemailVerified().equalsIgnoreCase("true"))){
			emailUnchanged = true;
		}
		// Shows the separate email entry when the stored email is null, blank, or the text "null"
		// in any case after trimming (e.g. " NULL "); otherwise shows the current/new email
		// choice.
		if(RuntimeData.getInstance().getCurrentUser().getmEmailId() != null && ((RuntimeData.getInstance().getCurrentUser().getmEmailId().trim().equalsIgnoreCase("null") || RuntimeData.getInstance().getCurrentUser().getmEmailId().trim().isEmpty())) || RuntimeData.getInstance().getCurrentUser().getmEmailId() == null){
			genAEmailLayout.setVisibility(View.VISIBLE);
			emailLayout.setVisibility(View.GONE);
		}else{
			genAEmailLayout.setVisibility(View.GONE);
			emailLayout.setVisibility(View.VISIBLE);
		}
		// Also sends the page-view analytics event for this screen, once per onCreate.
		ToyotaAppUtils.setOmnitureStatus(this);
		AnalyticsTracker.sendPageView("A",this);
	}

	/**
	 * Send Analytics for the Back action
	 * */
	private void trackBackAction(){
		OmnitureValues.setmButtonName("Back");
		AnalyticsTracker.sendLinkEvent("A3",this);
	}

	/**
	 * Function to update the form validity.
	 */
	private void updateFormValidity() {

		// Every field must pass; there is no partial submission.
		formValid = emailValid && securityAnswerValid && securityQuestionValid
				&& currentPasswordValid && newPasswordValid;

	}

	/**
	 * building the uplift Request to be sent to server
	 */
	private void buildUpliftRequest() {

		upliftRequest = new UpliftRequestModel();
		String loginEmail;
		// The login email follows whichever email layout is visible; the final branch, taken when
		// neither is visible, falls back to the stored email.
		if(emailLayout.getVisibility() == View.VISIBLE){
		if (!newEmailRadio.isChecked()) {
			loginEmail = RuntimeData.getInstance().getCurrentUser()
					.getmEmailId();

		} else {
			loginEmail = newEmailField.getText().toString();
		}
		}else if(genAEmailLayout.getVisibility() == View.VISIBLE){
			loginEmail = genAEmailField.getText().toString();
		}else{
			loginEmail = RuntimeData.getInstance().getCurrentUser()
					.getmEmailId();
		}
		upliftRequest.setmUSerName(loginEmail);
		// Spinner position p maps to question id p - 1 + 5, matching the keys read in
		// populateSecurityQuestions; e.g. position 1 gives "5" and position 3 gives "7".
		upliftRequest.setmSecurityQuestionId(""
				+ String.valueOf((securityQuestionSpinner
						.getSelectedItemPosition() - 1) + 5));
		upliftRequest.setmSecurityAnswer(securityAnswerField.getText()
				.toString());
		// The old password is set on the request only when something was typed.
		if (currentPasswordField.getText().toString() != null
				&& currentPasswordField.getText().toString().length() > 0) {
			upliftRequest.setmOldPassword(currentPasswordField.getText()
					.toString());
		}
		upliftRequest.setmPassword(newPasswordField.getText().toString());

	}

	/**
	 * Populate the Spinner security question with the stored security
	 * questions.
	 */
	private void populateSecurityQuestions() {

		// Create list of security questions

		List<String> dynamicList = new ArrayList<String>();

		// The placeholder takes position 0, so real questions start at position 1.
		dynamicList.add(getString(R.string.select_security_question));
		if (RuntimeData.getInstance().getSecQuestionsObject() != null) {
			HashMap<String, String> questionsList = RuntimeData.getInstance()
					.getSecQuestionsObject();

			// Reads keys "5" up to size + 4 in order; a map of 3 entries yields keys "5", "6" and
			// "7". With no map, only the placeholder is shown and the question check can never
			// pass.
			for (int count = 5; count < questionsList.size() + 5; count++) {

				dynamicList.add(questionsList.get(String.valueOf(count)));

			}

		}

		// Add list to security question spinner adapter

		securityQuestionAdapter.clear();
		securityQuestionAdapter.addAll(dynamicList);
		securityQuestionSpinner.setAdapter(securityQuestionAdapter);

	}

	/**
	 * Function to Apply typefaces to different controls
	 */
	private void applyTypefaces() {

		// The second argument selects which font loadFont returns; each group of similar controls
		// shares one value.
		headerLabel.setTypeface(ToyotaAppUtils.loadFont(this,
				5));
		subHeaderLabel.setTypeface(ToyotaAppUtils.loadFont(this,
				1));
		selectEmailLabel.setTypeface(ToyotaAppUtils.loadFont(this,
				2));
		securityQuestionLabel.setTypeface(ToyotaAppUtils.loadFont(this,
				2));
		securityAnswerLabel.setTypeface(ToyotaAppUtils.loadFont(this,
				2));
		currentPasswordLabel.setTypeface(ToyotaAppUtils.loadFont(this,
				2));
		newPasswordLabel.setTypeface(ToyotaAppUtils.loadFont(this,
				2));
		emailLabel.setTypeface(ToyotaAppUtils.loadFont(this,
				2));
		currentEmailRadio.setTypeface(ToyotaAppUtils.loadFont(this,
				1));
		newEmailRadio.setTypeface(ToyotaAppUtils.loadFont(this,
				1));
		continueButton.setTypeface(ToyotaAppUtils.loadFont(this,
				2));
		newEmailField.setTypeface(ToyotaAppUtils.loadFont(this,
				1));
		securityAnswerField.setTypeface(ToyotaAppUtils.loadFont(this,
				1));
		newEmailError.setTypeface(ToyotaAppUtils.loadFont(this,
				8));
		genAEmailError.setTypeface(ToyotaAppUtils.loadFont(this,
				8));
		currentPasswordError.setTypeface(ToyotaAppUtils.loadFont(this,
				8));
		newPasswordError.setTypeface(ToyotaAppUtils.loadFont(this,
				8));
		securityQuestionError.setTypeface(ToyotaAppUtils.loadFont(this,
				8));
		securityAnswerError.setTypeface(ToyotaAppUtils.loadFont(this,
				8));
		footerLabel.setTypeface(ToyotaAppUtils.loadFont(this,
				1));

	}

	/**
	 * Helper method to show Unknown Error Message
	 */
	private void showUnknownError() {

		// Clears the session before showing the generic error alert, whose button only dismisses
		// it.
		ToyotaAppUtils.clearUserSession(this);
		ToyotaAppUtils.showAlertDialog(this, "",
				getResources()
						.getString(R.string.myvehicle_unknown_error),
				dialogClickListener, null, getString(R.string.ok_button), null,
				false);
	}

	/**
	 * Override Method onUpliftFailed in
	 * {@linkplain UpliftUserService.UpliftListener}
	 * 
	 */
	@Override
	public void onUpliftFailed() {

		// Hides the progress shown by the Continue tap before warning; the uplift-called flag set
		// before the request is left as it is here.
		ProgressHidden();

		ToyotaAppUtils.showWarningWithStoreLink(this, "",
				getString(R.string.msg_ssl_error));
	}

	/**
	 * Override Method onUpliftSucceeded in
	 * {@linkplain UpliftUserService.UpliftListener}
	 * 
	 * @param Response
	 *            the uplift response
	 */
	@Override
	public void onUpliftSucceeded(UpLiftResponseModel Response) {

		ProgressHidden();
		// Resets the flag raised just before the request was sent.
		RuntimeData.getInstance().setUpliftAPICalled(false);
		if (Response != null && Response.getmMessageCode() != null) {
			if (Response.getmMessageCode().equalsIgnoreCase(successCode)) {

				Intent upLiftUserScreenIntent = null;
				// For an unchanged email the next screen gets the stored email; otherwise it gets
				// the email that was sent in the request.
				if (emailUnchanged) {

					upLiftUserScreenIntent = new Intent(this,
							AccountAccessActivity.class);
					upLiftUserScreenIntent.putExtra("userName", RuntimeData
							.getInstance().getCurrentUser().getmEmailId());
					upLiftUserScreenIntent.putExtra("msgCode", "MSG05");
				} else {

					upLiftUserScreenIntent = new Intent(this,
							EmailSentActivity.class);
					upLiftUserScreenIntent.putExtra("userEmailId",
							upliftRequest.getmUSerName());
					upLiftUserScreenIntent.putExtra("RegCreateUser", false);
					upLiftUserScreenIntent.putExtra("accountUpLift", true);

				}
				startActivity(upLiftUserScreenIntent);
				// The session is cleared only after the next screen is started, and this screen
				// then closes.
				ToyotaAppUtils.clearUserSession(this);
				finish();

			} else if (Response.getmMessageCode().equalsIgnoreCase(
					sessionExpiredCode)) {
				// On an expired session the session is cleared and the locked screen opened; this
				// activity is not finished here.
				ToyotaAppUtils.clearUserSession(this);
				ToyotaAppUtils.openLockedScreen(this);
			} else if (Response.getmMessageCode().equalsIgnoreCase(
					accountLockedCode)) {
				// Uses the server's own message when present, else the generic unknown-error text;
				// the same rule applies to the unknown-error code below.
				String message = Response.getmMessage() != null ? Response
						.getmMessage() : getResources().getString(
						R.string.myvehicle_unknown_error);
				ToyotaAppUtils.showAlertDialog(this, "", message,
						dialogClickListener, null,
						getString(R.string.ok_button), null, false);
			} else if (Response.getmMessageCode().equalsIgnoreCase(
					unknownErrorCode)) {
				String message = Response.getmMessage() != null ? Response
						.getmMessage() : getResources().getString(
						R.string.myvehicle_unknown_error);
				ToyotaAppUtils.showAlertDialog(this, "", message,
						dialogClickListener, null,
						getString(R.string.ok_button), null, false);

			} else {

				// Any other code is treated as an unknown error, which also clears the session.
				showUnknownError();

			}
		} else {
			// A null reply or a reply without a code takes the same path as an unrecognised code.
			showUnknownError();
		}

	}

	/**
	 * Sets up the custom action bar with a back button
	 */
	@SuppressLint("InflateParams")
	public void setupActionBar() {

		// Replaces the title with a custom view whose drawer button shows a left arrow and acts as
		// back.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		View actionBarSubView = LayoutInflater.from(this).inflate(
				R.layout.custom_actionbar, null);
		ImageButton drawerImageButton = (ImageButton) actionBarSubView
				.findViewById(R.id.drawerImageButton);
		// Taps on this button reach the drawerImageButton case in onClick.
		drawerImageButton.setImageResource(R.drawable.icn_left_arrow);
		i.a(drawerImageButton, (View.OnClickListener) this);
		actionBar.setCustomView(actionBarSubView);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
	}


    @Override
    public void onBackPressed() {
        // The default back handling runs first, then tracking, session clearing and the restart to
        // the home screen, as the action bar button does.
        super.onBackPressed();
		trackBackAction();
        ToyotaAppUtils.clearUserSession(this);
        ToyotaAppUtils.restartToHome(this,
                false);
    }

	/**
	 * Method Override for on Click listener touch.
	 */

	@Override
	public void onClick(View view) {
		// The action bar back button, both password toggles, Continue and both email radios are
		// handled here; any other id is ignored.
		switch (view.getId()) {
		// Handle Back for the drawer Image button click
		case R.id.drawerImageButton:

			trackBackAction();
			ToyotaAppUtils.clearUserSession(this);
			ToyotaAppUtils.restartToHome(this,
					false);
			break;
		case R.id.txtShowHideCurrentPassword:

			// The toggle's current label decides the direction: showing "show" reveals the text by
			// removing the transformation, anything else masks it again.
			if (showHideCurrentPasswordButton
					.getText()
					.toString()
					.equalsIgnoreCase(
							getResources().getString(
									R.string.login_password_show))) {
				showHideCurrentPasswordButton
						.setText(getResources().getString(
								R.string.login_password_hide));
				currentPasswordField
						.setTransformationMethod(null);
			} else {
				showHideCurrentPasswordButton
						.setText(getResources().getString(
								R.string.login_password_show));
				currentPasswordField
						.setTransformationMethod(new PasswordTransformationMethod());
			}

			// Puts the cursor at the trimmed text length so typing continues at the end; e.g.
			// "pass1 " of length 6 puts it at 5.
			currentPasswordField.setSelection(currentPasswordField.getText()
					.toString().trim().length());
			break;

		case R.id.txtShowHideNewPassword:

			if (showHideNewPasswordButton
					.getText()
					.toString()
					.equalsIgnoreCase(
							getResources().getString(
									R.string.login_password_show))) {
				showHideNewPasswordButton
						.setText(getResources().getString(
								R.string.login_password_hide));
				newPasswordField
						.setTransformationMethod(null);
			} else {
				showHideNewPasswordButton
						.setText(getResources().getString(
								R.string.login_password_show));
				newPasswordField
						.setTransformationMethod(new PasswordTransformationMethod());
			}

			newPasswordField.setSelection(newPasswordField.getText().toString()
					.trim().length());
			break;

		case R.id.btnUpliftContinue:

			// With the choice layout visible, the current-email option still calls validateField,
			// which can set emailUnchanged for a verified email, and is then forced valid.
			if (emailLayout.getVisibility() == View.VISIBLE) {
				if (newEmailRadio.isChecked()) {
					validateField(newEmailField);
				}
				else{
					validateField(newEmailField);
					emailValid = true;
				}
			} else {
				validateField(genAEmailField);
			}

			// Every field is validated before the flags are combined, so all errors appear at once
			// rather than stopping at the first failure.
			validateField(currentPasswordField);
			validateField(newPasswordField);

			validateField(securityQuestionSpinner);
			validateField(securityAnswerField);
			updateFormValidity();
			if (formValid) {

				buildUpliftRequest();
				OmnitureValues.setmButtonName("Continue");
				AnalyticsTracker.sendLinkEvent("A1",this);
				showProgressForUplift();
				// Raised before sending and lowered in onUpliftSucceeded. The activity implements
				// UpliftListener, whose callbacks below handle the reply.
				RuntimeData.getInstance().setUpliftAPICalled(true);
				new UpliftUserService(this, this, upliftRequest).buildHeaders();

			} else {
				OmnitureValues.setmButtonName("Continue:Error");
				// The combined message wins when the email and the question or answer both fail;
				// when only passwords fail, no error text is set but the error event is still
				// sent.
				if(!emailValid && (!securityQuestionValid || !securityAnswerValid)){
					OmnitureValues.setsError("Security_Question_Or_Answer_Or_Email_Is_Incorrect,");
				}else if(!emailValid){
					OmnitureValues.setsError("Email_Is_Incorrect");
				}else if((!securityQuestionValid || !securityAnswerValid)){
					OmnitureValues.setsError("Security_Question_Or_Answer_Is_Incorrect");
				}
				AnalyticsTracker.sendLinkEvent("A2",this);
			}
			break;
		case R.id.radioBtnCurrentEmail:
			// Selecting the current email disables the new-email field and clears its error
			// styling so a stale error does not remain.
			OmnitureValues.setmEmailOption("current_email");
			newEmailRadio.setChecked(false);
			currentEmailRadio.setChecked(true);
			newEmailField.setEnabled(false);
			showValid(newEmailField, false, newEmailError);
			break;
		case R.id.radioBtnNewEmail:
			// Selecting a new email enables the field and focuses it; it is validated when focus
			// leaves or on Continue.
			newEmailRadio.setChecked(true);
			currentEmailRadio.setChecked(false);
			newEmailField.setEnabled(true);
			newEmailField.requestFocus();
			OmnitureValues.setmEmailOption("different_email");
			break;

		}

	}

	/**
	 * Method Override of onCreate()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupActionBar and initViews look up views.
		setContentView(R.layout.layout_account_uplift);
		OmnitureValues.setmSection("TOApp:Sign_In");
		OmnitureValues.setmSubSection("Update_Info");
		OmnitureValues.setmEmailOption("current_email");
		setupActionBar();
		initViews();
		// Ready before any reply can arrive, since alerts are shown only from callbacks that
		// follow a Continue tap.
		dialogClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		};

	}

	/**
	 * Override onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Clears the session whenever the activity is destroyed, including after a successful
		// finish.
		ToyotaAppUtils.clearUserSession(this);
		super.onDestroy();

	}

	/**
	 * implementation of on Focus Change Overriden.
	 */
	@Override
	public void onFocusChange(View inView, boolean inHasFocus) {

		// Only an EditText gets the font on focus; any other view throws ClassCastException, which
		// is printed, and handling continues.
		if (inHasFocus) {
			try {
				((EditText) inView).setTypeface(ToyotaAppUtils.loadFont(this,
						1));
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
		if (!inHasFocus) {
			// Validation runs on focus loss by view id, so only fields with a case in
			// validateField are affected.
			validateField(inView);
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {

		// Rechecks the spinner on every selection, including a change back to the placeholder.
		validateField(securityQuestionSpinner);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
