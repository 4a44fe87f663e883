/*
 * Shows the account-locked screen. The back arrow finishes the activity, and the contact-us text
 * sets the RuntimeData intent fragment to "ToContactUs" before showing a dialog through the
 * utility class. Views and fonts are bound only when restartIfStateLost returns false.
 */
package com.melneren.towners.view;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.ToyotaAppUtils;

public class AccountLockedActivity extends BaseActivity implements OnClickListener{	

	private ImageView backArrow;
	
	/* 
     * Bind the UI component
     */
	private void bindViews() {
		backArrow = (ImageView) findViewById(R.id.imgBackArrow);
		// The activity itself handles clicks, and onClick acts only on the back arrow id.
		i.a(backArrow, this);
		applyTypefaces();
	}
	
	/*
     * Apply the typeface to the text views
     */
	private void applyTypefaces() {
		TextView accountLockedText = (TextView) findViewById(R.id.txtAccountLockedTitle);
		TextView accountLockedContactUs = (TextView) findViewById(R.id.txtAccountLockedContactUs); 
		accountLockedText.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		accountLockedContactUs.setTypeface(ToyotaAppUtils.loadFont(this, 1));
	}
	
	   @Override
	    public void onClick(View view) {
	        switch (view.getId()) {
	        // Back button click
	        case R.id.imgBackArrow:
	            finish();
	            break;
	        default:
	            break;
	        }
	    }

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.reg_account_locked_layout);
	        
	        // Create onclicklistener for contact us text view
	        TextView contactUs = (TextView) findViewById(R.id.txtAccountLockedContactUs);
	        // This listener is set before the restartIfStateLost check, so it is attached even
	        // when bindViews is skipped; the intent fragment is set before the dialog opens.
	        i.a(contactUs, new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                RuntimeData.getInstance().setIntentFragment("ToContactUs");
	                ToyotaAppUtils.showOneAppDialog(AccountLockedActivity.this, false);
	            }
	        });
	        if(!ToyotaAppUtils.restartIfStateLost(this)){
	        	bindViews();
	        }
	    }
}
