/*
 * Shows one safety recall taken from the shared RuntimeData singleton, then clears it there.
 * onCreate reads the selected recall, binds and styles the text views, builds a custom action bar
 * titled with the current vehicle, sends a page view, and fills the views through showRecall.
 * Missing values, whether null, empty or the text "null", show as NA. The recall must be read
 * before setupActionBar runs, because the title and back button are set up only when a recall is
 * present.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.SafetyRecall;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

/**
 * Shows the details of the selected safety recall.
 */
public class SafetyRecallDetailActivity extends BaseActivity {

	// Views
	private ActionBar actionBar;
	private TextView headingText;
	private TextView campaignText;
	private TextView vinText;
	private TextView memoText;
	private TextView dateText;
	private TextView remedyText;
	private TextView recallNumberText;

	// Recall info
	private SafetyRecall recall;

	/**
	 * find all recall detail views from layout
	 */
	private void bindViews() {
		headingText = (TextView) findViewById(R.id.txtSafetyRecallDetailHeading);
		campaignText = (TextView) findViewById(R.id.txtSafetyRecallDetailCampaign);
		vinText = (TextView) findViewById(R.id.txtSafetyRecallDetailVin);
		memoText = (TextView) findViewById(R.id.txtSafetyRecallDetailMemo);
		dateText = (TextView) findViewById(R.id.txtSafetyRecallDetailDate);
		remedyText = (TextView) findViewById(R.id.txtSafetyRecallDetailRemedy);
		recallNumberText = (TextView) findViewById(R.id.txtSafetyRecallNumber);

		// Fonts are applied right after lookup, because applyTypefaces dereferences every view
		// field and would throw if it ran before they were found.
		applyTypefaces();
	}

	/**
	 * Set text in UI
	 * 
	 * @param recall
	 *            {@link SafetyRecall object} containing data to be shown in
	 *            detailed view
	 */
	private void showRecall(SafetyRecall recall) {
		// Rewrites the memo HTML so that bold and strong text turns red and link targets gain a
		// scheme built from the package name. For example <b>Stop</b> becomes <b><font
		// color='red'>Stop</font></b>, and <a href="x"> becomes <a
		// HREF='<package>://SafetyRecall/x'>. Only the all-lower and all-upper href spellings are
		// matched, and the last step turns every double quote into a single quote, including the
		// ones just added. A null memo would throw here.
		String customerMemoFormatted = recall.getDetailCustomerMemo()
				.replaceAll("<strong>",
						"<strong><font color='red'>")
				.replaceAll("</strong>", "</font></strong>")
				.replaceAll("<b>",
						"<b><font color='red'>")
				.replaceAll("</b>", "</font></b>")
				.replaceAll("<a HREF=\"",
						"<a HREF=\"" + getPackageName() + "://SafetyRecall/")
				.replaceAll("<a href=\"",
						"<a HREF=\"" + getPackageName() + "://SafetyRecall/")
				.replaceAll("\"", "'");

		// The heading is set as plain text, while the other fields go through Html.fromHtml so
		// that their <b> labels render bold.
		headingText.setText(recall.getmCampaignTitle());
		campaignText
				.setText(Html.fromHtml("<b>Campaign:</b> "
						+ recall.getmCampaignCode()));
		vinText.setText(Html.fromHtml("<b>VIN:</b> " + recall.getmVin()));
		memoText.setText(Html.fromHtml("<b>Description </b><br>"
				+ customerMemoFormatted));

		// The following line will enable clicking of the links
		memoText.setMovementMethod(LinkMovementMethod.getInstance());

		// Set recall date if not null otherwise set it as N/A
		if ((recall.getmRecallDate() != null)
				&& (recall.getmRecallDate().equals("") == false)
				&& (recall.getmRecallDate().equalsIgnoreCase("null") == false)) {
			dateText.setText(Html.fromHtml("<b>Recall Date:</b> "
					+ recall.getmRecallDate()));
		} else {
			// Reached when the date is null, empty, or the word null in any letter case, such as
			// "NULL".
			dateText.setText(Html.fromHtml("<b>Recall Date: </b> NA"));			
		}
		
		// Set recall number if not null otherwise set it as N/A
		if ((recall.getRecallNumber() != null)
				&& (recall.getRecallNumber().equals("") == false)
				&& (recall.getRecallNumber().equalsIgnoreCase("null") == false)) {						
			recallNumberText.setText(Html.fromHtml("<b>Recall Number: </b>"
					+ recall.getRecallNumber()));
		} else {
			recallNumberText.setText(Html.fromHtml("<b>Recall Number: </b>NA"));			
		}

		// Set recall remedy if not null otherwise set it as N/A
		if ((recall.getmRemedy() != null) && (recall.getmRemedy().length() > 0)
				&& (recall.getmRemedy().equalsIgnoreCase("null") == false)) {
			remedyText.setText(Html.fromHtml("<b>Remedy </b><br>"
					+ recall.getmRemedy()));
		} else {
			remedyText.setText(Html.fromHtml("<b>Remedy </b>NA<br>"));
		}
	}

