/*
 * Screen that collects a new email address, security question and security answer, checks them,
 * and sends them with the stored user's name details as a profile update. Each edit to either text
 * field rechecks that field at once through a text watcher. Pressing submit runs validateForm over
 * all three inputs. If the device is online and the form is valid, it fills the request object and
 * hands it to a new update service, with this activity as the listener. onSuccess copies the same
 * values into the runtime user and opens the home screen, while onFailure and any other error code
 * show a dialog and keep the user here.
 */
package com.melneren.towners.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melneren.towners.R;
import com.melneren.towners.core.ErrorHandler;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.MyProfileEditRespObject;
import com.melneren.towners.model.MyProfileReqObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.services.UpdateInformationService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ImageToast;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, focus, spinner-selection and update-result listener, so every callback on
 * this screen goes through the methods below.
 */
public class UpdateInformationRequestActivity extends BaseActivity
		implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener,
		UpdateInformationService.UpdateInformationListener {

	private ImageView backArrow;
	private TextView emailAddressError;
	private TextView securityQuestionError;
	private TextView securityAnswerError;
	private EditText emailAddressField;
	private EditText securityAnswerField;
	private Button submitButton;
	private Spinner securityQuestionSpinner;
	private SecurityQuestionAdapter securityQuestionAdapter;
	/**
	 * Shared pass or fail flag. validateForm sets it to true, and then showFieldError or the
	 * spinner check clears it. onItemSelected can also set it, but each submit recomputes it from
	 * scratch.
	 */
	private boolean formValid = false;
	private UpdateInformationService profileUpdater;
	private MyProfileReqObject profileRequest;
	/**
	 * Read once in initViews. onClick copies its name fields into the request, and onSuccess
	 * writes the accepted values back into it.
	 */
	private LoginResponseObject currentUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_update_information_request_layout);

		// Page-view analytics are sent only during the registration flow. Other entries to this
		// screen send nothing.
		if (RuntimeData.getInstance().isRegistrationFlow) {
			OmnitureValues.setStepName("Update_Info");
			AnalyticsTracker.sendPageView("PL02", this);
		}

		initViews();
	}

	/**
	 * An input passes only when the validator's result string equals the success resource. Any
	 * other string counts as a failure. Views other than the two text fields fall through the
	 * switch and change nothing.
	 */
	private void validateField(View view) {
		Resources res = getResources();

		switch (view.getId()) {
		case R.id.edtEmailAddress:
			String validationResponse = Validator.validateEmail(this, emailAddressField.getText().toString());
			// The email field shows a fixed error text, while the answer field below shows
			// whatever message the validator returned.
			if (!validationResponse.equals(res.getString(R.string.success))) {
				showFieldError(emailAddressField, emailAddressError, res.getString(R.string.sign_in_email_address_error));
			} else {
				showFieldValid(emailAddressField);
				// The green check icon is set on every pass, but the plain border is restored only
				// when an error was showing, since only showFieldError swaps in the red border.
				if (emailAddressError.getVisibility() == View.VISIBLE) {
					emailAddressField.setBackgroundResource(R.drawable.rounded_border);
					emailAddressError.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.edtSecurityAnswer:
			validationResponse = Validator.validateSecurityAnswer(this, securityAnswerField.getText().toString());
			if (!validationResponse.equals(res.getString(R.string.success))) {
				showFieldError(securityAnswerField, securityAnswerError, validationResponse);
			} else {
				showFieldValid(securityAnswerField);
				if (securityAnswerError.getVisibility() == View.VISIBLE) {
					securityAnswerField.setBackgroundResource(R.drawable.rounded_border);
					securityAnswerError.setVisibility(View.GONE);
				}
			}
			break;
		}
	}

	private void showFieldValid(EditText field) {
		field.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.icn_confirmed), null);
	}

	/**
	 * Marks the field red, shows the message, removes any check icon and clears formValid.
	 * validateForm relies on that last step to report failure.
	 */
	private void showFieldError(EditText field, TextView error, String errText) {
		field.setBackgroundResource(R.drawable.red_rounded_border);
		error.setText(errText);
		error.setVisibility(View.VISIBLE);
		field.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		formValid = false;
	}

	/**
	 * Order matters here: the adapter and the request must exist before loadSecurityQuestions and
	 * the service use them. Both error texts start hidden until the first check fails.
	 */
	private void initViews() {
		backArrow = (ImageView) findViewById(R.id.imgBackArrow);
		backArrow.setOnClickListener(this);
		emailAddressField = (EditText) findViewById(R.id.edtEmailAddress);
		emailAddressField.setOnFocusChangeListener(this);
		emailAddressError = (TextView) findViewById(R.id.txtEmailAddressError);
		emailAddressError.setVisibility(View.GONE);
		securityQuestionSpinner = (Spinner) findViewById(R.id.spnSecurityQuestion);
		securityQuestionAdapter = new SecurityQuestionAdapter(this, android.R.layout.simple_spinner_item);
		securityQuestionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		securityQuestionError = (TextView) findViewById(R.id.txtSecurityQuestionError);
		securityAnswerField = (EditText) findViewById(R.id.edtSecurityAnswer);
		securityAnswerField.setOnFocusChangeListener(this);
		securityAnswerError = (TextView) findViewById(R.id.txtSecurityAnswerError);
		securityAnswerError.setVisibility(View.GONE);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(this);
		profileRequest = new MyProfileReqObject();
		profileUpdater = new UpdateInformationService(this, this, profileRequest);
		currentUser = RuntimeData.getInstance().getCurrentUser();

		addTextWatchers();
		loadSecurityQuestions();
		applyTypefaces();
	}

	/**
	 * Headings share loadFont style 1, labels and the button use style 2, and error texts and
	 * input fields use style 8. Style 8 matches the empty, unfocused look set in onFocusChange.
	 */
	private void applyTypefaces() {
		TextView header = (TextView) findViewById(R.id.txtUpdateInformationRequestTitle);
		TextView message = (TextView) findViewById(R.id.txtUpdateInformationRequestContents);
		TextView emailLabel = (TextView) findViewById(R.id.txtEmailAddressLabel);
		TextView securityQuestionLabel = (TextView) findViewById(R.id.txtSecurityQuestionLabel);
		TextView securityAnswerLabel = (TextView) findViewById(R.id.txtSecurityAnswerLabel);

		header.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		message.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		emailLabel.setTypeface(ToyotaAppUtils.loadFont(this, 2));
		securityQuestionLabel.setTypeface(ToyotaAppUtils.loadFont(this, 2));
		securityAnswerLabel.setTypeface(ToyotaAppUtils.loadFont(this, 2));
		emailAddressError.setTypeface(ToyotaAppUtils.loadFont(this, 8));
		securityQuestionError.setTypeface(ToyotaAppUtils.loadFont(this, 8));
		securityAnswerError.setTypeface(ToyotaAppUtils.loadFont(this, 8));
		emailAddressField.setTypeface(ToyotaAppUtils.loadFont(this, 8));
		securityAnswerField.setTypeface(ToyotaAppUtils.loadFont(this, 8));
		submitButton.setTypeface(ToyotaAppUtils.loadFont(this, 2));
	}

	/**
	 * Each watcher is bound to one field, so every edit rechecks only the field being typed in.
	 */
	private void addTextWatchers() {
		emailAddressField.addTextChangedListener(new ValidationTextWatcher(emailAddressField));
		securityAnswerField.addTextChangedListener(new ValidationTextWatcher(securityAnswerField));
	}

	/**
	 * All three checks run even after one fails, so every invalid field shows its error at once.
	 * A failing check clears formValid.
	 */
	private boolean validateForm() {
		formValid = true;

		validateField(emailAddressField);
		if (securityQuestionSpinner.getSelectedItemPosition() == 0) {
			securityQuestionError.setVisibility(View.VISIBLE);
			// The spinner listener is attached only after a submit fails on the placeholder. From
			// then on, each change of selection shows or hides the question error at once.
			securityQuestionSpinner.setOnItemSelectedListener(this);
			formValid = false;
		} else {
			securityQuestionError.setVisibility(View.GONE);
		}
		validateField(securityAnswerField);

		return formValid;
	}

	@Override
	public void onFailure() {
		// The progress dialog from submit is closed first, on both the failure and the success
		// path.
		hideKeyboardOrProgress();
		ToyotaAppUtils.showWarningWithStoreLink(this, "", UpdateInformationRequestActivity.this
				.getString(R.string.msg_ssl_error));
	}

	@Override
	public void onSuccess(MyProfileEditRespObject successResponse) {
		hideKeyboardOrProgress();

		// Only error code "M00000" counts as saved. Any other response, or a null one, shows an
		// error and leaves the user on this screen.
		if (successResponse != null && successResponse.getmErrorCode().equals("M00000")) {
			currentUser.setmEmailId(emailAddressField.getText().toString());
			// The answer is stored trimmed, matching what was sent, but the email is stored
			// exactly as typed.
			currentUser.setmSecurityAns(securityAnswerField.getText().toString().trim());
			// The spinner's first entry is the placeholder, and question ids start at 5
			currentUser.setmSecurityQuestion(String.valueOf(securityQuestionSpinner.getSelectedItemPosition() + 4));
			RuntimeData.getInstance().setCurrentUser(currentUser);

			final ImageToast imageToast = new ImageToast(this, R.drawable.icn_check_mark);
			imageToast.setDuration(Toast.LENGTH_SHORT);
			imageToast.setGravity(Gravity.CENTER, 0, 0);
			imageToast.show();

			// finish removes this screen, so going back from home does not return to the form.
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		} else {
			ToyotaAppUtils.showErrorDialog(this, getString(R.string.error_default));
		}
	}

	/**
	 * Position 0 is always the placeholder. Questions are looked up by the keys "5" to size+4 in
	 * order, so a map with 3 entries gives 4 items, and spinner position 3 maps to key "7".
	 */
	public void loadSecurityQuestions() {

		if (this == null) {
			return;
		}
		// The placeholder is added first, so position 0 never holds a real question.
		List<String> secQues = new ArrayList<String>();
		secQues.add("Select a Security Question");
		// If no question map is loaded, the spinner holds only the placeholder, and validateForm
		// cannot pass.
		if (RuntimeData.getInstance().getSecQuestionsObject() != null) {
			final HashMap<String, String> questions = RuntimeData.getInstance().getSecQuestionsObject();
			for (int i = 5; i < questions.size() + 5; i++) {
				secQues.add(questions.get(String.valueOf(i)));
			}
		}
		// Clearing first means a repeat call replaces the list instead of adding to it.
		securityQuestionAdapter.clear();
		securityQuestionAdapter.addAll(secQues);

		securityQuestionSpinner.setAdapter(securityQuestionAdapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBackArrow:
			if (RuntimeData.getInstance().isRegistrationFlow) {
				OmnitureValues.setCta("Back");
				AnalyticsTracker.sendLinkEvent("GC03", this);
			}
			onBackPressed();
			break;
		case R.id.btnSubmit:
			if (RuntimeData.getInstance().isRegistrationFlow) {
				OmnitureValues.setCta("Submit");
				AnalyticsTracker.sendLinkEvent("GC03", this);
			}

			// Validation runs before the network check, so field errors appear even when offline.
			// If the form is invalid while online, nothing is sent.
			boolean flag = validateForm();
			boolean isConnected = ToyotaAppUtils.isNetworkConnected(this);
            if (isConnected) {
                if (flag) {
                    showProgressDialog();
                    // Customer type and user name come from the stored user, not from the form.
                    profileRequest.setmPersonType(currentUser.getmCustomerType());
                    profileRequest.setmUserName(currentUser.getmUserName());

                    // A person sends first and last name, a business sends its organisation name,
                    // and any other customer type sends neither.
                    if (currentUser.getmCustomerType().equals(getString(R.string.cust_type_person))) {
                        profileRequest.setmFirstName(currentUser.getmFirstName());
                        profileRequest.setmLastName(currentUser.getmLastName());
                    } else if (currentUser.getmCustomerType().equals(getString(R.string.cust_type_business))) {
                        profileRequest.setOrgName(currentUser.getmOrgName());
                    }

                    profileRequest.setmEmailId(emailAddressField.getText().toString());
                    // Ids start at 5 behind the placeholder, e.g. position 3 is sent as "7".
                    profileRequest.setmSecurityQuestion(String.valueOf(securityQuestionSpinner.getSelectedItemPosition() + 4));
                    profileRequest.setmSecurityAnswer(securityAnswerField.getText().toString().trim());

                    // A fresh service is built around the filled request for each submit. Because
                    // this activity is its listener, the result arrives in onSuccess or onFailure.
                    profileUpdater = new UpdateInformationService(this, this, profileRequest);
                    profileUpdater.buildHeaders();
                }
            } else {
                ErrorHandler.getInstance(this).handleError(this, ErrorHandler.WARNING_DIALOG,
                        getResources().getString(R.string.no_network_connection_desc));
            }
			break;
		}
	}

	/**
	 * Uses two renderings: the closed spinner shows one line of text, and the open list may wrap.
	 */
	public class SecurityQuestionAdapter extends ArrayAdapter<String> {
		public SecurityQuestionAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View view = super.getDropDownView(position, convertView, parent);
			// Dropdown rows get a white background, and setSingleLine(false) lets long questions
			// wrap onto more lines.
			view.setBackgroundColor(getResources().getColor(R.color.white));
			TextView textView = (TextView) view;
			textView.setTypeface(ToyotaAppUtils.loadFont(UpdateInformationRequestActivity.this, 1));
			textView.setSingleLine(false);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			return view;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView textView = (TextView) view;
			textView.setTypeface(ToyotaAppUtils.loadFont(UpdateInformationRequestActivity.this, 1));
			textView.setSingleLine(true);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5f);
			textView.setPadding((int) ToyotaAppUtils.dpToPx(4.0F, UpdateInformationRequestActivity.this), 0,
					(int) ToyotaAppUtils.dpToPx(2.0F, UpdateInformationRequestActivity.this), 0);
			// The placeholder at position 0 is drawn dark gray so it reads as a prompt, and real
			// questions are drawn black.
			if (position != 0) {
				textView.setTextColor(getResources().getColor(R.color.black));
			} else {
				textView.setTextColor(getResources().getColor(R.color.dark_gray));
			}
			return view;
		}
	}

	/**
	 * Holds the field it was built for and passes it to validateField. It only touches views and
	 * the shared formValid flag.
	 */
	private class ValidationTextWatcher implements TextWatcher {
		private View targetView;

		public ValidationTextWatcher(View view) {
			this.targetView = view;
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			validateField(targetView);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Together with afterTextChanged, this means each edit runs validateField twice. The
			// second run sets the same views to the same state.
			validateField(targetView);
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Typeface font;

		// Style 1 applies while the field has focus or holds text. Only an empty, unfocused field
		// falls back to style 8.
		if (hasFocus) {
			font = ToyotaAppUtils.loadFont(this, 1);
		} else if (((EditText) v).getText().length() <= 0) {
			font = ToyotaAppUtils.loadFont(this, 8);
		} else {
			font = ToyotaAppUtils.loadFont(this, 1);
		}

		((EditText) v).setTypeface(font);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.spnSecurityQuestion:
			// The check reads the spinner's current position rather than the position argument.
			// Choosing a real question hides the error and sets formValid, and going back to the
			// placeholder shows the error again.
			if (securityQuestionSpinner.getSelectedItemPosition() != 0) {
				securityQuestionSpinner.setBackgroundResource(R.drawable.rounded_border);
				securityQuestionError.setVisibility(View.GONE);
				formValid = true;
			} else {
				securityQuestionError.setVisibility(View.VISIBLE);
				formValid = false;
			}
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
