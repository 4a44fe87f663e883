/*
 * Runs an editable profile screen. It loads the signed-in user from the RuntimeData singleton into
 * name, address, phone, email, username and password fields, checks them as the user types or
 * moves focus, and sends a MyProfileReqObject to a password or profile update service. Shared
 * fields tie the parts together: focusedFieldId decides what the text watcher does, validateForm
 * resets the validity flags and validateField sets them, and both the checkbox listeners and the
 * update button write into profileRequest. onCreate must look up every view, attach the watchers
 * and run setupViews before populateFields, because setting text fires validation. After a
 * successful update, the callbacks copy the form back into currentUser, may log in again with the
 * new password, and reload the profile.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.ToyotaApplication;
import com.melneren.towners.core.ErrorHandler;
import com.melneren.towners.model.Address;
import com.melneren.towners.model.LoginRequestObject;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.MyProfileEditRespObject;
import com.melneren.towners.model.MyProfileReqObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.services.LoginTask;
import com.melneren.towners.services.PasswordUpdateService;
import com.melneren.towners.services.ProfileUpdateService;
import com.melneren.towners.services.UserInfoService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ImageToast;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, focus changes, spinner selections, text changes and
 * the results of the password, profile, user info and login services. Every callback below
 * therefore runs on this one instance and shares its fields.
 */
