/*
 * Shows an outcome screen for account creation whose image, texts and button are chosen in
 * onCreate from the "msgCode" intent extra. The same code decides what the button does: resend the
 * activation email or open the contact screen. The activity is its own ActivationEmailService
 * listener; sendActivationEmail shows a progress dialog and each of onSuccess, onFailure and
 * onError hides it before acting. The code, email and request id are read once in onCreate and
 * later read by the click handlers.
 */
package com.melneren.towners.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.core.ErrorHandler;
import com.melneren.towners.services.ActivationEmailService;
import com.melneren.towners.utils.ToyotaAppUtils;

public class AccountCreationInfoActivity extends BaseActivity implements
		ActivationEmailService.ActivationEmailListener {

	/**
	 * Never null after onCreate, because a missing extra becomes "", so the equals calls in the
	 * click handlers and onBackPressed do not throw.
	 */
	String msgCode;

	private ImageView imageHeader;
	private TextView headerText;
	private TextView detailsText;
	private TextView emailText;
	private TextView callText;

	private Button sendMailButton;
	private ImageView backArrow;

	String userEmailId;
	String requestId;

	private void bindViews() {
		imageHeader = (ImageView) findViewById(R.id.imageHeader);
		headerText = (TextView) findViewById(R.id.txtHeader);
		detailsText = (TextView) findViewById(R.id.txtDetails);
		emailText = (TextView) findViewById(R.id.txtEmail);
		callText = (TextView) findViewById(R.id.txtCall);
		sendMailButton = (Button) findViewById(R.id.btnSendMail);
		backArrow = (ImageView) findViewById(R.id.imgBackArrow);
	}

	@Override
	public void onSuccess() {
		hideProgressDialog();
		// Passes the email on to EmailSentActivity with the "RegCreateUser" flag set, then
		// finishes so that back from that screen does not return here.
		Intent intent = new Intent(this, EmailSentActivity.class);
		intent.putExtra("userEmailId", userEmailId);
		intent.putExtra("RegCreateUser", true);
		startActivity(intent);
		finish();
	}

	@Override
	public void onFailure(String message) {
		hideProgressDialog();
		// A message matching the process_error text, ignoring case, is replaced by the default
		// error text; any other message is shown as received.
		if (message.equalsIgnoreCase(getString(R.string.process_error))) {
			ToyotaAppUtils.showErrorDialog(this,
					getString(R.string.error_default));
		} else {
			ToyotaAppUtils.showErrorDialog(this, message);
		}
	}

	@Override
	public void onError() {
		hideProgressDialog();
		ToyotaAppUtils.showWarningWithStoreLink(this, "",
				getString(R.string.msg_ssl_error));
	}

	public void sendActivationEmail(String userEmailId) {
		// Check for network connection
		if (ToyotaAppUtils.isNetworkConnected(this)) {
			// The dialog is shown before the request so that whichever callback arrives can hide
			// it.
			showProgressDialog();
			new ActivationEmailService(this, this)
					.requestActivationEmail(userEmailId);
		} else {
			ErrorHandler.getInstance(this).handleError(this,
					ErrorHandler.WARNING_DIALOG,
					getResources().getString(R.string.no_network_connection_desc));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (msgCode.equals("M08006")) {
		} else if (msgCode.equals("M08007")) {

		}
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_creation_info);

		bindViews();

		msgCode = getIntent().getStringExtra("msgCode") != null ? getIntent().getStringExtra("msgCode") : "";
		userEmailId = getIntent().getStringExtra("userEmailId");
		requestId = getIntent().getStringExtra("request_id");
		Spanned detailsHtml;

		// Codes M08006, M08007 and M08005 each set up the views differently; any other value,
		// including the empty default, leaves the layout's own content and visibility in place.
		if (msgCode != null) {
			if (msgCode.equals("M08006")) {

				imageHeader.setImageResource(R.drawable.post_letter);
				headerText
						.setText(getString(R.string.req_completed_email_failed_header));
				detailsText.setText(getString(R.string.req_completed_email_failed));
				// The address line keeps its layout text when no email extra was passed.
				if (userEmailId != null) {
					emailText.setText(userEmailId);
				}
				sendMailButton
						.setText(getString(R.string.button_send_activation_email));
				callText.setVisibility(View.GONE);
			}
			else if (msgCode.equals("M08007")) {
				imageHeader.setImageResource(R.drawable.warning);
				headerText.setText(getString(R.string.req_not_completed_header));
				// An absent or empty request id falls back to a fixed bold placeholder; otherwise
				// the id is bolded between the two text parts, so id 42 gives part one, a bold 42,
				// then part two.
				if (requestId == null || requestId.equals("")) {
					detailsHtml = Html.fromHtml(getString(R.string.req_not_completed_part_one) + " <font><b>TN</b></font> "
							+ getString(R.string.req_not_completed_part_two));
				} else {
					detailsHtml = Html.fromHtml(getString(R.string.req_not_completed_part_one) + " <font><b>"
							+ requestId + "</b></font> "
							+ getString(R.string.req_not_completed_part_two));
				}
				detailsText.setText(detailsHtml);
				sendMailButton.setText(getString(R.string.incident_contact));
				callText.setText(getString(R.string.txt_call_number));
				emailText.setVisibility(View.GONE);
			}
			else if (msgCode.equals("M08005")) {
				imageHeader.setImageResource(R.drawable.warning);
				headerText.setText(getString(R.string.req_not_completed_header));
				detailsText.setText(getString(R.string.system_failed));
				emailText.setVisibility(View.GONE);
				sendMailButton.setVisibility(View.GONE);
				callText.setVisibility(View.GONE);
			}
		}

		i.a(sendMailButton, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only M08006 with a non-empty email sends a request, and only M08007 opens the
				// contact screen, without finishing this one; for any other code the button does
				// nothing.
				if (msgCode.equals("M08006")) {
					if (userEmailId != null && !userEmailId.equals("")) {
						sendActivationEmail(userEmailId);
					}
				} else if (msgCode.equals("M08007")) {
					Intent intent = new Intent(
							AccountCreationInfoActivity.this,
							ContactUsActivity.class);
					startActivity(intent);
				}
			}
		});
		i.a(backArrow, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (msgCode.equals("M08006")) {
				} else if (msgCode.equals("M08007")) {

				}
				finish();

			}

		});
	}
}
