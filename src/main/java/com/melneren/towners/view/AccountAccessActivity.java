/*
 * Runs the sign-in screen: it checks the email and password fields, starts a login task on the
 * thread pool and reacts to the login response through the listener callbacks it implements. On a
 * failure code it shows inline messages, a clickable contact link or another screen. On success it
 * stores the response as the current user in the RuntimeData singleton, and navigateAfterLogin
 * picks the next screen. That step may first load security questions, whose result arrives in
 * onResult, and may fetch vehicle health data, whose history and report callbacks each raise
 * responseCount so the screen finishes after two of them. onCreate must call initViews before
 * reading the launch intent, because every intent branch writes into the views that initViews
 * binds.
 */
package com.melneren.towners.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.core.ErrorHandler;
import com.melneren.towners.db.PreferenceStore;
import com.melneren.towners.model.LoginRequestObject;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.PreferredDealerRespObject;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleHealthHistoryRespObject;
import com.melneren.towners.model.VehicleHealthReportRespObject;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.services.DeviceRegistrationService;
import com.melneren.towners.services.LoginTask;
import com.melneren.towners.services.PreferredDealerService;
import com.melneren.towners.services.SecurityQuestionsService;
import com.melneren.towners.services.VehicleHealthHistoryService;
import com.melneren.towners.services.VehicleHealthReportService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.HttpClientHolder;
import com.melneren.towners.utils.Logger;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

import java.util.ArrayList;

/**
 * The {@code AccountAccessActivity} is the Sign In screen of the app for already registered users.
 * <p/>
 * Allows user to enter his email/username and password for which a login request is made to the server.
 * On success the user is taken on to the account uplift, security questions or home screen,
 * otherwise the matching error is shown.
 */

