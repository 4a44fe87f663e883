/*
 * Shows one dealer service-history record: the service date, dealer name and address, mileage, one
 * row per repair-order condition and a collapsible list of parts. onCreate first fills these views
 * from the ServiceHistoryRecords passed in the intent. It then builds a GetDealerReqObject from
 * the request shared through RuntimeData and, when the network is connected, shows the loading
 * indicator and starts DealerDetailsService. The service's answer arrives in onSuccess, which
 * appends rows and parts from the fetched dealer data and replaces the header fields, or in
 * onEmpty, which shows an alert; both hide the indicator. Both callbacks write into views that
 * onCreate looked up.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.model.GetDealerReqObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.Operation;
import com.melneren.towners.model.Parts;
import com.melneren.towners.model.RepairOrderCondition;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.ServiceHistoryRecords;
import com.melneren.towners.model.ServiceRecordPartsDetail;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.model.VehicleSHReqObject;
import com.melneren.towners.model.VehicleSHRespObject;
import com.melneren.towners.services.DealerDetailsService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the click listener only for the action bar back button, and as the listener for dealer
 * detail results; the parts button has its own anonymous listener.
 */
public class DealerRecordDetailsActivity extends BaseActivity implements
		View.OnClickListener, DealerDetailsService.DealerDetailsListener {
	/** Text Views **/
	private TextView serviceDateView, serviceDateLabel, providerDetailsView,
			providerNameView, addressLine1View, addressLine2View, mileageView,
			mileageLabel, jobView, dateView, paymentView, operationView,
			operationDetailsView, jobLabel, dateLabel, paymentLabel,
			operationLabel, operationDetailsLabel, partDescriptionView,
			partNumberView, partQuantityView, partNumberLabel,
			partQuantityLabel, actionBarTitle;
	/** Buttons **/
	private ImageButton backButton;
	/**
	 * Toggles the parts section; its right-hand arrow icon points up while the section is shown
	 * and down while it is gone.
	 */
	private Button partsButton;
	/** Linear layout **/
	private LinearLayout dealerRecordsLayout, partsDetailLayout,recordsLayout;
	/** Views **/
	private View divider;

	/**
	 * Request held in RuntimeData by the previous screen; its fields are copied one by one into
	 * dealerRequest in onCreate.
	 */
	private VehicleSHReqObject vehicleSHRequest;
	private String customersServiceRecordsId, serviceDate, serviceHistoryType,
			dealerCode;
	private int vehicleId;
	private GetDealerReqObject dealerRequest;
	private DealerDetailsService dealerService;
	/**
	 * Dealer data from the latest response handled by onSuccess, the source of its rows, parts and
	 * header values.
	 */
	private GetDealerReqObject dealerData;
	private ServiceHistoryRecords serviceRecord;
	private DialogInterface.OnClickListener dismissListener;

	/**
	 * Leaves with the same slide-out animation that the action bar back button uses.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
	}

	/**
	 * Replaces the default action bar with the generic custom layout and titles it from the
	 * current vehicle. A nickname is used only if it is non-null, non-empty and not the literal
	 * text "null"; otherwise the title is year and model. When the vehicle has a grade it is
	 * appended in gray through HTML, so a nickname "Blue" with grade "XLE" renders as "Blue XLE"
	 * with "XLE" grayed. With no current vehicle the title stays as the layout defines it.
	 */
	@SuppressLint("InflateParams")
	private void setupActionBar() {
		ActionBar mActionbar = getActionBar();
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.generic_actionbar, null);
		actionBarTitle = (TextView) mCustomView
				.findViewById(R.id.txtGenericPageTitle);
		VehicleModel mCurrentVehicle = RuntimeData.getInstance()
				.getCurrentvehicle();
		if (mCurrentVehicle != null) {
			if (mCurrentVehicle.getmNickName() != null
					&& !mCurrentVehicle.getmNickName().equalsIgnoreCase("null")
					&& mCurrentVehicle.getmNickName().length() > 0) {
				if (mCurrentVehicle.getGrade() == null) {
					actionBarTitle.setText(mCurrentVehicle.getmNickName());
				} else {
					actionBarTitle
							.setText(Html.fromHtml(mCurrentVehicle
									.getmNickName()
									+ " "
									+ ToyotaAppUtils.wrapInGrayFont(
											mCurrentVehicle.getGrade(),
											getApplicationContext())));
				}
			} else if (mCurrentVehicle.getGrade() == null) {
				actionBarTitle.setText(mCurrentVehicle.getmYear() + " "
						+ mCurrentVehicle.getmModel());
			} else {
				actionBarTitle.setText(Html.fromHtml(
						mCurrentVehicle.getmYear() + " "
								+ mCurrentVehicle.getmModel() + " "
								+ ToyotaAppUtils.wrapInGrayFont(mCurrentVehicle.getGrade(),
										getApplicationContext())));
			}
		} else if (mCurrentVehicle != null && mCurrentVehicle.getmModel() != null
				&& mCurrentVehicle.getmYear() != null) {
			actionBarTitle.setText(mCurrentVehicle.getmYear() + " "
					+ mCurrentVehicle.getmModel());
		}
		backButton = (ImageButton) mCustomView
				.findViewById(R.id.btnGenericActionBarBack);
		com.appdynamics.eumagent.runtime.i.a(backButton, this);
		// The custom view is shown only once custom display is enabled on the next line.
		mActionbar.setCustomView(mCustomView);
		mActionbar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * The record is read from the intent before the state-loss check; when that check returns
	 * true, none of the views, listeners or the request below are set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer_recorddetails);
		// Stored under the key "servicehistoryrecord"; if it is absent the header and rows stay
		// empty until a network response fills them.
		serviceRecord = (ServiceHistoryRecords) getIntent()
				.getSerializableExtra("servicehistoryrecord");
		if (!ToyotaAppUtils.restartIfStateLost(this)) {
			setupActionBar();
			OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance()
					.getCurrentvehicle());
			AnalyticsTracker.sendPageView("P16", this);
			serviceDateView = (TextView) findViewById(R.id.txtServiceDateDisp);
			providerNameView = (TextView) findViewById(R.id.txtProviderName);
			addressLine1View = (TextView) findViewById(R.id.txtAddressline1);
			addressLine2View = (TextView) findViewById(R.id.txtAddressline2);
			mileageView = (TextView) findViewById(R.id.txtMileageDisp);
			recordsLayout = (LinearLayout) findViewById(R.id.llDealerRecords);
			dealerRecordsLayout = (LinearLayout) findViewById(R.id.llDealerRecords_dealer);
			partsDetailLayout = (LinearLayout) findViewById(R.id.llDealerRecords_parts_deatail);
			divider = (View) findViewById(R.id.divider);
			dealerRequest = new GetDealerReqObject();
			// Initializing the dialog listeners
			dismissListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
			partsButton = (Button) findViewById(R.id.txtParts);
			// Expands or collapses the parts list
			com.appdynamics.eumagent.runtime.i.a(partsButton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both branches send link event C43, told apart only by the button name set
					// just before it; the divider always follows the parts section's visibility.
					if (partsDetailLayout.getVisibility() == View.GONE) {
						OmnitureValues.setmButtonName("Expand");
						AnalyticsTracker.sendLinkEvent("C43", DealerRecordDetailsActivity.this);
						partsDetailLayout.setVisibility(View.VISIBLE);
						divider.setVisibility(View.VISIBLE);
						((Button) v).setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								getResources().getDrawable(
										R.drawable.icn_list_dropdown_arrow_new_up),
								null);
					} else if (partsDetailLayout.getVisibility() == View.VISIBLE) {
						OmnitureValues.setmButtonName("Collapse");
						AnalyticsTracker.sendLinkEvent("C43", DealerRecordDetailsActivity.this);
						partsDetailLayout.setVisibility(View.GONE);
						divider.setVisibility(View.GONE);
						((Button) v).setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								getResources().getDrawable(
										R.drawable.icn_list_dropdown_arrow_new),
								null);
					}
				}
			});

			// The shared request must already be set in RuntimeData; a null value throws on the
			// next line and the screen does not finish setting up.
			vehicleSHRequest = RuntimeData.getInstance()
					.getVehicleSHDetailsData();
			customersServiceRecordsId = vehicleSHRequest
					.getmCustomersServiceRecordsId();
			serviceDate = vehicleSHRequest.getmServiceDate();
			serviceHistoryType = vehicleSHRequest.getmServiceHistoryType();
			dealerCode = vehicleSHRequest.getmDealerCode();
			vehicleId = vehicleSHRequest.getmVehicleId();
			dealerRequest = new GetDealerReqObject();
			dealerRequest.setmCustomersServiceRecordsId(customersServiceRecordsId);
			dealerRequest.setmDate(serviceDate);
			dealerRequest.setmServiceHistoryType(serviceHistoryType);
			dealerRequest.setmDealerCode(dealerCode);
			dealerRequest.setmVehicleId(vehicleId);
			dealerService = new DealerDetailsService(this, this, dealerRequest);
			// The request is sent only when the network is available, and then the loading
			// indicator is shown before it. The indicator is hidden in onSuccess or
			// onEmpty.
			if (ToyotaAppUtils.isNetworkConnected(this)) {
				showLoading();
				dealerService.buildHeaders();
			}

			serviceDateLabel = (TextView) findViewById(R.id.txtServiceDate);
			providerDetailsView = (TextView) findViewById(R.id.txtProviderDetails);
			mileageLabel = (TextView) findViewById(R.id.txtMileage);

			// Every label on this screen, including those in inflated rows and parts, gets the
			// font loaded with index 5; value views keep their layout fonts.
			serviceDateLabel.setTypeface(ToyotaAppUtils.loadFont(this, 5));
			providerDetailsView.setTypeface(ToyotaAppUtils.loadFont(this, 5));
			mileageLabel.setTypeface(ToyotaAppUtils.loadFont(this, 5));
			
			// The intent record fills the screen immediately, before any response; onSuccess later
			// overwrites the date, dealer and mileage fields with the fetched values.
			if (serviceRecord != null) {
				if (serviceRecord.getDealer() != null) {

					// The date arrives as a numeric string passed to Long.parseLong; null or empty
					// skips formatting and leaves the layout's text, while a non-numeric string
					// throws NumberFormatException.
					if (serviceRecord.getDate() != null
							&& !serviceRecord.getDate().equals(""))
						serviceDateView.setText(ToyotaAppUtils.formatDate(Long
								.parseLong(serviceRecord.getDate())));
					String dName = serviceRecord.getDealer().getDealerName();
					if (dName != null && !dName.equalsIgnoreCase("null")
							&& !dName.isEmpty()) {
						providerNameView.setText(dName);
						addressLine1View.setText(serviceRecord.getDealer()
								.getAddressLine1());
						addressLine2View
								.setText(serviceRecord.getDealer().getCity()
										+ ","
										+ serviceRecord.getDealer().getState()
										+ " "
										+ serviceRecord.getDealer().getZip());
					}
					// Mileage is set whenever a dealer is present, even when the name check above
					// rejects the name.
					mileageView.setText(String.valueOf(serviceRecord
							.getMileage()));
				}
				// Each condition gets a row built from its first operation only, while parts from
				// all conditions are gathered into one list shown after the loop.
				if (serviceRecord.getRepairOrderConditions() != null
						&& serviceRecord.getRepairOrderConditions().length > 0) {
					// operation is reset for each condition, so a condition with no operations
					// adds no row.
					Operation operation = null;
					List<ServiceRecordPartsDetail> partList = new ArrayList<ServiceRecordPartsDetail>();
					for (int i = 0; i < serviceRecord
							.getRepairOrderConditions().length; i++) {

						// Inflated with no parent; the label fonts below are set even on rows that
						// are never attached.
						View inflatedView = getLayoutInflater().inflate(
								R.layout.dealer_inflate, null);

						jobView = (TextView) inflatedView
								.findViewById(R.id.txtJobDisp);
						dateView = (TextView) inflatedView
								.findViewById(R.id.txtDateDisp);
						paymentView = (TextView) inflatedView
								.findViewById(R.id.txtPaymentdisp);
						operationView = (TextView) inflatedView
								.findViewById(R.id.txtOpenrationDisp);
						operationDetailsView = (TextView) inflatedView
								.findViewById(R.id.txtOperationDetailsDisp);

						operation = null;
						if (serviceRecord.getRepairOrderConditions()[i]
								.getOperation() != null
								&& serviceRecord.getRepairOrderConditions()[i]
										.getOperation().length > 0) {
							operation = serviceRecord
									.getRepairOrderConditions()[i]
									.getOperation()[0];
						}

						if (operation != null) {
							if (operation.getOpCodeNumber() != null
									&& !operation.getOpCodeNumber().equals(""))
								jobView.setText(operation.getOpCodeNumber());
							// As with the header date, the parse is skipped when getDate() is
							// null or empty.
							if (serviceRecord.getDate() != null
									&& !serviceRecord.getDate().equals(""))
								dateView.setText(ToyotaAppUtils.formatDate(Long
										.parseLong(serviceRecord.getDate())));
							// The payment field shows the condition's labor code description, set
							// without an empty check.
							paymentView.setText(serviceRecord
									.getRepairOrderConditions()[i]
									.getLaborCodeDesc());
							if (operation.getOpCodeDescription() != null
									&& !operation.getOpCodeDescription()
											.equals(""))
								operationView.setText(operation
										.getOpCodeDescription());
							if (operation.getServiceOperationDescription() != null
									&& !operation.getServiceOperationDescription()
											.equals(""))
								operationDetailsView.setText(operation
										.getServiceOperationDescription());

							// The row is attached and then detached again when the operation has
							// no service description, so only conditions whose first operation has
							// one stay on screen. The layout becomes visible either way; for
							// conditions with descriptions "Oil change" and "", one row remains.
							dealerRecordsLayout.setVisibility(View.VISIBLE);
							dealerRecordsLayout.addView(inflatedView);

							if (operation.getServiceOperationDescription() == null
									|| operation
											.getServiceOperationDescription()
											.equals("")) {
								dealerRecordsLayout.removeView(inflatedView);
							}
						}

						jobLabel = (TextView) inflatedView
								.findViewById(R.id.txtJob);
						dateLabel = (TextView) inflatedView
								.findViewById(R.id.txtDate);
						paymentLabel = (TextView) inflatedView
								.findViewById(R.id.txtPayment);
						operationLabel = (TextView) inflatedView
								.findViewById(R.id.txtOpenration);
						operationDetailsLabel = (TextView) inflatedView
								.findViewById(R.id.txtOperationDetails);
						
						jobLabel.setTypeface(ToyotaAppUtils.loadFont(this, 5));
						dateLabel.setTypeface(ToyotaAppUtils.loadFont(this, 5));
						paymentLabel.setTypeface(ToyotaAppUtils.loadFont(this, 5));
						operationLabel.setTypeface(ToyotaAppUtils.loadFont(this, 5));
						operationDetailsLabel
								.setTypeface(ToyotaAppUtils.loadFont(this, 5));

						// Parts are appended in condition order; identical parts from different
						// conditions are all kept.
						if (serviceRecord.getRepairOrderConditions()[i]
								.getParts() != null
								&& serviceRecord.getRepairOrderConditions()[i]
										.getParts().length > 0) {
							partList.addAll(Arrays.asList(serviceRecord
									.getRepairOrderConditions()[i].getParts()));
						}

					}
					// Each gathered part becomes one row in the parts section; whether the section
					// is shown is left to the parts button.
					if (partList != null && partList.size() > 0) {
						for (int i = 0; i < partList.size(); i++) {
							View partInflatedView = getLayoutInflater()
									.inflate(R.layout.parts_inflate, null);

							partDescriptionView = (TextView) partInflatedView
									.findViewById(R.id.txtPartDescription);
							partNumberView = (TextView) partInflatedView
									.findViewById(R.id.txtPartNumber);
							partQuantityView = (TextView) partInflatedView
									.findViewById(R.id.txtPartQuantity);

							partDescriptionView.setText(partList.get(i)
									.getmPartDescription());
							partNumberView.setText(partList.get(i)
									.getmPartNumber());
							partQuantityView.setText(partList.get(i)
									.getmPartQuantity());

							partsDetailLayout.addView(partInflatedView);
							partNumberLabel = (TextView) partInflatedView
									.findViewById(R.id.part_number_label);
							partQuantityLabel = (TextView) partInflatedView
									.findViewById(R.id.part_qty_lbl);
							partNumberLabel.setTypeface(ToyotaAppUtils.loadFont(this,
									5));
							partQuantityLabel.setTypeface(ToyotaAppUtils.loadFont(
									this, 5));
						}
					}
				}
			}
		}
	}

	/**
	 * Only the action bar back button is handled. It records the subsection and button name, sends
	 * link event C02, then finishes with the slide-out animation.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGenericActionBarBack:
			OmnitureValues.setmSubSection("Service_History:Vehicle:Dealer_Record");
			OmnitureValues.setmButtonName("Go_Back");
			AnalyticsTracker.sendLinkEvent("C02", this);
			this.finish();
			overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
			break;

		default:
			break;
		}
	}

	/**
	 * Hides the loading indicator and shows an alert with an empty title and the msg_ssl_error
	 * text; whatever the intent record filled in stays on screen.
	 */
	@Override
	public void onEmpty() {
		hideLoading();
		ToyotaAppUtils.showAlertDialog(this, "", getString(R.string.msg_ssl_error), null, null, null, null, false);

	}

	/**
	 * Rows and parts from the response are appended after those already built from the intent
	 * record, and the header fields are replaced. Any exception, such as a null list or a
	 * non-numeric date, is printed and ends processing where it occurred, keeping rows added so
	 * far; the finally block hides the loading indicator in every case.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onSuccess(VehicleSHRespObject data) {
		try {
			String result = data.getResult();
			dealerData = data.getmDealerReqObjectData();
			// Only the first message code in the result is checked; any code other than M00001 or
			// M00000 leaves the screen unchanged.
			String code = ToyotaAppUtils.getFirstMessageCode(result);
			if (code.equals("M00001") || code.equals("M00000")) {
				if (dealerData != null) {
					ArrayList<RepairOrderCondition> tempData = dealerData
							.getmRoc();
					ArrayList<Parts> tempParts = dealerData.getmParts();
					// Every returned condition gets a row; unlike onCreate, fields are set without
					// null or empty checks.
					for (int i = 0; i < tempData.size(); i++) {

						View inflatedView = getLayoutInflater().inflate(
								R.layout.dealer_inflate, null);

						jobView = (TextView) inflatedView
								.findViewById(R.id.txtJobDisp);
						dateView = (TextView) inflatedView
								.findViewById(R.id.txtDateDisp);
						paymentView = (TextView) inflatedView
								.findViewById(R.id.txtPaymentdisp);
						operationView = (TextView) inflatedView
								.findViewById(R.id.txtOpenrationDisp);
						operationDetailsView = (TextView) inflatedView
								.findViewById(R.id.txtOperationDetailsDisp);
						jobView.setText(tempData.get(i).getmJob());
						// Each row shows the record-level date from dealerData, not a
						// per-condition date.
						dateView.setText(ToyotaAppUtils.formatDate(Long
								.parseLong(dealerData.getmDate())));
						paymentView.setText(tempData.get(i).getmPayment());
						operationView.setText(tempData.get(i)
								.getmOperationDisp());
						operationDetailsView.setText(tempData.get(i)
								.getmServiceOperationDescription());

						dealerRecordsLayout.setVisibility(View.VISIBLE);
						dealerRecordsLayout.addView(inflatedView);

						// Rows with an empty service description are removed right after being
						// added; a null description throws here and stops the loop.
						if (tempData.get(i).getmServiceOperationDescription()
								.length() == 0) {
							dealerRecordsLayout.removeView(inflatedView);
						}
						jobLabel = (TextView) inflatedView
								.findViewById(R.id.txtJob);
						dateLabel = (TextView) inflatedView
								.findViewById(R.id.txtDate);
						paymentLabel = (TextView) inflatedView
								.findViewById(R.id.txtPayment);
						operationLabel = (TextView) inflatedView
								.findViewById(R.id.txtOpenration);
						operationDetailsLabel = (TextView) inflatedView
								.findViewById(R.id.txtOperationDetails);
						jobLabel.setTypeface(ToyotaAppUtils.loadFont(this, 5));
						dateLabel.setTypeface(ToyotaAppUtils.loadFont(this, 5));
						paymentLabel.setTypeface(ToyotaAppUtils.loadFont(this, 5));
						operationLabel.setTypeface(ToyotaAppUtils.loadFont(this, 5));
						operationDetailsLabel
								.setTypeface(ToyotaAppUtils.loadFont(this, 5));
					}
					// Each returned part becomes a row; their visibility is still controlled by
					// the parts button.
					for (int i = 0; i < tempParts.size(); i++) {

						View partInflatedView = getLayoutInflater().inflate(
								R.layout.parts_inflate, null);

						partDescriptionView = (TextView) partInflatedView
								.findViewById(R.id.txtPartDescription);
						partNumberView = (TextView) partInflatedView
								.findViewById(R.id.txtPartNumber);
						partQuantityView = (TextView) partInflatedView
								.findViewById(R.id.txtPartQuantity);

						partDescriptionView.setText(tempParts.get(i)
								.getmPartDescription());
						partNumberView.setText(tempParts.get(i)
								.getmPartNumber());
						partQuantityView.setText(tempParts.get(i)
								.getmPartQuantity());

						partsDetailLayout.addView(partInflatedView);
						
						partNumberLabel = (TextView) partInflatedView
								.findViewById(R.id.part_number_label);
						partQuantityLabel = (TextView) partInflatedView
								.findViewById(R.id.part_qty_lbl);
						partNumberLabel.setTypeface(ToyotaAppUtils.loadFont(this,
								5));
						partQuantityLabel.setTypeface(ToyotaAppUtils
								.loadFont(this, 5));
					}
					// Header fields are overwritten with the response values, using the same
					// "null" name rule and address format as onCreate.
					serviceDateView.setText(ToyotaAppUtils.formatDate(Long
							.parseLong(dealerData.getmDate())));
					String dName = dealerData.getmDealerName();
					if (dName != null && !dName.equalsIgnoreCase("null")
							&& !dName.isEmpty()) {
						providerNameView.setText(dName);
						addressLine1View.setText(dealerData.getmAddressLine1());
						addressLine2View.setText(dealerData.getmCity() + ","
								+ dealerData.getmState() + " "
								+ dealerData.getmZip());
					}
					mileageView.setText(dealerData.getmMileage());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			hideLoading();
		}
	}
}