	/**
	 * Apply the fonts to the detail views
	 */
	private void applyTypefaces() {
		headingText.setTypeface(ToyotaAppUtils.loadFont(this, 2));
		campaignText.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		vinText.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		memoText.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		dateText.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		remedyText.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		recallNumberText.setTypeface(ToyotaAppUtils.loadFont(this, 1));
	}

	/**
	 * The custom bar is inflated without a parent, which is why the inflate lint warning is
	 * suppressed. It is installed even when no recall is selected, but then it has no title or
	 * back handler.
	 */
	@SuppressLint("InflateParams")
	private void setupActionBar() {
		actionBar = getActionBar();

		// get the inflater
		LayoutInflater inflator = LayoutInflater.from(this);
		View customView = inflator.inflate(R.layout.generic_actionbar, null);

		// display details if a recall is selected
		if (recall != null) {
			TextView actionText = (TextView) customView
					.findViewById(R.id.txtGenericPageTitle);

			// Set the action bar text to show details of the current vehicle
			VehicleModel currentVehicle = RuntimeData.getInstance()
					.getCurrentvehicle();

			// The title is the nickname, or the year and model when the nickname is null, empty or
			// the text "null", and a non-null grade is appended in gray HTML. For example, year
			// 2020, model Sedan, no nickname and grade XLE give "2020 Sedan XLE", with XLE in
			// gray.
			if (currentVehicle != null) {
				if ((currentVehicle.getmNickName() == null)
						|| (currentVehicle.getmNickName()
								.equalsIgnoreCase("null") == true)
						|| (currentVehicle.getmNickName().length() <= 0)) {
					if (currentVehicle.getGrade() == null)
						actionText.setText(currentVehicle.getmYear() + " "
								+ currentVehicle.getmModel());
					else
						actionText.setText(Html.fromHtml(currentVehicle
								.getmYear()
								+ " "
								+ currentVehicle.getmModel()
								+ " "
								+ ToyotaAppUtils.wrapInGrayFont(currentVehicle
										.getGrade(), getApplicationContext())));
				} else {
					if (currentVehicle.getGrade() == null)
						actionText.setText(currentVehicle.getmNickName());
					else
						actionText.setText(Html.fromHtml(currentVehicle
								.getmNickName()
								+ " "
								+ ToyotaAppUtils.wrapInGrayFont(currentVehicle
										.getGrade(), getApplicationContext())));
				}
			} else {
				if ((currentVehicle != null)
						&& (currentVehicle.getmModel() != null)
						&& (currentVehicle.getmYear() != null)) {
					actionText.setText(currentVehicle.getmYear() + " "
							+ currentVehicle.getmModel());
				}
			}
			actionText.setTextSize(18);

			ImageView backIcon = (ImageView) customView
					.findViewById(R.id.btnGenericActionBarBack);

			com.appdynamics.eumagent.runtime.i.a(backIcon, 
					new View.OnClickListener() {

						// Sets the analytics subsection and button name first, then sends the link
						// event and closes this screen.
						@Override
						public void onClick(View v) {
							OmnitureValues
									.setsSubSection("Safety_Recalls:VIN:Recall_Detail");
							OmnitureValues.setmButtonName("Go_Back");
							AnalyticsTracker.sendLinkEvent("C02",
									SafetyRecallDetailActivity.this);
							finish();

						}
					});
		}

		// Only the custom view is shown and the up arrow is turned off, so the back image inside
		// the custom view is the on-screen way back.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setCustomView(customView);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews, because bindViews looks up the views in it.
		setContentView(R.layout.safety_recall_detail);

		// When this returns true, nothing below runs: no views are bound and no recall is shown.
		if (ToyotaAppUtils.restartIfStateLost(this) == false) {
			
			recall = RuntimeData.getInstance().getSelectedRecall();
	
			bindViews();
			setupActionBar();
	
			AnalyticsTracker.sendPageView("BD", this);
			
			if (recall != null) {
				showRecall(recall);
				
				// Clearing the selection after display keeps a later start of this screen from
				// showing the same recall again. If no recall was selected, the detail views are
				// left unfilled.
				RuntimeData.getInstance().setSelectedRecall(null);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The home item closes the screen and consumes the event, and any other item goes to the
		// base class.
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
