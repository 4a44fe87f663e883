/*
 * Shows one map marker's dealer in an info panel and routes taps on it to other screens. A caller
 * first passes the title, description, position and dealer list through setInfo. onCreateView then
 * picks a layout from the login state and the current vehicle's VIN, fills in the texts, and keeps
 * the first dealer whose longitude equals the position's as selectedDealer. onResume compares that
 * dealer's code with the preferred dealer to set isPreferred and the icon, and the icon's click
 * handler passes that flag on to the preferred-dealer screen. Tapping the top area looks the
 * dealer up again by rounded coordinates and title, then opens its details screen.
 */
package com.melneren.towners.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.google.android.gms.maps.model.LatLng;
import com.melneren.towners.R;
import com.melneren.towners.model.DealerData;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.PreferredDealer;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class DealerInfoFragment extends Fragment {

	private TextView titleView, descriptionView;
	private String title, description;
	private LatLng location;
	private DealerData selectedDealer;
	private RelativeLayout topView;
	private ImageView prefDealerImage; 
	/**
	 * Set only in onResume. The icon's click handler reads it to pick the analytics subsection and
	 * sends it as the "isPreferedDealerVehicle" extra.
	 */
	private boolean isPreferred = false;
	private PreferredDealer preferredDealer;
	private ArrayList<DealerData> dealers;
	private ArrayList<VehicleModel> vehicles;
	private ArrayList<VehicleModel> vinVehicles;

	

	/**
	 * Rounds to at most six decimal places by formatting the value and parsing it back. US symbols
	 * keep the decimal separator a dot, so Double.valueOf can parse the text even in locales that
	 * use a comma. For example, 12.34567891 formats as "12.345679" and parses back to 12.345679.
	 */
	private double roundCoordinate(double value)
	{
		DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));      
		return Double.valueOf(df.format(value));
	}

	/**
	 * Returns the first dealer whose rounded latitude and rounded longitude both equal the rounded
	 * loc, and whose name equals title exactly. Returns null when dealers is null or empty, or
	 * when nothing matches. Rounding both sides lets coordinates that differ only beyond the sixth
	 * decimal still match. title must be non-null, because equals is called on it.
	 */
	private DealerData findDealer(LatLng loc, String title)
	{
		double lat,lon;
		lat = this.roundCoordinate(loc.latitude);
		lon = this.roundCoordinate(loc.longitude);
		if(dealers != null && dealers.size() > 0)
		{
			for(int i=0;i<dealers.size();i++)
			{
				if(lat == this.roundCoordinate(dealers.get(i).getLatitude()))
				{
					if(lon == this.roundCoordinate(dealers.get(i).getLongitude()))
					{
						if(title.equals(dealers.get(i).getDealerName()))
							return dealers.get(i);
					}
				}
			}
		}
		return null;
	}

	public void setInfo(String title, String description, LatLng position, ArrayList<DealerData> dealers)
	{
		this.title = title;
		this.description = description;
		this.location = position;
		// The list is kept as given, so later changes the caller makes to it are seen here.
		this.dealers = dealers;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View rootView;

		// check whether is user is logged in or exist user
		if(RuntimeData.getInstance().isLoggedIn)
		{

			// Only a logged-in user whose current vehicle has a VIN with non-whitespace characters
			// gets the layout with the preferred-dealer icon. In every other case prefDealerImage
			// stays null, and onResume checks for that.
			if(RuntimeData.getInstance().getCurrentvehicle() != null && RuntimeData.getInstance().getCurrentvehicle().getmVin() != null && RuntimeData.getInstance().getCurrentvehicle().getmVin().trim().length() > 0) {
				rootView = inflater.inflate(R.layout.info_window_layout, container, false);		
				prefDealerImage = (ImageView) rootView.findViewById(R.id.imgPrefDealer);
				i.a(prefDealerImage,new OnClickListener() {
					@Override
					public void onClick(View v)
					{
						OmnitureValues.setmSubSection(isPreferred?"servicing_dealer":"set_as_servicing_dealer");
						AnalyticsTracker.sendLinkEvent("AS2", getActivity());
						// Vehicles without a VIN are filtered out, and the VIN-only list is stored
						// in RuntimeData before the preferred-dealer screen opens. When the
						// vehicle data is null or empty, the stored VIN list is left as it was.
						vehicles = RuntimeData.getInstance().getVehicleData();
						vinVehicles = new ArrayList<VehicleModel>();
						if(vehicles!=null && vehicles.size()>0){
							for(int i = 0; i < vehicles.size(); i++)
							{
								if(vehicles.get(i).getmVin() != null)
								{
									vinVehicles.add(vehicles.get(i));
								}
							}
							RuntimeData.getInstance().setVinVehicleData(vinVehicles);
						}
						// This can be null when no dealer matched the marker's longitude in
						// onCreateView.
						RuntimeData.getInstance().setSelectedDealerData(selectedDealer);
						Intent intent = new Intent(getActivity(), PreferredDealerActivity.class);
						intent.putExtra("isPreferedDealerVehicle", isPreferred);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.no_anim);
					}

				});
			}
			else {
				rootView = inflater.inflate(R.layout.info_window_layout_without_prefdealer, container, false);
			}
		}else 
		{
			rootView = inflater.inflate(R.layout.info_window_layout_without_prefdealer, container, false);
		}
		OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
		AnalyticsTracker.sendPageView("AS", getActivity());
		topView = (RelativeLayout) rootView.findViewById(R.id.topView);
		titleView = (TextView) rootView.findViewById(R.id.locInfoTitle);
		descriptionView = (TextView) rootView.findViewById(R.id.locInfoDesc);
		titleView.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 2));
		descriptionView.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 7));
		titleView.setText(title);
		descriptionView.setText(description);
		// Takes the first dealer whose longitude exactly equals the marker's, with no rounding and
		// no name check, unlike findDealer. location must already have been set through setInfo.
		if(dealers != null && dealers.size() > 0)
		{
			for(int i=0;i<dealers.size();i++)
			{
				if(location.longitude == dealers.get(i).getLongitude())
				{
					selectedDealer = dealers.get(i);
					break;
				}
			}
		}
		i.a(topView, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
				// The postal code comes from whichever dealer RuntimeData holds as selected at
				// this moment, which may have been set by another screen, before this tap replaces
				// it.
				DealerData selectedDealerFromOtherFlows = RuntimeData.getInstance().getSelectedDealerData();
				if(selectedDealerFromOtherFlows != null && selectedDealerFromOtherFlows.getDealerAddress() != null)
				{
					OmnitureValues.setsCurrentPostalCode(selectedDealerFromOtherFlows.getDealerAddress().getPostcode());
				}
				// When nothing matches, analytics get an empty code and name, and no screen opens.
				DealerData selectedDealerData = findDealer(location, title);
				OmnitureValues.setmDealerCode(selectedDealerData != null ? selectedDealerData.getDealerCode() : "");
				OmnitureValues.setmDealerName(selectedDealerData != null ? selectedDealerData.getDealerName() : "");
				AnalyticsTracker.sendLinkEvent("AS1", getActivity());

				if(selectedDealerData!=null){
					RuntimeData.getInstance().setSelectedDealerData(selectedDealerData);
					Intent moreDetailsIntent = new Intent(getActivity(), NearbyDealerDetailsActivity.class);
					startActivity(moreDetailsIntent);
					getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
				}

			}

		});


		return rootView;


	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The icon state is recomputed on every resume, so a change made on the preferred-dealer
		// screen shows when the user comes back.
		if(RuntimeData.getInstance().isLoggedIn && prefDealerImage != null)
		{
			if(RuntimeData.getInstance().getCurrentvehicle() != null && RuntimeData.getInstance().getCurrentvehicle().getmVin() != null && RuntimeData.getInstance().getCurrentvehicle().getmVin().trim().length() > 0) {
				// preferred dealer of the current VIN vehicle, if it has one.
				if(RuntimeData.getInstance().getCurrentVinVehicle() != null && RuntimeData.getInstance().getCurrentVinVehicle().getmPreferredDealer() != null) {
					preferredDealer = RuntimeData.getInstance().getCurrentVinVehicle().getmPreferredDealer();
				}

				// otherwise the general preferred dealer.
				else{
					preferredDealer = RuntimeData.getInstance().getPreferredDealer();
				}

				// selected show the red preferred dealer icon.
				// Not selected show the gray preferred dealer icon.
				if(preferredDealer != null && preferredDealer.getmDealerCode() !=null && selectedDealer != null && selectedDealer.getDealerCode() != null && !selectedDealer.getDealerCode().equals("") && preferredDealer.getmDealerCode().equals(selectedDealer.getDealerCode())) {
					isPreferred = true;
					prefDealerImage.setImageResource(R.drawable.btn_pref_dealer_red);
				} else { isPreferred=false;prefDealerImage.setImageResource(R.drawable.btn_pref_dealer_gray); }

			}
		}
	}
	@Override
	public void onStart() {
		i.a((Object)this);
		super.onStart();
	}

	@Override
	public void onStop() {
		i.b((Object)this);
		super.onStop();
	}
}
