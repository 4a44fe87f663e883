/*
 * Shows one dealer's details from the dealer stored in the runtime singleton: name, distance,
 * address, phone contacts, service hours, services and offers, with taps to call, open the service
 * website, open a map, open offer details or change the preferred dealer. initDealerData picks
 * where offers come from (the in-memory map, JSON cached in shared preferences, or a network
 * fetch). It then either builds the page at once or first looks the dealer up again by code, in
 * which case onDealersLoaded builds it. Offer results arrive in onSuccess or onFailure, and dealer
 * lookups in onDealersLoaded or onAuthError. Every build step appends views and nothing here
 * removes them, so populateViews and populateOffers must each run once per screen.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.OwnerEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.core.ErrorHandler;
import com.melneren.towners.model.DealerContact;
import com.melneren.towners.model.DealerData;
import com.melneren.towners.model.DealerService;
import com.melneren.towners.model.DealerServiceHours;
import com.melneren.towners.model.NearByServiceOfferModel;
import com.melneren.towners.model.NearByServiceOffersRequest;
import com.melneren.towners.model.NearByServiceOffersResposeObject;
import com.melneren.towners.model.NearbyDealerSearchRequestObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.PreferredDealer;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.services.GetAllDealersTask;
import com.melneren.towners.services.NearByOffersService;
import com.melneren.towners.services.VolleyManager;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity listens to both the offers service and the dealer lookup task, so all of their
 * callbacks write to the same fields below.
 */
