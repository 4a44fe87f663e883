/*
 * Confirmation screen shown after a change-login-ID email is sent. It displays the address held as
 * RuntimeData's editable email, sets the info text and fonts, and closes from either the back
 * arrow or the try-again link. onCreate builds the views only when restartIfStateLost reports
 * false. The username extra is read after that, so the address on screen always comes from
 * RuntimeData.
 */
package com.melneren.towners.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.ToyotaAppUtils;

public class ChangeLoginIdEmailSentActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Keys used to hold email address in the bundle.
	 */
	private final String USERNAME_KEY = "username";
		
	/**
	 * Email address entered by the user.
	 */
	private String email;
		
	private final String REG_CREATE_USER_TAG = "RegCreateUser";
	
	private TextView sentEmailAddress;
	private TextView tryAgainLink;
	private ImageView backArrow;
	
	/**
	 * Needs email to be set before it runs. The address is rendered with Html.fromHtml, so any
	 * markup in it is interpreted.
	 */
	private void initViews() {
		backArrow = (ImageView)findViewById(R.id.imgBackArrow);
		com.appdynamics.eumagent.runtime.i.a(backArrow,this);
		
		sentEmailAddress = (TextView)findViewById(R.id.txtSentEmailAddress);
		sentEmailAddress.setTypeface(null, Typeface.BOLD);
		sentEmailAddress.setText(Html.fromHtml(email));
		
		tryAgainLink = (TextView)findViewById(R.id.txtTryAgainLink);
		tryAgainLink.setEnabled(true);
		tryAgainLink.setClickable(true);
		com.appdynamics.eumagent.runtime.i.a(tryAgainLink,this);
		
		applyTypefaces();
	}
	
	/**
	 * Sets the info text and applies fonts to the screen's text views.
	 */
	private void applyTypefaces() {
	
		TextView emailSentTitle = (TextView) findViewById(R.id.txtEmailSentTitle);
		TextView emailSentResetpasswordInfo = (TextView) findViewById(R.id.txtSentEmailResetPasswordInfo);
		TextView didnotReceiveEmail = (TextView) findViewById(R.id.txtDidnotEmailReceive);
		TextView txtOR = (TextView) findViewById(R.id.txtOR);
		TextView tipsBox = (TextView)findViewById(R.id.txtTips);
		
		emailSentResetpasswordInfo.setText(getResources().getString(R.string.sent_email_change_login_id_info));
	
		emailSentTitle.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		emailSentResetpasswordInfo.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		// Replaces the bold typeface set in initViews, so the address ends up in font 2.
		sentEmailAddress.setTypeface(ToyotaAppUtils.loadFont(this, 2));
		didnotReceiveEmail.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		tryAgainLink.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		txtOR.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		tipsBox.setTypeface(ToyotaAppUtils.loadFont(this, 1));
	
	}
		
	@Override
	public void onClick(View v) {
		// Both ids fall through to the same finish, so trying again just returns to the previous
		// screen.
		switch (v.getId()) {
		case R.id.txtTryAgainLink:
        case R.id.imgBackArrow:
            finish();
            break;
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.reg_emailsent_changepassword_layout);

		if(!ToyotaAppUtils.restartIfStateLost(this)) {
			email = RuntimeData.getInstance().getEditableEmailAddress();
			initViews();
		}
		
		email = getIntent().getStringExtra(USERNAME_KEY);
	}

}
