/*
 * Confirmation screen shown after an activation email is sent. onCreate reads the email address
 * and three flags from the launching intent, sends a page view that depends on the shared
 * registration-flow flag or the uplift flag, and then builds the views. The layout shows either
 * the email-sent block or the customer-care block, and hides the non-uplift content for an uplift.
 * Clicks are routed through onClick. The back arrow and the back key share handleBackNavigation.
 * The resend link swaps this screen for the resend-request screen. Contact-us stores a target in
 * shared runtime data, clears the session and restarts to home.
 */
package com.melneren.towners.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

public class EmailSentActivity extends BaseActivity implements
		OnClickListener {

	private ImageView backArrow;
	private TextView sentEmailView, resendLink;
	private String userEmail;
	private boolean upliftAccount;
    private boolean createUser;
	private LinearLayout nonUpliftContent;
	private TextView signInHelpTitle, contactUsText;
	private LinearLayout emailSentLayout;
	private RelativeLayout contactCareLayout;
	private boolean showContactUs;
	private final String usernameKey = "username";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_emailsent_confirmation_layout);

		// A missing extra leaves userEmail null, which the email label handles, and each boolean
		// defaults to false.
		userEmail = getIntent().getStringExtra("userEmailId");
		createUser = getIntent().getBooleanExtra("RegCreateUser",
				false);
		upliftAccount = getIntent().getBooleanExtra("accountUpLift",
				false);
		showContactUs = getIntent().getBooleanExtra("showContactUs",
				false);
		// In the registration flow the pending-account page view is sent whatever the uplift flag
		// is; the uplift page view is sent only outside that flow.
		if (RuntimeData.getInstance().isRegistrationFlow) {
			OmnitureValues.setStep("Step_2");
			OmnitureValues.setStepName("Account_Pending");
			AnalyticsTracker.sendPageView("PL01", this);
		} else {

			if (upliftAccount) {
				OmnitureValues.setmSection("TOApp:Sign_In");
				OmnitureValues.setmSubSection("Update_Info:Check_Email");
				AnalyticsTracker.sendPageView("B", this);
			}
		}

		createUser = getIntent().getBooleanExtra("RegCreateUser",
				false);
		// Must run after the extras are read, because the visibility choices in initViews depend
		// on upliftAccount and showContactUs.
		initViews();

	}

	/**
	 * Sets the button name before sending the event; only the uplift back path calls it.
	 */
	private void trackBackClick() {
		OmnitureValues.setmButtonName("Back");
		AnalyticsTracker.sendLinkEvent("B1", this);
	}

	/**
	 * Method to initialize the views
	 */
	private void initViews() {
		emailSentLayout = (LinearLayout) findViewById(R.id.lyt_email_sent);
		signInHelpTitle = (TextView) findViewById(R.id.txt_contact_customer_sign_in_help_title);
		contactUsText = (TextView) findViewById(R.id.txt_contact_customer_contact_us);
		i.a(contactUsText, this);
		contactCareLayout = (RelativeLayout) findViewById(R.id.rl_contact_customer_care);
		nonUpliftContent = (LinearLayout) findViewById(R.id.lytNonUpliftContet);
		backArrow = (ImageView) findViewById(R.id.imgBackArrow);
		i.a(backArrow, this);
		sentEmailView = (TextView) findViewById(R.id.txtSentEmailAddress);
		sentEmailView.setTypeface(null, Typeface.BOLD);
		// A null address shows empty text; otherwise the extra is parsed as HTML, so any markup in
		// it is rendered rather than shown literally.
		sentEmailView
				.setText(userEmail != null ? Html.fromHtml(userEmail) : "");
		resendLink = (TextView) findViewById(R.id.txtResendActivationEmailLink);
		// Enabled and clickable are set explicitly so taps on the link reach onClick.
		resendLink.setEnabled(true);
		resendLink.setClickable(true);
		i.a(resendLink, this);

        // Hide the non-uplift content block for an account uplift
        if(upliftAccount){
            nonUpliftContent.setVisibility(View.GONE);
        } else{
            nonUpliftContent.setVisibility(View.VISIBLE);
        }

		// Exactly one of the two blocks is visible: the customer-care block with the two-colour
		// prompt when showContactUs is set, the email-sent block otherwise.
		if (showContactUs) {
			contactUsText
					.setText(Html
							.fromHtml("<font color='#999999'>Please</font> <font color='#1AB5E2'>contact us.</font>"));
			emailSentLayout.setVisibility(View.GONE);
			contactCareLayout.setVisibility(View.VISIBLE);
		} else {
			emailSentLayout.setVisibility(View.VISIBLE);
			contactCareLayout.setVisibility(View.GONE);
		}
		// Runs last because it sets fonts on sentEmailView, signInHelpTitle, contactUsText and
		// resendLink, which are only assigned above.
		applyTypefaces();
	}

	/**
	 * Method to apply various typefaces
	 */
	private void applyTypefaces() {
		TextView title = (TextView) findViewById(R.id.txtEmailSentTitle);
		TextView info = (TextView) findViewById(R.id.txtSentEmailActivationInfo);
		TextView didnotreceive = (TextView) findViewById(R.id.txtDidnotEmailReceive);
		TextView tips = (TextView) findViewById(R.id.txtTips);
		title.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		info.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		sentEmailView.setTypeface(ToyotaAppUtils.loadFont(this,
				2));
		signInHelpTitle.setTypeface(ToyotaAppUtils.loadFont(this,
				1));
		contactUsText.setTypeface(ToyotaAppUtils.loadFont(this,
				1));
		didnotreceive.setTypeface(ToyotaAppUtils.loadFont(this,
				1));
		resendLink.setTypeface(ToyotaAppUtils.loadFont(this,
				1));
		tips.setTypeface(ToyotaAppUtils.loadFont(this,
				1));
	}

    /**
     * Uplift leaves by restarting to home. Otherwise the screen finishes, sending a back
     * call-to-action event first if in the registration flow.
     */
    private void handleBackNavigation(){
        if (upliftAccount) {
            trackBackClick();
            ToyotaAppUtils.restartToHome(this, false);
        } else {
            if (RuntimeData.getInstance().isRegistrationFlow) {
                OmnitureValues.setCta("Back");
                AnalyticsTracker.sendLinkEvent("GC01",
                        this);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass handling runs first, then the same routing as the back arrow.
        super.onBackPressed();
        handleBackNavigation();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBackArrow:
                handleBackNavigation();
                break;
            case R.id.txtResendActivationEmailLink:
                if (RuntimeData.getInstance().isRegistrationFlow) {
                    OmnitureValues
                            .setCta("Resend_Activation_Email");
                    AnalyticsTracker.sendLinkEvent(
                            "GC01", this);

                }
                // Finishes before launching so this screen leaves the back stack. The email and
                // create-user flag are forwarded only when the address is non-empty.
                finish();
                Intent intent = new Intent(EmailSentActivity.this,
                        ResendActivationEmailRequestActivity.class);
                if (userEmail != null && userEmail.length() > 0) {
                    intent.putExtra("userEmailId", userEmail);
                    intent.putExtra("RegCreateUser",
                            createUser);
                }
                startActivity(intent);
                break;
            case R.id.txt_contact_customer_contact_us:
                // Records ToContactUs as the intent fragment in shared runtime data before the
                // session is cleared and the app restarts to home.
                RuntimeData.getInstance().setIntentFragment(
                        "ToContactUs");
                ToyotaAppUtils.clearUserSession(this);
                ToyotaAppUtils.restartToHome(EmailSentActivity.this, false);
                break;
        }
    }
}
