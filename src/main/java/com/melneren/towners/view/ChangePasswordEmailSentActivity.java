/*
 * Confirmation screen shown after a change-password email is sent. It displays the address held as
 * RuntimeData's editable email, and the back arrow closes it. The try-again link closes it and
 * reopens ForgotPasswordActivity. That link passes the intent's username extra when one is
 * present; otherwise it passes the RuntimeData address, or nothing when the address is empty.
 * Views are built only when restartIfStateLost reports false.
 */
package com.melneren.towners.view;

import android.content.Intent;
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

public class ChangePasswordEmailSentActivity extends BaseActivity implements View.OnClickListener {
	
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
	 * Applies fonts to the screen's text views.
	 */
	private void applyTypefaces() {
	
		TextView emailSentTitle = (TextView) findViewById(R.id.txtEmailSentTitle);
		TextView emailSentResetpasswordInfo = (TextView) findViewById(R.id.txtSentEmailResetPasswordInfo);
		TextView didnotReceiveEmail = (TextView) findViewById(R.id.txtDidnotEmailReceive);
		TextView txtOR = (TextView) findViewById(R.id.txtOR);
		TextView tipsBox = (TextView)findViewById(R.id.txtTips);
		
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
		switch (v.getId()) {
		case R.id.txtTryAgainLink:
			// finish runs first so this screen leaves the back stack. startActivity still works
			// afterwards, because finishing only takes effect after this handler returns.
			finish();
            Intent intent = new Intent(this, ForgotPasswordActivity.class);
            // The username extra is added only for a non-empty address, so an empty one sends no
            // key at all.
            if(email != null && email.length() > 0) {
            	intent.putExtra("username", email);
            }            
            startActivity(intent);
			break;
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

		// Runs after initViews, so it changes only what the try-again link passes on, not the
		// address shown on screen.
		if(getIntent().hasExtra(USERNAME_KEY))
		{
			email = getIntent().getStringExtra(USERNAME_KEY);
		}
		
	}
}
