/*
 * Collects an email address for a password reset and hands it to the host ForgotPasswordActivity.
 * The field starts from an optional "userName" argument read in onCreate, which runs before
 * onCreateView uses it. Validation state is shared through emailValid, which markEmailValid and
 * markEmailInvalid set from the text watcher, validateEmailField and validateInput. Continue
 * submits only when validateInput leaves emailValid true. The other taps close the screen, open
 * login-ID recovery, or clear the session and reopen home for contact; analytics codes differ when
 * the registration-flow flag is set.
 */
package com.melneren.towners.view;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

public class ForgotPasswordFragment extends Fragment implements OnClickListener,OnFocusChangeListener{

	private ImageView backArrow;
	private TextView forgotLoginIdView;
	private TextView contactUsView;
	private EditText  emailField;
	private TextView emailErrorView;
	private boolean emailValid;
	private Button continueButton;
	private String userName;
	private final String usernameKey = "username";
	
	
	/**
	 * Validates as the user types, but only acts on valid text. Once the input passes,
	 * validateEmailField marks the field valid and hides a visible error. Invalid text keeps the
	 * current error state until Continue is pressed.
	 */
	private class EmailTextWatcher implements TextWatcher
	{
		
		private View v;
		public EmailTextWatcher(View v) {
			this.v = v;
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int count,
				int before) {
			
			String validateInput = Validator.validateEmail(getActivity(), s.toString());
			if(validateInput.equals(getResources().getString(R.string.success)))
			{
				validateEmailField(v);
			}
				
		}
		
		
	}
	
	private void addEmailWatcher()
	{
		// emailField must be assigned before this runs, as initViews ensures.
		emailField.addTextChangedListener(new EmailTextWatcher(emailField));
	}
	
	private void initViews(View rootView)
	{
		backArrow = (ImageView) rootView.findViewById(R.id.imgBackArrow);
		i.a((View) backArrow, (OnClickListener) this);
		
		emailField = (EditText) rootView.findViewById(R.id.edtEmailAddress);
		// userName is null when no arguments were given.
		emailField.setText(userName);
		i.a((View) emailField, (OnFocusChangeListener) this);
		emailErrorView = (TextView) rootView.findViewById(R.id.txtEmailAddressError);
		emailErrorView.setVisibility(View.GONE);
		
		continueButton = (Button) rootView.findViewById(R.id.btnContinue);
		
		i.a((View) continueButton, (OnClickListener) this);
		
		contactUsView = (TextView) rootView.findViewById(R.id.txtContactUs);
		contactUsView.setEnabled(true);
		contactUsView.setClickable(true);
		i.a((View) contactUsView, (OnClickListener )this);
		
		forgotLoginIdView = (TextView) rootView.findViewById(R.id.txtoopsIforgotMyLoginId);
		forgotLoginIdView.setEnabled(true);
		forgotLoginIdView.setClickable(true);
		i.a((View) forgotLoginIdView, (OnClickListener) this);
		
		// These helpers need the views above to be assigned first, because setupHelpText sets
		// typefaces on the email field, error view, button and both links.
		addEmailWatcher();
		setupEditorAction();
		setupHelpText(rootView);
	}
	
	private void markEmailValid(EditText emailText)
	{
		// Resets only the border and the flag; hiding the error text is left to the caller.
		emailText.setBackgroundResource(R.drawable.rounded_border);
		emailValid = true;
	}

	private void markEmailInvalid(EditText emailText,TextView emailErrorView, String errorMsg)
	{
		emailText.setBackgroundResource(R.drawable.red_rounded_border);
		emailErrorView.setText(errorMsg);
		emailErrorView.setVisibility(View.VISIBLE);
		emailValid = false;
	}
	