@SuppressLint("CutPasteId")
public class NearbyDealerDetailsActivity extends BaseActivity implements
		NearByOffersService.NearByOffersCallback, GetAllDealersTask.DealerListener {

	/**
	 * Static, so it is shared by every instance; it holds the code of the latest lookup so that
	 * onAuthError can repeat it.
	 */
	private static String lastDealerCode;
	private ImageView preferredIcon;
	private TextView actionBarTitle;
	/**
	 * Filled only when the preferred icon is tapped; vinVehicles keeps just the vehicles whose VIN
	 * is non-null.
	 */
	private ArrayList<VehicleModel> vehicles , vinVehicles;
	private String dealerName;
	private TextView titleLabel, addressLabel, milesLabel, callLabel,
			mapLabel, serviceLabel;
	/**
	 * Starts as the runtime singleton's selected dealer; onDealersLoaded replaces it with the
	 * first dealer the lookup returns.
	 */
	private DealerData selectedDealer;
	private LinearLayout serviceHoursLayout, servicesLayout, callLayout,
			serviceLayout, mapLayout, phoneLayout;
	private ArrayList<DealerServiceHours> serviceHours;
	private ArrayList<DealerService> dealerServices;
	private ArrayList<NearByServiceOfferModel> offers;
	private ArrayList<DealerContact> dealerContacts;
	private ActionBar actionBar;
	/**
	 * Taken from the runtime singleton, or created in onSuccess as a one-entry map for dealerCode
	 * and handed back with setDealerOffers.
	 */
	private HashMap<String, ArrayList<NearByServiceOfferModel>> dealerOffersMap;

	private LinearLayout offersLayout;
	/**
	 * Both flags come from the launching intent, and either one makes the page scroll to the
	 * offers section.
	 */
	private boolean fromServiceOffers = false;
	private boolean fromDealerOfferClick = false;
	private ScrollView scrollView;
	private NearByServiceOffersRequest offersRequest;
	private String dealerAddressLine, dealerCity, dealerSubDivision,
			dealerPostcode;
	/**
	 * Assigned only on the path that is not "serviceOffers"; on that path it stays null, including
	 * in the analytics calls of the click listeners.
	 */
	private String dealerCode;
	private String proxMeasure;
	private String deptName, contactPhone;
	/**
	 * Set in onResume when the current preferred dealer matches this dealer, and passed on to
	 * PreferredDealerActivity.
	 */
	private boolean isPreferredDealerVehicle = false;
	private PreferredDealer preferredDealer;
	/**
	 * True only from the start of the dealer lookup until onDealersLoaded runs.
	 */
	private boolean fetchingDealer = false;
	/**
	 * Reused for each contact in turn, so after the loop it holds the last formatted number.
	 */
	private StringBuilder formattedPhone;
	/**
	 * Phone of the contact whose department equals "Main Dealer", ignoring case; the last such
	 * contact wins, and it stays null when there is none.
	 */
	private String mainDealerPhone;
	
	/**
	 * Apply the regular typeface to all text children.
	 * @param viewGroup
	 */
	private void applyTypeface(ViewGroup viewGroup) {
		// Only direct children are checked, so TextViews nested inside child layouts, such as the
		// inflated phone rows or the wrapped service names, are not reached.
		int childCount = viewGroup.getChildCount();
		for (int i=0;i<childCount;i++) {
			View view = viewGroup.getChildAt(i);
			if (view instanceof TextView) {
				((TextView)view).setTypeface(ToyotaAppUtils.loadFont(this, 1));
			}
		}
	}
	
	/**
	 * Shows progress and records the code for a retry before starting the search; the result
	 * arrives in onDealersLoaded, or in onAuthError on an auth failure.
	 */
	private void fetchDealerData(String dealerCode) {
		showProgress();
		lastDealerCode = dealerCode;
		NearbyDealerSearchRequestObject obj = new NearbyDealerSearchRequestObject();
		obj.setDealerCode(dealerCode);
		GetAllDealersTask task = new GetAllDealersTask(this, this, obj, 0);
		task.executeSearch(true, task);
	}

	/**
	 * Build and add dealer service hour view.
	 * @param day
	 * @param time
	 */
	private void addServiceHoursRow(String day, String time) {
		// Reuses the phone-row layout, with its department and phone views acting as the day and
		// hours columns. It is inflated with no parent, so the root's XML layout parameters do not
		// apply.
		LayoutInflater inflater = getLayoutInflater();
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.dealer_phone_list, null);
		TextView dayView = (TextView) layout
				.findViewById(R.id.deptTV);
		TextView hoursView = (TextView) layout
				.findViewById(R.id.phoneTV);

		dayView.setTextAppearance(this,
				R.style.DealerDetailsServiceDayTextStyle);
		dayView.setText(day);

		hoursView.setTextAppearance(
				this, R.style.DealerDetailsServiceTimeTextStyle);
		hoursView.setText(time);

		// The row goes to the end of serviceHoursLayout, so callers must add rows and dividers in
		// display order.
		serviceHoursLayout.addView(layout);
	}

	/**
	 * Set custom view for action bar.
	 */
	@SuppressLint("InflateParams")
	private void setupActionBar() {

		actionBar = getActionBar();

		LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.nearby_actionbar, null);
		actionBarTitle = (TextView) view
				.findViewById(R.id.my_nearby_actionbar_Title);

		actionBar.setCustomView(view);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		// Clears every compound drawable on the title, so no icon shows next to the dealer name.
		actionBarTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

	}

	/**
	 * Fetch the offers of the given dealer.
	 * @see #onSuccess(NearByServiceOffersResposeObject) : offers handling
	 * @param dealerCode
	 * @param zipCode
	 */
	private void fetchNearbyOffers(String dealerCode, String zipCode) {
		// Progress is hidden again in onSuccess or onFailure; onFailure only shows a warning, and
		// the offers section stays hidden.
		showProgress();
		prepareRequest();
		// offers call
		offersRequest = new NearByServiceOffersRequest();
		offersRequest.setmDealerCode(dealerCode);
		// The flag on the runtime singleton is reset before the service is created and fetchOffers
		// is called.
		RuntimeData.getInstance().isFragmentDestroyed = false;
		NearByOffersService offerService = new NearByOffersService(this,
				this, offersRequest);
		offerService.fetchOffers();
	}

	@SuppressLint("CutPasteId")
	private void initDealerData() {

		setupActionBar();
		
		scrollView = (ScrollView) findViewById(R.id.scrollViewDealerDetails);
		offersLayout = (LinearLayout) findViewById(R.id.llDealerOffers);
		preferredIcon = (ImageView) findViewById(R.id.imgPrefDealer);

		selectedDealer = RuntimeData.getInstance().getSelectedDealerData();


		fromDealerOfferClick = getIntent().getBooleanExtra(
				"fromDealerOfferClick", false);
		String from = getIntent().getStringExtra("from");
		// Any "from" value other than exactly "serviceOffers", including a missing one, leaves
		// fromServiceOffers false.
		if ((from != null) && from.equals("serviceOffers")) {
			fromServiceOffers = true;
		}

		if (fromServiceOffers) {
			// drop the first offer when its name is the dealer's first contact number
			if (selectedDealer.getDealerContacts() != null && selectedDealer.getDealerContacts().size() > 0 && selectedDealer.getDealerContacts().get(0) != null && selectedDealer.getDealerContacts().get(0).getContact() != null) {
				// The match ignores case, and at most one offer, the first, is removed.
				if (selectedDealer.getmOffersList() != null && selectedDealer.getmOffersList().size() > 0 && selectedDealer.getmOffersList().get(0).getmOfferName().equalsIgnoreCase(selectedDealer.getDealerContacts().get(0).getContact())) {
					// The dealer's own list is changed in place, so the singleton's selected
					// dealer loses the entry too.
					selectedDealer.getmOffersList().remove(0);
				}
			}


			// offers points to the same list object as the dealer, not a copy; onDealersLoaded
			// later attaches it to the fetched dealer.
			offers = selectedDealer.getmOffersList();

			// load the dealer details; the page is populated once they arrive
			fetchingDealer = true;
			// The return below skips populateViews; onDealersLoaded calls populateOffers and
			// populateViews once the lookup succeeds.
			fetchDealerData(selectedDealer.getDealerCode());
			return;

		} else {

			dealerCode = selectedDealer.getDealerCode();
			dealerOffersMap = RuntimeData.getInstance()
					.getDealerOffers();
			// Offers already held in memory for this dealer code are used first, before the cache
			// or the network.
			if (dealerOffersMap != null && dealerOffersMap.containsKey(dealerCode)) {
				offers = RuntimeData.getInstance().getDealerOffers()
						.get(dealerCode);
			} else {
				Gson gson = new Gson();
				SharedPreferences mPrefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				Map<String, NearByServiceOffersResposeObject> predefinedOffersMap = null;

				// The cache is a JSON map from dealer code to a response object, stored under the
				// "offersData" key; without that key the network path is taken.
				if (mPrefs.getString("offersData", null) != null) {
					predefinedOffersMap = gson.fromJson(
							mPrefs.getString("offersData", null),
							new TypeToken<Map<String, NearByServiceOffersResposeObject>>() {}.getType());
				}

				if (predefinedOffersMap != null
						&& (null != predefinedOffersMap.get(dealerCode))
						&& predefinedOffersMap.get(dealerCode).getmOffersList() != null) {
					// The cached entry is written back to JSON and parsed as
					// NearByServiceOffersResposeObject. Gson builds List fields as ArrayList, so
					// the cast below holds for parsed data.
					NearByServiceOffersResposeObject object = gson.fromJson(
							gson.toJson(predefinedOffersMap.get(dealerCode)),
							NearByServiceOffersResposeObject.class);
					offers = (ArrayList<NearByServiceOfferModel>) object.getmOffersList();
				} else {
					// Fetch Offers.
					fetchNearbyOffers(dealerCode, null);
				}
			}

			if (offers != null && offers.size() > 0) {
				populateOffers();
			} else {
				offersLayout.setVisibility(View.GONE);
			}

		}

		// populate page
		populateViews();

	}

	/**
	 * Populates view with properties of the selected dealer.
	 */
	@SuppressLint("ResourceAsColor")
	private void populateViews() {

		// title and miles away
		if (selectedDealer != null)
			dealerContacts = selectedDealer.getDealerContacts();

		/* sort the dealer service contact */
		if (null != dealerContacts && dealerContacts.size() > 0) {
			// Sorts in place using DealerContact's natural order, so the dealer's own contact list
			// is reordered too, and the service-website loop later reads it in this order.
			Collections.sort(dealerContacts);
		}

		dealerName = selectedDealer.getDealerName();
		// The dealer address must be non-null here, or this line throws.
		dealerAddressLine = selectedDealer.getDealerAddress()
				.getAddressLineOne();
		dealerCity = selectedDealer.getDealerAddress().getCity();
		dealerPostcode = selectedDealer.getDealerAddress().getPostcode();
		dealerSubDivision = selectedDealer.getDealerAddress()
				.getSubDivision();
		proxMeasure = selectedDealer.getProxMeasure();

		String addressBuilder = "";
		// Example: city "A", subdivision "B" and postcode "123" give "A , B  123", and the label
		// below shows "<line one>, A , B  123". Any null part prints as "null".
		addressBuilder = dealerCity + " , " + dealerSubDivision + "  "
				+ dealerPostcode;

		actionBarTitle.setText(dealerName);

		titleLabel = (TextView) findViewById(R.id.tvDealerTitle);
		titleLabel.setText(dealerName);
		titleLabel.setTypeface(ToyotaAppUtils.loadFont(this, 2));

		milesLabel = (TextView) findViewById(R.id.tvMiles);
		milesLabel.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		if (proxMeasure == null)
			milesLabel.setVisibility(View.GONE);
		else {
			try {
				// Rounds to two decimals: "3.14159" gives Math.round(314.159) = 314, then 3.14 and
				// "3.14 miles", while "2.5" shows "2.5 miles". A value that cannot be parsed is
				// caught silently, and the label keeps its layout state.
				double miles = Math.round(Double.parseDouble(proxMeasure) * 100.0) / 100.0;
				milesLabel.setText("" + miles + " miles");
				milesLabel.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
		addressLabel = (TextView) findViewById(R.id.tvAddress);
		addressLabel.setText(dealerAddressLine + ", " + addressBuilder);
		addressLabel.setTypeface(ToyotaAppUtils
				.loadFont(this, 1));

		// call and map
		callLabel = (TextView) findViewById(R.id.tvNearbyDealerDetailsCall);
		serviceLabel = (TextView) findViewById(R.id.tvNearbyDealerDetailsService);
		mapLabel = (TextView) findViewById(R.id.tvNearbyDealerDetailsMap);

		callLayout = (LinearLayout) findViewById(R.id.llNearbyDealerDetailsCall);
		serviceLayout = (LinearLayout) findViewById(R.id.llNearbyDealerDetailsService);
		mapLayout = (LinearLayout) findViewById(R.id.llNearbyDealerDetailsMap);

		callLabel.setTypeface(ToyotaAppUtils
				.loadFont(this, 1));
		serviceLabel.setTypeface(ToyotaAppUtils
				.loadFont(this, 1));
		mapLabel.setTypeface(ToyotaAppUtils.loadFont(this, 1));

		com.appdynamics.eumagent.runtime.i.a(callLayout, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads mainDealerPhone when tapped, so the value found later in this method by
				// the contact loop is the one used; it is null when no "Main Dealer" contact
				// exists.
				String mainPhoneNumber = mainDealerPhone;
				OmnitureValues.setmDealerName(dealerName);
				OmnitureValues.setmDealerCode(dealerCode);
				AnalyticsTracker.sendLinkEvent("AR1",
						NearbyDealerDetailsActivity.this);
				ToyotaAppUtils.dialPhone(NearbyDealerDetailsActivity.this,
						mainPhoneNumber);
			}

		});

		com.appdynamics.eumagent.runtime.i.a(serviceLayout, new OnClickListener() {

			@Override
			public void onClick(View v) {
				OmnitureValues.setmDealerName(dealerName);
				OmnitureValues.setmDealerCode(dealerCode);
				AnalyticsTracker.sendLinkEvent("AR2",
						NearbyDealerDetailsActivity.this);
				Intent dealerServiceWebActivity = new Intent(
						NearbyDealerDetailsActivity.this,
						DealerServiceWebActivity.class);
				if (fromServiceOffers) {
					dealerServiceWebActivity.putExtra("from", "serviceOffers");
				}
				String webUrl = null;
				// With no contacts at all the tap does nothing; with contacts but no "Service"
				// website, an error alert is shown.
				if (selectedDealer.getDealerContacts() != null
						&& selectedDealer.getDealerContacts().size() > 0) {
					for (int i = 0; i < selectedDealer.getDealerContacts()
							.size(); i++) {

						// Department names must equal "Service" exactly, with case, and the last
						// matching contact's web URL wins.
						if (selectedDealer.getDealerContacts().get(i)
								.getDeptName() != null
								&& selectedDealer.getDealerContacts().get(i)
										.getDeptName().equals("Service")) {
							webUrl = selectedDealer.getDealerContacts().get(i)
									.getWebURL();
						}
					}
					if (webUrl != null) {
						if (webUrl.contains("http://")) {
							webUrl = webUrl.replace("http://", "https://");
						}
						dealerServiceWebActivity.putExtra("WebUrl", webUrl);
						dealerServiceWebActivity.putExtra("Dealer Name",
								selectedDealer.getDealerName());
						startActivity(dealerServiceWebActivity);
						overridePendingTransition(R.anim.right_to_left,
								R.anim.no_anim);
					} else {
						ToyotaAppUtils
								.showErrorAlert(
										NearbyDealerDetailsActivity.this,
										NearbyDealerDetailsActivity.this
												.getResources()
												.getString(
														R.string.dealer_details_no_website_found_title),
										NearbyDealerDetailsActivity.this
												.getResources()
												.getString(
														R.string.dealer_details_no_website_found_desc));
					}
				}
			}

		});

		com.appdynamics.eumagent.runtime.i.a(mapLayout, new OnClickListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				OmnitureValues.setmDealerName(dealerName);
				OmnitureValues.setmDealerCode(dealerCode);
				AnalyticsTracker.sendLinkEvent("AR5",
						NearbyDealerDetailsActivity.this);
				String uri = "geo:0,0";
				// Only the first address line is searched, at zoom 16: a line "A B" gives
				// geo:0,0?q=A%20B&z=16.
				Uri mapUri = Uri.parse(uri + "?q=" + Uri.encode(dealerAddressLine) + "&z=16");
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
				startActivity(mapIntent);
			}

		});

		phoneLayout = (LinearLayout) findViewById(R.id.llDealerPhone);
		serviceHoursLayout = (LinearLayout) findViewById(R.id.llDealerServiceHours);
		servicesLayout = (LinearLayout) findViewById(R.id.llDealerServices);

		// Phone Number
		if (dealerContacts != null && dealerContacts.size() > 0) {

			// The arrays are sized to all contacts, but slots for contacts skipped by the null
			// check below stay null.
			TextView deptTv[] = new TextView[dealerContacts.size()];
			TextView phnTv[] = new TextView[dealerContacts.size()];
			// The top divider is added before any row, even if every contact is then skipped.
			addDividerRow("top", "phone");
			for (int i = 0; i < dealerContacts.size(); i++) {

				deptName = dealerContacts.get(i).getDeptName();
				contactPhone = dealerContacts.get(i).getContact();
				// Contacts missing a department or a phone get no row.
				if ((deptName != null) && (contactPhone != null)) {
					// format phone #
					formattedPhone = ToyotaAppUtils
							.formatVinWithExt(contactPhone);

					// GET RELATIVE LAYOUT
					LayoutInflater inflater = getLayoutInflater();
					RelativeLayout rel_btn = (RelativeLayout) inflater.inflate(
							R.layout.dealer_phone_list, null);

					deptTv[i] = (TextView) rel_btn
							.findViewById(R.id.deptTV);
					phnTv[i] = (TextView) rel_btn
							.findViewById(R.id.phoneTV);
					ImageView bimage = new ImageView(this);
					LayoutParams lparams1 = new LayoutParams(
							LayoutParams.MATCH_PARENT, 1);
					deptTv[i].setTextAppearance(this,
							R.style.DealerDetailsServiceDayTextStyle);
					String deptLabel = deptName;
					// Shown as "GENERAL"; the tag below still holds the raw department name for
					// analytics.
					if (deptName.equalsIgnoreCase("Main Dealer")) {
						deptLabel = "GENERAL";
						mainDealerPhone = contactPhone;
					}

					deptTv[i].setText(deptLabel);
					// The analytics button name comes from this tag, with spaces turned into
					// underscores: "Main Dealer" gives "Main_Dealer".
					phnTv[i].setTag(deptName);
					phnTv[i].setTextAppearance(this,
							R.style.DealerDetailsDescTextStyle3);
					bimage.setLayoutParams(lparams1);
					bimage.setBackgroundColor(getResources().getColor(R.color.light_gray));

					if (formattedPhone != null)
						phnTv[i].setText(formattedPhone);

					com.appdynamics.eumagent.runtime.i.a(phnTv[i], new OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.d("test_omni_log", " >>>>>>>>>>>> " + v.getTag());
							OmnitureValues.setsCurrentVehicle(RuntimeData
									.getInstance().getCurrentvehicle());
							PreferredDealer dealer = new PreferredDealer();
							dealer.setmDealerName(selectedDealer.getDealerName());
							dealer.setmDealerCode(selectedDealer.getDealerCode());
							OmnitureValues.setsCurrentDealer(dealer);
							OmnitureValues.setsButtonType("Call");
							OmnitureValues.setmButtonName(v.getTag().toString()
									.replace(" ", "_"));
							OmnitureValues.setmDealerCode(selectedDealer
									.getDealerCode() + "");
							AnalyticsTracker.sendLinkEvent(
									"AR1",
									NearbyDealerDetailsActivity.this);

							// Dials the number as displayed; any extension is cut off first, so
							// "555 123 EXT 9" becomes "555 123". ACTION_DIAL only opens the dialer
							// and places no call.
							String strPhoneNo = ((TextView) v).getText().toString();
							if (strPhoneNo.contains("EXT")){
								strPhoneNo = strPhoneNo.split("EXT")[0].trim();
							}
							Intent callIntent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + strPhoneNo));
							
							startActivity(callIntent);

						}

					});

					bimage.setPadding(20, 10, 20, 10);
					phoneLayout.addView(rel_btn);
					// Both checks compare with the last index of dealerContacts, so if the last
					// contact was skipped there is no bottom divider, and the previous row keeps a
					// trailing divider.
					if (i != (dealerContacts.size() - 1)) {
						LinearLayout lin = new LinearLayout(
								this);
						lin.setPadding(40, 15, 85, 0);
						lin.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
						lin.addView(bimage);
						phoneLayout.addView(lin);
					}

					if (i == (dealerContacts.size() - 1)) {
						addDividerRow("bottom", "phone");
					}
				}
			}
		}

		// Service Hours
		serviceHours = selectedDealer.getDealerServiceHours();

		if (serviceHours != null && serviceHours.size() > 0) {

			ArrayList<String> days = new ArrayList<String>();
			ArrayList<String> times = new ArrayList<String>();

			for (int i = 0; i < serviceHours.size(); i++) {

				String day = serviceHours.get(i).getDayOfWeek();
				String startTIme = serviceHours.get(i).getStartTime();
				String endTime = serviceHours.get(i).getEndTime();

				// Entries with a null start or end are dropped, so indices in days and times need
				// not match positions in serviceHours.
				if (startTIme != null && endTime != null) {
					// Anything other than "Closed" must parse as an int for formatMinutesAsTime,
					// or NumberFormatException is thrown.
					startTIme = startTIme.equalsIgnoreCase("Closed") ? "Closed"
							: ToyotaAppUtils.formatMinutesAsTime(Integer
									.parseInt(startTIme));
					endTime = endTime.equalsIgnoreCase("Closed") ? "Closed"
							: ToyotaAppUtils.formatMinutesAsTime(Integer
									.parseInt(endTime));
					String time = startTIme + " - " + endTime;
					// If either end is "Closed", the whole entry becomes "Closed"; for example
					// "480" to "Closed" gives "… - Closed", which becomes "Closed".
					if (time.contains("Closed")) {
						time = "Closed";
					}
					days.add(day);
					times.add(time);
				}
			}

			// Check if hours are different for different days
			boolean hoursAreDifferent = false;
			// Compares entries 1 to 4 pairwise; fewer than five entries count as different. If all
			// four match, the collapsed layout below is used.
			for (int i = 1; i < 4; i++) {
				// Example: Sun Closed, Mon–Thu the same, Fri different, Sat other. Entries 1–4
				// match, so the collapsed layout is used: Fri is never compared and appears on its
				// own row.
				if (i + 1 >= times.size() || !times.get(i).equalsIgnoreCase(times.get(i + 1))) {
					hoursAreDifferent = true;
					break;
				}
			}

			if (hoursAreDifferent) {

				// Each day gets its own row, with thin gray dividers only between rows.
				for (int i = 0; i < days.size(); i++) {
					// Add day/time.
					addServiceHoursRow(days.get(i), times.get(i));
					// Add divider only in between.
					if (i != (days.size() - 1)) {
						LinearLayout lin = new LinearLayout(
								this);
						lin.setPadding(40, 15, 85, 0);
						lin.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
						ImageView bimage = new ImageView(this);
						LayoutParams lparams1 = new LayoutParams(
								LayoutParams.MATCH_PARENT, 1);
						bimage.setLayoutParams(lparams1);
						bimage.setBackgroundColor(getResources().getColor(R.color.light_gray));
						bimage.setPadding(20, 10, 20, 10);
						lin.addView(bimage);
						serviceHoursLayout.addView(lin);
					}
					if (i == (days.size() - 1)) {
						// Passing "service" routes the divider to serviceHoursLayout through
						// addDividerRow's final branch.
						addDividerRow("top", "service");
					}
				}

			} else {

				// Only reached with at least five entries. It shows entry 0, then the shared days
				// label with entry 1's hours, then entries 5 and 6 if present; the closing divider
				// appears only when there is a seventh entry.
				addServiceHoursRow(days.get(0), times.get(0));
				addDivider();
				addServiceHoursRow(
						getResources().getString(
								R.string.dealer_details_service_hours_days),
						times.get(1));
				addDivider();
				if (days.size() > 5) {
					addServiceHoursRow(days.get(5), times.get(5));
					addDivider();
				}
				if (days.size() > 6) {
					addServiceHoursRow(days.get(6), times.get(6));
					addDividerRow("bottom", "service");
				}
			}

		} else {

			TextView textView = new TextView(this);
			// Padding is given in dp and converted to pixels, so it scales with screen density.
			textView.setPadding((int) ToyotaAppUtils.dpToPx(15f, this),
					(int) ToyotaAppUtils.dpToPx(10f, this), 0,
					(int) ToyotaAppUtils.dpToPx(10f, this));
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			textView.setTextAppearance(this,
					R.style.DealerDetailsDescTextStyle);
			textView.setText(getResources().getString(
					R.string.dealer_details_no_service_hours));
			textView.setLayoutParams(params);
			serviceHoursLayout.addView(textView);

		}

		// Available Services
		dealerServices = selectedDealer.getDealerServices();

		if (dealerServices != null && dealerServices.size() > 0) {

			TextView serviceTv;
			for (int i = 0; i < dealerServices.size(); i++) {

				String service = dealerServices.get(i).getServiceName();
				if (service != null) {
					serviceTv = new TextView(this);
					LayoutParams params = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					serviceTv.setTextAppearance(this,
							R.style.DealerDetailsServiceTimeTextStyle);
					serviceTv.setText(service);
					serviceTv.setLayoutParams(params);
					LinearLayout lin = new LinearLayout(
							this);
					lin.setPadding(40, 15, 0, 8);
					lin.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					lin.addView(serviceTv);
					servicesLayout.addView(lin);

					// As with phones, the bottom divider depends on the last list entry having a
					// name.
					if (i == (dealerServices.size() - 1)) {
						addDividerRow("bottom", "services");
					}
				}
			}

		} else {
			// The same view as servicesLayout, hidden when the dealer lists no services.
			LinearLayout llDealerServices = (LinearLayout) findViewById(R.id.llDealerServices);
			llDealerServices.setVisibility(View.GONE);
		}
		
		// set typefaces for all the children
		applyTypeface(offersLayout);
		applyTypeface(phoneLayout);
		applyTypeface(serviceHoursLayout);
		applyTypeface(servicesLayout);

		// On the "serviceOffers" path populateOffers has already run, so the scroll is posted
		// twice; both target the same position.
		if ((fromDealerOfferClick) || (fromServiceOffers))
			scrollToOffers();

	}

	/**
	 * Populates the view with the offer data fetched into the 'offers' object.
	 */
	private void populateOffers() {

		if (null != offers && offers.size() > 0) {
			offersLayout.setVisibility(View.VISIBLE);

			// The scroll is posted, so it runs after this method returns and the rows below have
			// been added.
			if ((fromDealerOfferClick) || (fromServiceOffers))
				scrollToOffers();

			for (int x = 0; x < offers.size(); x++) {

				final String offerName = offers.get(x).getmOfferName();
				final String price = offers.get(x).getmPrice();
				final String expiryDate = offers.get(x).getmExpiryDate();
				final String offerId = offers.get(x).getmOfferId();
				final String offerType = offers.get(x).getmOfferType();
				// Spaces in the picture URL become %20; a null URL stays null and no image is
				// loaded.
				final String offerimage = offers.get(x).getmOfferPictureUrl() != null
						? offers.get(x).getmOfferPictureUrl().replaceAll(" ", "%20") : null;

				// Each offer gets a freshly inflated row, wrapped in its own horizontal
				// LinearLayout.
				final View row = getLayoutInflater().inflate(
						R.layout.dealer_detail_offers_row, null);
				final LinearLayout mainlayout = new LinearLayout(
						this);
				mainlayout.setClickable(true);
				mainlayout.setOrientation(LinearLayout.HORIZONTAL);

				// A null name or price leaves that view with its layout defaults.
				if (offerName != null) {
					final TextView offerNameTv = (TextView) row
							.findViewById(R.id.txtDetailNearByOfferRowIntervalService);
					offerNameTv
							.setTextAppearance(
									NearbyDealerDetailsActivity.this,
									R.style.DealerDetailsOffersTitleTextStyle);
					offerNameTv
							.setTypeface(ToyotaAppUtils.loadFont(this,
									2));
					offerNameTv.setText(offerName);
				}
				if (price != null) {
					final TextView priceTv = (TextView) row
							.findViewById(R.id.txtDetailNearByOfferRowDiscount);
					priceTv.setTextAppearance(
							NearbyDealerDetailsActivity.this,
							R.style.DealerDetailsOfferPriceTextStyle);
					priceTv.setTypeface(ToyotaAppUtils.loadFont(this,
							1));
					priceTv.setText(price);

				}

				// Images load only for a non-blank URL, through the image loader of the shared
				// VolleyManager.
				if (offerimage != null && !offerimage.trim().equals("")) {
					NetworkImageView imgview = (NetworkImageView) row
							.findViewById(R.id.imgDetailNearByServiceRowOfferPic);
					imgview.setImageUrl(offerimage, VolleyManager.getInstance(
							this).getImageLoader());
				}

				mainlayout.addView(row);
				offersLayout.addView(mainlayout);
				mainlayout.setClickable(true);

				// The loop index is copied to a final local, so each listener keeps its own
				// position.
				final int position = x;

				final TextView txtDetailNearByOfferRowlink = (TextView) row
						.findViewById(R.id.txtDetailNearByOfferRowlink);
				// The handler is for the row's link text only, not the whole row.
				com.appdynamics.eumagent.runtime.i.a(txtDetailNearByOfferRowlink, new OnClickListener() {

					@Override
					public void onClick(View v) {

						OmnitureValues.setsOfferType(offerType);
						OmnitureValues.setsPosition(position);

						PreferredDealer dealer = new PreferredDealer();
						dealer.setmDealerName(selectedDealer
								.getDealerName());
						dealer.setmDealerCode(selectedDealer
								.getDealerCode());
						OmnitureValues.setsCurrentDealer(dealer);
						OmnitureValues.setmDealerCode(selectedDealer
								.getDealerCode()
								+ "");
						OmnitureValues.setsCurrentVehicle(RuntimeData
								.getInstance().getCurrentvehicle());
						OmnitureValues.setmDealerOfferPosition((position + 1)
								+ "");
						OmnitureValues.setmDealerOfferType(offerName);
						OmnitureValues.setmDealerContentTitle(price);
						AnalyticsTracker
								.sendLinkEvent(
										"AR4",
										NearbyDealerDetailsActivity.this);

						StringBuffer finalURL = new StringBuffer();
						finalURL.append(OwnerEndpoints.serviceOffersImageUrl)
								.append(offerId);
						// Reads the offers field at tap time, so the position indexes whatever
						// list the field holds then.
						String finalUrl = offers
								.get(position)
								.getmOfferDetailImagePath();

						// Without a network connection, a warning dialog is shown and no task
						// starts.
						if (ToyotaAppUtils
								.isNetworkConnected(NearbyDealerDetailsActivity.this)) {

							// A null detail path or dealer name makes the tap do nothing after the
							// analytics event. Otherwise the path is upgraded to https and passed
							// with the dealer name to OfferUrlTask.
							if (finalUrl != null
									&& selectedDealer.getDealerName() != null) {
								if (finalUrl.contains("http://"))
									finalUrl = finalUrl.replace("http://",
											"https://");
								new OfferUrlTask().execute(new String[] {
										selectedDealer.getDealerName(),
										finalUrl });
							}

						} else {
							ErrorHandler
									.getInstance(
											NearbyDealerDetailsActivity.this)
									.handleError(
											NearbyDealerDetailsActivity.this,
											ErrorHandler.WARNING_DIALOG,
											getResources()
													.getString(
															R.string.no_network_connection_desc));
						}

					}
				});

			}
		} else {
			offersLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Scroll to the offers section.
	 */
	private final void scrollToOffers() {
		// A Handler created with no arguments posts to the calling thread's looper, here the main
		// thread, so the scroll runs after the pending view work.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Scrolls so the top edge of the offers layout lines up with the top of the scroll
				// view.
				scrollView.scrollTo(0, offersLayout.getTop());
			}
		});
	}

	/**
	 * Expects two strings: the dealer name, then the detail path. The background step only builds
	 * a URL string; the progress dialog covers it until openOfferUrl runs.
	 */
	public class OfferUrlTask extends AsyncTask {

		private ProgressDialog progressDialog;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes writes from the
		 * background step visible to onPostExecute.
		 */
		private String dealerName;

		@Override
		protected Object doInBackground(Object[] params) {

			return resolveOfferUrl((String[]) params);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(NearbyDealerDetailsActivity.this);
			progressDialog.setMessage("Loading...");
			// The dialog cannot be cancelled, so it stays up until openOfferUrl dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		protected String resolveOfferUrl(String... params) {
			dealerName = params[0];
			return buildOfferUrl(params[1]);
		}

		@Override
		protected void onPostExecute(Object result) {

			openOfferUrl((String) result);

		}

		protected void openOfferUrl(String url) {
			super.onPostExecute(url);
			progressDialog.dismiss();
			// A null URL, from a blank path or an encoding failure, shows a toast instead of
			// opening the web view.
			if (url != null) {
				startActivity(new Intent(NearbyDealerDetailsActivity.this,
						MyWebviewActivity.class).putExtra("URL", url)
						.putExtra("TITLE", dealerName).putExtra("FromDealerDetails", true));
				overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
			}else {

				Toast.makeText(NearbyDealerDetailsActivity.this,
                        "Offer Details not found", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Example: the path "/a b.pdf" becomes base + "/a%20b.pdf"; because it contains ".pdf", it is
	 * URL-encoded (the "%" becomes "%25") and placed after the viewer prefix. A null or blank path
	 * returns null.
	 */
	public String buildOfferUrl(String path) {

		if ((path != null) && path.trim().length() > 0) {
			String finalUrl = ApiEndpoints.prodSecureBaseUrl
					+ path;

			// Replace spaces with %20
					finalUrl = finalUrl.replaceAll(" ", "%20");

					// The test is contains, so ".pdf" anywhere in the URL, even inside a query,
					// takes this branch.
					if (finalUrl.contains(".pdf")) {

						try {
							finalUrl = "https://docs.google.com/gview?embedded=true&url="
									+ URLEncoder.encode(finalUrl, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							finalUrl = null;
						}

					}

					return finalUrl;
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The content view must be set before initDealerData, whose findViewById calls need it.
		setContentView(R.layout.nearby_dealer_details_activity_new);
		// No dealer selected: restart to home.
		if (RuntimeData.getInstance().getSelectedDealerData() == null) {
			// On this path initDealerData never runs, so preferredIcon stays null and the listener
			// block below is skipped.
			ToyotaAppUtils.restartToHome(this, false);
		} else {
			initDealerData();

			OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance()
					.getCurrentvehicle());
			DealerData dealer = RuntimeData.getInstance()
					.getSelectedDealerData();
			/* the dealer address may be missing */
			try {
				if (dealer != null) {
					OmnitureValues.setsCurrentPostalCode(dealer
							.getDealerAddress().getPostcode());
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				OmnitureValues.setsCurrentPostalCode("");
			}
			// Appending "" turns a null name or code into the string "null".
			OmnitureValues.setmDealerName(dealer.getDealerName() + "");
			OmnitureValues.setmDealerCode(dealer.getDealerCode() + "");
			OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance()
					.getCurrentvehicle());
			OmnitureValues.setsSubSection("offer Details");
			// dealerPostcode is filled by populateViews. On the "serviceOffers" path that has not
			// run yet, so the value set above is kept.
			if (dealerPostcode != null)
				OmnitureValues.setsCurrentPostalCode(dealerPostcode);
			AnalyticsTracker.sendPageView("AR", this);

		}


		// preferredIcon is null only when the no-dealer restart path was taken.
		if (null != preferredIcon) {
			com.appdynamics.eumagent.runtime.i.a(preferredIcon, new OnClickListener() {

				@Override
				public void onClick(View v) {

					OmnitureValues.setmButtonName("Deselect_Preferred_Dealer");
					AnalyticsTracker.sendLinkEvent("AR6",
							NearbyDealerDetailsActivity.this);
					vehicles = RuntimeData
							.getInstance().getVehicleData();
					// Only vehicles with a non-null VIN are stored back on the runtime singleton;
					// an empty or missing vehicle list leaves the stored VIN list unchanged.
					vinVehicles = new ArrayList<VehicleModel>();
					if (vehicles != null && vehicles.size() > 0) {
						for (int i = 0; i < vehicles.size(); i++) {
							if (vehicles.get(i).getmVin() != null)
								vinVehicles.add(vehicles.get(i));
						}
						RuntimeData.getInstance()
								.setVinVehicleData(vinVehicles);

					}

					RuntimeData.getInstance()
							.setSelectedDealerData(selectedDealer);

					Intent preferredDealerActivity = new Intent(
							NearbyDealerDetailsActivity.this,
							PreferredDealerActivity.class);
					preferredDealerActivity
							.putExtra("isPreferedDealerVehicle", isPreferredDealerVehicle);
					// FLAG_ACTIVITY_SINGLE_TOP reuses PreferredDealerActivity if it is already on
					// top, rather than stacking a new one.
					preferredDealerActivity
							.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(preferredDealerActivity);
					overridePendingTransition(R.anim.bottom_to_top,
							R.anim.no_anim);

				}
			});
		}
	}

	/**
	 * Add divider row in between.
	 * @param padding
	 * @param type
	 */
	public void addDividerRow(String padding, String type) {
		// Any padding value other than "bottom" gets the top style. The type "phone" or "services"
		// picks that layout, and any other value goes to serviceHoursLayout.
		LinearLayout lin = new LinearLayout(this);
		lin.setPadding(85, 15, 85, 15);
		lin.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ImageView bimage = new ImageView(this);
		LayoutParams lparams1 = new LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		bimage.setLayoutParams(lparams1);
		if (padding.equalsIgnoreCase("bottom"))
			bimage.setPadding(20, 10, 20, 0);
		else
			bimage.setPadding(20, 0, 20, 10);
		lin.addView(bimage);
		if (type.equalsIgnoreCase("phone")) {
			phoneLayout.addView(lin);
		} else if (type.equalsIgnoreCase("services")) {
			servicesLayout.addView(lin);
		} else {
			serviceHoursLayout.addView(lin);
		}
	}

	@SuppressLint("ResourceAsColor")
	public void addDivider() {
		// Always adds a 1-pixel light-gray line to serviceHoursLayout; the collapsed hours layout
		// uses it between rows.
		LinearLayout lin = new LinearLayout(this);
		lin.setPadding(40, 15, 85, 0);
		lin.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ImageView bimage = new ImageView(this);
		LayoutParams lparams1 = new LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		bimage.setLayoutParams(lparams1);
		bimage.setBackgroundColor(getResources().getColor(R.color.light_gray));
		bimage.setPadding(20, 10, 20, 10);
		lin.addView(bimage);
		serviceHoursLayout.addView(lin);
	}

	@Override
	public void onBackPressed() {
		// finish runs before the transition override, so the slide-out animation applies to this
		// activity's exit.
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// The up button sends an analytics event and then leaves with the same animation as the
		// back button.
		case android.R.id.home:
			OmnitureValues.setmSection("Nearby");
			OmnitureValues.setmSubSection("Dealer_Locator:Dealer_Detail:Intro");
			OmnitureValues.setmButtonName("Go_Back");
			OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance()
					.getCurrentvehicle());
			AnalyticsTracker.sendLinkEvent("AR7", NearbyDealerDetailsActivity.this);
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Net effect when logged in: the icon shows only if the current vehicle has a non-blank
		// VIN, and either the dealer offers the EV service or the vehicle is not remote. It is
		// hidden otherwise, and always when logged out.
		if (RuntimeData.getInstance().isLoggedIn) {
			if (ToyotaAppUtils.hasEvDealerService(selectedDealer)) {
				if (RuntimeData.getInstance().getCurrentvehicle() != null
						&& RuntimeData.getInstance().getCurrentvehicle()
								.getmVin() != null
						&& RuntimeData.getInstance().getCurrentvehicle()
								.getmVin().trim().length() > 0) {
					preferredIcon.setVisibility(View.VISIBLE);
				} else {
					preferredIcon.setVisibility(View.GONE);
				}
			} else {
				if (ToyotaAppUtils.isRemoteVehicle()) {
					preferredIcon.setVisibility(View.GONE);
				} else {
					if (RuntimeData.getInstance().getCurrentvehicle() != null
							&& RuntimeData.getInstance().getCurrentvehicle()
									.getmVin() != null
							&& RuntimeData.getInstance().getCurrentvehicle()
									.getmVin().trim().length() > 0) {
						preferredIcon.setVisibility(View.VISIBLE);
					} else {
						preferredIcon.setVisibility(View.GONE);
					}
				}
			}

			// Runs after the branches above and hides the icon again whenever the VIN is missing
			// or blank, whichever branch was taken.
			if (RuntimeData.getInstance().getCurrentvehicle() == null
					|| RuntimeData.getInstance().getCurrentvehicle().getmVin() == null
					|| RuntimeData.getInstance().getCurrentvehicle().getmVin()
							.trim().length() == 0) {
				preferredIcon.setVisibility(View.GONE);
			}
			// The current VIN vehicle's preferred dealer takes priority over the one stored
			// globally on the runtime singleton.
			if (RuntimeData.getInstance().getCurrentVinVehicle() != null
					&& RuntimeData.getInstance().getCurrentVinVehicle()
							.getmPreferredDealer() != null) {
				preferredDealer = RuntimeData.getInstance()
						.getCurrentVinVehicle().getmPreferredDealer();
			} else {
				preferredDealer = RuntimeData.getInstance().getPreferredDealer();
			}
			// The preferred dealer's code must be non-null, since equals is called on it.
			if (preferredDealer != null
					&& preferredDealer.getmDealerCode().equals(
							selectedDealer.getDealerCode())) {
				isPreferredDealerVehicle = true;
				preferredIcon.setImageResource(R.drawable.ic_servicing_dealer_set);
			} else {
				isPreferredDealerVehicle = false;
				preferredIcon.setImageResource(R.drawable.btn_pref_dealer_gray);
			}
		} else {
			preferredIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailure() {
		hideProgress();
		// Hides progress and shows a warning with an empty title; the offers section keeps
		// whatever visibility it had.
		ToyotaAppUtils
				.showWarningWithStoreLink(
						NearbyDealerDetailsActivity.this,
						"",
						NearbyDealerDetailsActivity.this
								.getString(R.string.msg_ssl_error));
	}

	@Override
	public void onSuccess(NearByServiceOffersResposeObject response) {
		hideProgress();
		// A success status whose message code differs, or whose top-level offers list is empty,
		// changes nothing, so the section stays hidden.
		if (response.getmStatusCode() == R.string.nearby_offers_status_code_200) {
			if (response.getmMessageCodeId() == R.string.nearby_offers_error_M00000
					&& null != response.getmOffersList()
					&& response.getmOffersList().size() > 0) {

				// The non-empty check above is on the top-level list, but the rows come from the
				// per-dealer entry for dealerCode, which must be present.
				offers = response.getmDealerData().get(dealerCode)
						.getmOffersList();

				if (null != offers && offers.size() > 0) {

					dealerOffersMap = new HashMap<String, ArrayList<NearByServiceOfferModel>>();
					dealerOffersMap.put(dealerCode, offers);
					RuntimeData.getInstance().setDealerOffers(dealerOffersMap);

					// Storing the offers on the dealer and in the runtime map lets a later visit
					// to this dealer skip the network fetch.
					selectedDealer.setmOffersList(offers);
					populateOffers();
				} else {
					// The local named offers hides the field of the same name within this block.
					LinearLayout offers = (LinearLayout) findViewById(R.id.llDealerOffers);
					offers.setVisibility(View.GONE);
				}

			}
		} else {
			ErrorHandler.getInstance(
					NearbyDealerDetailsActivity.this)
					.handleError(
							NearbyDealerDetailsActivity.this,
							ErrorHandler.ERROR_DIALOG,
							NearbyDealerDetailsActivity.this
									.getString(R.string.error_default));
		}

	}

	@Override
	public void onDealersLoaded(ArrayList<DealerData> dealers) {
		hideProgress();
		fetchingDealer = false;
		if (null != dealers && dealers.size() > 0) {
			// Only the first result is used, and the offers saved in initDealerData (after
			// dropping the first one) are attached to it before the page is built.
			selectedDealer = dealers.get(0);
			selectedDealer.setmOffersList(offers);
			proxMeasure = selectedDealer.getProxMeasure();

			populateOffers();

			populateViews();
		} else {
			// No dealer found shows an error that cannot be cancelled, and pressing OK closes the
			// activity.
			new AlertDialog.Builder(this).setTitle("Error")
					.setMessage(getString(R.string.error_default))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			    	dialog.dismiss();
			    	finish();
			    }
			})
			.setCancelable(false)
			.show();
		}
	}

	@Override
	public void onAuthError() {
		hideProgress();
		// Hiding and then showing progress keeps a single indicator while the lookup is repeated.
		showProgress();
		// retry
		NearbyDealerSearchRequestObject obj = new NearbyDealerSearchRequestObject();
		obj.setDealerCode(lastDealerCode);
		// Repeats the search for lastDealerCode, with the task's last argument set to 1 instead of
		// the 0 used by fetchDealerData.
		GetAllDealersTask task = new GetAllDealersTask(this, this, obj, 1);
		task.executeSearch(true, task);
	}

}