public class AccountAccessActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, SecurityQuestionsService.SecurityQuestionsListener,
        VehicleHealthHistoryService.HistoryListener, VehicleHealthReportService.ReportListener, LoginTask.LoginListener {


    /**
     * The header text and the info text, which shows the contact link after a failed login.
     */
    private TextView headerText, infoText;

    /**
     * The Button for the label 'sign in'
     */
    private Button signInButton;

    /**
     * EditText fields for the user name and password
     */
    private EditText emailField, passwordField;


    /**
     * TextView for displaying the error messages (username, password and other errors)
     */
    private TextView emailError, passwordError, loginError;

    /**
     * TextView that toggle's between hide and show of the password
     */
    private TextView showHideToggle;


    /**
     * to handle the errors & other dialog box popups.
     */
    private ErrorHandler errorDialog;

    /**
     * Checkbox for the Remember me label.
     */
    private CheckBox rememberMe;


    /**
     * whether the validated inputs are valid
     */
    private boolean inputValid;

    /**
     * Back arrow that closes this screen
     */
    private ImageView backArrow;

    /**
     * Tag used by the log calls in the preferred-dealer callbacks of onLoginResponse.
     */
    String logTag = AccountAccessActivity.class.getSimpleName();

    /**
     * The error messgae layout at failed login attempts
     */
    private LinearLayout rootMessageLayout;

    /**
     * Text view for the forgot password->sign in help
     */
    private TextView signInHelp, titleText, signInInfo;

    /**
     * the incoming user email
     */
    private String userName = "";

    /**
     * Incoming msg code for uplift flow
     */
    private String msgCode = "";

    /**
     * Check uplift flow or registration
     */
    private boolean isUpliftFlow = false;

    /**
     * Number of failed login attempts
     */
    private int failedLoginAttempts = 0;

    /**
     * Counts vehicle health history and report loads received by this instance. The screen
     * finishes when the count reaches two, and nothing shown here ever resets it.
     */
    private int responseCount = 0;

    /**
     * Holds the most recent preferred-dealer lookup started in onLoginResponse; each vehicle with
     * a dealer code replaces it, so only the latest task is held.
     */
    PreferredDealerService dealerTask;
    /**
     * Vehicle list from the last login response, kept as a field so the dealer callbacks can still
     * apply dealer details to it after onLoginResponse has returned.
     */
    ArrayList<VehicleModel> vehicles;

    /**
     * This i overridden method from interface {@link android.view.View.OnClickListener} that notifies the
     * listeners to {@code setOnCLickListener} about the clicks
     *
     * @param v Represents the view on which the click performed
     */
    @Override
    public void onClick(View v) {

        // Each case matches a view whose click listener initViews sets to this activity; any other
        // id does nothing.
        switch (v.getId()) {

            case R.id.btnSignIn: {
                signInButton.setEnabled(true);
                // With no connection no request is built; only a warning dialog is shown.
                if (ToyotaAppUtils.isNetworkConnected(this)) {
                    OmnitureValues.setCta("Sign_In");
                    OmnitureValues.setmButtonName("Sign_In");
                    // validateInputs shows any field errors itself; when it fails, the else branch
                    // below also shows the email error message, whichever field failed.
                    if (validateInputs()) {

                        // Repeats the email check that validateField uses. A pass is signalled by
                        // the text of R.string.success, so the result is compared against that
                        // string.
                        if (Validator.validateEmail(AccountAccessActivity.this, emailField.getText().toString()).equals(getResources().getString(R.string.success))) {


                            // The analytics screen name defaults to the registration value and
                            // switches only when onCreate has set isUpliftFlow.
                            String screenName = "GC01";
                            if (isUpliftFlow) {
                                screenName = "C1";
                            }
                            AnalyticsTracker.sendLinkEvent(screenName, this);
                            LoginRequestObject loginRequestObject = new LoginRequestObject();
                            // Only the user name is trimmed. The password is sent as typed, so
                            // leading or trailing spaces stay part of it.
                            loginRequestObject.setmUserName(emailField.getText().toString().trim());
                            loginRequestObject.setmPassword(passwordField.getText().toString());
                            // This activity is passed as both the context and the
                            // LoginTask.LoginListener; onLoginResponse handles the outcome.
                            LoginTask task = new LoginTask(this, this, loginRequestObject, false);
                            // Every path through onLoginResponse hides this indicator: failures
                            // hide it there, and success hides it at the start of
                            // navigateAfterLogin.
                            showProgress();
                            // executeOnExecutor runs the task on the shared thread pool rather
                            // than the default serial executor, so it does not wait behind other
                            // AsyncTasks.
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                        } else {
                            // The email failed the format check even though validateInputs passed,
                            // so the same email error is shown.
                            OmnitureValues.setsError("Email/username_Or_Password_Is_Incorrect");
                            if (!isUpliftFlow) {
                                AnalyticsTracker.sendLinkEvent("GC02", this);
                            }
                            showFieldError(emailField, emailError, getResources().getString(R.string.sign_in_email_address_error));
                        }
                    } else {
                        OmnitureValues.setsError("Email/username_Or_Password_Is_Incorrect");
                        if (isUpliftFlow) {
                            AnalyticsTracker.sendLinkEvent("C2", this);
                        } else {
                            AnalyticsTracker.sendLinkEvent("GC02", this);
                        }
                        showFieldError(emailField, emailError, getResources().getString(R.string.sign_in_email_address_error));
                    }
                } else {
                    // Shown only when no network is found; the fields are not validated on this
                    // path.
                    errorDialog.handleError(this, ErrorHandler.WARNING_DIALOG, getString(R.string.error_network));
                }
                break;
            }
            case R.id.txtShowHide: {
                TextView txtView = (TextView) v;
                // The tracked call-to-action uses the toggle's label before it flips, so tapping
                // while it reads Hide records Hide.
                if (txtView.getText().toString().equalsIgnoreCase("Hide")) {
                    OmnitureValues.setCta("Hide");
                } else {
                    OmnitureValues.setCta("Show");
                }

                if (isUpliftFlow) {
                    OmnitureValues.setmButtonName("Show");
                    AnalyticsTracker.sendPageView("C1", this);
                } else {
                    AnalyticsTracker.sendLinkEvent("GC01", this);
                }
                // When the label reads show, removing the transformation reveals the password and
                // the label becomes hide. Otherwise a new PasswordTransformationMethod masks the
                // text again and the label returns to show.
                if (showHideToggle.getText().toString().equalsIgnoreCase(getResources().getString(R.string.login_password_show))) {
                    showHideToggle.setText(getResources().getString(R.string.login_password_hide));
                    passwordField.setTransformationMethod(null);
                } else {
                    showHideToggle.setText(getResources().getString(R.string.login_password_show));
                    passwordField.setTransformationMethod(new PasswordTransformationMethod());
                }
                // Puts the cursor at the end of the trimmed text. Trimming only shortens the text,
                // so the index never exceeds the field's length.
                passwordField.setSelection(passwordField.getText().toString().trim().length());

                break;
            }
            case R.id.imgBackArrow: {
                if (isUpliftFlow) {
                    OmnitureValues.setmButtonName("Back");
                    AnalyticsTracker.sendPageView("C1", this);
                } else {
                    OmnitureValues.setCta("Back");
                    AnalyticsTracker.sendLinkEvent("GC01", this);
                }
                // Closes this screen in both flows after the analytics call.
                finish();
                break;
            }

            case R.id.txtSignInHelp: {
                OmnitureValues.setCta("Sign_In_Help");
                if (isUpliftFlow) {
                    OmnitureValues.setmButtonName("Sign_In_Help");
                    AnalyticsTracker.sendPageView("C1", this);
                } else {
                    // The registration flag on the RuntimeData singleton is set only outside the
                    // uplift flow, before the forgot-password screen opens.
                    RuntimeData.getInstance().isRegistrationFlow = true;
                    AnalyticsTracker.sendLinkEvent("GC01", this);
                }
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            }
        }
    }

    /**
     * This is overridden method from Activity that is called during the starting of the activity.
     * This method binds the resources to views and calls the intialisers
     *
     * @param savedInstanceState Saved instance state of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds the content,
        // so this call must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reg_account_active_congrates_layout);
        Intent data = getIntent();
        // initViews binds the views that the branches below write into. It also fills the email
        // field from userName, which is still the empty default at this point.
        initViews();

        // The value of the login-key extra selects one of three set-ups. An intent without extras,
        // or with a different key value, takes the final branch.
        if (data.getExtras() != null && data.getExtras().get("sdm_lexus_login_key") != null &&
                data.getExtras().get("sdm_lexus_login_key").equals("sdm_lexus_login")) {

            // Both login-key branches prefill the email from the userEmailId extra and leave
            // isUpliftFlow at false.
            String mobileEmail = getIntent().getStringExtra("userEmailId");
            emailField.setText(mobileEmail);

            titleText.setText(getResources().getString(R.string.sdm_login_header_already));
            signInInfo.setVisibility(View.VISIBLE);
            signInInfo.setText(getResources().getString(R.string.sdm_login_message));
            // In this branch the failed-login message area is hidden and the sign-in info text is
            // shown instead.
            rootMessageLayout.setVisibility(View.GONE);
        } else if (data.getExtras() != null && data.getExtras().get("sdm_lexus_login_key") != null &&
                data.getExtras().get("sdm_lexus_login_key").equals("sdm_toyota_login")) {

            String mobileEmail = getIntent().getStringExtra("userEmailId");
            emailField.setText(mobileEmail);

            titleText.setText(getResources().getString(R.string.sdm_login_header_access));
            signInInfo.setVisibility(View.GONE);
            rootMessageLayout.setVisibility(View.VISIBLE);
        } else {
            // Without a login key the email comes from the userName extra. If that extra is
            // missing, getStringExtra returns null, and both userName and the field receive it.
            userName = data.getStringExtra("userName");
            emailField.setText(userName);
            msgCode = data.getStringExtra("msgCode");
            // Only the msgCode MSG05, in any letter case, turns on the uplift flow. A missing
            // extra gives null, which takes the registration path.
            if (msgCode != null && msgCode.equalsIgnoreCase("MSG05")) {
                isUpliftFlow = true;
            } else {
                isUpliftFlow = false;
            }

            // The page view goes out once per creation, after the section or step values for the
            // chosen flow have been set.
            String screenName = "PL01";
            if (isUpliftFlow) {
                OmnitureValues.setmSection("TOApp:Sign_In");
                OmnitureValues.setmSubSection("Update_Info:Email_Success_Overlay");
                screenName = "C";
            } else {
                OmnitureValues.setStep("Step_4");
                OmnitureValues.setStepName("Account_Confirmation");
            }
            AnalyticsTracker.sendPageView(screenName, this);

            if (isUpliftFlow) {
                // Only the uplift flow replaces the title and info texts; the registration flow
                // keeps the layout's texts.
                titleText.setText(getResources().getString(R.string.uplift_success_access_page));
                signInInfo.setText(getResources().getString(R.string.uplift_sign_in_info));

            }
        }

    }

    /**
     * Initiates the views required for this class.
     */
    private void initViews() {

        // Hands this activity to the RuntimeData singleton as the listener for vehicle health
        // history and report responses, before any login can start those fetches.
        RuntimeData.getInstance().setOnVehicleHealthReportHistoryResponse(this);
        RuntimeData.getInstance().setOnVehicleHealthReportResponse(this);

        signInInfo = (TextView) findViewById(R.id.txtAccountActiveSignInfo);
        titleText = (TextView) findViewById(R.id.txtAccountActiveCongratesTitle);
        signInInfo = (TextView) findViewById(R.id.txtAccountActiveSignInfo);
        loginError = (TextView) findViewById(R.id.txtLoginErrorMessage);
        // The error views start hidden. showFieldError shows the field errors, and an
        // invalid-credentials response shows loginError.
        loginError.setVisibility(View.GONE);
        headerText = (TextView) findViewById(R.id.txtHeader);
        infoText = (TextView) findViewById(R.id.txtInfo);

        rememberMe = (CheckBox) findViewById(R.id.chkBoxRememberMe);

        signInHelp = (TextView) findViewById(R.id.txtSignInHelp);


        emailField = (EditText) findViewById(R.id.edtEmailAddress);
        emailField.setText(userName);
        // userName is still empty here, so the field is cleared and the cursor set to position
        // zero; onCreate sets the real value afterwards.
        emailField.setSelection(userName.length());
        // Both text fields report focus changes to onFocusChange, which validates a field when it
        // loses focus.
        emailField.setOnFocusChangeListener(this);

        emailError = (TextView) findViewById(R.id.txtEmailAddressError);
        emailError.setVisibility(View.GONE);

        passwordField = (EditText) findViewById(R.id.edtPassword);
        passwordField.setOnFocusChangeListener(this);

        passwordError = (TextView) findViewById(R.id.txtPasswordError);
        passwordError.setVisibility(View.GONE);

        backArrow = (ImageView) findViewById(R.id.imgBackArrow);
        backArrow.setOnClickListener(this);
        rootMessageLayout = (LinearLayout) findViewById(R.id.rootMessageLayout);
        signInHelp = (TextView) findViewById(R.id.txtSignInHelp);
        signInHelp.setClickable(true);
        signInHelp.setFocusable(true);

        signInHelp.setOnClickListener(this);

        signInButton = (Button) findViewById(R.id.btnSignIn);

        signInButton.setOnClickListener(this);

        showHideToggle = (TextView) findViewById(R.id.txtShowHide);
        showHideToggle.setClickable(true);
        showHideToggle.setFocusable(true);

        showHideToggle.setOnClickListener(this);

        // The shared error handler used for the network warning and the generic error dialog.
        errorDialog = ErrorHandler.getInstance(this);

        // Must run after all views are bound, because it sets a font on each of them.
        applyTypefaces();
    }

    /**
     * Sets fonts by the numeric index that loadFont takes. The text fields start with index 8, and
     * onFocusChange switches them to 1 while they are focused or not empty.
     */
    private void applyTypefaces() {
        titleText.setTypeface(ToyotaAppUtils.loadFont(this, 1));
        signInInfo.setTypeface(ToyotaAppUtils.loadFont(this, 1));
        rememberMe.setTypeface(ToyotaAppUtils.loadFont(this, 1));
        signInHelp.setTypeface(ToyotaAppUtils.loadFont(this, 1));
        emailError.setTypeface(ToyotaAppUtils.loadFont(this, 1));
        passwordError.setTypeface(ToyotaAppUtils.loadFont(this, 1));
        emailField.setTypeface(ToyotaAppUtils.loadFont(this, 8));
        passwordField.setTypeface(ToyotaAppUtils.loadFont(this, 8));
        signInButton.setTypeface(ToyotaAppUtils.loadFont(this, 2));
    }

    /**
     * Listen to the touch events on the editText fields. for resetting the error views when the respective input views got focus or
     * validate the inputs views when focus is removed from the view.
     *
     * @param v        - the current editText view
     * @param hasFocus true for having focus, false otherwise.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            // The cast holds because only the two EditText fields register this listener.
            EditText editText = ((EditText) v);
            editText.setTypeface(ToyotaAppUtils.loadFont(this, 1));
        } else {
            EditText editText = ((EditText) v);
            // When focus leaves, a field with text keeps font index 1 and an empty field returns
            // to index 8, matching applyTypefaces.
            editText.setTypeface(ToyotaAppUtils.loadFont(this, (editText.getText().length() > 0) ? 1 : 8));
            // Validation runs only when focus is lost, so errors appear as the user moves between
            // fields, not while typing.
            validateField(v);
        }
    }


    /**
     * Validate the user input & displays the appropriate error based on the validation
     *
     * @param v Represents the current EditText field
     */
    private void validateField(View v) {
        Resources resources = getResources();
        // Only the two field ids are handled; any other view leaves inputValid unchanged.
        switch (v.getId()) {
            case R.id.edtEmailAddress:
                // The same success-string convention as in onClick: any other returned text counts
                // as a failure.
                if (!Validator.validateEmail(this, emailField.getText().toString()).equals(resources.getString(R.string.success))) {
                    showFieldError(emailField, emailError, resources.getString(R.string.sign_in_email_address_error));

                } else {
                    // A passing email resets the border and hides an error that is still showing,
                    // so an old message does not stay after the input is corrected.
                    markFieldValid(emailField);
                    if (emailError.getVisibility() == View.VISIBLE) {
                        emailField.setBackgroundResource(R.drawable.rounded_border);
                        emailError.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.edtPassword:
                // The password check goes through validatePassword but follows the same
                // success-string comparison as the email.
                if (!Validator.validatePassword(this, passwordField.getText().toString()).equals(resources.getString(R.string.success))) {
                    showFieldError(passwordField, passwordError, resources.getString(R.string.sign_in_password_error));
                } else {
                    markFieldValid(passwordField);
                    if (passwordError.getVisibility() == View.VISIBLE) {
                        passwordField.setBackgroundResource(R.drawable.rounded_border);
                        passwordError.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }


    /**
     * Marks the current field as valid and changes the border to a grey coloured rounded rectangular box
     *
     * @param view Represents the current EditText field
     */
    private void markFieldValid(EditText view) {

        // Besides resetting the border, this writes the shared inputValid flag that validateInputs
        // returns.
        view.setBackgroundResource(R.drawable.rounded_border);
        inputValid = true;
    }

    /**
     * Displays the invalid field with a red coloured border and displays its corresponding error message.
     *
     * @param editText Represents the current EditText field in which the error has been detected.
     * @param errorMsg The error message to be displayed
     */
    private void showFieldError(EditText editText, TextView errorTextView, String errorMsg) {
        // Besides showing the red border and message, this clears inputValid; validateInputs and
        // the sign-in click learn of a failure through that flag.
        editText.setBackgroundResource(R.drawable.red_rounded_border);
        errorTextView.setText(errorMsg);
        errorTextView.setVisibility(View.VISIBLE);
        inputValid = false;
    }

    /**
     * Validates the user inputs
     *
     * @return true if everything's valid else false.
     */
    private boolean validateInputs() {
        // Reset to true first, so a failure left from an earlier attempt does not carry over. Each
        // validateField call then writes the flag, and its final value is returned.
        inputValid = true;
        validateField(emailField);
        validateField(passwordField);
        return inputValid;
    }

    /**
     * Clears the user session and opens a dialog box notifying the user regarding the error.
     */
    private void showNetworkError() {
        // Clears the stored session, then shows the generic error dialog. onLoginResponse calls
        // this for every failure that does not return earlier.
        ToyotaAppUtils.clearUserSession(this);
        errorDialog.handleError(this, ErrorHandler.ERROR_DIALOG, getString(R.string.error_default));
    }


    /**
     * Decides which screen (account uplift/security questions/home) to open after a successful login,
     * fetching the list of security questions first when needed.
     */
    private void navigateAfterLogin() {
        // The login indicator is hidden first; it is shown again below only if security questions
        // must be loaded.
        hideProgress();


        // onLoginResponse sets isLoggedIn just before calling this method, so device registration
        // starts on that path.
        if (RuntimeData.getInstance().isLoggedIn) {
            startCustomerSync();
        }

        boolean isAccountAvaileUpliftRequired = false;
        boolean loadingSecurityQuestions = false;
        // The uplift flag counts as not done for n, no, false, the text null or an empty value,
        // ignoring case and surrounding spaces. Example: "  No " trims to "No" and matches no. A
        // real null goes to the else branch, which also leads to uplift.
        if (RuntimeData.getInstance().getCurrentUser().getmTmsAccountUplifted() != null
                && (RuntimeData.getInstance().getCurrentUser().getmTmsAccountUplifted().trim().equalsIgnoreCase("n")
                || RuntimeData.getInstance().getCurrentUser().getmTmsAccountUplifted().trim().equalsIgnoreCase("null")
                || RuntimeData.getInstance().getCurrentUser().getmTmsAccountUplifted().trim().equalsIgnoreCase("no")
                || RuntimeData.getInstance().getCurrentUser().getmTmsAccountUplifted().trim().equalsIgnoreCase("false")
                || RuntimeData.getInstance().getCurrentUser().getmTmsAccountUplifted().trim().equalsIgnoreCase(""))) {
            isAccountAvaileUpliftRequired = true;
        }
        if (isAccountAvaileUpliftRequired) {
            // Security questions are fetched first when none are cached. loadingSecurityQuestions
            // keeps this screen open so onResult can open the uplift screen and then finish.
            if (RuntimeData.getInstance().getSecQuestionsObject() == null) {
                showProgress();
                loadingSecurityQuestions = true;
                SecurityQuestionsService securityService = new SecurityQuestionsService(this, this);
                securityService.loadSecurityQuestions();
            } else {
                ToyotaAppUtils.openAccountUplift(this);
            }
        } else {
            // Here the flag is present and is none of the negative values, so the user goes to the
            // home screen.
            if (RuntimeData.getInstance().getCurrentUser().getmTmsAccountUplifted() != null) {
                ArrayList<VehicleModel> vehicleList = null;
                if (RuntimeData.getInstance().getCurrentUser().getmVehicles() != null) {
                    vehicleList = RuntimeData.getInstance().getCurrentUser().getmVehicles();
                }

                // Only vehicles whose VIN is non-null, non-empty after trimming and not the text
                // null are kept. Example: VINs null, " null " and a filled value leave one
                // vehicle.
                ArrayList<VehicleModel> vehiclewithVin = new ArrayList<>();
                if (vehicleList != null && vehicleList.size() > 0) {
                    for (int i = 0; i < vehicleList.size(); i++) {
                        if (vehicleList.get(i).getmVin() != null && !vehicleList.get(i).getmVin().trim().equalsIgnoreCase("null")
                                && vehicleList.get(i).getmVin().trim().length() > 0) {
                            vehiclewithVin.add(vehicleList.get(i));
                        }
                    }
                }
                // With no such vehicle, the home screen becomes the root of a fresh task and the
                // add-VIN screen is stacked on top of it, so leaving that screen lands on home.
                if (vehiclewithVin.size() == 0) {

                    Intent intentHome = new Intent(AccountAccessActivity.this, HomeActivity.class);
                    intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);

                    Intent intent = new Intent(AccountAccessActivity.this, AddVinActivity.class);
                    startActivities(new Intent[]{intentHome, intent});
                } else {

                    // With at least one VIN, only the home screen opens, clearing the task so back
                    // does not return to sign-in.
                    Intent intent = new Intent(AccountAccessActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }


            } else {
                // The flag is null here, and it is handled like a negative value: questions are
                // loaded if not cached, otherwise uplift opens directly.
                if (RuntimeData.getInstance().getSecQuestionsObject() == null) {
                    showProgress();
                    loadingSecurityQuestions = true;
                    SecurityQuestionsService securityService = new SecurityQuestionsService(this, this);
                    securityService.loadSecurityQuestions();
                } else {
                    ToyotaAppUtils.openAccountUplift(this);
                }
            }
        }


        // Health reports are fetched whenever service-connect data is held, whichever screen was
        // chosen above.
        if (RuntimeData.getInstance().getServiceConnectVehicleData() != null) {
            ToyotaAppUtils.fetchVehicleHealthReports(this, this, this, RuntimeData.getInstance().getCurrentServiceConnectVinVehicle(), true);
        }

        // While security questions load, the activity stays open for onResult; in every other case
        // it finishes here.
        if (!loadingSecurityQuestions) {
            finish();
        }
    }

    /**
     * Overriden method from {@link SecurityQuestionsService.SecurityQuestionsListener}  which gets called in case of any failure in
     * security questions service call.
     */
    @Override
    public void onFailure() {
        // Hides the indicator shown before the questions request and warns the user; this screen
        // stays open.
        hideProgress();
        ToyotaAppUtils.showWarningWithStoreLink(this, "", getString(R.string.msg_ssl_error));
    }

    /**
     * Called with the result of fetching the security questions.
     *
     * @param which the result message id
     */
    @Override
    public void onResult(int which) {
        try {
            hideProgress();
            // which holds a string resource id. Only R.string.success opens the uplift screen and
            // closes this one.
            if (which == R.string.success) {
                ToyotaAppUtils.openAccountUplift(this);
                finish();
            } else {
                // Any other id shows an alert whose OK button clears the session and calls
                // restartToHome, leaving sign-in behind.
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToyotaAppUtils.clearUserSession(AccountAccessActivity.this);
                        ToyotaAppUtils.restartToHome(AccountAccessActivity.this, false);
                        return;
                    }
                };
                ToyotaAppUtils.showAlertDialog(this, null, getString(R.string.err_sec_quest_fetch_failed),
                        clickListener, null, getString(R.string.ok_button),
                        null, false);
            }
        } catch (Exception e) {
            // Any exception while opening screens or dialogs is printed, and the indicator is
            // hidden so it is not left showing.
            e.printStackTrace();
            hideProgress();
        }
    }

    /**
     * Raises the shared RuntimeData counter, which wraps from two back to zero, and the local
     * responseCount. Example: a report load makes responseCount 1; this history load makes it 2,
     * clears the history-called flag and finishes the screen.
     */
    @Override
    public void onHistoryLoaded(VehicleHealthHistoryRespObject response) {
        RuntimeData.getInstance().setmResponseCounter(RuntimeData.getInstance().getmResponseCounter() + 1);
        if (RuntimeData.getInstance().getmResponseCounter() == 2) {
            RuntimeData.getInstance().setmResponseCounter(0);
        }

        // responseCount only grows, so finish runs only on the callback that brings it to exactly
        // two.
        responseCount++;
        if (responseCount == 2) {
            RuntimeData.getInstance().setVehicleHealthReportHistoryAPICalled(false);
            finish();
        }
    }

    /**
     * A failed history load hides the indicator and warns the user, but it does not change
     * responseCount.
     */
    @Override
    public void onHistoryFailed() {
        hideProgress();
        ToyotaAppUtils.showWarningWithStoreLink(this, "", getString(R.string.msg_ssl_error));
    }

    /**
     * Works like onHistoryLoaded on the same two counters. Only the callback that arrives second
     * clears its own API-called flag, so here the report flag is cleared only when the report
     * comes last.
     */
    @Override
    public void onReportLoaded(VehicleHealthReportRespObject res) {
        RuntimeData.getInstance().setmResponseCounter(RuntimeData.getInstance().getmResponseCounter() + 1);
        if (RuntimeData.getInstance().getmResponseCounter() == 2) {
            RuntimeData.getInstance().setmResponseCounter(0);
        }

        responseCount++;
        if (responseCount == 2) {
            RuntimeData.getInstance().setVehicleHealthReportAPICalled(false);
            finish();
        }
    }

    /**
     * A failed report load warns like a failed history load and does not change responseCount.
     */
    @Override
    public void onReportFailed() {
        hideProgress();
        ToyotaAppUtils.showWarningWithStoreLink(this, "", getString(R.string.msg_ssl_error));
    }

    /**
     * Registers the stored device token for the current customer with the server.
     */
    public void startCustomerSync() {

        // With no current user nothing is registered.
        if (RuntimeData.getInstance().getCurrentUser() != null) {
            String token = PreferenceStore.getInstance(this).getDeviceId();
            String customerId = RuntimeData.getInstance().getCurrentUser().getmCustomerId();

            // The device id comes from PreferenceStore; an empty value skips registration.
            if (!token.equals("")) {
                // The registration service gets the application context and the customer id of the
                // user stored at login.
                DeviceRegistrationService deviceRegistrationService = new DeviceRegistrationService(token,
                        customerId, getApplicationContext());
                deviceRegistrationService.start();

            }
        }
    }

    /**
     * Handles the login result in two stages. First it starts a preferred-dealer lookup for each
     * returned vehicle that has a dealer code, then it branches on the error message id and error
     * code. Invalid credentials, pending activation and a locked account return early. A success
     * id with code M00000 stores the user and navigates, and every other outcome, including a null
     * response, ends in showNetworkError.
     */
    @Override
    public void onLoginResponse(LoginResponseObject response) {
        // Dealer lookups start before the error check, so they also run for a response that
        // reports an error but still lists vehicles.
        if (response != null && response.getmVehicles() != null && response.getmVehicles().size() > 0) {
            vehicles = response.getmVehicles();
            if (vehicles != null && vehicles.size() > 0) {
                for (int i = 0; i < vehicles.size(); i++) {
                    final VehicleModel model = vehicles.get(i);
                    // Only vehicles whose dealer code is non-null and non-empty get a lookup.
                    if (model.getmPreferredDealer() != null && model.getmPreferredDealer().getmDealerCode() != null &&
                            !model.getmPreferredDealer().getmDealerCode().equals("")) {
                        Logger.logInfo(logTag, getClass().getSimpleName() + "-->onGetVehiclesResponceReceived:GetPreferredDealerDetailsService ");
                        // The first lookup passes 0 as its last argument. Its onUnauthorized
                        // starts one retry passing 1, and that retry's own onUnauthorized does
                        // nothing, so each vehicle gets at most one retry.
                        dealerTask = new PreferredDealerService(this, new PreferredDealerService.PreferredDealerListener() {
                            @Override
                            public void onSuccess(PreferredDealerRespObject response) {
                                Log.i(logTag, getClass().getSimpleName() + "-->onDelearDetailsResponseReceived: ");
                                // Applies the dealer details to the vehicles field captured from
                                // this response.
                                ToyotaAppUtils.applyPreferredDealer(response, vehicles);
                            }

                            @Override
                            public void onUnauthorized() {
                                dealerTask = new PreferredDealerService(AccountAccessActivity.this, new PreferredDealerService.PreferredDealerListener() {
                                    @Override
                                    public void onSuccess(PreferredDealerRespObject response) {
                                        Log.i(logTag, getClass().getSimpleName() + "-->onDelearDetailsResponseReceived: ");
                                        ToyotaAppUtils.applyPreferredDealer(response, vehicles);
                                    }

                                    @Override
                                    public void onUnauthorized() {

                                    }

                                    @Override
                                    public void onReload() {
                                        ToyotaAppUtils.showWarningWithStoreLink(AccountAccessActivity.this, "",
                                                getString(R.string.msg_ssl_error));
                                    }
                                }, model.getmPreferredDealer(), 1);
                                dealerTask.execute();
                            }

                            @Override
                            public void onReload() {
                                ToyotaAppUtils.showWarningWithStoreLink(AccountAccessActivity.this, "",
                                        getString(R.string.msg_ssl_error));
                            }
                        }, model.getmPreferredDealer(), 0);
                        dealerTask.execute();
                    }
                }
            }

        }
        // getmErrorMessageId holds a string resource id. Anything other than R.string.success is a
        // failure, and the holder's HTTP client is cleared before the indicator is hidden.
        if (response != null && (response.getmErrorMessageId() != R.string.success)) {
            HttpClientHolder.clearClient();
            hideProgress();
            if (response.getmErrorMessageId() == R.string.error_invalid_credentials) {
                AnalyticsTracker.sendPageView("SA", this);
                // Example: a third wrong password makes failedLoginAttempts 3, so the message
                // switches to the after-second-attempt text. Attempts one and two keep
                // loginError's layout text, and from the sixth attempt the last text set stays.
                failedLoginAttempts = failedLoginAttempts + 1;
                if (failedLoginAttempts > 2 && failedLoginAttempts <= 5) {
                    loginError.setText(getString(R.string.sign_in_error_message_after_second_attempt));
                }
                headerText.setVisibility(View.GONE);
                loginError.setVisibility(View.VISIBLE);
                // The contact string must appear inside this assistance sentence, because its
                // indexOf position becomes the start of the clickable span.
                String alreadyHaveAccount = getString(R.string.sign_in_error_message_to_contact_Toyota_for_assistance);

                SpannableString spanSignIn = new SpannableString(alreadyHaveAccount);
                String contactToyota = alreadyHaveAccount.toString();
                String contactToyota1 = getString(R.string.contact_toyota);
                int startsIndexSign = contactToyota.indexOf(contactToyota1);
                int endIndexSign = startsIndexSign + contactToyota1.length();
                SpannableString span = new SpannableString(spanSignIn);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Tapping the link records the ToContactUs target, clears the session and
                        // reopens home with login.
                        RuntimeData.getInstance().setIntentFragment("ToContactUs");
                        ToyotaAppUtils.clearUserSession(AccountAccessActivity.this);
                        ToyotaAppUtils.openHomeWithLogin(AccountAccessActivity.this,false);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Keeps the default link drawing but removes the underline and applies the
                        // vivid_cyan colour.
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.vivid_cyan));
                    }
                };

                span.setSpan(clickableSpan, startsIndexSign, endIndexSign, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                infoText.setText(span);
                // LinkMovementMethod is what lets the ClickableSpan receive taps; the transparent
                // highlight hides the tap flash.
                infoText.setMovementMethod(LinkMovementMethod.getInstance());
                infoText.setHighlightColor(Color.TRANSPARENT);
                infoText.setEnabled(true);
                // Returns so showNetworkError is not reached. The indicator is already hidden and
                // the fields stay filled for another attempt.
                return;
            } else if (response.getmErrorMessageId() == R.string.account_pending_activation) {
                // A pending account moves to the resend-activation screen with the typed email as
                // userEmailId, and this screen closes.
                startActivity(new Intent(this, ResendActivationEmailRequestActivity.class).putExtra("userEmailId",
                        emailField.getText().toString()));
                finish();
                return;
            } else if (response.getmErrorMessageId() == R.string.error_account_locked) {
                // A locked account opens its own screen and leaves this one open beneath it.
                startActivity(new Intent(this, AccountLockedActivity.class));
                return;
            } else {
                // Any other failure id only sends this page view, then falls through to
                // showNetworkError.
                AnalyticsTracker.sendPageView("SB", this);
            }
        } else {
            // Even with a success id, the login counts only if the error code equals M00000. A
            // null response or any other code hides the indicator, clears the client and falls
            // through to showNetworkError.
            if (response == null || response.getmErrorCode() == null || !(response.getmErrorCode().equalsIgnoreCase("M00000"))) {
                hideProgress();
                HttpClientHolder.clearClient();
            } else {

                // The user, the saved-state flag and isLoggedIn are stored before navigating,
                // because navigateAfterLogin reads the current user and isLoggedIn.
                RuntimeData.getInstance().setCurrentUser(response);
                RuntimeData.getInstance().setStateSaved(true);
                RuntimeData.getInstance().isLoggedIn = true;
                navigateAfterLogin();
                return;
            }
        }
        // Reached for every failure that did not return earlier: a non-success id not handled
        // above, a null response, or a success id whose error code is not M00000.
        showNetworkError();

    }
}