	private void setupEditorAction()
	{
		emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,  KeyEvent event) {

				try{
					// The Enter key or the Done action hides the soft keyboard. Returning false in
					// every case lets the default editor handling still run.
					if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {

						// hide the soft keyboard
						InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);

						inputManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);	

						return false;

					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				return false;
			}
		});
	}
	
	private void setupHelpText(View rootView)
	{
		TextView helpTitleView = (TextView)rootView.findViewById(R.id.txtSignInHelpTitle);
		TextView helpInfoView = (TextView)rootView.findViewById(R.id.txtSignInHelpInfo);
		
		helpTitleView.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
		helpInfoView.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
		emailErrorView.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 8));
		emailField.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 8));
		continueButton.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 2));
		contactUsView.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 2));
		forgotLoginIdView.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 2));
		
		
	}
	
	/**
	 * Only the email field's id is handled; any other view changes nothing. A failed check shows
	 * the sign-in email error. A passed check restores the normal border and hides the error view.
	 */
	private void validateEmailField(View view)
	{
		Resources resources = getActivity().getResources();
		String validationResponse;
		switch (view.getId())
		{
		
		case R.id.edtEmailAddress:
			
			validationResponse = Validator.validateEmail(getActivity(), emailField.getText().toString());
			if(!validationResponse.equals(resources.getString(R.string.success)))
				markEmailInvalid(emailField, emailErrorView, resources.getString(R.string.sign_in_email_address_error));
			else
			{
				markEmailValid(emailField);
				if(emailErrorView.getVisibility() == View.VISIBLE)
				{
					emailField.setBackgroundResource(R.drawable.rounded_border);
					emailErrorView.setVisibility(View.GONE);
				}
			
			}
			
			break;
		}
	
	}
	
	private boolean validateInput()
	{
		Resources resources = getResources();
		// emailValid is reset to true first, so only a new failure from the checks below can clear
		// it. Empty input gets its own "please provide" message instead of the format error.
		emailValid = true;

		if(emailField.getText().toString().isEmpty())
		{
			markEmailInvalid(emailField, emailErrorView, resources.getString(R.string.please_provide_input_for_email));
		}
		else if(!emailField.getText().toString().isEmpty())
		{
			validateEmailField(emailField);
		}
		return emailValid;
		
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		// Without arguments, userName stays null.
		if(bundle != null)
		{
			userName = bundle.getString("userName");
		}
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.reg_signin_help_layout, container, false);
		
		OmnitureValues.setmSection("Sign_In");
		OmnitureValues.setmSubSection("Overlay");
		OmnitureValues.setmButtonName("Reset_Password");
		AnalyticsTracker.sendLinkEvent("C03", getActivity());
		
		initViews(rootView);
		
		
		OmnitureValues.setStepName("Reset_Enter_Email");
		// The page-view code depends on the registration flag: "PL02" when it is set, "W" when it
		// is not.
		AnalyticsTracker.sendPageView(RuntimeData.getInstance().isRegistrationFlow? "PL02" : "W", getActivity());
		
		return rootView;
	}

	@Override
	public void onClick(View view) {
		
		switch(view.getId())
		{
			case R.id.imgBackArrow:
				
				if(RuntimeData.getInstance().isRegistrationFlow){
					
					OmnitureValues.setCta("Back");
					AnalyticsTracker.sendLinkEvent("GC03", getActivity());
				}
				getActivity().finish();
				break;
				
			case R.id.btnContinue:
				// In the registration flow, a valid submit sends GC03 and an invalid one sends
				// GC04 with error "Invalid_Email". Outside that flow, only a valid submit sends an
				// event (W1).
				emailValid = validateInput();
				
				OmnitureValues.setCta("Continue");
				if(emailValid){
					AnalyticsTracker.sendLinkEvent(RuntimeData.getInstance().isRegistrationFlow? "GC03": "W1", getActivity());
				
					((ForgotPasswordActivity)getActivity()).requestPasswordReset(emailField.getText().toString());
				}
				else{
					if(RuntimeData.getInstance().isRegistrationFlow){
					
						OmnitureValues.setsError("Invalid_Email");
						AnalyticsTracker.sendLinkEvent("GC04", getActivity());
					}
				}
				break;
				
			case R.id.txtoopsIforgotMyLoginId:
				Intent intent = new Intent(getActivity(), ForgotLoginIDActivity.class);
				startActivity(intent);
				
				break;
				
			case R.id.txtContactUs:
				RuntimeData.getInstance().setIntentFragment("ToContactUs");
				// The session is cleared before home opens, and the intent fragment set just
				// before sends the user to contact us.
				ToyotaAppUtils.clearUserSession(getActivity());
				ToyotaAppUtils.openHomeWithLogin(getActivity(),false);
				
				break;
				
		}
		
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		
		// Gaining focus switches the field to another typeface; losing focus leaves it unchanged.
		if(hasFocus){
			
			EditText emailField = (EditText) view;
			emailField.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
			
		}
		
	}
	
	@Override
	public void onStart() {
	  i.a((Object)this);
	  super.onStart();
	}

	@Override
	public void onStop() {
	  i.b((Object)this);
	  super.onStop();
	}	
}
