/*
 * Signs in an existing account from an email and password form and routes the user onward. Fields
 * are checked when they lose focus and again on submit, sharing the isValid flag that
 * showFieldError clears and markFieldValid sets. A valid submit runs a LoginTask on the
 * thread-pool executor behind a progress dialog. onLoginResponse then shows an error, opens the
 * activation email screen, or stores the user in RuntimeData and calls navigateAfterLogin. That
 * method registers the device and picks a vehicle screen on first login, the security update
 * screen, or Home, leaving onResult to finish the route when security questions must load first.
 */
package com.melneren.towners.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.core.ErrorHandler;
import com.melneren.towners.db.PreferenceStore;
import com.melneren.towners.model.LoginRequestObject;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.services.DeviceRegistrationService;
import com.melneren.towners.services.LoginTask;
import com.melneren.towners.services.SecurityQuestionsService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.HttpClientHolder;
import com.melneren.towners.utils.Validator;

import java.util.ArrayList;

public class AccountHasBeenBeforeActivity extends BaseActivity implements OnClickListener,
        OnFocusChangeListener, SecurityQuestionsService.SecurityQuestionsListener, LoginTask.LoginListener {
    TextView infoText;
    private TextView signInHelpText;

    private EditText emailField, passwordField;
    private TextView emailErrorText, passwordErrorText;
    private Button signInButton;
    private ImageView backArrow;
    /**
     * Written by showFieldError as false and by markFieldValid as true, and returned by
     * validateForm, so it holds the result of whichever field check ran last.
     */
    private boolean isValid;
    private TextView showHideToggle;

    private boolean initialized = false;
    private ErrorHandler errorHandler;
    
    /**
     * Set from the "username" extra in onCreate before bindViews copies it into the email field;
     * empty when the extra is absent.
     */
    private String username;
    private final String usernameKey = "username";

    /* 
     * Bind the UI component
     */
    private void bindViews() {
        infoText = (TextView) findViewById(R.id.txtBeenHereBeforeInfo);

        emailField = (EditText) findViewById(R.id.edtEmailAddress);
        // Relies on onCreate having set username before this method runs.
        emailField.setText(username);
        // Only the two input fields get the focus listener, which onFocusChange depends on when it
        // casts the view to EditText.
        i.a(emailField, (OnFocusChangeListener) this);

        emailErrorText = (TextView) findViewById(R.id.txtEmailAddressError);
        emailErrorText.setVisibility(View.GONE);

        passwordField = (EditText) findViewById(R.id.edtPassword);
        i.a(passwordField, (OnFocusChangeListener) this);

        passwordErrorText = (TextView) findViewById(R.id.txtPasswordError);
        passwordErrorText.setVisibility(View.GONE);

        backArrow = (ImageView) findViewById(R.id.imgBackArrow);
        i.a(backArrow, (OnClickListener) this);

        signInButton = (Button) findViewById(R.id.btnSignIn);
        i.a(signInButton, (OnClickListener) this);

        signInHelpText = (TextView) findViewById(R.id.txtSignInHelp);
        signInHelpText.setClickable(true);
        signInHelpText.setFocusable(true);
        i.a(signInHelpText, (OnClickListener) this);

        showHideToggle = (TextView) findViewById(R.id.txtShowHide);
        showHideToggle.setClickable(true);
        showHideToggle.setFocusable(true);
        i.a(showHideToggle, (OnClickListener) this);

        // Kept for showGenericError and the no-network branch of onClick, so both need bindViews
        // to have run.
        errorHandler = ErrorHandler.getInstance(this);

        // Called last because it sets fonts on the fields bound above.
        applyTypefaces();
    }

    /*
     * Apply the typefaces to the labels, the input fields and the button
     */
    private void applyTypefaces() {
        TextView beenHereBeforeText = (TextView) findViewById(R.id.txtBeenHereBeforeTitle);
        CheckBox rememberMe = (CheckBox) findViewById(R.id.chkBoxRememberMe);
        TextView signInHelp = (TextView) findViewById(R.id.txtSignInHelp);
        beenHereBeforeText.setTypeface(ToyotaAppUtils.loadFont(this,
                1));
        infoText.setTypeface(ToyotaAppUtils.loadFont(this,
                1));
        rememberMe.setTypeface(ToyotaAppUtils.loadFont(this,
        		1));
        signInHelp.setTypeface(ToyotaAppUtils.loadFont(this,
        		1));
        emailErrorText.setTypeface(ToyotaAppUtils.loadFont(this,
        		1));
        passwordErrorText.setTypeface(ToyotaAppUtils.loadFont(this,
        		1));
        // The input fields start with font 8; onFocusChange switches between 8 and 1 as they gain
        // and lose focus.
        emailField.setTypeface(ToyotaAppUtils.loadFont(this,
        		8));
        passwordField.setTypeface(ToyotaAppUtils.loadFont(this,
        		8));
        signInButton.setTypeface(ToyotaAppUtils.loadFont(this,
                        2));
    }
    /*
     * Validates the form input, display an error if not valid.
     */
    private boolean validateForm() {
        // The flag is reset first, then each field check overwrites it through showFieldError or
        // markFieldValid.
        isValid = true;
        // Validates the email address
        validateField(emailField);

        // validates password
        validateField(passwordField);

		return isValid;
    }

    /*
     * Validated the individual input fields
     */
    private void validateField(View element) {
        Resources resource = getResources();
        int viewId = element.getId();

        // Only the two form fields are handled; any other view id does nothing.
        switch (viewId) {
        case R.id.edtEmailAddress: {
            String result = Validator.validateEmail(this,
                    emailField.getText().toString());
            // Validator returns the text of R.string.success when the value passes, so the result
            // is compared as a string, not as a resource id.
            if (!result.equals(resource.getString(R.string.success))) {
                showFieldError(emailField, emailErrorText, resource.getString(R.string.sign_in_email_address_error));
                // Returning here skips markFieldValid, so isValid stays false from showFieldError.
                return;
            }

            markFieldValid(emailField);
            // Once the value passes, a visible error text is hidden again.
            if (emailErrorText.getVisibility() == View.VISIBLE) {
                emailField
                        .setBackgroundResource(R.drawable.rounded_border);
                emailErrorText.setVisibility(View.GONE);
            }
            break;
        }
        case R.id.edtPassword: {
            String result = Validator.validatePassword(this,
                    passwordField.getText().toString());
            if (!result.equals(resource.getString(R.string.success))) {
                showFieldError(passwordField, passwordErrorText, resource.getString(R.string.sign_in_password_error));
                return;
            }

            markFieldValid(passwordField);
            if (passwordErrorText.getVisibility() == View.VISIBLE) {
                passwordField
                        .setBackgroundResource(R.drawable.rounded_border);
                passwordErrorText.setVisibility(View.GONE);
            }
            break;
        }
        default:
            break;
        }
    }

    /*
     * Mark the field valid
     */
    private void markFieldValid(EditText element) {
        element.setBackgroundResource(R.drawable.rounded_border);
        isValid = true;
    }

    /*
     * Show the error on a invalid field
     */
    private void showFieldError(EditText element, TextView errorView,
            String message) {
        // Leaves isValid false until a later markFieldValid call sets it back.
        element.setBackgroundResource(R.drawable.red_rounded_border);
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
        isValid = false;
        return;
    }

    /*
     * Navigate to appropriate activity (Community vehicle list, Community add
     * vehicle, Security question, Home)
     */
    private void navigateAfterLogin() {
        // Hide the progress dialog
        hideProgressDialog();

        SharedPreferences prefs = null;

   		// Register the device only if the user is logged in.
   		if (RuntimeData.getInstance().isLoggedIn) {
   			// Device registration is sent only for a logged-in session; onLoginResponse sets
   			// isLoggedIn just before calling this method.
   			sendSessionUpdate();
       	}
		
        // First Login Check
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
   		
        // The flag defaults to true, so the first login with no stored value takes the vehicle
        // branch; it is committed as false before navigating so that later logins skip this
        // branch.
        if (prefs.getBoolean("appFirstLoginFlag", true)) {

   			SharedPreferences.Editor editor = prefs.edit();
   			editor.putBoolean("appFirstLoginFlag", false);
   			editor.commit();
   			
    		// Count the vehicles of the current user that have a VIN
    		ArrayList<VehicleModel> vehicleModelList = RuntimeData
    				.getInstance().getCurrentUser().getmVehicles();
    		int vinCount = 0;
    		if (vehicleModelList != null && vehicleModelList.size() > 0) {
    			for (int i = 0; i < vehicleModelList.size(); i++) {
    				// A VIN counts only when it is not null, not the text "null" in any case after
    				// trimming, and not blank; for VINs null, " Null ", "" and "ABC" the count is
    				// 1.
    				if (vehicleModelList.get(i).getmVin() != null
    						&& !vehicleModelList.get(i).getmVin().trim()
    								.equalsIgnoreCase("null")
    						&& vehicleModelList.get(i).getmVin().trim()
    								.length() > 0)
    					vinCount++;
    			}
    		}

    		// Open community add vehicle screen if vin count is 0
    		Intent addVehicle = null;
    		// Any counted VIN opens the community vehicle list; zero VINs, including an empty or
    		// null list, opens the add-VIN screen.
    		if (vinCount > 0)
    			addVehicle = new Intent(AccountHasBeenBeforeActivity.this,
    					CommunityVehicleListActivity.class);
    		else
    			addVehicle = new Intent(
    					AccountHasBeenBeforeActivity.this,
    					AddVinActivity.class);

    		startActivity(addVehicle);
        	
        } else if (RuntimeData.getInstance().getCurrentUser().ismSecurityInfoNotAvailable()) {
            /*
             * Security information is missing: show the update information
             * screen, loading the security questions first if needed.
             */
            if (RuntimeData.getInstance().getSecQuestionsObject() == null) {
                // Start loading security questions
                showProgressDialog();
                // If the questions are not cached they are loaded first, and onResult opens the
                // update screen and finishes this one.
                new SecurityQuestionsService(this, this).loadSecurityQuestions();
                // Returns without finishing, because onResult hides the dialog, opens the update
                // screen and finishes once the questions arrive.
                return;
            } else {
                // Navigate to the update information screen
                Intent intent = new Intent(this, UpdateInformationRequestActivity.class);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            // Clearing the task leaves Home as the only activity, so back does not return to
            // sign-in.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        // Finish the current activity
        finish();
    }
    
    /*
     * Show generic error
     */
    private void showGenericError() {
        // The user session is cleared before the default error is shown in an error dialog.
        ToyotaAppUtils.clearUserSession(this);
        errorHandler.handleError(this, ErrorHandler.ERROR_DIALOG, getString(R.string.error_default));        
    }

    @Override
    public void onFailure() {
		hideProgressDialog();
		// Hides the dialog shown before the request, then shows the SSL error warning with a store
		// link.
		ToyotaAppUtils.showWarningWithStoreLink(this, "",
				getString(R.string.msg_ssl_error));
    }

    @Override
    public void onResult(int result) {
        // result is a string resource id: R.string.success opens the update information screen and
        // finishes, anything else shows an alert whose OK button finishes this activity.
        try {
            hideProgressDialog();

            // Show Error message if needed
            if (result == R.string.success) {
                Intent intent = new Intent(this, UpdateInformationRequestActivity.class);
                startActivity(intent);
                finish();
            } else {
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       finish();
                    }
                };
                ToyotaAppUtils.showAlertDialog(this, null, getString(R.string.err_sec_quest_fetch_failed), clickListener,
                        null, getString(R.string.ok_button), null, false);
            }
        } catch (final Exception e) {
            // Any exception is printed and the progress dialog is still hidden.
            e.printStackTrace();
            hideProgressDialog();
        }
    }
    
    /*
	 * Call device registration service and post device id and customer id.
	 */
	public void sendSessionUpdate(){
   		
   		// Nothing is sent without a current user.
   		if (RuntimeData.getInstance().getCurrentUser() != null) {
   			
       		// Fetch the stored device id
   	   		PreferenceStore preferenceStore = PreferenceStore.getInstance(this);
   	        String registrationID = preferenceStore.getDeviceId();
   			String idmId = RuntimeData.getInstance().getCurrentUser().getmCustomerId();

			// An empty stored device id skips registration; otherwise the service is started with
			// the device id and the user's customer id.
			if (!registrationID.equals("")) {

   				// Call Device Registration Service
   		     	DeviceRegistrationService deviceRegistration = new DeviceRegistrationService(
   						registrationID, idmId, getApplicationContext());
   		     	deviceRegistration.start();
   				
   			}
       	}
	}

	@Override
	public void onLoginResponse(LoginResponseObject responseObj) {

		// A non-null response whose message id is not success is treated as an error; a null
		// response, or one with the success id, falls to the later branches.
		if (responseObj != null && responseObj.getmErrorMessageId() != R.string.success) {
		    // The HTTP client is cleared on this error path and in the final else, but not on
		    // success.
		    HttpClientHolder.clearClient();

		    // Hide the progress dialog
	  		hideProgressDialog();
	  		// Check the error code and error message
	  		if(responseObj.getmErrorMessageId() == R.string.error_invalid_credentials){
	  			// Invalid credentials keep the user on this screen with the locked-account text
	  			// shown in dark red, and no generic error dialog.
	  			AnalyticsTracker.sendPageView("SA", this);
	  			infoText.setTextColor(getResources().getColor(R.color.dark_red));
	  			infoText.setText(getString(R.string.err_account_locked_info));
	  			return;
	  		} else if(responseObj.getmErrorMessageId() == R.string.account_pending_activation){
	  			// Pending activation hands the typed email to the resend screen and finishes this
	  			// one.
	  			Intent activationEmailIntent = new Intent(
	  					AccountHasBeenBeforeActivity.this,
	  					ResendActivationEmailRequestActivity.class);
	  			activationEmailIntent.putExtra(
	  					"userEmailId",
	  					emailField.getText()
	  							.toString());
	  			startActivity(activationEmailIntent);
	  			finish();
	      		return;
	      	} 
	  		// Send the page view for SB
	  		AnalyticsTracker.sendPageView("SB", this);
	      } else if (responseObj != null && responseObj.getmErrorCode() != null && responseObj.getmErrorCode().equalsIgnoreCase("M00000")) {
	  		// The user is stored and marked logged in before navigateAfterLogin, which reads both.
	  		RuntimeData.getInstance().setCurrentUser(responseObj);
	      	RuntimeData.getInstance().isLoggedIn = true;
	      	navigateAfterLogin();
	      	return;
	      } else {
				// A null response, or a success id without code M00000, ends here and then in the
				// generic error.
				hideProgressDialog();
	      	HttpClientHolder.clearClient();
	      }
		// An error id other than the two handled above sends page view SB and then also reaches
		// this generic error.
		showGenericError();
	}

    /*
    * (non-Javadoc)
    *
    * android.view.View.OnFocusChangeListener#onFocusChange(android.view.View ,
    * boolean)
    */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // On focus the field uses font 1; on losing focus it uses font 8 when empty and 1
        // otherwise, and the field is then validated.
        if (hasFocus) {
            ((EditText) view).setTypeface(ToyotaAppUtils.loadFont(this,
                    1));
        } else {
            ((EditText) view)
                    .setTypeface(ToyotaAppUtils.loadFont(this,
                            ((EditText) view).getText().length() <= 0 ? 8 : 1));

            validateField(view);
        }
    }

    /*
     * (non-Javadoc)
     *
     * android.view.View.OnClickListener#onClick(android.view.View )
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        case R.id.btnSignIn:
            signInButton.setEnabled(true);

            // Check for network connection
            if (ToyotaAppUtils.isNetworkConnected(this)) {
                // Network is checked first, so an offline tap shows only the warning and runs no
                // validation.
                boolean result = validateForm();
                // The CTA value is set whether or not the form is valid.
                OmnitureValues.setCta("Sign_In");
                if (result) {
                    // Send Analytics
                    String emailResult = Validator.validateEmail(this,
                            emailField.getText().toString());
                    if (emailResult.equals(getResources().getString(
                            R.string.success))) {
                        AnalyticsTracker.sendLinkEvent("GC03", this);
                    } else {
                        showFieldError(emailField, emailErrorText, getResources().getString(R.string.sign_in_email_address_error));
                        OmnitureValues.setsError("Email/username_Or_Password_Is_Incorrect");
                        AnalyticsTracker.sendLinkEvent("GC04", this);
                        return;
                    }

                    LoginRequestObject reqObj = new LoginRequestObject();
                    // The user name is trimmed but the password is sent as typed.
                    reqObj.setmUserName(emailField.getText().toString().trim());
                    reqObj.setmPassword(passwordField.getText().toString());
                    LoginTask task = new LoginTask(this, this,  reqObj, false);

                    // Show progress dialog
                    showProgressDialog();

                    // The progress dialog shown above is hidden in onLoginResponse or onFailure.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                errorHandler.handleError(this, ErrorHandler.WARNING_DIALOG, getString(R.string.error_network));
            }
            break;
        case R.id.imgBackArrow:
            OmnitureValues.setCta("Back");
            AnalyticsTracker.sendLinkEvent("GC03", this);
            finish();
            break;
        case R.id.txtSignInHelp: {
            OmnitureValues.setCta("Sign_In_Help");
            AnalyticsTracker.sendLinkEvent("GC03", this);
            Intent forgotPasswordIntent = new Intent(this, ForgotPasswordActivity.class);
            // Passes whatever is typed in the email field, even if it failed validation, to the
            // forgot password screen.
            forgotPasswordIntent.putExtra("username", emailField.getText().toString());
            startActivity(forgotPasswordIntent);
            break;
        }
        case R.id.txtShowHide:
            OmnitureValues.setCta("Show");
            AnalyticsTracker.sendLinkEvent("GC03", this);
            // The toggle compares its label with the show text: on a match the password is
            // revealed and the label becomes hide; otherwise the field is masked again and the
            // label returns to show.
            if (showHideToggle.getText().toString()
                    .equalsIgnoreCase(
                            getResources().getString(
                                    R.string.login_password_show))) {
                showHideToggle.setText(getResources().getString(
                        R.string.login_password_hide));
                passwordField.setTransformationMethod(null);
            } else {
                showHideToggle.setText(getResources().getString(
                        R.string.login_password_show));
                passwordField
                        .setTransformationMethod(new PasswordTransformationMethod());
            }
            // The cursor goes to the length of the trimmed text, which is the end unless the
            // password has trailing spaces.
            passwordField.setSelection(passwordField.getText().toString().trim()
                    .length());
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reg_been_here_before_layout);
		
        OmnitureValues.setStepName("Account_Duplicate");
        AnalyticsTracker.sendPageView("PL02", this);
        // A missing extra leaves username empty rather than null, so bindViews fills the field
        // with empty text.
        if(getIntent().getStringExtra("username") != null){
            username = getIntent().getStringExtra("username").trim();
        } else {
            username = "";
        }
        // The views are bound only when restartIfStateLost returns false; on true the form is
        // never set up.
        if (!ToyotaAppUtils.restartIfStateLost(this)) {
            bindViews();
        }
    }
}
