/*
 * Builds a vehicle health screen with five collapsible sections: current alerts, maintenance
 * status, safety recalls, service campaigns and service history, each made of a header button, a
 * list layout and a no-data layout. onCreateView inflates the layout and, unless
 * restartIfStateLost returns true, bindViews looks up the views, applies fonts and calls
 * loadSections. loadSections reads the cached health report for the current service-connect
 * vehicle from the RuntimeData singleton and runs one update method per section; each sets the
 * header icons, then posts row rendering and toggle wiring to the list layout's queue. Service
 * history also arrives through onServiceHistoryLoaded, which stores it in RuntimeData and redraws
 * that section. Each click writes section, subsection and button names into the analytics values
 * before sending a link event.
 */
package com.melneren.towners.view;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.melneren.towners.R;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.ServiceHistoryResponseObj;
import com.melneren.towners.model.VHReportRespObjectModel.DeviceSetting;
import com.melneren.towners.model.VHReportRespObjectModel.MaintenanceTaskList;
import com.melneren.towners.model.VHReportRespObjectModel.SafetyRecallList;
import com.melneren.towners.model.VHReportRespObjectModel.ServiceCampaignsList;
import com.melneren.towners.model.VHReportRespObjectModel.VehicleAlertList;
import com.melneren.towners.model.VHReportRespSubObject.MaintenanceInformation;
import com.melneren.towners.model.VHReportRespSubObject.OperatingConditionList;
import com.melneren.towners.model.VHReportRespSubObject.SafetyRecalls;
import com.melneren.towners.model.VHReportRespSubObject.ServiceCampaigns;
import com.melneren.towners.model.VHReportRespSubObject.VehicleAlerts;
import com.melneren.towners.model.VehicleHealthReportRespObject;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.model.VehicleSHReqObject;
import com.melneren.towners.model.VehicleSHRespObject;
import com.melneren.towners.services.ServiceHistoryService;
import com.melneren.towners.services.VolleyManager;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Implements ServiceHistoryListener so a history request can report a loaded response or an error
 * back to this fragment. The host activity must be a ServiceConnectActivity, because onCreateView
 * casts getActivity to that type and the cast throws ClassCastException for any other host.
 */
public class VehicleHealthFragment extends Fragment implements ServiceHistoryService.ServiceHistoryListener {

	/**
	 * Created in onCreateView only when state was not lost, and passed to the alert dialogs in
	 * onServiceHistoryLoaded; all it does is dismiss the dialog. If the state-lost branch skipped
	 * its creation, the field stays null and those dialogs get a null listener.
	 */
	private DialogInterface.OnClickListener dismissListener;
	private View rootView;
	private TextView nextServiceMonthsText, nextServiceMilesText,
			nextServiceDueMilesText, nextServiceDueMonthsText,
			recommendedServiceText, currentMileageText;
	private ServiceConnectActivity activity;
	private LinearLayout nextServiceDueLayout;
	/**
	 * Receives "ToEditVSH" in openServiceHistoryDetails just before that value is copied into
	 * VehicleServiceHistoryMainActivity.launchMode.
	 */
	public String pendingAction;

	/**
	 * Divider under the service history header. It is shown only when history rows exist and the
	 * history list is expanded, and hidden whenever that list collapses or is empty.
	 */
	private View serviceHistoryDivider = null;
	/**
	 * History records the history section draws from. It is seeded in onCreateView, refilled by
	 * loadSections (with a fallback to the per-vehicle cache) and replaced by
	 * onServiceHistoryLoaded when a response carries a success code.
	 */
	private ArrayList<VehicleSHReqObject> serviceHistoryList;
	/**
	 * Passes no arguments bundle; every value the fragment shows is read later from the
	 * RuntimeData singleton.
	 */
	public static VehicleHealthFragment newInstance() {
		VehicleHealthFragment fragment = new VehicleHealthFragment();
		return fragment;
	}