public class MyProfileEditActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, AdapterView.OnItemSelectedListener,
        PasswordUpdateService.PasswordUpdateListener, ProfileUpdateService.ProfileUpdateListener,
        UserInfoService.UserInfoListener, LoginTask.LoginListener {

    private ImageButton backButton;
    private TextView firstNameError;
    private TextView lastNameError;
    private TextView businessNameError;
    private TextView address1Error;
    private TextView address2Error;
    private TextView cityError;
    private TextView zipCodeError;
    private TextView primaryPhoneError;
    private TextView alternatePhoneError;
    private TextView userNameError;
    private TextView newPasswordMessage;
    private TextView emailMessage;
    private TextView emailWarningText;
    private LinearLayout emailWarningLayout;
    private TextView showHideLabel;
    private CheckBox primaryPhoneTypeCheckBox;
    private CheckBox alternatePhoneTypeCheckBox;
    private CheckBox emailAsSignInCheckBox;
    private TextView emailCheckboxMessage;
    /**
     * Id of the view that last gained or lost focus, written by onFocusChange. ProfileTextWatcher
     * reads it, so it names the focused field rather than the field whose text changed. Its
     * initial value 0 matches no field id.
     */
    private int focusedFieldId;
    /**
     * While typing, a password shorter than this is not re-validated. See ProfileTextWatcher for
     * the exact rule.
     */
    private int passwordMinLength = 8;
    private Button updateButton;
    /**
     * Set when the update button is pressed and cleared after a successful update. While it is
     * set, validateField reports an empty current password field as an error instead of quietly
     * resetting it.
     */
    private boolean submitAttempted = false;
    private LinearLayout businessNameLayout;
    private LinearLayout firstNameLayout;
    private LinearLayout lastNameLayout;
    private LinearLayout userNameLayout;
    private LinearLayout emailCheckboxLayout;
    private LoginResponseObject currentUser;
    private TextView currentPasswordTitle;
    private TextView currentPasswordMessage;
    private EditText currentPasswordField;
    /**
     * Set after a successful update. The next validation of an empty current password field, if no
     * submit has happened since, clears that field's decorations and resets this flag.
     */
    private boolean passwordUpdated;
    /**
     * Holds the UserInfoService created by the latest loadProfile call. Each call replaces it with
     * a new instance.
     */
    private UserInfoService profileService;

    /**
     * Attached to the city field. On the keyboard's Next action it hides the keyboard, drops
     * focus, and gives focus and a click to the state field. It returns true for every action id,
     * so other actions such as Done are consumed and do nothing.
     */
    private TextView.OnEditorActionListener advanceToStateListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                hideKeyboard();
                v.clearFocus();
                stateField.requestFocus();
                stateField.performClick();
            }
            return true;
        }
    };

    /**
     * Attached to the alternate phone field. On Next it hides the keyboard and clears focus
     * without moving it anywhere. Like the listener above, it consumes every editor action.
     */
    private TextView.OnEditorActionListener clearFocusListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                hideKeyboard();
                v.clearFocus();
            }
            return true;
        }
    };

    /**
     * Set from a string resource in onCreate. Because it is static, all instances of this activity
     * share it.
     */
    private static String selectStateLabel;
    ArrayList<Address> postalAddresses;
    private String customerType;
    /**
     * Spinner entries. Index 0 is the placeholder "State", followed by one abbreviation per entry
     * of the bundled states.json. The spinner listener maps a selected index back to an entry
     * through this list.
     */
    ArrayList<String> stateList;
    private ArrayAdapter<String> stateAdapter;
    RuntimeData runtimeData;
    /**
     * A single request object reused across submits. The checkbox listeners write the phone types
     * and the email-as-username flag into it whenever they change, and onClick fills in the rest
     * just before sending.
     */
    private MyProfileReqObject profileRequest;
    private ProfileUpdateService profileUpdateService;
    /**
     * stateErrorLabel and stateErrorText are both looked up from the same view id in onCreate, so
     * they refer to the same TextView.
     */
    private TextView stateErrorLabel;
    private LinearLayout llMainRoot;
    private EditText userNameField;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText businessNameField;
    private EditText emailField;
    private EditText address1Field;
    private EditText address2Field;
    private EditText cityField;
    private EditText stateField;
    private EditText zipCodeField;
    private EditText primaryPhoneField;
    private EditText alternatePhoneField;
    private EditText newPasswordField;

    private TextView businessNameTitle;
    private TextView firstNameTitle;
    private TextView lastNameTitle;
    private TextView emailTitle;

    private TextView stateErrorText;
    private Spinner stateSpinner;

    /**
     * Validity bookkeeping. validateForm resets fieldsValid to true and hasFieldErrors to false;
     * markFieldValid then sets fieldsValid and showFieldError sets hasFieldErrors while fields are
     * checked. fieldsValid is only ever assigned true, so the form result depends on
     * hasFieldErrors alone.
     */
    boolean formValid = true;
    boolean fieldsValid = true;
    boolean hasFieldErrors = false;

    /**
     * Shapes phone input by appending a hyphen when the text reaches 3 or 7 characters, giving the
     * 555-123-4567 form. When the user deletes a hyphen, it also deletes the digit beside it. Each
     * phone field gets its own instance, because state is carried from beforeTextChanged to
     * afterTextChanged of the same edit.
     */
    public class PhoneNumberFormatWatcher implements TextWatcher {

        /**
         * Captured in beforeTextChanged: whether the pending edit deletes exactly one hyphen,
         * where that hyphen was, and whether it was a backspace or a forward delete.
         */
        private boolean hyphenDeletePending;
        private boolean deletingBackward;
        /**
         * Re-entry guard. The delete and append calls in afterTextChanged change the Editable and
         * so fire this watcher again; those nested calls must return at once.
         */
        private boolean isFormatting;
        private int cursorPosition;

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

            if (isFormatting) {
                return;
            }

            int selStart = Selection.getSelectionStart(s);
            int selEnd = Selection.getSelectionEnd(s);
            // Matches only a single-character deletion (count 1 replaced by after 0) of a '-' with
            // a collapsed cursor, in text longer than one character. Any other edit clears the
            // pending flag, so a stale one cannot apply to a later edit.
            if (s.length() > 1 && count == 1 && after == 0
                    && s.charAt(start) == '-' && selStart == selEnd) {

                this.hyphenDeletePending = true;
                this.cursorPosition = start;
                // A backspace has the cursor one past the deleted character, so selStart equals
                // start + 1. A forward delete has the cursor at start.
                this.deletingBackward = selStart == start + 1;
            } else {
                this.hyphenDeletePending = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isFormatting) {
                return;
            }

            isFormatting = true;

            // cursorPosition > 0 skips a hyphen with nothing before it. Backspace example: "555-1"
            // with the cursor after the hyphen deletes it at start 3, leaving "5551". Then
            // delete(2, 3) removes the third 5, leaving "551", and the length check below appends
            // a hyphen, giving "551-".
            if (this.hyphenDeletePending && this.cursorPosition > 0) {
                if (this.deletingBackward) {
                    if (this.cursorPosition - 1 < s.length()) {
                        s.delete(this.cursorPosition - 1,
                                this.cursorPosition);
                    }
                } else {
                    // Forward-delete example: "555-1" with the cursor before the hyphen becomes
                    // "5551". Then delete(3, 4) removes the 1, leaving "555", which the length
                    // check below turns back into "555-". Both branches check bounds so the delete
                    // stays inside the text.
                    if (this.cursorPosition < s.length()) {
                        s.delete(this.cursorPosition,
                                this.cursorPosition + 1);
                    }
                }
            }

            // The hyphen is appended at the end, not inserted, so only text typed at the end gets
            // shaped. Reaching length 3 or 7 by deleting also appends: removing the last digit of
            // "555-1234" leaves "555-123", which becomes "555-123-".
            if (s.length() == 3 || s.length() == 7) {
                s.append('-');
            }

            isFormatting = false;
        }
    }

    /**
     * Replaces every URLSpan in s with a MyEditProfileUrlSpanNoUnderline that has the same URL and
     * range, using flags 0. It changes s in place and returns it so calls can be chained. getSpans
     * returns an array, so removing and adding spans inside the loop does not disturb the
     * iteration.
     */
    public static Spannable replaceUrlSpans(Spannable s) {

        URLSpan spans[] = s.getSpans(0, s.length(), URLSpan.class);

        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);

            s.removeSpan(span);

            span = new MyEditProfileUrlSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }

        return s;
    }

    /**
     * One shared instance watches most editable fields and re-runs validateForm as text changes.
     * It decides what to do from focusedFieldId, not from which field actually changed.
     */
    private class ProfileTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            //Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Records that the user edited the email. The email branch of validateField reads and
            // clears this flag to decide whether to rebuild the activation warning.
            if (focusedFieldId == R.id.edtProfileEmailAddress) {
                runtimeData.mEditableEmailId = true;
            }
            // Passwords are not re-validated partway through typing. With passwordMinLength 8,
            // characters 1 to 7 of a new password return early, while 0 (cleared) or 8 or more
            // validate. The current password validates only at 8 or more characters, so clearing
            // it does not trigger validation here.
            if (focusedFieldId == R.id.edtProfileNewPassword) {
                if (!((s.length() >= passwordMinLength) || s.length() == 0)) {
                    return;
                }
            } else if (focusedFieldId == R.id.edtProfileCurrentPassword) {
                if (!(s.length() >= passwordMinLength)) {
                    return;
                }
            }
            // Every other case validates the whole form on each change. That includes the initial
            // focusedFieldId of 0 while populateFields sets text, which is how the form gets
            // painted on open.
            validateForm();
        }

        @Override
        public void afterTextChanged(Editable s) {
            //Do nothing
        }
    }

    /**
     * Checks one field, chosen by the view's id, and paints the result: showFieldError on failure,
     * or markFieldValid plus hiding the error label on success. Several branches skip empty input,
     * leaving the field's look and the flags unchanged, so optional fields fail only when filled
     * in wrongly. Validator methods return a message string; a pass is a string equal to
     * R.string.success, and any other string is shown as the error.
     */
    private void validateField(View focusedField) {

        String message;
        String fieldError;
        Resources appRes = getResources();
        EditText errorField;
        TextView errorLabel;
        switch (focusedField.getId()) {
            case R.id.edtProfileFirstName:
                // Length rules enforced through Validator.isLengthInRange: first name 1 to 15,
                // last name 1 to 30, business name 2 to 80 characters.
                if (!Validator.isLengthInRange(firstNameField.getText().toString(), 1, 15)) {
                    errorField = firstNameField;
                    errorLabel = firstNameError;
                    fieldError = appRes.getString(R.string.first_name_error);
                    showFieldError(errorField, errorLabel, fieldError);
                } else {
                    firstNameError.setVisibility(View.GONE);
                    markFieldValid(firstNameField);
                }

                break;
            case R.id.edtProfileLastName:
                if (!Validator.isLengthInRange(lastNameField.getText().toString(), 1, 30)) {
                    errorField = lastNameField;
                    errorLabel = lastNameError;
                    fieldError = appRes.getString(R.string.last_name_error);
                    showFieldError(errorField, errorLabel, fieldError);
                } else {
                    lastNameError.setVisibility(View.GONE);
                    markFieldValid(lastNameField);
                }
                break;

            case R.id.edtProfileBusinessName:
                if (!Validator.isLengthInRange(businessNameField.getText().toString(), 2, 80)) {

                    errorField = businessNameField;
                    errorLabel = businessNameError;
                    fieldError = appRes.getString(R.string.err_business_name);
                    showFieldError(errorField, errorLabel, fieldError);
                } else {
                    businessNameError.setVisibility(View.GONE);
                    markFieldValid(businessNameField);
                }
                break;

            case R.id.edtProfileAddress1:
                // Address lines, city and zip are optional. Empty text is skipped here, neither
                // marked valid nor reported as an error.
                if (address1Field.getText().length() > 0) {
                    message = Validator.validateAddress(getApplicationContext(), address1Field.getText()
                            .toString());
                    if (!message.equals(appRes.getString(R.string.success))) {
                        showFieldError(address1Field, address1Error, message);
                    } else {
                        address1Error.setVisibility(View.GONE);
                        markFieldValid(address1Field);
                    }
                }

                break;
            case R.id.edtProfileAddress2:
                if (address2Field.getText().length() > 0) {
                    message = Validator.validateAddress(getApplicationContext(), address2Field.getText()
                            .toString());
                    if (!message.equals(appRes.getString(R.string.success))) {
                        showFieldError(address2Field, address2Error, message);
                    } else {
                        address2Error.setVisibility(View.GONE);
                        markFieldValid(address2Field);
                    }
                }

                break;
            case R.id.edtProfileCity:
                if (cityField.getText().length() > 0) {
                    message = Validator.validateCity(getApplicationContext(), cityField.getText()
                            .toString());
                    if (!message.equals(appRes.getString(R.string.success))) {
                        showFieldError(cityField, cityError, message);
                    } else {
                        cityError.setVisibility(View.GONE);
                        markFieldValid(cityField);
                    }
                }
                break;
            case R.id.edtProfileState:
                // The state branch has only a positive path: non-empty text hides the error text
                // and marks the field valid. An empty state is never reported as an error here.
                if (stateField.getText().toString().length() > 0) {
                    stateErrorText.setVisibility(View.GONE);
                    markFieldValid(stateField);
                }
                break;
            case R.id.edtProfileZipCode:
                if (zipCodeField.getText().length() > 0) {
                    message = Validator.validateZipcode(getApplicationContext(), zipCodeField.getText()
                            .toString());
                    if (!message.equals(appRes.getString(R.string.success))) {
                        showFieldError(zipCodeField, zipCodeError, message);
                    } else {
                        zipCodeError.setVisibility(View.GONE);
                        markFieldValid(zipCodeField);
                    }
                }
                break;
            case R.id.edtProfilePrimaryPhone:
                // Skipped when the digits, with hyphens removed, equal currentUser's stored
                // primary phone or are empty. Example: stored 5551234567 with the field showing
                // "555-123-4567" skips validation, so no confirmed icon is added. The validator
                // receives the trimmed text with its hyphens still in place.
                if (!primaryPhoneField.getText().toString()
                        .replace("-", "").equals(currentUser.getmPrimaryPhone())) {
                    if (!primaryPhoneField.getText().toString()
                            .replace("-", "").equals("")) {
                        message = Validator.validatePhone(this, primaryPhoneField.getText()
                                .toString().trim());
                        if (!message.equals(appRes.getString(R.string.success))) {
                            showFieldError(primaryPhoneField, primaryPhoneError, message);
                        } else {
                            if (primaryPhoneField.getText().length() > 0) {
                                primaryPhoneError.setVisibility(View.GONE);
                                markFieldValid(primaryPhoneField);
                            }
                        }
                    }
                }

                break;

            case R.id.edtProfileAlternatePhone:

                // The alternate phone is optional. Unlike the primary branch, the validator
                // receives it with hyphens stripped.
                if (!alternatePhoneField.getText().toString().replace("-", "").equals("")) {

                    message = Validator.validatePhone(this, alternatePhoneField.getText().toString()
                            .replace("-", ""));
                    if (!message.equals(appRes.getString(R.string.success))) {
                        showFieldError(alternatePhoneField, alternatePhoneError, message);
                    } else {
                        if (alternatePhoneField.getText().length() > 0) {
                            alternatePhoneError.setVisibility(View.GONE);
                            markFieldValid(alternatePhoneField);
                        }
                    }
                }
                break;
            case R.id.edtProfileUserName:
                if (userNameLayout.getVisibility() == View.VISIBLE) {
                    message = Validator.validateUsername(getApplicationContext(), userNameField.getText()
                            .toString());
                    if (!message.equals(appRes.getString(R.string.success))) {
                        showFieldError(userNameField, userNameError, message);

                    } else {
                        userNameError.setVisibility(View.GONE);
                        markFieldValid(userNameField);
                    }
                }
                break;
            case R.id.edtProfileEmailAddress:

                // On an invalid email, the activation warning is hidden and the generic email
                // error replaces the info message under the field.
                message = Validator.validateEmail(this, emailField.getText().toString());
                if (!message.equals(appRes.getString(R.string.success))) {
                    emailWarningLayout.setVisibility(View.GONE);
                    fieldError = appRes.getString(R.string.email_address_error);
                    showFieldError(emailField, emailMessage, fieldError);
                } else {
                    markFieldValid(emailField);

                    Spanned email = null;

                    // Html.fromHtml(String, int) is available from API 24 (N); older releases have
                    // only the single-argument form. Both branches render the same gray info text
                    // followed by a red READ MORE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        email = Html
                                .fromHtml(
                                        "<font color='#999999'> You will be asked to verify an updated email address. Once verified, you will use it to sign in.</font> <font color='#cc0000'><b>READ MORE</b></font>",
                                        0);
                        emailMessage.setText(email);
                    } else {
                        email = Html
                                .fromHtml(
                                        "<font color='#999999'> You will be asked to verify an updated email address. Once verified, you will use it to sign in.</font> <font color='#cc0000'><b>READ MORE</b></font>");
                        emailMessage.setText(email);
                    }
                    // Makes a fixed character range of the info text open the read-more dialog.
                    // See makeEmailLinkClickable for the length this requires.
                    makeEmailLinkClickable(emailMessage);
                    if (emailMessage.getVisibility() == View.VISIBLE) {
                        emailField.setBackgroundResource(R.drawable.rounded_border);
                    }

                    // The warning is rebuilt only when it is already visible and the email was not
                    // just edited. Otherwise the edit flag is cleared and this break leaves the
                    // whole switch.
                    if (!(emailWarningLayout.getVisibility() == View.VISIBLE) || runtimeData.mEditableEmailId) {
                        runtimeData.mEditableEmailId = false;
                        break;
                    }
                    // Warning text is part1, a tab, an address, then part3. The address is the
                    // pending activation email when that is not the literal "null" and not blank;
                    // otherwise it is the email field's text. populateFields, onProfileUpdated and
                    // onFocusChange build the same text.
                    String email1 = getApplicationContext().getString(
                            R.string.email_address_warning_info_part1)
                            + "\t"
                            + (!currentUser.getmPendingForActivationEmail().equalsIgnoreCase("null")
                            && currentUser.getmPendingForActivationEmail().trim().length() != 0
                            ? currentUser.getmPendingForActivationEmail()
                            : emailField.getText().toString())
                            + getApplicationContext().getString(
                            R.string.email_address_warning_info_part3);

                    Spannable spannable = Spannable.Factory.getInstance().newSpannable(
                            Html.fromHtml(email1));

                    spannable = replaceUrlSpans(spannable);
                    emailWarningText.setText(spannable);
                    emailWarningText.setMovementMethod(LinkMovementMethod.getInstance());
                    // Publishes the address the warning refers to through runtimeData. A pending
                    // value of literal "null" falls back to the field's text.
                    runtimeData.setEditableEmailAddress(currentUser.getmPendingForActivationEmail()
                            .equalsIgnoreCase("null") ? emailField.getText().toString()
                            : currentUser.getmPendingForActivationEmail());
                    emailWarningLayout.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.edtProfileCurrentPassword:
                // A non-empty current password only has to pass Validator.isNotEmpty. If its info
                // message was showing, the message is turned back to gray and hidden.
                if (currentPasswordField.getText().toString().length() != 0) {
                    if (Validator.isNotEmpty(currentPasswordField.getText().toString())) {
                        markFieldValid(currentPasswordField);
                        if (currentPasswordMessage.getVisibility() == View.VISIBLE) {
                            currentPasswordField
                                    .setBackgroundResource(R.drawable.rounded_border);
                            currentPasswordMessage.setTextColor(getResources().getColor(
                                    R.color.dark_gray));
                            currentPasswordMessage.setVisibility(View.GONE);
                        }
                    } else {
                        fieldError = getString(R.string.password_empty);
                        showFieldError(currentPasswordField, currentPasswordMessage, fieldError);

                    }
                } else {
                    // Empty current password right after a successful update (passwordUpdated set,
                    // no new submit): the decorations are cleared once and the flag is reset, with
                    // no error shown.
                    if (passwordUpdated) {
                        if (passwordUpdated && !submitAttempted) {

                            currentPasswordField.setCompoundDrawablesWithIntrinsicBounds(null,
                                    null, null, null);
                            currentPasswordField.setBackgroundResource(R.drawable.rounded_border);
                            currentPasswordMessage.setVisibility(View.GONE);
                            passwordUpdated = false;
                        }

                    } else {
                        currentPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                null, null);
                        currentPasswordField.setBackgroundResource(R.drawable.rounded_border);
                        currentPasswordMessage.setVisibility(View.GONE);

                        // Otherwise the decorations are cleared, and if a submit has been
                        // attempted the password_empty error is shown. The return ends the method,
                        // the same as the break would.
                        if (submitAttempted && currentPasswordField.getText().toString().length() == 0) {
                            fieldError = getString(R.string.password_empty);
                            showFieldError(currentPasswordField, currentPasswordMessage, fieldError);
                            return;
                        }
                    }

                }

                break;
            case R.id.edtProfileNewPassword:
                // A non-empty new password must pass Validator.validatePassword. An empty one is
                // optional: when its message is visible, only the border, icon and message color
                // are reset, and the field is never marked invalid.
                if (newPasswordField.getText().toString().length() != 0) {
                    if (Validator.validatePassword(this, newPasswordField.getText().toString()).equals(appRes.getString(R.string.success))) {
                        markFieldValid(newPasswordField);
                        if (newPasswordMessage.getVisibility() == View.VISIBLE) {
                            newPasswordField.setBackgroundResource(R.drawable.rounded_border);
                            newPasswordMessage.setTextColor(getResources().getColor(R.color.dark_gray));
                        }
                    } else {
                        fieldError = getString(R.string.password_error);
                        showFieldError(newPasswordField, newPasswordMessage, fieldError);

                    }
                } else {
                    if (newPasswordMessage.getVisibility() == View.VISIBLE) {
                        newPasswordField.setBackgroundResource(R.drawable.rounded_border);
                        newPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        newPasswordMessage.setTextColor(getResources().getColor(R.color.dark_gray));
                        if (newPasswordField.getText().length() < passwordMinLength || currentPasswordField.isEnabled()) {
                            newPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    null, null);
                        }
                    }
                }
                break;

        }


    }

    /**
     * Wires the two phone type checkboxes to profileRequest, then applies typefaces to the labels,
     * error texts, inputs and update button. It reads views that onCreate looks up beforehand,
     * such as the error labels, messages, fields and updateButton, so it must run after those
     * lookups. Field labels share one loadFont argument, input fields another, and error texts a
     * third.
     */
    private void setupViews(ViewGroup root) {

        TextView title = (TextView) findViewById(R.id.txtMyProfileTitle);
        TextView businessName = (TextView) findViewById(R.id.txtProfileBusinessName);
        TextView businessNameMandatory = (TextView) findViewById(R.id.txtProfileBusinessNameMandatoryFields);
        TextView firstName = (TextView) findViewById(R.id.txtProfileFirstName);
        TextView firstNameMandatoryField = (TextView) findViewById(R.id.txtProfileFirstNameMandatoryFields);
        TextView lastName = (TextView) findViewById(R.id.txtProfileLastName);
        TextView address1 = (TextView) findViewById(R.id.txtProfileAddress1);
        TextView address2 = (TextView) findViewById(R.id.txtProfileAddress2);
        TextView city = (TextView) findViewById(R.id.txtProfileCity);
        TextView state = (TextView) findViewById(R.id.txtProfileState);
        TextView zipCode = (TextView) findViewById(R.id.txtProfileZipCode);
        TextView primaryPhone = (TextView) findViewById(R.id.txtProfilePrimaryPhone);
        TextView alternatePhone = (TextView) findViewById(R.id.txtProfileAlternatePhone);
        TextView userName = (TextView) findViewById(R.id.txtProfileUserName);
        TextView emailAddress = (TextView) findViewById(R.id.txtProfileEmailAddress);
        TextView emailAddressCheckboxMessage = (TextView) findViewById(R.id.txtEmailAddressCheckboxMessage);
        TextView newPassword = (TextView) findViewById(R.id.txtProfileNewPassword);

        primaryPhoneTypeCheckBox = (CheckBox) findViewById(R.id.chkBoxPrimaryMobilePhone);
        // Both phone types default to LANDLINE before their listeners are attached. When
        // populateFields later checks a box for a MOBILE number, that change fires the listener
        // and switches the request to MOBILE. setChecked(false) on a box that is already unchecked
        // does not fire, so the default stands.
        profileRequest.setmPhoneType("LANDLINE");
        primaryPhoneTypeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    profileRequest.setmPhoneType("MOBILE");

                } else {
                    profileRequest.setmPhoneType("LANDLINE");
                }

            }

        });
        profileRequest.setmAlternatePhoneType("LANDLINE");
        alternatePhoneTypeCheckBox = (CheckBox) findViewById(R.id.chkBoxAlernateMobilePhone);
        alternatePhoneTypeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    profileRequest.setmAlternatePhoneType("MOBILE");

                } else {
                    profileRequest.setmAlternatePhoneType("LANDLINE");

                }

            }

        });

        title.setTypeface(ToyotaAppUtils.loadFont(this, 1));
        businessName.setTypeface(ToyotaAppUtils.loadFont(this, 2));
        businessNameMandatory.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        firstName.setTypeface(ToyotaAppUtils.loadFont(this, 2));
        firstNameMandatoryField.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        lastName.setTypeface(ToyotaAppUtils.loadFont(this, 2));
        address1.setTypeface(ToyotaAppUtils.loadFont(this, 2));
        address2.setTypeface(ToyotaAppUtils.loadFont(this, 2));
        city.setTypeface(ToyotaAppUtils.loadFont(this, 2));
        state.setTypeface(ToyotaAppUtils.loadFont(this, 2));
        zipCode.setTypeface(ToyotaAppUtils.loadFont(this, 2));
        primaryPhone.setTypeface(ToyotaAppUtils.loadFont(this, 2));
        alternatePhone.setTypeface(ToyotaAppUtils.loadFont(this, 2));
        userName.setTypeface(ToyotaAppUtils.loadFont(this, 2));
        emailAddress.setTypeface(ToyotaAppUtils.loadFont(this, 2));
        emailWarningText.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        emailMessage.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        emailAddressCheckboxMessage.setTypeface(ToyotaAppUtils.loadFont(this, 1));
        newPassword.setTypeface(ToyotaAppUtils.loadFont(this, 2));
        newPasswordMessage.setTypeface(ToyotaAppUtils.loadFont(this, 7));

        currentPasswordTitle.setTypeface(ToyotaAppUtils.loadFont(this, 2));
        currentPasswordMessage.setTypeface(ToyotaAppUtils.loadFont(this, 7));

        firstNameError.setTypeface(ToyotaAppUtils.loadFont(this, 8));
        lastNameError.setTypeface(ToyotaAppUtils.loadFont(this, 8));
        businessNameError.setTypeface(ToyotaAppUtils.loadFont(this, 8));
        address1Error.setTypeface(ToyotaAppUtils.loadFont(this, 8));
        address2Error.setTypeface(ToyotaAppUtils.loadFont(this, 8));
        cityError.setTypeface(ToyotaAppUtils.loadFont(this, 8));
        stateErrorText.setTypeface(ToyotaAppUtils.loadFont(this, 8));
        zipCodeError.setTypeface(ToyotaAppUtils.loadFont(this, 8));
        primaryPhoneError.setTypeface(ToyotaAppUtils.loadFont(this, 8));
        alternatePhoneError.setTypeface(ToyotaAppUtils.loadFont(this, 8));
        userNameError.setTypeface(ToyotaAppUtils.loadFont(this, 8));
        primaryPhoneTypeCheckBox.setTypeface(ToyotaAppUtils.loadFont(this, 1));
        alternatePhoneTypeCheckBox.setTypeface(ToyotaAppUtils.loadFont(this, 1));

        businessNameField.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        firstNameField.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        lastNameField.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        address1Field.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        address2Field.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        cityField.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        stateField.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        zipCodeField.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        primaryPhoneField.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        alternatePhoneField.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        userNameField.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        emailField.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        newPasswordField.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        currentPasswordField.setTypeface(ToyotaAppUtils.loadFont(this, 7));

        updateButton.setTypeface(ToyotaAppUtils.loadFont(this, 2));

    }

    /**
     * Resets the border and shows the confirmed icon at the end of the field. It does not hide the
     * error label, so callers hide it themselves.
     */
    private void markFieldValid(EditText field) {
        field.setBackgroundResource(R.drawable.rounded_border);
        field.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(this, R.drawable.icn_confirmed), null);
        fieldsValid = true;
    }

    /**
     * Gives the field a red border, shows the message in dark red in its label, removes the
     * confirmed icon, and records the failure for validateForm.
     */
    private void showFieldError(EditText field, TextView label, String message) {
        field.setBackgroundResource(R.drawable.red_rounded_border);
        label.setText(message);
        label.setTextColor(getResources().getColor(R.color.dark_red));
        label.setVisibility(View.VISIBLE);
        field.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        hasFieldErrors = true;
    }

    /**
     * Uses the window token of the currently focused view, so it must run while some view has
     * focus. Both editor-action listeners call it before clearing focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Replaces the default action bar title and home icon with the generic_actionbar layout and
     * sets its title text to my_profile. onClick has a case for its back button id.
     */
    @SuppressLint("InflateParams")
    private void setupActionBar() {

        ActionBar ab = getActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);

        View v = LayoutInflater.from(this).inflate(R.layout.generic_actionbar,
                null);
        ab.setCustomView(v);
        ab.setDisplayShowCustomEnabled(true);

        backButton = (ImageButton) v.findViewById(R.id.btnGenericActionBarBack);
        i.a((View) backButton, (View.OnClickListener) this);

        TextView title = (TextView) v.findViewById(R.id.txtGenericPageTitle);
        title.setText(getString(R.string.my_profile));

    }

    /**
     * Resets the validity flags, then runs validateField on every field in a fixed order. It
     * returns true only if no branch called showFieldError. Which name fields are checked depends
     * on customer type: a person checks first and last name, a business checks business name, and
     * a null type checks neither. Because it also runs on keystrokes, it repaints every field each
     * time.
     */
    private boolean validateForm() {

        fieldsValid = true;
        hasFieldErrors = false;

        Resources appRes = getResources();

        if (currentUser.getmCustomerType() != null) {
            if (currentUser.getmCustomerType().equals(appRes.getString(R.string.cust_type_person))) {
                validateField(firstNameField);
                validateField(lastNameField);
            } else if (currentUser.getmCustomerType().equals(appRes.getString(R.string.cust_type_business))) {
                validateField(businessNameField);
            }
        }
        validateField(userNameField);
        validateField(emailField);
        validateField(newPasswordField);
        validateField(address1Field);
        validateField(address2Field);
        validateField(cityField);
        validateField(stateField);
        validateField(zipCodeField);
        validateField(primaryPhoneField);
        validateField(alternatePhoneField);
        validateField(currentPasswordField);

        // Since fieldsValid is only ever true, this equals !hasFieldErrors. For example, a bad zip
        // with every other field valid gives false.
        formValid = (!(hasFieldErrors || !fieldsValid));

        return formValid;
    }

    private void addTextWatchers() {
        ProfileTextWatcher textWatcher = new ProfileTextWatcher();
        userNameField.addTextChangedListener(textWatcher);
        firstNameField.addTextChangedListener(textWatcher);
        lastNameField.addTextChangedListener(textWatcher);
        businessNameField.addTextChangedListener(textWatcher);
        emailField.addTextChangedListener(textWatcher);
        newPasswordField.addTextChangedListener(textWatcher);
        address1Field.addTextChangedListener(textWatcher);
        cityField.addTextChangedListener(textWatcher);
        zipCodeField.addTextChangedListener(textWatcher);
        primaryPhoneField.addTextChangedListener(textWatcher);
        // ProfileTextWatcher validates in onTextChanged, which runs before any afterTextChanged.
        // The hyphen edits the formatter makes then fire it again, so the formatted text is
        // validated as well.
        primaryPhoneField.addTextChangedListener(new MyProfileEditActivity.PhoneNumberFormatWatcher());
        alternatePhoneField.addTextChangedListener(textWatcher);
        alternatePhoneField.addTextChangedListener(new MyProfileEditActivity.PhoneNumberFormatWatcher());
        currentPasswordField.addTextChangedListener(textWatcher);
    }

    /**
     * Copies currentUser into the form and decides which sections are visible. It does nothing
     * when currentUser is null. Each setText fires the text watchers, which re-validate the form.
     */
    private void populateFields() {
        if (currentUser != null) {
            postalAddresses = currentUser.getmPostalAddresses();
            customerType = currentUser.getmCustomerType();
            // A username that is itself a valid email is not shown: the username row and the
            // use-email-as-sign-in checkbox row are hidden. Any other username is shown for
            // editing. A null or literal "null" username leaves both rows as they are.
            if (currentUser.getmUserName() != null && !currentUser.getmUserName().equals("null")) {
                if (!Validator.validateEmail(getApplicationContext(),
                        currentUser.getmUserName().toString()).equals(
                        getResources().getString(R.string.success))) {
                    userNameField.setText(currentUser.getmUserName());
                } else {
                    userNameLayout.setVisibility(View.GONE);
                    emailCheckboxLayout.setVisibility(View.GONE);
                }
            }


            // Customer type picks the name section: person shows first and last name, business
            // shows business name. An unknown non-null type hides nothing and fills no name. A
            // null type fills first and last name and the email field from the email id, and hides
            // the username row.
            if (customerType != null) {

                if (customerType.equals(getString(R.string.cust_type_person))) {
                    businessNameLayout.setVisibility(View.GONE);
                    firstNameField.setText(currentUser.getmFirstName().trim());
                    lastNameField.setText(currentUser.getmLastName().trim());
                } else if (customerType.equals(getString(R.string.cust_type_business))) {

                    businessNameField.setText(currentUser.getmOrgName());
                    firstNameLayout.setVisibility(View.GONE);
                    lastNameLayout.setVisibility(View.GONE);

                }
            } else {
                firstNameField.setText(currentUser.getmFirstName().trim());
                lastNameField.setText(currentUser.getmLastName().trim());
                emailField.setText(currentUser.getmEmailId());
                userNameLayout.setVisibility(View.GONE);
                businessNameLayout.setVisibility(View.GONE);
                firstNameLayout.setVisibility(View.VISIBLE);
                lastNameLayout.setVisibility(View.VISIBLE);
            }

            // Runs only when an email id exists. For a known customer type the email field shows
            // the username, not the email id. A pending activation email shows the warning that
            // names it; with none, the warning is hidden.
            if (currentUser.getmEmailId() != null) {

                if (customerType != null) {
                    emailField.setText(currentUser.getmUserName());
                }
                if (currentUser.getmPendingForActivationEmail() != null
                        && !currentUser.getmPendingForActivationEmail().equalsIgnoreCase("null")) {

                    emailField.setTypeface(ToyotaAppUtils.loadFont(this, 1));
                    String email = getApplicationContext().getString(
                            R.string.email_address_warning_info_part1)
                            + "\t"
                            + (!currentUser.getmPendingForActivationEmail().equalsIgnoreCase("null")
                            && currentUser.getmPendingForActivationEmail().trim().length() != 0
                            ? currentUser.getmPendingForActivationEmail()
                            : emailField.getText().toString())
                            + getApplicationContext().getString(
                            R.string.email_address_warning_info_part3);

                    Spannable spannable = Spannable.Factory.getInstance().newSpannable(
                            Html.fromHtml(email));

                    spannable = replaceUrlSpans(spannable);
                    emailWarningText.setText(spannable);
                    emailWarningText.setMovementMethod(LinkMovementMethod.getInstance());
                    runtimeData.setEditableEmailAddress(currentUser.getmPendingForActivationEmail()
                            .equalsIgnoreCase("null") ? emailField.getText().toString()
                            : currentUser.getmPendingForActivationEmail());
                    emailWarningLayout.setVisibility(View.VISIBLE);
                } else {
                    emailWarningLayout.setVisibility(View.GONE);
                }

            }
            // A stored phone type of MOBILE, in any case, checks the box; any other value or null
            // leaves it unchecked. Stored digits are shown with dashes added by
            // formatPhoneNumberDashes.
            if (currentUser.getmPrimaryPhone() != null) {
                if (currentUser.getmPrimaryPhoneType() != null) {
                    if (currentUser.getmPrimaryPhoneType().equalsIgnoreCase("MOBILE")) {
                        primaryPhoneTypeCheckBox.setChecked(true);
                    } else {
                        primaryPhoneTypeCheckBox.setChecked(false);
                    }
                } else {
                    primaryPhoneTypeCheckBox.setChecked(false);
                }
                primaryPhoneField.setText(ToyotaAppUtils.formatPhoneNumberDashes(currentUser.getmPrimaryPhone()));

            }
            if (currentUser.getmAlternatePhone() != null) {
                if (currentUser.getmAlternatePhoneType() != null) {
                    if (currentUser.getmAlternatePhoneType().equalsIgnoreCase("MOBILE")) {
                        alternatePhoneTypeCheckBox.setChecked(true);
                    } else {
                        alternatePhoneTypeCheckBox.setChecked(false);
                    }
                } else {
                    alternatePhoneTypeCheckBox.setChecked(false);
                }
                alternatePhoneField.setText(ToyotaAppUtils.formatPhoneNumberDashes(currentUser.getmAlternatePhone()));

            }
            // Only the first postal address is used. Null, empty or literal "null" address lines
            // show as empty; city and zip are set as stored.
            if (postalAddresses != null && postalAddresses.size() > 0) {

                Address postalAdddress = postalAddresses.get(0);
                String address1 = postalAdddress.getmAddressLine1();
                String address2 = postalAdddress.getmAddressLine2();

                address1Field.setText(address1 != null && address1.length() > 0 && !address1.equalsIgnoreCase("null")
                        ? address1 : "");

                address2Field.setText(address2 != null && address2.length() > 0 && !address2.equalsIgnoreCase("null")
                        ? address2 : "");
                cityField.setText(postalAdddress.getmAdminDistrict());

                String state = postalAdddress.getmCountryRegion();
                stateField.setText(state);
                // getPosition returns -1 for a state not in the list, which is mapped to 0, the
                // placeholder. When the spinner reports index 0, its listener writes an empty
                // state, so an unknown stored state can end up blank. A listed state such as "TX"
                // selects its own index and writes "TX" back.
                int position = stateAdapter.getPosition(state);
                position = position == -1 ? 0 : position;
                stateSpinner.setSelection(position);

                zipCodeField.setText(postalAdddress.getmPostalCode());

            }
        }
    }

    /**
     * Shows the read-more explanation in a dialog whose OK button only dismisses it. The clickable
     * span set in makeEmailLinkClickable opens it.
     */
    private void showReadMoreDialog() {

        AlertDialog.Builder alertBox = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        alertBox.setTitle("Message");
        alertBox.setMessage(getString(R.string.email_address_message_read_more));
        alertBox.setPositiveButton("OK", null);
        AlertDialog alert = alertBox.create();
        alert.show();
    }

    /**
     * Service failure callback: stops the progress indicator and shows the SSL error warning with
     * an empty title.
     */
    @Override
    public void onFailure2() {

        hideProgress();
        ToyotaAppUtils.showWarningWithStoreLink(this, "",
                getString(R.string.msg_ssl_error));

    }

    /**
     * Appends " *" to a label's current text and colors only those two characters dark red.
     * Example: a 10-character label gets the span over 10 to 12. SPAN_EXCLUSIVE_EXCLUSIVE keeps
     * text added later at either edge out of the red. Calling it twice adds a second mark.
     */
    public void appendRequiredMark(TextView editText) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(editText.getText());
        final int start = builder.length();
        builder.append(" *");
        final int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_red)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setText(builder);

    }

    /**
     * Success callback that takes a LoginResponseObject. It hides progress, refills the form from
     * the currentUser field (the response argument is not read), and shows a centered check-mark
     * toast for Toast.LENGTH_LONG.
     */
    @Override
    public void onSuccess(LoginResponseObject response) {
        this.hideProgress();
        populateFields();
        ImageToast imageToast = new ImageToast(this, R.drawable.icn_check_mark);
        imageToast.setDuration(Toast.LENGTH_LONG);
        imageToast.setGravity(Gravity.CENTER, 0, 0);
        imageToast.show();

    }

    /**
     * Handles the update result; a null response is ignored. Error code "M00000" counts as
     * success: the form is copied back into currentUser and runtimeData, email-change handling
     * runs, a login with the new password may start, and the profile reloads. Any other code shows
     * the error message, except one message that clears the session and opens the locked screen.
     */
    @Override
    public void onProfileUpdated(MyProfileEditRespObject resp) {

        hideProgress();
        if (resp != null) {
            if (resp.getmErrorCode().equals("M00000")) {
                // These flags make the validation triggered by the requestFocus below clear the
                // empty current password field instead of reporting it as empty.
                passwordUpdated = true;
                submitAttempted = false;
                currentPasswordField.requestFocus();
                currentUser.setmUserName(currentUser.getmUserName());
                // A null or person type stores the trimmed first and last names; any other type
                // stores the trimmed business name.
                if (currentUser.getmCustomerType() == null
                        || currentUser.getmCustomerType().equalsIgnoreCase(
                        getString(R.string.cust_type_person))) {
                    currentUser.setmFirstName(firstNameField.getText().toString().trim());
                    currentUser.setmLastName(lastNameField.getText().toString().trim());
                } else {
                    currentUser.setmOrgName(businessNameField.getText().toString().trim());

                }

                // With no pending activation email and the field still equal to the stored email
                // id, the username is set to that email. Otherwise the field's text becomes the
                // pending activation email and the field goes back to showing the username. For
                // example, entering a new address stores it as pending, and the warning below
                // names it.
                if ((currentUser.getmPendingForActivationEmail() == null
                        || currentUser.getmPendingForActivationEmail()
                        .equalsIgnoreCase("null"))
                        && emailField.getText().toString()
                        .equalsIgnoreCase(
                                currentUser.getmEmailId())) {
                    currentUser.setmUserName(emailField.getText().toString());
                } else {
                    currentUser.setmPendingForActivationEmail(emailField
                            .getText().toString());
                    emailField
                            .setText(currentUser.getmUserName());
                }

                // Rebuilds and shows the activation warning when a pending email exists and either
                // the warning is already visible or the pending value is not the literal "null".
                if (currentUser.getmPendingForActivationEmail() != null
                        && (emailWarningLayout.getVisibility() == View.VISIBLE
                        || !currentUser.getmPendingForActivationEmail()
                        .equalsIgnoreCase("null"))) {

                    String email = getApplicationContext().getString(
                            R.string.email_address_warning_info_part1)
                            + "\t"
                            + ((!currentUser
                            .getmPendingForActivationEmail()
                            .equalsIgnoreCase("null")
                            && currentUser
                            .getmPendingForActivationEmail()
                            .trim().length() != 0) ? currentUser
                            .getmPendingForActivationEmail()
                            : emailField.getText().toString())
                            + getApplicationContext().getString(
                            R.string.email_address_warning_info_part3);

                    Spannable spannable = Spannable.Factory.getInstance().newSpannable(
                            Html.fromHtml(email));

                    spannable = replaceUrlSpans(spannable);
                    emailWarningText.setText(spannable);
                    emailWarningText.setMovementMethod(LinkMovementMethod.getInstance());
                    runtimeData
                            .setEditableEmailAddress(currentUser
                                    .getmPendingForActivationEmail()
                                    .equalsIgnoreCase("null") ? emailField
                                    .getText().toString()
                                    : currentUser
                                    .getmPendingForActivationEmail());
                    emailWarningLayout.setVisibility(View.VISIBLE);
                }

                // Phone types come from profileRequest, which the checkbox listeners keep current.
                // Numbers are stored with hyphens removed, matching the form compared in
                // validateField.
                if (profileRequest.getmPhoneType().equalsIgnoreCase("MOBILE")) {
                    primaryPhoneTypeCheckBox.setChecked(true);
                    currentUser.setmPrimaryPhoneType("MOBILE");

                } else {
                    primaryPhoneTypeCheckBox.setChecked(false);
                    currentUser.setmPrimaryPhoneType("LANDLINE");
                }
                currentUser.setmPrimaryPhone(primaryPhoneField
                        .getText().toString().replace("-", ""));

                if (profileRequest.getmAlternatePhoneType().equalsIgnoreCase("MOBILE")) {
                    alternatePhoneTypeCheckBox.setChecked(true);
                    currentUser.setmAlternatePhoneType("MOBILE");

                } else {
                    alternatePhoneTypeCheckBox.setChecked(false);
                    currentUser.setmAlternatePhoneType("LANDLINE");
                }
                currentUser.setmAlternatePhone(alternatePhoneField
                        .getText().toString().replace("-", ""));
                // The stored address list is replaced by a single Address built from the form, so
                // any other addresses currentUser held are dropped.
                ArrayList<Address> addressList = new ArrayList<Address>();
                Address address = new Address();
                if (address1Field.getText() != null) {
                    address.setmAddressLine1(address1Field.getText()
                            .toString());
                }
                if (address2Field.getText() != null) {
                    address.setmAddressLine2(address2Field.getText()
                            .toString());
                }

                if (cityField.getText() != null) {
                    address.setmAdminDistrict(cityField.getText().toString());
                }

                if (stateField.getText() != null) {
                    address.setmCountryRegion(stateField.getText().toString());
                }

                if (zipCodeField.getText() != null) {
                    address.setmPostalCode(zipCodeField.getText().toString());
                }

                addressList.add(address);
                currentUser.setmPostalAddresses(addressList);

                // Stores the updated user in runtimeData, where onRestoreInstanceState and onClick
                // read it back.
                runtimeData.setCurrentUser(currentUser);
                // If the request asked to use the email as username, and the submitted username
                // differs from the email (ignoring case and surrounding spaces), the session is
                // cleared and the resend-activation screen replaces this one.
                if (profileRequest.getmUseEmailAsUsername() != null
                        && profileRequest.getmUseEmailAsUsername()
                        .equalsIgnoreCase("Y")) {

                    if (profileRequest.getmUserName() != null
                            && profileRequest.getmEmailId() != null) {

                        if (!profileRequest.getmUserName().trim()
                                .equalsIgnoreCase(profileRequest.getmEmailId().trim())) {

                            ToyotaAppUtils.clearUserSession(this);
                            startActivity(new Intent(this,
                                    ResendActivationEmailRequestActivity.class));
                            finish();
                        }
                    }

                }
                // A non-empty new password starts a login with the stored username and that
                // password. onLoginResponse hides the progress shown here. onClick always sets the
                // change-password value before a submit, so it is a non-null string here.
                if (profileRequest.getmChangePassword().trim().length() > 0) {
                    LoginRequestObject request = new LoginRequestObject();
                    request.setmUserName(runtimeData.getCurrentUser().getmUserName());
                    request.setmPassword(profileRequest.getmChangePassword());
                    LoginTask loginTask = new LoginTask(this, this,
                            request, true);
                    this.showProgress();
                    loginTask.execute();
                }
                // The profile reload starts on every success, after any redirect or login has been
                // started.
                loadProfile();
            } else {
                // This message is matched ignoring case. On a match, the session is cleared and
                // the locked screen opens instead of an error dialog.
                if (resp.getmErrorMessage().equalsIgnoreCase("Account Locked in TESS")) {
                    ToyotaAppUtils.clearUserSession(this);
                    ToyotaAppUtils.openLockedScreen(this);
                } else {
                    ToyotaAppUtils.showErrorDialog(this, resp.getmErrorMessage());
                    OmnitureValues.setsCurrentVehicle(runtimeData
                            .getCurrentvehicle());
                }
            }
        }

    }

    /**
     * The activity's own TextWatcher methods are empty; field validation goes through
     * ProfileTextWatcher.
     */
    @Override
    public void afterTextChanged(Editable s) {
        //Do nothing
    }

    /**
     * Handled the same way as onFailure2: progress is hidden and the SSL error warning is shown.
     */
    @Override
    public void onCancelled2() {

        hideProgress();
        ToyotaAppUtils.showWarningWithStoreLink(this, "",
                getString(R.string.msg_ssl_error));
    }

    /**
     * Re-wraps the view's current text in a SpannableString. A click span over characters 97 to
     * 106 opens showReadMoreDialog and is drawn in mid_red without underline. The offsets are
     * fixed, so the text must be at least 106 characters long or setSpan throws.
     * LinkMovementMethod lets the span receive taps.
     */
    public void makeEmailLinkClickable(TextView message) {

        SpannableString ss = new SpannableString(message.getText());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showReadMoreDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                int redColor = ContextCompat.getColor(ToyotaApplication.getAppContext(),
                        R.color.mid_red);
                ds.setColor(redColor);
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(clickableSpan, 97, 106,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * Ends the progress indicator started for the login in onProfileUpdated. The response is not
     * inspected.
     */
    @Override
    public void onLoginResponse(LoginResponseObject resp) {
        this.hideProgress();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        //Do nothing
    }

    /**
     * Same handling as onFailure2: progress is hidden and the SSL error warning is shown.
     */
    @Override
    public void onCancelled() {

        hideProgress();
        ToyotaAppUtils.showWarningWithStoreLink(this, "",
                getString(R.string.msg_ssl_error));
    }

    /**
     * Shows progress and starts a new UserInfoService with this activity as its listener,
     * replacing profileService.
     */
    public void loadProfile() {
        this.showProgress();
        profileService = new UserInfoService(this, this);
        profileService.loadUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes with the same slide-out transition as the action bar back button, but without that
     * button's analytics event.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
    }

    /**
     * Dispatches by view id to the update button, the action bar back button and the show/hide
     * password label; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();


        switch (id) {

            case R.id.btnProfileUpdate:
                // Setting this makes validateField report an empty current password as an error
                // during the validation below.
                submitAttempted = true;

                // This local shadows the formValid field; validateForm sets both to the same
                // value.
                boolean formValid = validateForm();

                // Validation runs even when offline, so errors still get painted; without a
                // network, a warning is shown instead of sending.
                if (ToyotaAppUtils.isNetworkConnected(this)) {
                    if (formValid) {
                        showProgress();
                        // Always set, so onProfileUpdated can call trim on it without a null
                        // check.
                        profileRequest.setmChangePassword(newPasswordField.getText().toString());
                        profileRequest.setmPersonType(customerType);
                        // Username and names are sent trimmed. The email, state and zip are sent
                        // as typed; address lines and city are trimmed and only set when
                        // non-empty.
                        profileRequest.setmUserName(userNameField.getText().toString().trim());
                        if (currentUser != null) {

                            if (currentUser.getmCustomerType() != null
                                    && !currentUser.getmCustomerType().isEmpty()) {
                                if (currentUser.getmCustomerType().equals(
                                        getString(R.string.cust_type_person))) {
                                    profileRequest.setmFirstName(firstNameField.getText().toString().trim());

                                    profileRequest.setmLastName(lastNameField.getText().toString().trim());
                                } else if (currentUser.getmCustomerType().equals(
                                        getString(R.string.cust_type_business))) {
                                    profileRequest.setOrgName(businessNameField.getText().toString().trim());
                                }
                            }
                        }
                        profileRequest.setmEmailId(emailField.getText().toString());
                        String address1 = address1Field.getText().toString().trim();
                        String address2 = address2Field.getText().toString().trim();
                        String city = cityField.getText().toString().trim();
                        String state = stateField.getText().toString();
                        String zipCode = zipCodeField.getText().toString();
                        if (address1 != null && !address1.isEmpty()) {
                            profileRequest.setmAddress1(address1);
                        }
                        if (address2 != null && !address2.isEmpty()) {
                            profileRequest.setmAddress2(address2);
                        }
                        if (city != null && !city.isEmpty()) {
                            profileRequest.setmCity(city);
                        }
                        if (state != null && !state.isEmpty()) {
                            profileRequest.setmState(state);

                        }
                        if (zipCode != null && !zipCode.isEmpty()) {
                            profileRequest.setmZipCode(zipCodeField.getText().toString());
                        }
                        // Phone split: remove the hyphens, then the first 3 digits become the area
                        // code and the rest the number. Example: "555-123-4567" gives
                        // "5551234567", area "555", number "1234567". The length check is on the
                        // hyphenated text, so "555-" passes and gives area "555" with an empty
                        // number.
                        if(primaryPhoneField.getText().toString() != null && primaryPhoneField.getText().toString().length() > 3) {
                            String phoneNumber = primaryPhoneField.getText().toString()
                                    .replace("-", "");
                            profileRequest.setmAreaCode(phoneNumber
                                    .substring(0, 3));
                            profileRequest.setmPrimaryPhone(phoneNumber
                                    .substring(3));
                        }

                        if(alternatePhoneField.getText().toString() != null && alternatePhoneField.getText().toString().length() > 3) {

                            String alternatePhoneNumber = alternatePhoneField
                                    .getText().toString().replace("-", "")
                                    .replace("-", "");
                            profileRequest
                                    .setAlternatePhoneAreaCode(alternatePhoneNumber
                                            .substring(0, 3));
                            profileRequest
                                    .setmAlternatePhonenumber(alternatePhoneNumber
                                            .substring(3));
                        }
                        // The current password is copied into the request and the field is cleared
                        // straight away.
                        if (currentPasswordField.getText().toString() != null
                                && currentPasswordField.getText().toString().length() > 0) {
                            profileRequest.setmCurrentPassword(currentPasswordField
                                    .getText().toString());

                            currentPasswordField.setText("");
                        }
                        // The customer id is read from the RuntimeData singleton's current user,
                        // not from the currentUser field.
                        profileRequest.setCustomerId(RuntimeData.getInstance().getCurrentUser().getmCustomerId());
                        String password = newPasswordField.getText().toString();
                        // With a new password the password service sends the whole profile with
                        // it; otherwise the profile update does.
                        if (password != null
                                && !password.isEmpty()) {
                            profileRequest.setmChangePassword(password);
                            PasswordUpdateService passwordUpdateService = new PasswordUpdateService(this, this, profileRequest);
                            passwordUpdateService.buildHeaders();

                        } else {
                            profileUpdateService = new ProfileUpdateService(this, this, profileRequest);
                            profileUpdateService.buildHeaders();
                        }
                        // The analytics link event is sent once the request has been handed to a
                        // service, without waiting for a response.
                        AnalyticsTracker.sendLinkEvent("AH1", this);

                    }
                } else {
                    ErrorHandler.getInstance(this).handleError(this,
                            ErrorHandler.WARNING_DIALOG,
                            getResources().getString(R.string.no_network_connection_desc));
                }
                // Runs after every press, valid or not, online or not. Both password fields are
                // emptied and lose their icons, so the user must retype them after a rejected
                // submit.
                currentPasswordField.setText("");
                currentPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                newPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                newPasswordField.setText("");


                break;
            case R.id.btnGenericActionBarBack:
                AnalyticsTracker.sendLinkEvent("AH2", this);
                this.finish();
                overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
                break;
            // The label's current text is the state: if it reads "show", the password is revealed
            // by removing the transformation; otherwise it is masked again.
            case R.id.txtShowHide:
                if (showHideLabel.getText().toString().equalsIgnoreCase(getResources().getString(R.string.login_password_show))) {

                    showHideLabel.setText(getResources().getString(R.string.login_password_hide));
                    newPasswordField.setTransformationMethod(null);
                } else {
                    showHideLabel.setText(getResources().getString(R.string.login_password_show));
                    newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
                }

                // Puts the cursor at the end after the switch. The index is the trimmed length, so
                // trailing spaces leave the cursor before them.
                newPasswordField.setSelection(newPasswordField.getText().toString().trim().length());

                break;
            default:
                break;
        }

    }

    /**
     * Builds the screen. It sets the layout and wires the email-as-sign-in controls; then, unless
     * restartIfStateLost returns true, it looks up all views, loads the state list, attaches
     * watchers, applies fonts, and populates the form from the RuntimeData user. The order
     * matters: setupViews needs the looked-up views, and populateFields comes last because setting
     * text fires watchers and validation that read currentUser.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile_edit_layout);

        AnalyticsTracker.sendPageView("AK03", this);
        runtimeData = RuntimeData.getInstance();
        emailAsSignInCheckBox = (CheckBox) findViewById(R.id.chkBoxEmailAddressAsSignIn);
        emailCheckboxMessage = (TextView) findViewById(R.id.txtEmailAddressCheckboxMessage);

        // Created before the checkbox listeners are attached, since they write into it.
        profileRequest = new MyProfileReqObject();

        // The checkbox sets the request flag to Y when checked and N when not. Until it changes,
        // the flag keeps whatever MyProfileReqObject starts with.
        emailAsSignInCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    profileRequest.setmUseEmailAsUsername("Y");
                } else {
                    profileRequest.setmUseEmailAsUsername("N");
                }

            }
        });

        i.a(emailCheckboxMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.txtEmailAddressCheckboxMessage:

                        // Tapping the message text flips the checkbox, which already fires the
                        // listener above; the lines after it set the same value again.
                        emailAsSignInCheckBox.setChecked(!emailAsSignInCheckBox.isChecked());
                        if (emailAsSignInCheckBox.isChecked()) {
                            profileRequest.setmUseEmailAsUsername("Y");
                        } else {
                            profileRequest.setmUseEmailAsUsername("N");
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // When this returns true, the rest of setup is skipped and only the work above has run.
        boolean result = ToyotaAppUtils.restartIfStateLost(this);

        if (!result) {

            OmnitureValues.setsCurrentVehicle(runtimeData.getCurrentvehicle());
            AnalyticsTracker.sendPageView("AH",
                    this);
            selectStateLabel = getString(R.string.select_a_state);
            setupActionBar();

            llMainRoot = (LinearLayout) this.findViewById(R.id.ll_main_root);

            businessNameTitle = (TextView) findViewById(R.id.txtProfileBusinessName);
            // Adds the red required mark to the business name, first name, last name, email and
            // current password labels.
            appendRequiredMark(businessNameTitle);

            firstNameTitle = (TextView) findViewById(R.id.txtProfileFirstName);
            appendRequiredMark(firstNameTitle);

            lastNameTitle = (TextView) findViewById(R.id.txtProfileLastName);
            appendRequiredMark(lastNameTitle);

            emailTitle = (TextView) findViewById(R.id.txtProfileEmailAddress);
            appendRequiredMark(emailTitle);

            currentPasswordTitle = (TextView) findViewById(R.id.txtProfileCurrentPassword);
            appendRequiredMark(currentPasswordTitle);

            firstNameField = (EditText) findViewById(R.id.edtProfileFirstName);
            i.a((View) firstNameField, (View.OnFocusChangeListener) this);


            lastNameField = (EditText) findViewById(R.id.edtProfileLastName);
            i.a((View) lastNameField, (View.OnFocusChangeListener) this);

            businessNameField = (EditText) findViewById(R.id.edtProfileBusinessName);
            i.a((View) businessNameField, (View.OnFocusChangeListener) this);

            address1Field = (EditText) findViewById(R.id.edtProfileAddress1);
            i.a((View) address1Field, (View.OnFocusChangeListener) this);
            address2Field = (EditText) findViewById(R.id.edtProfileAddress2);
            i.a((View) address2Field, (View.OnFocusChangeListener) this);

            cityField = (EditText) findViewById(R.id.edtProfileCity);
            i.a((View) cityField, (View.OnFocusChangeListener) this);
            cityField.setOnEditorActionListener(advanceToStateListener);

            stateField = (EditText) findViewById(R.id.edtProfileState);
            i.a((View) stateField, (View.OnFocusChangeListener) this);

            stateSpinner = (Spinner) findViewById(R.id.mStatespin);

            zipCodeField = (EditText) findViewById(R.id.edtProfileZipCode);
            i.a((View) zipCodeField, (View.OnFocusChangeListener) this);

            primaryPhoneField = (EditText) findViewById(R.id.edtProfilePrimaryPhone);
            i.a((View) primaryPhoneField, (View.OnFocusChangeListener) this);

            alternatePhoneField = (EditText) findViewById(R.id.edtProfileAlternatePhone);
            i.a((View) alternatePhoneField, (View.OnFocusChangeListener) this);
            alternatePhoneField.setOnEditorActionListener(clearFocusListener);

            userNameField = (EditText) findViewById(R.id.edtProfileUserName);
            emailField = (EditText) findViewById(R.id.edtProfileEmailAddress);
            emailWarningText = (TextView) findViewById(R.id.txtEmailAddressWarning);

            // The initial warning puts part2 between part1 and part3; later rebuilds put a tab and
            // an email address there instead. The warning layout starts hidden further down.
            String email = getApplicationContext().getString(
                    R.string.email_address_warning_info_part1)
                    + getApplicationContext().getString(
                    R.string.email_address_warning_info_part2)
                    + getApplicationContext().getString(
                    R.string.email_address_warning_info_part3);

            Spannable spannable = Spannable.Factory.getInstance().newSpannable(
                    Html.fromHtml(email));
            spannable = replaceUrlSpans(spannable);
            emailWarningText.setText(spannable);
            emailWarningText.setMovementMethod(LinkMovementMethod.getInstance());


            newPasswordField = (EditText) findViewById(R.id.edtProfileNewPassword);
            i.a((View) newPasswordField, (View.OnFocusChangeListener) this);
            currentPasswordField = (EditText) findViewById(R.id.edtProfileCurrentPassword);
            // The current password field is made enabled, focusable and clickable. The
            // new-password branch of validateField checks isEnabled() on this field.
            currentPasswordField.setEnabled(true);
            currentPasswordField.setFocusable(true);
            currentPasswordField.setClickable(true);
            currentPasswordField.setFocusableInTouchMode(true);
            currentPasswordField.setLongClickable(true);
            i.a((View) currentPasswordField, (View.OnFocusChangeListener) this);

            stateErrorLabel = (TextView) findViewById(R.id.txtProfileStateError);

            updateButton = (Button) this.findViewById(R.id.btnProfileUpdate);

            businessNameLayout = (LinearLayout) findViewById(R.id.ll_profile_business_name);
            firstNameLayout = (LinearLayout) findViewById(R.id.ll_profile_first_name);
            lastNameLayout = (LinearLayout) findViewById(R.id.ll_profile_last_name);
            userNameLayout = (LinearLayout) findViewById(R.id.ll_user_name);
            emailCheckboxLayout = (LinearLayout) findViewById(R.id.ll_email_address_checkbox);
            emailWarningLayout = (LinearLayout) findViewById(R.id.ll_profile_email_address_warning_label);
            emailWarningLayout.setVisibility(View.GONE);

            newPasswordMessage = (TextView) findViewById(R.id.txtNewPasswordMessageInfo);
            showHideLabel = (TextView) findViewById(R.id.txtShowHide);
            showHideLabel.setClickable(true);
            showHideLabel.setFocusable(true);

            emailMessage = (TextView) findViewById(R.id.txtEmailAddressMessageInfo);
            currentPasswordMessage = (TextView) findViewById(R.id.txtCurrentPasswordMessageInfo);
            firstNameError = (TextView) findViewById(R.id.txtFirstNameError);
            lastNameError = (TextView) findViewById(R.id.txtLastNameError);
            businessNameError = (TextView) findViewById(R.id.txtBusinessNameError);
            address1Error = (TextView) findViewById(R.id.txtProfileAddress1Error);
            address2Error = (TextView) findViewById(R.id.txtProfileAddress2Error);
            cityError = (TextView) findViewById(R.id.txtProfileCityError);
            stateErrorText = (TextView) findViewById(R.id.txtProfileStateError);
            zipCodeError = (TextView) findViewById(R.id.txtProfileZipCodeError);
            primaryPhoneError = (TextView) findViewById(R.id.txtProfilePrimaryPhoneError);
            alternatePhoneError = (TextView) findViewById(R.id.txtProfileAlternatePhoneError);
            userNameError = (TextView) findViewById(R.id.txtUserNameError);

            // The email info message starts as the HTML resource text. validateField replaces it
            // with the inline text and read-more link once the email validates.
            emailMessage.setText(Html.fromHtml(getResources().getString(
                    R.string.email_address_message_info)));

            i.a((View) updateButton, (View.OnClickListener) this);
            i.a((View) showHideLabel, (View.OnClickListener) this);
            i.a((View) emailField, (View.OnFocusChangeListener) this);

            // The list always begins with the "State" placeholder, so index 0 never names a state.
            // Abbreviations come from the "abbreviation" key of each item in the "states" array of
            // the states.json asset. On any read or parse failure, the trace is printed and the
            // list keeps only what was added before the failure.
            stateList = new ArrayList<String>();
            stateList.add("State");
            AssetManager am = this.getAssets();
            InputStream is = null;
            try {
                is = am.open("states.json");

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is));
                String str;
                StringBuilder builder = new StringBuilder();
                while ((str = reader.readLine()) != null) {
                    builder.append(str);
                }
                is.close();

                JSONObject jsonObject = new JSONObject(builder.toString());
                JSONArray aArr = jsonObject.optJSONArray("states");
                for (int a = 0; a < aArr.length(); a++) {
                    JSONObject states = aArr.getJSONObject(a);
                    stateList.add(states.optString("abbreviation"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            stateAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, stateList);
            stateAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stateSpinner.setAdapter(stateAdapter);
            // Index 0 writes an empty state; any other index writes its abbreviation into the
            // state field, which validation and submit then read.
            stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int index, long arg3) {
                    String state = index == 0 ? "" : stateList.get(index);
                    stateField.setText(state);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    // Do nothing
                }
            });
            // Watchers are added before setupViews and populateFields, and setupViews sets the
            // phone type defaults before populateFields can check the boxes.
            addTextWatchers();
            setupViews(llMainRoot);

            // A multipleEmailExist extra of true shows a confirm-email dialog over the form.
            if (getIntent().getBooleanExtra("multipleEmailExist", false)) {

                ToyotaAppUtils.showMessageDialog(
                        this,
                        getResources().getString(R.string.title_confirm_email),
                        getResources().getString(
                                R.string.message_confirm_email));
            }
            // currentUser must be set before populateFields and before any focus change, because
            // both use it without a null check.
            currentUser = runtimeData.getCurrentUser();

            populateFields();
        }

    }

    /**
     * Handles focus changes for every registered field. It records focusedFieldId, refreshes the
     * activation warning and runtimeData's editable address, and shows the warning only while the
     * email field has focus and text. It then sets the field's font according to whether it is
     * empty and validates the field. Without a pending activation email, gaining focus returns
     * before validation, so fields are checked only on losing focus; with one, they are checked on
     * both.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focusedFieldId = v.getId();
        // A pending activation email counts as present when it is non-null, not the literal "null"
        // and not blank.
        if (currentUser.getmPendingForActivationEmail() != null
                && !currentUser.getmPendingForActivationEmail()
                .equalsIgnoreCase("null")
                && currentUser.getmPendingForActivationEmail()
                .trim().length() != 0) {
            // The cast expects only EditText views to use this listener, which holds for every
            // field onCreate registers.
            EditText field = (EditText) v;
            field.setTypeface(ToyotaAppUtils.loadFont(this, 1));

            String email = getApplicationContext().getString(
                    R.string.email_address_warning_info_part1)
                    + "\t"
                    + ((!currentUser.getmPendingForActivationEmail()
                    .equalsIgnoreCase("null")
                    && currentUser.getmPendingForActivationEmail()
                    .trim().length() != 0) ? currentUser
                    .getmPendingForActivationEmail()
                    : emailField.getText().toString())
                    + getApplicationContext().getString(
                    R.string.email_address_warning_info_part3);

            Spannable spannable = Spannable.Factory.getInstance().newSpannable(
                    Html.fromHtml(email));

            spannable = replaceUrlSpans(spannable);
            emailWarningText.setText(spannable);
            emailWarningText.setMovementMethod(LinkMovementMethod.getInstance());
            runtimeData.setEditableEmailAddress(currentUser
                    .getmPendingForActivationEmail().equalsIgnoreCase(
                            "null") ? emailField.getText().toString()
                    : currentUser.getmPendingForActivationEmail());

            // The warning layout is looked up again by id; it is the same view held in
            // emailWarningLayout.
            if (hasFocus && v.getId() == R.id.edtProfileEmailAddress && emailField.getText().length() > 0) {
                ((LinearLayout) findViewById(R.id.ll_profile_email_address_warning_label))
                        .setVisibility(View.VISIBLE);

            } else {
                ((LinearLayout) findViewById(R.id.ll_profile_email_address_warning_label))
                        .setVisibility(View.GONE);
            }

            // In this branch the font follows the field's content regardless of focus: a non-empty
            // field gets loadFont 1 and an empty one gets loadFont 8.
            if (field.getText().length() > 0) {
                field.setTypeface(ToyotaAppUtils.loadFont(this, 1));
            } else {
                field.setTypeface(ToyotaAppUtils.loadFont(this, 8));
            }

        } else {

            // No pending email, focus gained: the warning is rebuilt using the field text as the
            // address and shown only for a non-empty email field. The return skips validation.
            if (hasFocus) {
                EditText field = (EditText) v;
                field.setTypeface(ToyotaAppUtils.loadFont(this, 1));
                String email = getApplicationContext().getString(
                        R.string.email_address_warning_info_part1)
                        + "\t"
                        + ((currentUser.getmPendingForActivationEmail() != null
                        && !currentUser.getmPendingForActivationEmail()
                        .equalsIgnoreCase("null")
                        && currentUser.getmPendingForActivationEmail()
                        .trim().length() != 0) ? currentUser
                        .getmPendingForActivationEmail() : emailField
                        .getText().toString())
                        + getApplicationContext().getString(
                        R.string.email_address_warning_info_part3);

                Spannable spannable = Spannable.Factory.getInstance()
                        .newSpannable(Html.fromHtml(email));

                spannable = replaceUrlSpans(spannable);
                emailWarningText.setText(spannable);
                emailWarningText.setMovementMethod(LinkMovementMethod.getInstance());
                runtimeData.setEditableEmailAddress((currentUser
                        .getmPendingForActivationEmail() == null || currentUser
                        .getmPendingForActivationEmail()
                        .equalsIgnoreCase("null")) ? emailField.getText()
                        .toString() : currentUser
                        .getmPendingForActivationEmail());

                if (v.getId() == R.id.edtProfileEmailAddress && emailField.getText().length() > 0) {
                    emailWarningLayout.setVisibility(View.VISIBLE);
                } else {
                    emailWarningLayout.setVisibility(View.GONE);
                }
                return;

            } else {
                // On losing focus, the font follows the field's content and the warning is hidden,
                // then the field is validated below.
                EditText field = (EditText) v;
                if (field.getText().length() > 0) {
                    field.setTypeface(ToyotaAppUtils.loadFont(this, 1));
                } else {
                    field.setTypeface(ToyotaAppUtils.loadFont(this, 8));
                }

                emailWarningLayout.setVisibility(View.GONE);
            }
        }

        // Reached on every focus change when a pending email exists, otherwise only when a field
        // loses focus.
        validateField(v);

    }

    /**
     * Re-validates the whole form on any selection. The state spinner set up in onCreate uses its
     * own listener instead.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        validateForm();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Reloads currentUser from the RuntimeData singleton. runtimeData is assigned in onCreate,
     * which runs before this callback.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentUser = runtimeData.getCurrentUser();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //Do nothing
    }


}