	/**
	 * Public no-argument constructor, which the platform needs to re-create a fragment after a
	 * configuration change or process restore.
	 */
	public VehicleHealthFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself; attaching it here as well would add it twice.
		rootView = inflater.inflate(R.layout.service_connect_other_section_fragment, container,
				false);
		// Cached once per view creation and used as the Context for fonts, inflation, analytics
		// and navigation throughout the fragment.
		activity = (ServiceConnectActivity) getActivity();
		// loadSections reads this value again and may fall back to the cache, so this read only
		// seeds the field.
		serviceHistoryList = RuntimeData.getInstance().getVehicleSHData();
		// When restartIfStateLost returns true, no listener is created and no view is bound or
		// filled, so the inflated layout is returned empty.
		if (!ToyotaAppUtils.restartIfStateLost(getActivity()))
		{
			dismissListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, final int id) {
					dialog.dismiss();

				}
			};

			// Must run after rootView and activity are set, because it looks views up in rootView
			// and loads fonts with activity before loadSections fills the sections.
			bindViews();

		}
		return rootView;
	}	

	/**
	 * Wires a header button. When clicked, the listener picks the analytics subsection from the
	 * button id, then takes one of three paths: hide a visible list, toggle the section's no-data
	 * layout when no list was passed, or show a hidden list. The service flag selects the header
	 * style: true (history only) draws just the arrow on the right and sends "C03"; false keeps
	 * the red alert icon on the left and sends "C05".
	 */
	private void setupToggleButton(final Button button,
			final LinearLayout viewToToggle, final boolean service) {
		button.setClickable(true);
		// The listener below reads the button id from v, so one handler serves all five headers.
		// The viewToToggle and service values are fixed when this method is called.
		com.appdynamics.eumagent.runtime.i.a(button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OmnitureValues.setmSection("VHR");
				// Ids outside these five cases leave the subsection as whatever an earlier handler
				// set, so the tag property built next then reuses that older subsection.
				switch (v.getId())
				{
				case R.id.btnCurrentVehicleAlert:
					OmnitureValues.setmSubSection("Current_Vehicle_Alerts");
					break;
				case R.id.btnMaintenanceStatus:
					OmnitureValues.setmSubSection("Maintenance_Status");
					break;
				case R.id.btnSafetyRecalls:
					OmnitureValues.setmSubSection("Safety_Recall");
					break;
				case R.id.btnServiceCampaigns:
					OmnitureValues.setmSubSection("Service_Campaigns");
					break;
				case R.id.btnVehicleServiceHistory:
					OmnitureValues.setmSubSection("Service_History");
					break;
				}				
				OmnitureValues.setSubSectionOptionalData("CTA");
				// Example: a click on the safety recalls header produces
				// "TOApp:VHR:Safety_Recall".
				OmnitureValues.setmTagProperty28("TOApp"+":"+"VHR"+":"+OmnitureValues.getmSubSection());
				// A visible list collapses here. The null check keeps the no-list case out of this
				// branch, so that case reaches the middle branch.
				if ((viewToToggle != null)
						&& (viewToToggle.getVisibility() == View.VISIBLE)) {
					viewToToggle.setVisibility(View.GONE);
					// History style: the header has no left icon, so only the arrow is swapped to
					// the down drawable.
					if (service) {
						OmnitureValues.setmButtonName("Collapse");
						AnalyticsTracker.sendLinkEvent("C03",activity);
						button.setCompoundDrawablesWithIntrinsicBounds(null,
								null,
								getResources()
								.getDrawable(
										R.drawable.icn_list_dropdown_arrow_new_serviceconnect),
										null);
						// Only the history header owns a divider, so it is hidden together with
						// the history list.
						if (v.getId() == R.id.btnVehicleServiceHistory)
							serviceHistoryDivider.setVisibility(View.GONE);
					} else {
						// Alert-section style: the red alert icon stays on the left and only the
						// arrow turns down.
						OmnitureValues.setmButtonName("Collapse");
						AnalyticsTracker.sendLinkEvent("C05",activity);
						button.setCompoundDrawablesWithIntrinsicBounds(
								getResources()
								.getDrawable(R.drawable.ic_red_alert),
								null,
								getResources()
								.getDrawable(
										R.drawable.icn_list_dropdown_arrow_new_serviceconnect),
										null);
					}
				} else if (viewToToggle == null) {
					// Without a list layout the section's no-data layout is toggled
					if ((v.getId() == R.id.btnCurrentVehicleAlert)) {
						// Each update method's no-data path leaves this layout GONE, so the first
						// click expands it and the next collapses it. In both states the left icon
						// stays ic_no_alert and only the arrow changes direction.
						if (currentAlertsNoDataLayout.getVisibility() == View.VISIBLE)
						{
							OmnitureValues.setmButtonName("Collapse");
							currentAlertsNoDataLayout.setVisibility(View.GONE);
							button.setCompoundDrawablesWithIntrinsicBounds(
									getResources()
									.getDrawable(R.drawable.ic_no_alert),
									null,
									getResources()
									.getDrawable(
											R.drawable.icn_list_dropdown_arrow_new_serviceconnect),
											null);
						}
						else
						{
							OmnitureValues.setmButtonName("Expand");
							currentAlertsNoDataLayout.setVisibility(View.VISIBLE);
							button.setCompoundDrawablesWithIntrinsicBounds(
									getResources()
									.getDrawable(R.drawable.ic_no_alert),
									null,
									getResources()
									.getDrawable(
											R.drawable.icn_list_dropdown_arrow_new_up_service_connect),
											null);
						}

						// The link event goes out for both directions; only the button name set
						// above tells expand from collapse.
						AnalyticsTracker.sendLinkEvent("C05",activity);

					} else if ((v.getId() == R.id.btnMaintenanceStatus)) {
						// Same expand and collapse logic as the alerts case, applied to the
						// maintenance no-data layout.
						if (maintenanceNoDataLayout.getVisibility() == View.VISIBLE)
						{
							OmnitureValues.setmButtonName("Collapse");
							maintenanceNoDataLayout.setVisibility(View.GONE);
							button.setCompoundDrawablesWithIntrinsicBounds(
									getResources()
									.getDrawable(R.drawable.ic_no_alert),
									null,
									getResources()
									.getDrawable(
											R.drawable.icn_list_dropdown_arrow_new_serviceconnect),
											null);
						}
						else
						{
							OmnitureValues.setmButtonName("Expand");
							maintenanceNoDataLayout.setVisibility(View.VISIBLE);
							button.setCompoundDrawablesWithIntrinsicBounds(
									getResources()
									.getDrawable(R.drawable.ic_no_alert),
									null,
									getResources()
									.getDrawable(
											R.drawable.icn_list_dropdown_arrow_new_up_service_connect),
											null);
						}

						AnalyticsTracker.sendLinkEvent("C05",activity);

					} else if ((v.getId() == R.id.btnSafetyRecalls)) {
						// Same pattern, applied to the safety recall no-data layout.
						if (safetyRecallsNoDataLayout.getVisibility() == View.VISIBLE)
						{
							OmnitureValues.setmButtonName("Collapse");
							safetyRecallsNoDataLayout.setVisibility(View.GONE);
							button.setCompoundDrawablesWithIntrinsicBounds(
									getResources()
									.getDrawable(R.drawable.ic_no_alert),
									null,
									getResources()
									.getDrawable(
											R.drawable.icn_list_dropdown_arrow_new_serviceconnect),
											null);
						}
						else
						{
							OmnitureValues.setmButtonName("Expand");
							safetyRecallsNoDataLayout.setVisibility(View.VISIBLE);
							button.setCompoundDrawablesWithIntrinsicBounds(
									getResources()
									.getDrawable(R.drawable.ic_no_alert),
									null,
									getResources()
									.getDrawable(
											R.drawable.icn_list_dropdown_arrow_new_up_service_connect),
											null);
						}

						AnalyticsTracker.sendLinkEvent("C05",activity);
					} else if ((v.getId() == R.id.btnServiceCampaigns)) {
						// Same pattern, applied to the service campaign no-data layout.
						if (campaignsNoDataLayout.getVisibility() == View.VISIBLE)
						{
							OmnitureValues.setmButtonName("Collapse");
							campaignsNoDataLayout.setVisibility(View.GONE);
							button.setCompoundDrawablesWithIntrinsicBounds(
									getResources()
									.getDrawable(R.drawable.ic_no_alert),
									null,
									getResources()
									.getDrawable(
											R.drawable.icn_list_dropdown_arrow_new_serviceconnect),
											null);
						}
						else
						{
							OmnitureValues.setmButtonName("Expand");
							campaignsNoDataLayout.setVisibility(View.VISIBLE);
							button.setCompoundDrawablesWithIntrinsicBounds(
									getResources()
									.getDrawable(R.drawable.ic_no_alert),
									null,
									getResources()
									.getDrawable(
											R.drawable.icn_list_dropdown_arrow_new_up_service_connect),
											null);
						}

						AnalyticsTracker.sendLinkEvent("C05",activity);
					} else if ((v.getId() == R.id.btnVehicleServiceHistory)) {
						// Same pattern, applied to the history no-data layout.
						// updateServiceHistory passes service false on its empty path, so history
						// uses the alert-style icon here.
						if (serviceHistoryNoDataLayout.getVisibility() == View.VISIBLE)
						{
							OmnitureValues.setmButtonName("Collapse");
							serviceHistoryNoDataLayout.setVisibility(View.GONE);
							button.setCompoundDrawablesWithIntrinsicBounds(
									getResources()
									.getDrawable(R.drawable.ic_no_alert),
									null,
									getResources()
									.getDrawable(
											R.drawable.icn_list_dropdown_arrow_new_serviceconnect),
											null);
						}
						else
						{
							OmnitureValues.setmButtonName("Expand");
							serviceHistoryNoDataLayout.setVisibility(View.VISIBLE);
							button.setCompoundDrawablesWithIntrinsicBounds(
									getResources()
									.getDrawable(R.drawable.ic_no_alert),
									null,
									getResources()
									.getDrawable(
											R.drawable.icn_list_dropdown_arrow_new_up_service_connect),
											null);
						}
						AnalyticsTracker.sendLinkEvent("C05",activity);
					}

					else {
						// An unmatched button id still sends the event, but it changes no view and
						// sets no button name.
						AnalyticsTracker.sendLinkEvent("C05",activity);
					}
				} else {
					// Reached when the list is GONE or INVISIBLE. Both become VISIBLE, so an
					// INVISIBLE list also counts as collapsed.
					viewToToggle.setVisibility(View.VISIBLE);
					if (service) {
						OmnitureValues.setmButtonName("Expand");
						AnalyticsTracker.sendLinkEvent("C03",activity);
						button.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								getResources()
								.getDrawable(
										R.drawable.icn_list_dropdown_arrow_new_up_service_connect),
										null);
						// Shows the divider again together with the history list, mirroring the
						// collapse path.
						if (v.getId() == R.id.btnVehicleServiceHistory)
							serviceHistoryDivider.setVisibility(View.VISIBLE);
					} else {
						OmnitureValues.setmButtonName("Expand");
						AnalyticsTracker.sendLinkEvent("C05",activity);
						button.setCompoundDrawablesWithIntrinsicBounds(
								getResources()
								.getDrawable(R.drawable.ic_red_alert),
								null,
								getResources()
								.getDrawable(
										R.drawable.icn_list_dropdown_arrow_new_up_service_connect),
										null);

					}
				}
			}
		});
	}

	/**
	 * 
	 * Shows maintenance information after receiving and parsing vehicle health
	 * report json response
	 * 
	 * @param maintenanceInformation
	 *            Maintenance information object that needs to displayed as
	 *            specified by UI specifications
	 */
	private void showMaintenance(final MaintenanceInformation maintenanceInformation) {
		// Target of the show-more toggle below. It stays empty until the first expand, when
		// populateMaintenanceDetails fills it.
		final LinearLayout detailsLayout = (LinearLayout) rootView
				.findViewById(R.id.llOperatingConditionDetails);

		// Current Mileage of the vehicle. EX: "8000 Miles"
		currentMileageText.setText(maintenanceInformation.getCurrentMileage()
				+ " Miles");
		// Next Service Due info section
		String nextServiceMileageMilestone = null, nextServiceTimeMileStone = null;
		// Both milestone strings stay null unless the service-due details and the mileage
		// milestone both exist. With neither value, the whole next-service block is hidden below.
		if ((maintenanceInformation.getServiceDueDetails() != null)
				&& (maintenanceInformation.getServiceDueDetails()
						.getMileageMilestone() != null)) {
			// Mileage and time are checked separately, so one may be present while the other stays
			// null, and only that one's text views are shown.
			if (((maintenanceInformation.getServiceDueDetails()
					.getMileageMilestone().getServiceIntervalMileage()) != null))
				nextServiceMileageMilestone = ToyotaAppUtils
						.formatCompactNumber(maintenanceInformation
								.getServiceDueDetails().getMileageMilestone()
								.getServiceIntervalMileage());
			if ((maintenanceInformation.getServiceDueDetails()
					.getMileageMilestone().getServiceIntervalTime()) != null) {
				nextServiceTimeMileStone = ToyotaAppUtils
						.formatCompactNumber(maintenanceInformation
								.getServiceDueDetails().getMileageMilestone()
								.getServiceIntervalTime());
			}

		}
		// Set next service due info only if either mileage or milestone is
		// present
		if ((nextServiceMileageMilestone == null)
				&& (nextServiceTimeMileStone == null)) {
			// Reached only when both milestones are null.
			nextServiceDueLayout.setVisibility(View.GONE);
		} else {
			nextServiceDueLayout.setVisibility(View.VISIBLE);
			if (nextServiceMileageMilestone != null) {
				nextServiceMilesText.setVisibility(View.VISIBLE);
				nextServiceDueMilesText.setVisibility(View.VISIBLE);
				// The same formatted value appears twice: with a trailing " Miles/" here so it
				// reads together with the months text, and as an upper-cased copy in the due line.
				// For a formatted value X the texts are "X Miles/" and "X Miles" in upper case.
				nextServiceMilesText.setText(nextServiceMileageMilestone
						+ " Miles/");
				nextServiceDueMilesText
						.setText(nextServiceMileageMilestone.toUpperCase()
								+ " Miles");
			} else {
				nextServiceMilesText.setVisibility(View.GONE);
				nextServiceDueMilesText.setVisibility(View.GONE);
			}
			if (nextServiceTimeMileStone != null) {
				nextServiceMonthsText.setVisibility(View.VISIBLE);
				nextServiceDueMonthsText.setVisibility(View.VISIBLE);
				nextServiceMonthsText.setText(nextServiceTimeMileStone
						+ " Months");
				nextServiceDueMonthsText
						.setText(nextServiceTimeMileStone + " Months");
			} else {
				nextServiceMonthsText.setVisibility(View.GONE);
				nextServiceDueMonthsText.setVisibility(View.GONE);
			}
		}

		// Recommended Service Text
		try {
			// Uses the raw mileage string, not the compact form. It is parsed as an int and
			// grouped with US separators: mileage "5000" and time "6" give "Your 5,000 Miles or 6
			// Month Recommended Service is due soon."
			NumberFormat formatter = NumberFormat
					.getNumberInstance(Locale.US);
			recommendedServiceText.setVisibility(View.VISIBLE);
			recommendedServiceText.setText("Your "
					+ formatter.format(Integer.parseInt(maintenanceInformation
							.getServiceDueDetails().getMileageMilestone()
							.getServiceIntervalMileage()))
					+ " Miles or " + nextServiceTimeMileStone
					+ " Month Recommended Service is due soon.");
		} catch (Exception e) {
			// Any exception on the way, such as missing due details or mileage text that
			// Integer.parseInt rejects (for example "5000.5"), hides the sentence instead of
			// failing the screen.
			recommendedServiceText.setVisibility(View.GONE);
		}

		// Show more/Less Button stuff
		final TextView showMoreLessView = (TextView) rootView
				.findViewById(R.id.txtShowMoreLess);
		showMoreLessView.setTypeface(ToyotaAppUtils.loadFont(activity, 1));
		showMoreLessView.setClickable(true);
		// The label text itself holds the toggle state. Text equal to the show-more string expands
		// the details; any other text takes the collapse path.
		com.appdynamics.eumagent.runtime.i.a(showMoreLessView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The NO_ID guard only skips the toggle. The analytics values and the "C05" event
				// after it are sent on every click.
				if ((v.getId() != View.NO_ID)) {
					TextView showMoreLebel = (TextView) v;
					if (showMoreLebel
							.getText()
							.equals(getString(R.string.text_show_more_button))) {
						OmnitureValues.setmButtonName("Show_More");
						showMoreLebel.setText(getString(R.string.text_show_less_button));
						detailsLayout.setVisibility(View.VISIBLE);
						// Filling is posted so it runs on a later pass of the UI queue, after the
						// layout has been made visible.
						detailsLayout
								.post(new Runnable() {
									@Override
									public void run() {
										populateMaintenanceDetails(
												maintenanceInformation,
												detailsLayout);
									}
								});
					} else {
						// Records "Less_More" as the button name for the collapse click.
						OmnitureValues.setmButtonName("Less_More");
						showMoreLebel.setText(getString(R.string.text_show_more_button));
						detailsLayout.setVisibility(View.GONE);
					}
				}
				OmnitureValues.setmSection("VHR");
				OmnitureValues.setmSubSection("Maintenance_Status");
				OmnitureValues.setSubSectionOptionalData("CTA");
				OmnitureValues.setmTagProperty28("TOApp"+":"+"VHR"+":"+OmnitureValues.getmSubSection());
				OmnitureValues.setmServiceConnectListAlertStatus("Alert");
				AnalyticsTracker.sendLinkEvent("C05",activity);

			}
		});
		// The maintenance header is wired here rather than in updateMaintenance, so it only
		// becomes clickable once showMaintenance has run from the posted runnable.
		setupToggleButton(maintenanceButton, maintenanceListLayout, false);
	}

	/**
	 * Holds the most recently inflated schedule-service button layout. Each show method and
	 * populateMaintenanceDetails overwrite it with a fresh inflation.
	 */
	private View scheduleServiceLayout = null;
	
	/**
	 * Set by updateMaintenance from the cached report for the current VIN, or null when no cached
	 * report exists for it.
	 */
	MaintenanceInformation maintenanceInformation=null;

	/**
	 * Inflates layout and populate the data present in maintenanceInformation
	 * object
	 * 
	 * @param maintenanceInformation
	 */
	private void populateMaintenanceDetails(
			final MaintenanceInformation maintenanceInformation,
			LinearLayout detailsLayout) {
		// The top-level maintenance tasks are listed under the normal operating conditions
		// heading.
		List<MaintenanceTaskList> normalOperatingConditionList = maintenanceInformation
				.getMaintenanceTaskList();
		View maintenanceDetailsView = activity.getLayoutInflater().inflate(
				R.layout.maintenance_status_list_item_layout, null);
		TextView normalOperatingConditionsTitleView = (TextView) maintenanceDetailsView
				.findViewById(R.id.txtNormalOperatingConditions);
		// The freshly inflated details view is attached only when the container is empty. On later
		// show-more clicks a new view is built and filled but never attached, so the visible rows
		// are not duplicated.
		if (detailsLayout.getChildCount() == 0)
			detailsLayout.addView(maintenanceDetailsView);
		normalOperatingConditionsTitleView.setTypeface(ToyotaAppUtils
				.loadFont(activity, 1));
		LinearLayout normalOperatingConditionDetailsLayout = (LinearLayout) maintenanceDetailsView
				.findViewById(R.id.llNormalOperatingConditionsItemInfo);
		// One bullet row per top-level task. Rows are inflated against their parent for layout
		// params but added explicitly.
		for (int i = 0; i < normalOperatingConditionList.size(); i++) {
			View operatingListItemView = activity
					.getLayoutInflater()
					.inflate(
							R.layout.maintenance_status_operating_condition_item_layout,
							normalOperatingConditionDetailsLayout, false);
			RelativeLayout bulletLayout = (RelativeLayout) operatingListItemView
					.findViewById(R.id.rlOperatingConditionsBulletInfo);
			TextView normalListItemTextView = (TextView) operatingListItemView
					.findViewById(R.id.txtOperatingConditionsInfo);
			normalListItemTextView.setText(normalOperatingConditionList.get(i)
					.getTitle());
			normalListItemTextView
					.setTypeface(ToyotaAppUtils.loadFont(activity, 1));
			normalOperatingConditionDetailsLayout
					.addView(operatingListItemView);
		}

		View operatingListItemView;

		TextView specialOperatingConditionsTitleView = (TextView) maintenanceDetailsView
				.findViewById(R.id.txtSpecialOperatingConditions);
		specialOperatingConditionsTitleView.setTypeface(ToyotaAppUtils
				.loadFont(activity, 1));

		LinearLayout specialOperatingConditionDetailsLayout = (LinearLayout) maintenanceDetailsView
				.findViewById(R.id.llSpecialOperatingConditionsItemListInfo);
		final List<OperatingConditionList> specialOperatingConditionList = maintenanceInformation
				.getOperatingConditionList();
		LinearLayout subItemsLayout;
		// Each special condition becomes its own block with a title and nested task rows. A
		// condition whose task list is empty gets a title and no rows.
		for (int i = 0; i < specialOperatingConditionList.size(); i++) {
			// Each special operating condition may consist of one or more
			// sub-items along with its title. So each item considered as
			// separate layout unlike normal operating conditions
			operatingListItemView = activity
					.getLayoutInflater()
					.inflate(
							R.layout.special_operating_condition_item_list_layout,
							specialOperatingConditionDetailsLayout, false);
			LinearLayout llSpecialOperatingConditionsItemInfo = (LinearLayout) operatingListItemView
					.findViewById(R.id.llSpecialOperatingConditionsItemInfo);
			TextView specialOperatingConditionsItemTitle = (TextView) operatingListItemView
					.findViewById(R.id.txtSpecialOperatingConditionsItemTitle);
			specialOperatingConditionsItemTitle
					.setText(specialOperatingConditionList.get(i).getTitle());
			specialOperatingConditionsItemTitle
					.setTypeface(ToyotaAppUtils.loadFont(activity, 1));
			subItemsLayout = (LinearLayout) operatingListItemView
					.findViewById(R.id.llSpecialOperatingConditionsSubItemInfo);
			// Inner loop over the condition's own task list. Its rows go into that block's
			// sub-item layout, not into the shared list.
			for (int j = 0; j < specialOperatingConditionList.get(i)
					.getMaintenanceTaskList().size(); j++) {
				View subOperatingListItemView = activity
						.getLayoutInflater()
						.inflate(
								R.layout.maintenance_status_operating_condition_item_layout,
								subItemsLayout, false);
				RelativeLayout bulletLayout = (RelativeLayout) subOperatingListItemView
						.findViewById(R.id.rlOperatingConditionsBulletInfo);
				TextView normalListItemTextView = (TextView) subOperatingListItemView
						.findViewById(R.id.txtOperatingConditionsInfo);
				normalListItemTextView
						.setText(specialOperatingConditionList.get(i)
								.getMaintenanceTaskList().get(j).getTitle());
				normalListItemTextView.setTypeface(ToyotaAppUtils.loadFont(
						activity, 1));
				subItemsLayout.addView(subOperatingListItemView);
			}
			specialOperatingConditionDetailsLayout
					.addView(operatingListItemView);
		}

		// Disclaimer info at last
		TextView disclaimerInfo = (TextView) maintenanceDetailsView
				.findViewById(R.id.txtSpecialOperatingConditionsDesclaimerInfo);
		disclaimerInfo.setTypeface(ToyotaAppUtils.loadFont(activity, 1));
		// Inflated on every call, including calls whose details view is never attached.
		scheduleServiceLayout = activity
				.getLayoutInflater().inflate(
						R.layout.view_schedule_service_button_layout, null);
		Button scheduleServiceBtn = (Button) scheduleServiceLayout
				.findViewById(R.id.btnScheduleService);
		scheduleServiceBtn.setClickable(true);
		com.appdynamics.eumagent.runtime.i.a(scheduleServiceBtn, scheduleServiceClickListener);
		scheduleServiceBtn.setTypeface(ToyotaAppUtils.loadFont(activity, 2));
		// A count of 1 means only the details view was just added, so the button goes in once.
		// Example: first expand, 0 children → details added → 1 → button added → 2. A later expand
		// sees 2 and adds neither.
		if (detailsLayout.getChildCount() == 1) {
			detailsLayout.addView(scheduleServiceLayout);
		}
	}

	private Button viewAllHistoryButton;
	private View viewAllHistoryLayout = null;

	/**
	 * 
	 * Show service history after receiving and parsing vehicle service data
	 * history json response
	 * 
	 * @param data
	 *            Service history array that needs to displayed as specified by
	 *            UI specifications
	 */
	private void showServiceHistory(final ArrayList<VehicleSHReqObject> data) {
		int totalRecords;
		// At most five rows are drawn: 3 records give 3 rows, while 8 records give 5 rows plus a
		// view-all button.
		if (data.size() < 5)
			totalRecords = data.size();
		else
			totalRecords = 5;
		// Cleared first, so a repeat call after a reload replaces the rows instead of appending to
		// them.
		serviceHistoryListLayout.removeAllViews();

		for (int i = 0; i < totalRecords; i++) {
			View serviceHistoryView = activity.getLayoutInflater().inflate(
					R.layout.service_history_list_item_layout, null);
			TextView txtVehicleServiceHistoryTitle = (TextView) serviceHistoryView
					.findViewById(R.id.txtVehicleServiceHistoryTitle);
			TextView txtVehicleServiceHistoryDate = (TextView) serviceHistoryView
					.findViewById(R.id.txtVehicleServiceHistoryDate);
			TextView txtVehicleServiceHistoryDetails = (TextView) serviceHistoryView
					.findViewById(R.id.txtVehicleServiceHistoryDetails);
			View horizontalLine = serviceHistoryView
					.findViewById(R.id.viewBottomHorizontalLine);

			serviceHistoryListLayout.addView(serviceHistoryView);
			// Odd indices are shaded, so the 2nd and 4th rows get the very-light-gray background.
			if (i % 2 != 0)
				serviceHistoryView.setBackgroundColor(getResources().getColor(
						R.color.Very_light_gray));

			horizontalLine.setBackgroundColor(getResources().getColor(
					R.color.light_gray));

			txtVehicleServiceHistoryDate.setText(data.get(i).getmServiceDate());
			// Providers longer than 15 characters are cut to their first 14 plus "...": a
			// 20-character name shows as 17 characters, while a name of exactly 15 stays whole.
			txtVehicleServiceHistoryTitle
					.setText(data.get(i).getmServiceProvider().length() > 15 ? data
							.get(i).getmServiceProvider().substring(0, 14)
							+ "..." : data.get(i).getmServiceProvider());
			// Captured by the listener so each details link opens its own record and passes its
			// own position.
			final int index = i;
			txtVehicleServiceHistoryDetails.setClickable(true);

			com.appdynamics.eumagent.runtime.i.a(txtVehicleServiceHistoryDetails, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is reused in openServiceHistoryDetails to pick from the cached
					// history records array, so positions there must line up with this list.
					openServiceHistoryDetails(v, data.get(index), index);

				}
			});

			txtVehicleServiceHistoryDate.setTypeface(ToyotaAppUtils.loadFont(
					activity, 1));
			txtVehicleServiceHistoryTitle.setTypeface(ToyotaAppUtils.loadFont(
					activity, 2));
			txtVehicleServiceHistoryDetails
					.setTypeface(ToyotaAppUtils.loadFont(activity, 1));
		}
		// Strictly more than five, so exactly five records show all five rows and no view-all
		// button.
		if (data.size() > 5) {
			viewAllHistoryLayout = activity.getLayoutInflater().inflate(
					R.layout.view_service_history_button_layout, null);
			viewAllHistoryButton = (Button) viewAllHistoryLayout.findViewById(R.id.btnViewAllHistory);
			viewAllHistoryButton.setClickable(true);
			com.appdynamics.eumagent.runtime.i.a(viewAllHistoryButton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the navigation flag first; openServiceHistory sets it to true again
					// only when the network is connected, so it stays false when offline.
					RuntimeData.getInstance().setNavigateToServiceConnect(false);
					openServiceHistory(v);
				}
			});
			viewAllHistoryButton.setTypeface(ToyotaAppUtils.loadFont(activity,
					2));
			serviceHistoryListLayout.addView(viewAllHistoryLayout);
		}
	}

	/**
	 * Fields rather than locals; each loop pass overwrites them, so after rendering they point at
	 * the last alert row.
	 */
	private TextView alertTitleText;
	private TextView alertDescriptionText;

	/**
	 * Cleared first, so repeated calls replace the rows, followed by a new schedule-service button.
	 */
	private void showCurrentAlerts(final List<VehicleAlertList> vehicleAlertList) {
		currentAlertsListLayout.removeAllViews();
		for (int i = 0; i < vehicleAlertList.size(); i++) {
			View currentAlertsView = activity.getLayoutInflater().inflate(
					R.layout.current_vehicle_alerts_list_item_layout, null);
			NetworkImageView alertImageView = (NetworkImageView) currentAlertsView
					.findViewById(R.id.imgAlertIcon);
			ImageLoader mImageLoader;
			// The image loader comes from the Volley manager for the host activity and is fetched
			// again for every row.
			mImageLoader = VolleyManager.getInstance(getActivity())
					.getImageLoader();
			// Icons load only when updateCurrentAlerts found a device base URL. That URL already
			// ends in "/", so appending the icon name from the alert gives the full image path.
			if ((deviceBaseUrl != null) && (deviceBaseUrl.trim().length() > 0)) {
				Uri.parse(deviceBaseUrl
						+ vehicleAlertList.get(i).getWngIcon());
				alertImageView.setImageUrl(
						deviceBaseUrl + vehicleAlertList.get(i).getWngIcon(),
						mImageLoader);
			}

			alertTitleText = (TextView) currentAlertsView
					.findViewById(R.id.txtCurrentVehicleAlertsTitle);
			alertDescriptionText = (TextView) currentAlertsView
					.findViewById(R.id.txtCurrentVehicleAlertsDesc);

			// The row is attached before its texts are set; the order does not change what is
			// shown.
			currentAlertsListLayout.addView(currentAlertsView);
			alertTitleText.setText(vehicleAlertList.get(i).getWngName());
			alertDescriptionText.setText(vehicleAlertList.get(i).getWngDesc());

			alertTitleText.setTypeface(ToyotaAppUtils.loadFont(activity, 1));
			alertDescriptionText.setTypeface(ToyotaAppUtils
					.loadFont(activity, 1));

		}
		scheduleServiceLayout = activity
				.getLayoutInflater().inflate(
						R.layout.view_schedule_service_button_layout, null);
		Button scheduleServiceBtn = (Button) scheduleServiceLayout
				.findViewById(R.id.btnScheduleService);
		scheduleServiceBtn.setClickable(true);
		com.appdynamics.eumagent.runtime.i.a(scheduleServiceBtn, scheduleServiceClickListener);
		scheduleServiceBtn.setTypeface(ToyotaAppUtils.loadFont(activity, 2));
		currentAlertsListLayout.addView(scheduleServiceLayout);
	}

	/**
	 * Shared by every schedule-service button in the four section lists. It sets no subsection, so
	 * the tag property reuses the subsection last set by another handler, then "C06" is sent and
	 * the work is handed to the host activity's resolveDealer.
	 */
	public View.OnClickListener scheduleServiceClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			OmnitureValues.setmSection("VHR");
			OmnitureValues.setSubSectionOptionalData("CTA");
			OmnitureValues.setmTagProperty28("TOApp"+":"+"VHR"+":"+OmnitureValues.getmSubSection());
			OmnitureValues.setmButtonName("Schedule_Service");
			OmnitureValues.setmServiceConnectListAlertStatus("Alert");

			AnalyticsTracker.sendLinkEvent("C06", activity);

			activity.resolveDealer();

		}
	};

	/**
	 * Same structure as showServiceCampaigns: the list is cleared, one row is drawn per recall
	 * with its detail fields hidden, and a schedule-service button is added after the rows.
	 */
	private void showSafetyRecalls(
			final List<SafetyRecallList> safetyRecallList) {
		safetyRecallsListLayout.removeAllViews();
		for (int i = 0; i < safetyRecallList.size(); i++) {
			View alertListItem = activity.getLayoutInflater().inflate(
					R.layout.safety_recalls_list_item_layout, null);
			TextView safetyRecallTitle = (TextView) alertListItem
					.findViewById(R.id.txtTitle);
			TextView safetyRecallTitleValue = (TextView) alertListItem
					.findViewById(R.id.txtTitleValue);
			TextView safetyRecallDescription = (TextView) alertListItem
					.findViewById(R.id.txtDescription);
			TextView safetyRecallDescriptionValue = (TextView) alertListItem
					.findViewById(R.id.txtDescriptionValue);
			TextView safetyRecallRemedy = (TextView) alertListItem
					.findViewById(R.id.txtRemedy);
			TextView safetyRecallRemedyValue = (TextView) alertListItem
					.findViewById(R.id.txtRemedyValue);
			final TextView safetyRecallStatus = (TextView) alertListItem
					.findViewById(R.id.txtStatus);
			final TextView safetyRecallStatusValue = (TextView) alertListItem
					.findViewById(R.id.txtStatusValue);
			final TextView safetyRecallRecallDate = (TextView) alertListItem
					.findViewById(R.id.txtRecallDate);
			final TextView safetyRecallRecallDateValue = (TextView) alertListItem
					.findViewById(R.id.txtRecallDateValue);
			final TextView safetyRecallCampaignDate = (TextView) alertListItem
					.findViewById(R.id.txtCampaignDate);
			final TextView safetyRecallCampaignDateValue = (TextView) alertListItem
					.findViewById(R.id.txtCampaignDateValue);
			final TextView safetyRecallDealerReference = (TextView) alertListItem
					.findViewById(R.id.txtDealerReference);
			final TextView safetyRecallDealerReferenceValue = (TextView) alertListItem
					.findViewById(R.id.txtDealerReferenceValue);
			final TextView safetyRecallShowMoreLess = (TextView) alertListItem
					.findViewById(R.id.txtShowMoreLess);

			// Detail fields start hidden. Show-more later reveals status, recall date and dealer
			// reference; the campaign date pair stays hidden in both states.
			safetyRecallStatus.setVisibility(View.GONE);
			safetyRecallStatusValue.setVisibility(View.GONE);
			safetyRecallRecallDate.setVisibility(View.GONE);
			safetyRecallRecallDateValue.setVisibility(View.GONE);
			safetyRecallCampaignDate.setVisibility(View.GONE);
			safetyRecallCampaignDateValue.setVisibility(View.GONE);
			safetyRecallDealerReference.setVisibility(View.GONE);
			safetyRecallDealerReferenceValue.setVisibility(View.GONE);
			safetyRecallsListLayout.addView(alertListItem);

			safetyRecallTitleValue.setText(safetyRecallList.get(i).getTitle());
			safetyRecallDescriptionValue.setText(safetyRecallList.get(i)
					.getDescription());
			safetyRecallRemedyValue.setText(safetyRecallList.get(i)
					.getRemedy());
			// The status value comes from getRemedyAvailable, and the campaign date value is never
			// filled for recalls.
			safetyRecallStatusValue.setText(safetyRecallList.get(i)
					.getRemedyAvailable());
			safetyRecallRecallDateValue.setText(safetyRecallList.get(i)
					.getNhtsaRecallDate());
			safetyRecallDealerReferenceValue.setText(safetyRecallList.get(i)
					.getDealerReferenceID());
			safetyRecallTitle.setTypeface(ToyotaAppUtils.loadFont(activity, 2));
			safetyRecallTitleValue.setTypeface(ToyotaAppUtils.loadFont(activity,
					1));
			safetyRecallDescription.setTypeface(ToyotaAppUtils.loadFont(
					activity, 2));
			safetyRecallDescriptionValue.setTypeface(ToyotaAppUtils.loadFont(
					activity, 1));
			safetyRecallRemedy.setTypeface(ToyotaAppUtils.loadFont(activity, 2));
			safetyRecallRemedyValue.setTypeface(ToyotaAppUtils.loadFont(
					activity, 1));
			safetyRecallStatus.setTypeface(ToyotaAppUtils.loadFont(activity, 2));
			safetyRecallStatusValue.setTypeface(ToyotaAppUtils.loadFont(
					activity, 1));
			safetyRecallRecallDate
					.setTypeface(ToyotaAppUtils.loadFont(activity, 2));
			safetyRecallRecallDateValue.setTypeface(ToyotaAppUtils.loadFont(
					activity, 1));
			safetyRecallDealerReference.setTypeface(ToyotaAppUtils.loadFont(
					activity, 2));
			safetyRecallDealerReferenceValue.setTypeface(ToyotaAppUtils
					.loadFont(activity, 1));
			safetyRecallShowMoreLess.setTypeface(ToyotaAppUtils.loadFont(
					activity, 1));

			safetyRecallShowMoreLess.setClickable(true);
			// As in showMaintenance, the label text is the state: the show-more string expands
			// that one row and anything else collapses it. The "C05" event with subsection
			// Safety_Recall is sent on each click that passes the NO_ID guard.
			com.appdynamics.eumagent.runtime.i.a(safetyRecallShowMoreLess,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (v.getId() != View.NO_ID) {
								TextView showMoreLebel = (TextView) v;
								if (showMoreLebel
										.getText()
										.equals(getString(R.string.text_show_more_button))) {
									OmnitureValues.setmButtonName("Show_More");
									showMoreLebel.setText(getString(R.string.text_show_less_button));
									safetyRecallStatus.setVisibility(View.VISIBLE);
									safetyRecallStatusValue.setVisibility(View.VISIBLE);
									safetyRecallRecallDate.setVisibility(View.VISIBLE);
									safetyRecallRecallDateValue.setVisibility(View.VISIBLE);
									safetyRecallCampaignDate
											.setVisibility(View.GONE);
									safetyRecallCampaignDateValue
											.setVisibility(View.GONE);
									safetyRecallDealerReference
											.setVisibility(View.VISIBLE);
									safetyRecallDealerReferenceValue
											.setVisibility(View.VISIBLE);
								} else {
									OmnitureValues.setmButtonName("Less_More");
									showMoreLebel.setText(getString(R.string.text_show_more_button));
									safetyRecallStatus.setVisibility(View.GONE);
									safetyRecallStatusValue.setVisibility(View.GONE);
									safetyRecallRecallDate.setVisibility(View.GONE);
									safetyRecallRecallDateValue.setVisibility(View.GONE);
									safetyRecallCampaignDate
											.setVisibility(View.GONE);
									safetyRecallCampaignDateValue
											.setVisibility(View.GONE);
									safetyRecallDealerReference
											.setVisibility(View.GONE);
									safetyRecallDealerReferenceValue
											.setVisibility(View.GONE);
								}
								OmnitureValues.setmSection("VHR");
								OmnitureValues.setmSubSection("Safety_Recall");
								OmnitureValues.setSubSectionOptionalData("CTA");
								OmnitureValues.setmTagProperty28("TOApp"+":"+"VHR"+":"+OmnitureValues.getmSubSection());
								OmnitureValues.setmServiceConnectListAlertStatus("Alert");
								AnalyticsTracker.sendLinkEvent("C05",activity);
							}
						}
					});
		}
		scheduleServiceLayout = activity
				.getLayoutInflater().inflate(
						R.layout.view_schedule_service_button_layout, null);
		Button scheduleServiceBtn = (Button) scheduleServiceLayout
				.findViewById(R.id.btnScheduleService);
		scheduleServiceBtn.setClickable(true);
		com.appdynamics.eumagent.runtime.i.a(scheduleServiceBtn, scheduleServiceClickListener);
		scheduleServiceBtn.setTypeface(ToyotaAppUtils.loadFont(activity, 2));
		// The button always ends the list, after every recall row.
		safetyRecallsListLayout.addView(scheduleServiceLayout);
	}

	/**
	 * Looks up every header, list and no-data view from rootView. applyTypefaces and loadSections
	 * run last because both dereference these fields, and every later update and show method
	 * depends on them too.
	 */
	private void bindViews() {
		currentAlertButton = (Button) rootView
				.findViewById(R.id.btnCurrentVehicleAlert);
		currentAlertsNoDataText = (TextView) rootView
				.findViewById(R.id.txtCurrentVehicleAlertNoData);

		maintenanceButton = (Button) rootView
				.findViewById(R.id.btnMaintenanceStatus);
		maintenanceNoDataText = (TextView) rootView
				.findViewById(R.id.txtMaintenanceStatusNoData);

		safetyRecallsButton = (Button) rootView
				.findViewById(R.id.btnSafetyRecalls);
		safetyRecallsNoDataText = (TextView) rootView
				.findViewById(R.id.txtSafetyRecallsNoData);

		campaignsButton = (Button) rootView
				.findViewById(R.id.btnServiceCampaigns);
		campaignsNoDataText = (TextView) rootView
				.findViewById(R.id.txtServiceCampaignsNoData);

		serviceHistoryButton = (Button) rootView
				.findViewById(R.id.btnVehicleServiceHistory);

		currentAlertsNoDataLayout = (LinearLayout) rootView
				.findViewById(R.id.llCurrentVehicleAlertsNoData);
		currentAlertsListLayout = (LinearLayout) rootView
				.findViewById(R.id.llCurrentVehicleAlertListData);

		maintenanceNoDataLayout = (LinearLayout) rootView
				.findViewById(R.id.llMaintenanceSatusNoData);
		maintenanceListLayout = (LinearLayout) rootView
				.findViewById(R.id.llMaintenanceStatusListData);

		safetyRecallsNoDataLayout = (LinearLayout) rootView
				.findViewById(R.id.llSafeyRecallsNoData);
		safetyRecallsListLayout = (LinearLayout) rootView
				.findViewById(R.id.llSafetyRecallsListData);

		campaignsNoDataLayout = (LinearLayout) rootView
				.findViewById(R.id.llServiceCampaignsNoData);
		campaignsListLayout = (LinearLayout) rootView
				.findViewById(R.id.llServiceCampaignsListData);

		serviceHistoryNoDataLayout = (LinearLayout) rootView
				.findViewById(R.id.llVehicleServiceHistoryNoData);
		serviceHistoryListLayout = (LinearLayout) rootView
				.findViewById(R.id.llVehicleServiceHistoryListData);
		// The cast to View only widens the found view; the divider is used only for its
		// visibility.
		serviceHistoryDivider = (View) rootView
				.findViewById(R.id.viewServiceHistoryHorizonalLine);

		// Maintenance status
		currentMileageText = (TextView) rootView
				.findViewById(R.id.txtCurrentMileageValue);
		nextServiceMilesText = (TextView) rootView
				.findViewById(R.id.txtNextServiceMilesValue);
		nextServiceMonthsText = (TextView) rootView
				.findViewById(R.id.txtNextServiceMonthsValue);
		nextServiceDueMilesText = (TextView) rootView
				.findViewById(R.id.txtNextServiceDueMilesValue);
		nextServiceDueMonthsText = (TextView) rootView
				.findViewById(R.id.txtNextServiceDueMonthValue);
		recommendedServiceText = (TextView) rootView
				.findViewById(R.id.txtRecommendedServiceInfo);
		nextServiceDueLayout = (LinearLayout) rootView
				.findViewById(R.id.llNextServiceDue);

		// The order matters: fonts first, then loadSections, which can post rendering and send
		// analytics for empty sections.
		applyTypefaces();
		loadSections();		
	}

	/**
	 * Mirrors showSafetyRecalls for campaigns. The description and remedy come from
	 * getActivityDescription and getRemedyDescription.
	 */
	private void showServiceCampaigns(
			final List<ServiceCampaignsList> serviceCampaignsList) {
		campaignsListLayout.removeAllViews();
		for (int i = 0; i < serviceCampaignsList.size(); i++) {
			View alertListItem = activity.getLayoutInflater().inflate(
					R.layout.service_campaigns_list_item_layout, null);
			TextView campaignTitle = (TextView) alertListItem
					.findViewById(R.id.txtTitle);
			TextView campaignTitleValue = (TextView) alertListItem
					.findViewById(R.id.txtTitleValue);
			TextView campaignDescription = (TextView) alertListItem
					.findViewById(R.id.txtDescription);
			TextView campaignDescriptionValue = (TextView) alertListItem
					.findViewById(R.id.txtDescriptionValue);
			TextView campaignRemedy = (TextView) alertListItem
					.findViewById(R.id.txtRemedy);
			TextView campaignRemedyValue = (TextView) alertListItem
					.findViewById(R.id.txtRemedyValue);
			final TextView campaignStatus = (TextView) alertListItem
					.findViewById(R.id.txtStatus);
			final TextView campaignStatusValue = (TextView) alertListItem
					.findViewById(R.id.txtStatusValue);
			final TextView campaignRecallDate = (TextView) alertListItem
					.findViewById(R.id.txtRecallDate);
			final TextView campaignRecallDateValue = (TextView) alertListItem
					.findViewById(R.id.txtRecallDateValue);
			final TextView campaignCampaignDate = (TextView) alertListItem
					.findViewById(R.id.txtCampaignDate);
			final TextView campaignCampaignDateValue = (TextView) alertListItem
					.findViewById(R.id.txtCampaignDateValue);
			final TextView campaignDealerReference = (TextView) alertListItem
					.findViewById(R.id.txtDealerReference);
			final TextView campaignDealerReferenceValue = (TextView) alertListItem
					.findViewById(R.id.txtDealerReferenceValue);
			final TextView campaignShowMoreLess = (TextView) alertListItem
					.findViewById(R.id.txtShowMoreLess);

			// Show-more later reveals status, campaign date and dealer reference; the recall date
			// pair stays hidden and its value is never filled for campaigns.
			campaignStatus.setVisibility(View.GONE);
			campaignStatusValue.setVisibility(View.GONE);
			campaignRecallDate.setVisibility(View.GONE);
			campaignRecallDateValue.setVisibility(View.GONE);
			campaignCampaignDate.setVisibility(View.GONE);
			campaignCampaignDateValue.setVisibility(View.GONE);
			campaignDealerReference.setVisibility(View.GONE);
			campaignDealerReferenceValue.setVisibility(View.GONE);
			campaignsListLayout.addView(alertListItem);

			campaignTitleValue.setText(serviceCampaignsList.get(i).getTitle());
			campaignDescriptionValue.setText(serviceCampaignsList.get(i)
					.getActivityDescription());
			campaignRemedyValue.setText(serviceCampaignsList.get(i)
					.getRemedyDescription());
			campaignStatusValue.setText(serviceCampaignsList.get(i)
					.getRemedyAvailable());
			campaignCampaignDateValue.setText(serviceCampaignsList.get(i)
					.getCampaignDate());
			campaignDealerReferenceValue.setText(serviceCampaignsList.get(i)
					.getDealerReferenceID());
			campaignTitle.setTypeface(ToyotaAppUtils.loadFont(activity, 2));
			campaignTitleValue.setTypeface(ToyotaAppUtils.loadFont(activity, 1));
			campaignDescription
					.setTypeface(ToyotaAppUtils.loadFont(activity, 2));
			campaignDescriptionValue.setTypeface(ToyotaAppUtils.loadFont(
					activity, 1));
			campaignRemedy.setTypeface(ToyotaAppUtils.loadFont(activity, 2));
			campaignRemedyValue.setTypeface(ToyotaAppUtils
					.loadFont(activity, 1));
			campaignStatus.setTypeface(ToyotaAppUtils.loadFont(activity, 2));
			campaignStatusValue
					.setTypeface(ToyotaAppUtils.loadFont(activity, 1));
			campaignCampaignDate
					.setTypeface(ToyotaAppUtils.loadFont(activity, 2));
			campaignCampaignDateValue.setTypeface(ToyotaAppUtils.loadFont(
					activity, 1));
			campaignDealerReference.setTypeface(ToyotaAppUtils.loadFont(
					activity, 2));
			campaignDealerReferenceValue.setTypeface(ToyotaAppUtils.loadFont(
					activity, 1));
			campaignShowMoreLess.setTypeface(ToyotaAppUtils.loadFont(activity,
					1));

			campaignShowMoreLess.setClickable(true);
			// Same text-as-state toggle as the recall rows, but it reports subsection
			// Service_Campaigns.
			com.appdynamics.eumagent.runtime.i.a(campaignShowMoreLess,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (v.getId() != View.NO_ID) {
								TextView showMoreLebel = (TextView) v;
								if (showMoreLebel
										.getText()
										.equals(getString(R.string.text_show_more_button))) {
									OmnitureValues.setmButtonName("Show_More");
									showMoreLebel.setText(getString(R.string.text_show_less_button));
									campaignStatus.setVisibility(View.VISIBLE);
									campaignStatusValue.setVisibility(View.VISIBLE);
									campaignRecallDate
											.setVisibility(View.GONE);
									campaignRecallDateValue
											.setVisibility(View.GONE);
									campaignCampaignDate
											.setVisibility(View.VISIBLE);
									campaignCampaignDateValue
											.setVisibility(View.VISIBLE);
									campaignDealerReference
											.setVisibility(View.VISIBLE);
									campaignDealerReferenceValue
											.setVisibility(View.VISIBLE);
								} else {
									OmnitureValues.setmButtonName("Less_More");
									showMoreLebel.setText(getString(R.string.text_show_more_button));
									campaignStatus.setVisibility(View.GONE);
									campaignStatusValue.setVisibility(View.GONE);
									campaignRecallDate
											.setVisibility(View.GONE);
									campaignRecallDateValue
											.setVisibility(View.GONE);
									campaignCampaignDate
											.setVisibility(View.GONE);
									campaignCampaignDateValue
											.setVisibility(View.GONE);
									campaignDealerReference
											.setVisibility(View.GONE);
									campaignDealerReferenceValue
											.setVisibility(View.GONE);
								}
								OmnitureValues.setmSection("VHR");
								OmnitureValues.setmSubSection("Service_Campaigns");
								OmnitureValues.setSubSectionOptionalData("CTA");
								OmnitureValues.setmTagProperty28("TOApp"+":"+"VHR"+":"+OmnitureValues.getmSubSection());
								OmnitureValues.setmServiceConnectListAlertStatus("Alert");
								AnalyticsTracker.sendLinkEvent("C05",activity);
							}
						}
					});
		}
		scheduleServiceLayout = activity
				.getLayoutInflater().inflate(
						R.layout.view_schedule_service_button_layout, null);
		Button scheduleServiceBtn = (Button) scheduleServiceLayout
				.findViewById(R.id.btnScheduleService);
		scheduleServiceBtn.setClickable(true);
		com.appdynamics.eumagent.runtime.i.a(scheduleServiceBtn, scheduleServiceClickListener);
		scheduleServiceBtn.setTypeface(ToyotaAppUtils.loadFont(activity, 2));
		campaignsListLayout.addView(scheduleServiceLayout);
	}

	/**
	 * Label views that never change are looked up here only to set their fonts. The numbers passed
	 * to loadFont are used as given, and headers, labels and values each get their own one.
	 */
	private void applyTypefaces() {

		TextView currentMileageLable = (TextView) rootView
				.findViewById(R.id.txtCurrentMileage);
		TextView nextServiceLable = (TextView) rootView
				.findViewById(R.id.txtNextService);
		TextView nextServiceDueLable = (TextView) rootView
				.findViewById(R.id.txtNextServiceDue);

		TextView lblNextServiceDueOr = (TextView) rootView
				.findViewById(R.id.txtNextServiceDueOrLabel);

		currentAlertButton.setTypeface(ToyotaAppUtils.loadFont(activity, 7));
		currentAlertsNoDataText.setTypeface(ToyotaAppUtils.loadFont(activity,
				1));

		maintenanceButton.setTypeface(ToyotaAppUtils.loadFont(activity, 7));
		
		maintenanceNoDataText.setTypeface(ToyotaAppUtils
				.loadFont(activity, 1));

		safetyRecallsButton.setTypeface(ToyotaAppUtils.loadFont(activity, 7));
		safetyRecallsNoDataText.setTypeface(ToyotaAppUtils.loadFont(activity,
				1));

		campaignsButton.setTypeface(ToyotaAppUtils.loadFont(activity, 7));
		campaignsNoDataText
				.setTypeface(ToyotaAppUtils.loadFont(activity, 1));
		serviceHistoryButton.setTypeface(ToyotaAppUtils.loadFont(activity, 7));

		// Maintenance status
		currentMileageLable.setTypeface(ToyotaAppUtils.loadFont(activity, 2));
		nextServiceLable.setTypeface(ToyotaAppUtils.loadFont(activity, 2));

		nextServiceDueLable.setTypeface(ToyotaAppUtils.loadFont(activity, 2));		

		currentMileageText.setTypeface(ToyotaAppUtils.loadFont(activity, 1));
		nextServiceMilesText.setTypeface(ToyotaAppUtils.loadFont(activity, 1));
		nextServiceMonthsText
				.setTypeface(ToyotaAppUtils.loadFont(activity, 1));
		nextServiceDueMilesText.setTypeface(ToyotaAppUtils.loadFont(activity,
				1));
		lblNextServiceDueOr
				.setTypeface(ToyotaAppUtils.loadFont(activity, 1));
		nextServiceDueMonthsText.setTypeface(ToyotaAppUtils.loadFont(activity,
				1));
		recommendedServiceText.setTypeface(ToyotaAppUtils.loadFont(activity, 1));
	}

	/**
	 * Set by updateCurrentAlerts to the matching device URL plus "/". It is not cleared when a
	 * later report lacks that device, so the earlier value stays in place.
	 */
	private String deviceBaseUrl;

	/**
	 * Every getter chain below goes through the same guard: the cache map, the current
	 * service-connect vehicle, the VIN key, its report and that report's vhr must all exist.
	 * Otherwise the section behaves as if there were no alerts.
	 */
	private void updateCurrentAlerts() {
		final VehicleAlerts vehicleAlerts;
		HashMap<String, VehicleHealthReportRespObject> vehicleHealthAll=RuntimeData.getInstance().getCacheVehicleHealthReportListMap();
		List<DeviceSetting> device;
		if((vehicleHealthAll!=null)&&(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle()!=null)
				&&(vehicleHealthAll.containsKey(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin()))
				&&(vehicleHealthAll.get(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin())!=null)
				&&(vehicleHealthAll.get(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin()).getVhr()!=null)								
				){
			device=vehicleHealthAll.get(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin()).getVhr().getDeviceSettings();					
			//getdeviceBaseURL			
			if((device!=null)&&(device.size()>0))
			{					
				for (DeviceSetting deviceItem : device) {
					// The first device whose name equals "ipad" ignoring case supplies the base
					// URL, and the loop stops there.
					if (deviceItem.getDeviceName().equalsIgnoreCase("ipad")) {
						deviceBaseUrl=deviceItem.getDeviceURL()+"/";							
						break;
					}						
				}					
			}
			if((vehicleHealthAll.get(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin()).getVhr().getVehicleAlerts()!=null)){
				vehicleAlerts = vehicleHealthAll.get(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin()).getVhr().getVehicleAlerts();
			}
			else
			{
				vehicleAlerts=null;
			}
		}
		else
		{
			vehicleAlerts = null;
		}

		// Alerts are shown only for a non-null, non-empty alert list; a null list and an empty
		// list both take the no-alert path.
		if ((vehicleAlerts != null)
				&& (vehicleAlerts.getVehicleAlertList() != null)
				&& (vehicleAlerts.getVehicleAlertList().size() > 0)) {
			// The arrow follows the list's current visibility, so a reload keeps an expanded
			// section showing its up arrow.
			if (currentAlertsListLayout.getVisibility() == View.VISIBLE) {
				currentAlertButton.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.ic_red_alert),
						null,
						getResources()
						.getDrawable(
								R.drawable.icn_list_dropdown_arrow_new_up_service_connect),
								null);

			} else {
				// Hides the history divider on the collapsed path of the alerts section.
				serviceHistoryDivider.setVisibility(View.GONE);
				currentAlertButton.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.ic_red_alert),
						null,
						getResources()
						.getDrawable(
								R.drawable.icn_list_dropdown_arrow_new_serviceconnect),
								null);

			}
			currentAlertsNoDataLayout.setVisibility(View.GONE);
			OmnitureValues.setmServiceConnectListAlertStatus("Alert");
			final List<VehicleAlertList> vehicleAlertList = vehicleAlerts.getVehicleAlertList();
			// Rendering and header wiring are posted together, so the header handler is only set
			// after its rows exist.
			currentAlertsListLayout.post(new Runnable() {
				@Override
				public void run() {
					showCurrentAlerts(vehicleAlertList);
					setupToggleButton(currentAlertButton,
							currentAlertsListLayout, false);
				}
			});
		} else {
			// No alerts
			OmnitureValues.setmSection("VHR");
			OmnitureValues.setmSubSection("Current_Vehicle_Alerts");
			OmnitureValues.setSubSectionOptionalData("CTA");
			OmnitureValues.setmTagProperty28("TOApp"+":"+"VHR"+":"+OmnitureValues.getmSubSection());
			OmnitureValues.setmButtonName("Collapse");
			OmnitureValues.setmServiceConnectListAlertStatus("No_Alert");
			AnalyticsTracker.sendLinkEvent("C05",activity);					
			currentAlertButton.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.ic_no_alert), null,
					getResources()
					.getDrawable(
							R.drawable.icn_list_dropdown_arrow_new_serviceconnect),
							null);
			// Kept hidden so the header's first click, handled by the no-list branch of
			// setupToggleButton, reveals the no-data message.
			currentAlertsNoDataLayout.setVisibility(View.GONE);
			// The rows of an earlier report or vehicle go.
			currentAlertsListLayout.removeAllViews();
			// Passing null makes the header toggle the no-data layout instead of a list.
			setupToggleButton(currentAlertButton, null, false);

		}

	}

	
	/**
	 * Stores the result in the maintenanceInformation field, which the posted runnable reads when
	 * it runs, not when it is posted.
	 */
	private void updateMaintenance() {
		HashMap<String, VehicleHealthReportRespObject> vehicleHealthAll=RuntimeData.getInstance().getCacheVehicleHealthReportListMap();
		List<MaintenanceTaskList> maintenanceTaskList;
		if((vehicleHealthAll!=null)&&(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle()!=null)
				&&(vehicleHealthAll.containsKey(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin()))
				&&(vehicleHealthAll.get(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin())!=null)
				&&(vehicleHealthAll.get(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin()).getVhr()!=null)								
				){
			maintenanceInformation = vehicleHealthAll.get(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin()).getVhr().getMaintenanceInformation();
		}
		else
		{
			maintenanceInformation=null;
		}
		if(maintenanceInformation!=null){
			maintenanceTaskList = maintenanceInformation.getMaintenanceTaskList();
		}
		else
		{
			maintenanceTaskList=null;
		}

		// The section counts as having data only when the top-level task list is non-empty;
		// special operating conditions alone do not qualify.
		if ((maintenanceTaskList != null) && (maintenanceTaskList.size() > 0)) {
			// The arrow direction here is chosen from the maintenance list's visibility.
			if (maintenanceListLayout.getVisibility() == View.VISIBLE) {
				maintenanceButton.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.ic_red_alert),
						null,
						getResources()
						.getDrawable(
								R.drawable.icn_list_dropdown_arrow_new_up_service_connect),
								null);

			} else {
				maintenanceButton.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.ic_red_alert),
						null,
						getResources()
						.getDrawable(
								R.drawable.icn_list_dropdown_arrow_new_serviceconnect),
								null);

			}
			maintenanceNoDataLayout.setVisibility(View.GONE);
			// Sets the subsection and alert status without sending an event; the maintenance
			// header is wired later in showMaintenance.
			OmnitureValues.setmSubSection("Maintenance_Status");
			OmnitureValues.setmServiceConnectListAlertStatus("Alert");
			
			// Posted like the other sections, so the mileage and next-service fields are filled
			// after the current pass.
			maintenanceListLayout.post(new Runnable() {
				@Override
				public void run() {
					showMaintenance(maintenanceInformation);
				}
			});

		} else {
			// No alerts
			OmnitureValues.setmSection("VHR");
			OmnitureValues.setmSubSection("Maintenance_Status");
			OmnitureValues.setSubSectionOptionalData("CTA");
			OmnitureValues.setmTagProperty28("TOApp"+":"+"VHR"+":"+OmnitureValues.getmSubSection());
			OmnitureValues.setmButtonName("Collapse");
			OmnitureValues.setmServiceConnectListAlertStatus("No_Alert");
			AnalyticsTracker.sendLinkEvent("C05",activity);						
			maintenanceButton.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.ic_no_alert), null,
					getResources()
					.getDrawable(
							R.drawable.icn_list_dropdown_arrow_new_serviceconnect),
							null);
			maintenanceNoDataLayout.setVisibility(View.GONE);
			// No list layout is passed, so clicks toggle maintenanceNoDataLayout instead.
			setupToggleButton(maintenanceButton, null, false);
		}

	}

	/**
	 * Same guard chain and flow as updateCurrentAlerts, reading the safety recalls block of the
	 * cached report.
	 */
	private void updateSafetyRecalls() {
		final SafetyRecalls safetyRecalls;
		HashMap<String, VehicleHealthReportRespObject> vehicleHealthAll=RuntimeData.getInstance().getCacheVehicleHealthReportListMap();
		if((vehicleHealthAll!=null)&&(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle()!=null)
				&&(vehicleHealthAll.containsKey(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin()))
				&&(vehicleHealthAll.get(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin())!=null)
				&&(vehicleHealthAll.get(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin()).getVhr()!=null)								
				){
			safetyRecalls = vehicleHealthAll.get(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin()).getVhr().getSafetyRecalls();
		}
		else
		{
			safetyRecalls=null;
		}
		if ((safetyRecalls != null)
				&& (safetyRecalls.getSafetyRecallList() != null)
				&& (safetyRecalls.getSafetyRecallList().size() > 0)) {
			if (safetyRecallsListLayout.getVisibility() == View.VISIBLE) {
				safetyRecallsButton.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.ic_red_alert),
						null,
						getResources()
						.getDrawable(
								R.drawable.icn_list_dropdown_arrow_new_up_service_connect),
								null);

			} else {
				safetyRecallsButton.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.ic_red_alert),
						null,
						getResources()
						.getDrawable(
								R.drawable.icn_list_dropdown_arrow_new_serviceconnect),
								null);

			}
			safetyRecallsNoDataLayout.setVisibility(View.GONE);
			OmnitureValues.setmSubSection("Safety_Recall");
			OmnitureValues.setmServiceConnectListAlertStatus("Alert");
			// Captured in a final local so the posted runnable draws the list as it was at this
			// call.
			final List<SafetyRecallList> safetyRecallList = safetyRecalls.getSafetyRecallList();
			safetyRecallsListLayout.post(new Runnable() {
				@Override
				public void run() {
					showSafetyRecalls(safetyRecallList);
					setupToggleButton(safetyRecallsButton,
							safetyRecallsListLayout, false);
				}
			});

		} else {
			// No alerts
			OmnitureValues.setmSection("VHR");
			OmnitureValues.setmSubSection("Safety_Recall");
			OmnitureValues.setSubSectionOptionalData("CTA");
			OmnitureValues.setmTagProperty28("TOApp"+":"+"VHR"+":"+OmnitureValues.getmSubSection());
			OmnitureValues.setmButtonName("Collapse");
			OmnitureValues.setmServiceConnectListAlertStatus("No_Alert");
			AnalyticsTracker.sendLinkEvent("C05",activity);						
			safetyRecallsButton.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.ic_no_alert), null,
					getResources()
					.getDrawable(
							R.drawable.icn_list_dropdown_arrow_new_serviceconnect),
							null);
			safetyRecallsNoDataLayout.setVisibility(View.GONE);
			// The rows of an earlier report or vehicle go.
			safetyRecallsListLayout.removeAllViews();
			// In the no-data path, clicks toggle safetyRecallsNoDataLayout instead of a list.
			setupToggleButton(safetyRecallsButton, null, false);
		}

	}

	/**
	 * Same guard chain and flow as updateSafetyRecalls, reading the service campaigns block of the
	 * cached report.
	 */
	private void updateServiceCampaigns() {
		final ServiceCampaigns serviceCampaigns;
		HashMap<String, VehicleHealthReportRespObject> vehicleHealthAll=RuntimeData.getInstance().getCacheVehicleHealthReportListMap();
		if((vehicleHealthAll!=null)&&(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle()!=null)
				&&(vehicleHealthAll.containsKey(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin()))
				&&(vehicleHealthAll.get(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin())!=null)
				&&(vehicleHealthAll.get(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin()).getVhr()!=null)								
				){
			serviceCampaigns = vehicleHealthAll.get(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVin()).getVhr().getServiceCampaigns();
		}
		else
		{
			serviceCampaigns=null;
		}
		if ((serviceCampaigns != null)
				&& (serviceCampaigns.getServiceCampaignsList() != null)
				&& (serviceCampaigns.getServiceCampaignsList().size() > 0)) {
			if (campaignsListLayout.getVisibility() == View.VISIBLE) {
				campaignsButton.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.ic_red_alert),
						null,
						getResources()
						.getDrawable(
								R.drawable.icn_list_dropdown_arrow_new_up_service_connect),
								null);

			} else {
				campaignsButton.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.ic_red_alert),
						null,
						getResources()
						.getDrawable(
								R.drawable.icn_list_dropdown_arrow_new_serviceconnect),
								null);

			}
			campaignsNoDataLayout.setVisibility(View.GONE);
			OmnitureValues.setmSubSection("Service_Campaigns");	
			OmnitureValues.setmServiceConnectListAlertStatus("Alert");
			final List<ServiceCampaignsList> serviceCampaignsList = serviceCampaigns.getServiceCampaignsList();
			campaignsListLayout.post(new Runnable() {
				@Override
				public void run() {
					showServiceCampaigns(serviceCampaignsList);
					// Rows are drawn before the header handler is attached, as in the other
					// sections.
					setupToggleButton(campaignsButton, campaignsListLayout,
							false);
				}
			});

		} else {
			// No alerts
			OmnitureValues.setmSection("VHR");
			OmnitureValues.setmSubSection("Service_Campaigns");
			OmnitureValues.setSubSectionOptionalData("CTA");
			OmnitureValues.setmTagProperty28("TOApp"+":"+"VHR"+":"+OmnitureValues.getmSubSection());
			OmnitureValues.setmButtonName("Collapse");
			OmnitureValues.setmServiceConnectListAlertStatus("No_Alert");
			AnalyticsTracker.sendLinkEvent("C05",activity);						
			campaignsButton.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.ic_no_alert), null,
					getResources()
					.getDrawable(
							R.drawable.icn_list_dropdown_arrow_new_serviceconnect),
							null);
			campaignsNoDataLayout.setVisibility(View.GONE);
			// The rows of an earlier report or vehicle go.
			campaignsListLayout.removeAllViews();
			// In the no-data path, clicks toggle campaignsNoDataLayout instead of a list.
			setupToggleButton(campaignsButton, null, false);
		}

	}

	/**
	 * Section headers and containers, all assigned in bindViews. Any method that touches them must
	 * run after that.
	 */
	private Button currentAlertButton, maintenanceButton, safetyRecallsButton,
			campaignsButton, serviceHistoryButton;
	private TextView currentAlertsNoDataText;
	private LinearLayout currentAlertsListLayout, maintenanceNoDataLayout,
			maintenanceListLayout, safetyRecallsNoDataLayout,
			safetyRecallsListLayout, campaignsNoDataLayout,
			campaignsListLayout, serviceHistoryNoDataLayout,
			serviceHistoryListLayout;

	private LinearLayout currentAlertsNoDataLayout;

	private TextView maintenanceNoDataText, safetyRecallsNoDataText,
			campaignsNoDataText;

	/**
	 * Sends the "C03" analytics event first, so it goes out even when offline. With a network
	 * connection it sets the navigation flag and opens VehicleServicesActivity with a
	 * right-to-left slide; without one it shows the no-network alert.
	 */
	public void openServiceHistory(View v) {
		
		OmnitureValues.setmSection("VHR");
		OmnitureValues.setmSubSection("Service_History");
		OmnitureValues.setSubSectionOptionalData("CTA");
		OmnitureValues.setmTagProperty28("TOApp"+":"+"VHR"+":"+OmnitureValues.getmSubSection());
		OmnitureValues.setmButtonName("View_All_Service_History");
		AnalyticsTracker.sendLinkEvent("C03",activity);
		
		if (ToyotaAppUtils.isNetworkConnected(activity))
		{
			RuntimeData.getInstance().setNavigateToServiceConnect(true);
			Intent vehicleServicesIntent = new Intent(getActivity(),
					VehicleServicesActivity.class);
			startActivity(vehicleServicesIntent);
			getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
		}
		else
		{ 
			ToyotaAppUtils.showNoNetworkAlert(activity);
		}
	}
	/**
	 * Rebuilt on each details click and handed to other screens through
	 * RuntimeData.setVehicleSHDetailsData.
	 */
	private VehicleSHReqObject selectedServiceRecord;
	private VehicleModel currentVehicle;

	/**
	 * Branches on the record's history type. "THIRD" copies the editable fields and opens
	 * VehicleServiceHistoryMainActivity; "NSH" copies identifiers and opens
	 * DealerRecordDetailsActivity. Any other type starts nothing, but the slide transition is
	 * still applied at the end.
	 */
	public void openServiceHistoryDetails(View v, VehicleSHReqObject vehicleSHObject, int arrayIndex) {
		
		OmnitureValues.setmSection("VHR");
		OmnitureValues.setmSubSection("Service_History");
		OmnitureValues.setSubSectionOptionalData("CTA");
		OmnitureValues.setmTagProperty28("TOApp"+":"+"VHR"+":"+OmnitureValues.getmSubSection());
		OmnitureValues.setmButtonName("See_Details");
		AnalyticsTracker.sendLinkEvent("C03",activity);



		String serviceRecordsId=null;
		String serviceHistoryType=null;
		String serviceDate=null;
		String serviceProvider=null;
		String vehicleId=null;

		String serviceNotes=null;
		String serviceMileage =null;
		String serviceOilChange= null;
		String serviceSchedMaint= null;
		String serviceBrakes= null;
		String serviceTire= null;
		String serviceAlignment= null;
		String serviceInspection= null;
		String serviceOther= null;


		serviceRecordsId=vehicleSHObject.getmCustomersServiceRecordsId();
		serviceHistoryType=vehicleSHObject.getmServiceHistoryType();		

		serviceDate=vehicleSHObject.getmServiceDate();		

		serviceProvider=vehicleSHObject.getmServiceProvider();		

		// The int vehicle id is turned into a string here and parsed back into an int in either
		// branch, so the value is unchanged.
		vehicleId=Integer.toString(vehicleSHObject.getmVehicleId());

		serviceNotes=vehicleSHObject.getmServiceNotes();
		serviceMileage =vehicleSHObject.getmServiceMileage();
		serviceOilChange= vehicleSHObject.getmServiceOilChange();
		serviceSchedMaint= vehicleSHObject.getmServiceSchedMaint();
		serviceBrakes= vehicleSHObject.getmServiceBrakes();
		serviceTire= vehicleSHObject.getmServiceTire();
		serviceAlignment= vehicleSHObject.getmServiceAlignment();
		serviceInspection= vehicleSHObject.getmServiceInspection();
		serviceOther= vehicleSHObject.getmServiceOther();


		if (serviceHistoryType.equals("THIRD"))
		{

			// The copy for this type carries notes, mileage and service categories but not the
			// history type or dealer code.
			selectedServiceRecord=new VehicleSHReqObject();
			selectedServiceRecord.setmCustomersServiceRecordsId(serviceRecordsId);						
			selectedServiceRecord.setmServiceProvider(serviceProvider);
			selectedServiceRecord.setmVehicleId(Integer.parseInt(vehicleId));

			selectedServiceRecord.setmServiceNotes(serviceNotes);
			selectedServiceRecord.setmServiceMileage(serviceMileage);
			selectedServiceRecord.setmServiceOilChange(serviceOilChange);
			selectedServiceRecord.setmServiceSchedMaint(serviceSchedMaint);
			selectedServiceRecord.setmServiceBrakes(serviceBrakes);
			selectedServiceRecord.setmServiceTire(serviceTire);
			selectedServiceRecord.setmServiceAlignment(serviceAlignment);
			selectedServiceRecord.setmServiceInspection(serviceInspection);			
			selectedServiceRecord.setmServiceDate(serviceDate);
			selectedServiceRecord.setmServiceOther(serviceOther);						
			//Keep the Selected VSH record in RuntimeData for future use.
			RuntimeData.getInstance().setVehicleSHDetailsData(selectedServiceRecord);
			pendingAction = "ToEditVSH";
			RuntimeData.getInstance().setNavigateToServiceConnect(true);
			// These static fields are set before startActivity so the new activity can read its
			// mode and caller when it starts.
			VehicleServiceHistoryMainActivity.launchMode = pendingAction;
			VehicleServiceHistoryMainActivity.previousActivity = getActivity();
			Intent serviceHistoryIntent = new Intent(getActivity(),
					VehicleServiceHistoryMainActivity.class);
			startActivity(serviceHistoryIntent);			
		}else if (serviceHistoryType.equals("NSH"))
		{
			// The copy for this type carries only the identifying fields (record id, date, dealer
			// code, type and vehicle id) that the dealer record screen works from.
			String dealerCode=vehicleSHObject.getmDealerCode();
			String serviceHistoryTypeCode=vehicleSHObject.getmServiceHistoryType();
			selectedServiceRecord=new VehicleSHReqObject();							
			selectedServiceRecord.setmCustomersServiceRecordsId(serviceRecordsId);
			selectedServiceRecord.setmServiceDate(serviceDate);
			selectedServiceRecord.setmDealerCode(dealerCode);
			selectedServiceRecord.setmServiceHistoryType(serviceHistoryTypeCode);
			selectedServiceRecord.setmVehicleId(Integer.parseInt(vehicleId));
			selectedServiceRecord.setmCustomersServiceRecordsId(vehicleSHObject.getmCustomersServiceRecordsId());
			RuntimeData.getInstance().setVehicleSHDetailsData(selectedServiceRecord);

			Intent dealerRecordIntent = new Intent(getActivity(),
					DealerRecordDetailsActivity.class);
					// The record extra is attached only when cached history records exist.
					// arrayIndex is the row position from showServiceHistory, used as an index
					// into this separate array.
					ServiceHistoryResponseObj data=RuntimeData.getInstance().getServiceHistoryObjForCurrentVehicle();
					if((data!=null)&&(data.getServiceHistoryRecords()!=null)&&(data.getServiceHistoryRecords().length>0))
						dealerRecordIntent.putExtra("servicehistoryrecord", data.getServiceHistoryRecords()[arrayIndex]);

					startActivity(dealerRecordIntent);	

				}
				// Applied after either branch, and also when neither type matched.
				getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
	}

	/**
	 * Network state is checked on arrival; when offline, the response is ignored and an alert is
	 * shown only while the fragment is added. The finally block hides loading and redraws history
	 * even after the early returns for M00008 and M00096.
	 */
	@Override
	public void onServiceHistoryLoaded(VehicleSHRespObject response) {		
		if(ToyotaAppUtils.isNetworkConnected(getActivity())){
			try {				
				String ResultcheckKey;
				try {
					ResultcheckKey = ToyotaAppUtils.getFirstMessageCode(response
							.getResult());
					// These two codes store the returned list in RuntimeData and mark the history
					// as checked. Each other listed code gets its own dialog or handling, and any
					// unlisted code shows the unknown-error dialog.
					if (ResultcheckKey.equals("M00001") || ResultcheckKey.equals("M00000"))
					{	
						//vehicle service history data
						serviceHistoryList = response.getmVehicleServiceHistoryData();
						RuntimeData.getInstance().setVehicleSHData(serviceHistoryList);
						RuntimeData.getInstance().setCheckVehicleSHData(true);
						// Each pass builds a new single-entry map and stores it, so the cache ends
						// up with one map keyed by the last record's vehicle id. Example: ids 7,
						// 7, 7 give three writes and finally {"7": list}. An empty list leaves the
						// cache untouched.
						for(VehicleSHReqObject vehicleSHObject:  serviceHistoryList)
						{								
							HashMap<String, ArrayList<VehicleSHReqObject>> cacheServiceHistory=new HashMap<String, ArrayList<VehicleSHReqObject>>();									
							cacheServiceHistory.put(String.valueOf(vehicleSHObject.getmVehicleId()), serviceHistoryList);							
							RuntimeData.getInstance().setCacheServiceHistoryListMap(cacheServiceHistory);
						}
					}
					else if (ResultcheckKey.equals("M00014"))
					{
						ToyotaAppUtils
						.showAlertDialog(
								getActivity(),
								getString(R.string.myvehicle_error_dialog_header),
								getString(R.string.myvehicle_user_not_present),
								null, null, getString(R.string.ok_button),
								null, false);
					}
					else if (ResultcheckKey.equals("M00008")) {
						// This code replaces the stored history with an empty list, but only when
						// a current vehicle exists.
						currentVehicle = RuntimeData.getInstance().getCurrentVinVehicle();

						if (currentVehicle != null) {
							if (currentVehicle != null) {
								serviceHistoryList = new ArrayList<VehicleSHReqObject>();
								RuntimeData.getInstance().setVehicleSHData(serviceHistoryList);
							}

						}
						return;
					} else if ((ResultcheckKey.equals("M00096"))) {
						ToyotaAppUtils
						.showAlertDialog(
								getActivity(),
								getString(R.string.text_service_connect_title),
								getString(R.string.myvehicle_process_error),
								dismissListener, null,
								getString(R.string.ok_button), null, false);
						return;
					} else if ((ResultcheckKey.equals("M00024"))) {
						ToyotaAppUtils
						.showAlertDialog(
								getActivity(),
								getString(R.string.text_service_connect_title),
								getString(R.string.service_error_thirdparty_unsuccessfull),
								dismissListener, null,
								getString(R.string.ok_button), null, false);
					}
					else {
						ToyotaAppUtils
						.showAlertDialog(
								getActivity(),
								getString(R.string.text_service_connect_title),
								getString(R.string.myvehicle_unknown_error),
								dismissListener, null,
								getString(R.string.ok_button), null, false);
					}

				} catch (JSONException e) {
					// A JSONException or NullPointerException while reading the result shows the
					// same unknown-error dialog as an unlisted code.
					e.printStackTrace();
					ToyotaAppUtils
					.showAlertDialog(
							getActivity(),
							getString(R.string.text_service_connect_title),
							getString(R.string.myvehicle_unknown_error),
							dismissListener, null,
							getString(R.string.ok_button), null, false);
				}catch (NullPointerException e) {
					e.printStackTrace();
					ToyotaAppUtils
					.showAlertDialog(
							getActivity(),
							getString(R.string.text_service_connect_title),
							getString(R.string.myvehicle_unknown_error),
							dismissListener, null,
							getString(R.string.ok_button), null, false);
				}				
			} finally {
				activity.hideLoading();
				// Clears old rows before updateServiceHistory draws the current list, or clears
				// the section when the list is empty.
				serviceHistoryListLayout.removeAllViews();
				updateServiceHistory();
			}

		}
		else
		{
			// getString needs an attached fragment, and calling it on a detached one throws
			// IllegalStateException, so the alert is skipped when isAdded is false.
			if(isAdded())
			ToyotaAppUtils.showAlertDialog(getActivity(), getString(R.string.text_service_connect_title),
					getActivity().getString(R.string.no_network), dismissListener,
					null, getString(R.string.ok_button), null,
					false);
		}

	}

	/**
	 * Prefers history held in RuntimeData. When that is null or empty, it falls back to the cache
	 * map keyed by the current service-connect vehicle's id as a string (id 42 looks up "42"),
	 * matching the String.valueOf keys written in onServiceHistoryLoaded, and ends with an empty
	 * list if nothing is found.
	 */
	public void loadSections() {
		serviceHistoryList = RuntimeData.getInstance().getVehicleSHData();
		if((serviceHistoryList==null)||(serviceHistoryList.size()==0))
		{
			HashMap serviceHistoryMap=RuntimeData.getInstance().getCacheServiceHistoryListMap();
			if(serviceHistoryMap!=null){
				serviceHistoryList=(ArrayList<VehicleSHReqObject>) serviceHistoryMap.get(""+RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVehicleId());
			}
			if(serviceHistoryList==null){
				serviceHistoryList=new ArrayList<VehicleSHReqObject>();
			}
		}
		// The sections update in this fixed order. The alert, recall, campaign and history updates
		// post their row rendering; maintenance posts showMaintenance, which also wires that
		// section's header.
		updateCurrentAlerts();
		updateMaintenance();
		updateSafetyRecalls();
		updateServiceCampaigns();
		updateServiceHistory();

	}

	/**
	 * Hides the loading state and shows a warning with an empty title and the msg_ssl_error text;
	 * the history section is not redrawn.
	 */
	@Override
	public void onServiceHistoryError() {
		activity.hideLoading();
		ToyotaAppUtils.showWarningWithStoreLink(getActivity(), "", getString(R.string.msg_ssl_error));
	}

	/**
	 * Same flow as the alert sections, but the header uses the history style (service true), with
	 * only an arrow and no left icon, and it keeps the divider in step with the list's visibility.
	 */
	private void updateServiceHistory() {
		if (serviceHistoryList != null && serviceHistoryList.size() > 0) {
			serviceHistoryNoDataLayout.setVisibility(View.GONE);
			
			if (serviceHistoryListLayout.getVisibility() == View.VISIBLE) {
				serviceHistoryDivider.setVisibility(View.VISIBLE);
				serviceHistoryButton.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						getResources()
						.getDrawable(
								R.drawable.icn_list_dropdown_arrow_new_up_service_connect),
								null);
			} else {
				serviceHistoryDivider.setVisibility(View.GONE);
				serviceHistoryButton.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						getResources()
						.getDrawable(
								R.drawable.icn_list_dropdown_arrow_new_serviceconnect),
								null);
			}
			serviceHistoryListLayout.post(new Runnable() {
				@Override
				public void run() {
					showServiceHistory(serviceHistoryList);
					setupToggleButton(serviceHistoryButton,
							serviceHistoryListLayout, true);
				}
			});

		} else {
			serviceHistoryButton.setCompoundDrawablesWithIntrinsicBounds(null,
					null, getResources()
					.getDrawable(
							R.drawable.icn_list_dropdown_arrow_new_serviceconnect),
							null);
			serviceHistoryNoDataLayout.setVisibility(View.GONE);
			serviceHistoryDivider.setVisibility(View.GONE);
			// Makes the header clickable before it is wired to toggle the history no-data layout.
			serviceHistoryButton.setClickable(true);
			// The rows of an earlier history or vehicle go.
			serviceHistoryListLayout.removeAllViews();
			setupToggleButton(serviceHistoryButton, null, false);
		}

	}
	/**
	 * Calls i.a with this fragment before the superclass start; onStop calls i.b before the
	 * superclass stop, so the two calls pair up over each started period.
	 */
	@Override
	public void onStart() {
		com.appdynamics.eumagent.runtime.i.a(this);	
		super.onStart();
	}

	@Override
	public void onStop() {
		com.appdynamics.eumagent.runtime.i.b(this);		
		super.onStop();
	}
}
