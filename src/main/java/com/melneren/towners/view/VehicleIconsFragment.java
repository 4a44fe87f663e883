/*
 * Shows a grid of dashboard indicator icons for the current vehicle and opens a detail screen when
 * one is tapped. initViews builds the icon request from the current vehicle, or else from the
 * selected model and year, or else from the common set. requestIcons shows the progress layout and
 * starts the icons service, which answers through onIconsLoaded or onIconsError. An empty result
 * for a specific model triggers one retry with the common set, and the error text then explains
 * why generic icons are shown. Tapping an icon needs disclaimers; if they are absent they are
 * fetched first, and onDisclaimersLoaded opens the details for the remembered position.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.IconsRequestObject;
import com.melneren.towners.model.IconsResponseObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.services.DashboardDisclaimerService;
import com.melneren.towners.services.DashboardIconsService;
import com.melneren.towners.services.VolleyManager;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;

public class VehicleIconsFragment extends Fragment
		implements DashboardDisclaimerService.DisclaimersListener, DashboardIconsService.IconsListener {

	private GridView gridView;
	private TextView errorText;
	private String trackingCodeCb1 = "CB1";
	private String trackingCodeCa1 = "CA1";
	RelativeLayout showIconsLayout;
	RelativeLayout progressLayout;
	private String trackingCodeCb = "CB";
	private MyVehicleActivity activity;
	private VehicleModel vehicle;
	/**
	 * True when the request names a real model and year. After a fallback to the common set, it
	 * decides which explanatory message the error text shows.
	 */
	private boolean hasModelAndYear=false;
	/**
	 * Position of the icon tapped while disclaimers were still missing, read later by
	 * onDisclaimersLoaded to open the right detail.
	 */
	private int clickedPosition;
	private View rootView;
	private IconsRequestObject request;
	private ArrayList<IconsResponseObject> icons;

	/**
	 * A failed model-specific request whose year, compared as an integer, is at or above this
	 * value makes the later common-set result show the year-too-high message.
	 */
	private static String maxIconsYear = "2014";
	/**
	 * Set when a model-specific request comes back empty with a year at or above maxIconsYear;
	 * read and cleared once the common icons arrive.
	 */
	private boolean yearTooHigh = false;
	
	/**
	 * Must run after rootView is inflated, since every view lookup goes through it. The request is
	 * filled from the first available source; with no vehicle and no selection it gets "common"
	 * for both fields and returns early, so hasModelAndYear stays false.
	 */
	private void initViews(){
		activity = (MyVehicleActivity)getActivity();
		gridView = (GridView)rootView.findViewById(com.melneren.towners.R.id.grid_view);
		gridView.setNestedScrollingEnabled(true);
		errorText = (TextView)rootView.findViewById(com.melneren.towners.R.id.icons_error_text);
		showIconsLayout = (RelativeLayout) rootView.findViewById(com.melneren.towners.R.id.rlShowIconsLayout);
		progressLayout = (RelativeLayout) rootView.findViewById(com.melneren.towners.R.id.rlIcon_progress_layout);
		
		request = new IconsRequestObject();
		vehicle = RuntimeData.getInstance().getCurrentvehicle();
		if(RuntimeData.getInstance().getCurrentvehicle()!= null){
			request.model = vehicle.getmModel();
			request.year = vehicle.getmYear();
		}
		else if(RuntimeData.getInstance().getSelectedModelAndyear()!= null){
			request.year = RuntimeData.getInstance().getSelectedModelAndyear().getmYear();
			// Only the selected-year path trims; the year is later parsed as an integer, and
			// surrounding spaces would make that parse throw NumberFormatException.
			request.year = request.year.trim();
			request.model = RuntimeData.getInstance().getSelectedModelAndyear().getmModel();
		}
		else{
			request.model = "common";
			request.year = "common";
			hasModelAndYear = false;
			return;
		}

		hasModelAndYear = true;
	}

	/**
	 * Shows the progress layout before the asynchronous load; onIconsLoaded and onIconsError both
	 * call showContent to hide it again.
	 */
	private void requestIcons(){
		if(getActivity() !=null && this != null){
			showProgress("VehicleIndicator Dashboard Icons");
			// The service gets the application context, while this fragment receives the
			// callbacks.
			new DashboardIconsService(getActivity().getApplicationContext(), this, request).loadIcons();
		}
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(com.melneren.towners.R.layout.indicators_home_fragment, container, false);
		// Views and the request are only set up when restartIfStateLost returns false.
		if(!ToyotaAppUtils.restartIfStateLost(getActivity())){
			initViews();
		}
		requestIcons();
		return rootView;
	}



	/**
	 * Caches the image view of a grid cell, so findViewById runs only when a cell is first
	 * inflated and not when it is recycled.
	 */
	private class IconViewHolder{
		private NetworkImageView imageView;
	}

	/**
	 * Reads the fragment's icons list directly, so it is only attached after onIconsLoaded has
	 * stored a non-empty list.
	 */
	public class IconsAdapter extends BaseAdapter{

		@Override
		public int getCount() 
		{ 
			return icons.size(); 
		} 

		@Override 
		public Object getItem(int position) 
		{ 
			return null; 
		} 

		@Override 
		public long getItemId(int position) 
		{ 
			return 0; 
		} 

		/**
		 * Reuses convertView when one is given, then binds this position's inactive image and a
		 * click handler that captures the position.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{ 
			LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			IconViewHolder holder;
			View view = convertView;	
			if(convertView ==null){
				view = inflater.inflate(com.melneren.towners.R.layout.icons_row, null);
				holder = new IconViewHolder();
				holder.imageView = (NetworkImageView) view.findViewById(R.id.imgIcons);
				view.setTag(holder);
			}else{
				holder = (IconViewHolder) view.getTag();
			}

			// The image path is relative and is joined to the production base URL. Spaces are
			// escaped afterwards, so a path such as "a b.png" becomes "a%20b.png".
			String icon = ApiEndpoints.prodBaseUrl+icons.get(position).inActiveImagePath;
			icon = icon.replace(" ", "%20");
			ImageLoader imageLoader = VolleyManager.getInstance(
					getActivity().getApplicationContext()).getImageLoader();
			// The shared loader fetches and caches the image; setting a new URL on a recycled view
			// replaces the image it showed before.
			holder.imageView.setImageUrl(icon, imageLoader);

			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {

					if (icons != null && icons.size() > 0) {
						// The whole list is stored in shared runtime data, so the details screen
						// can look up the item from the position extra.
						RuntimeData.getInstance().setDashboardIconsList(icons);
						
						if (icons.get(position).iconTitle != null && !icons.get(position).iconTitle.equals("")) {
							OmnitureValues.setsIconType(icons
									.get(position).iconTitle.replaceAll(" ",
											"_"));
							// Presentation modes 0 and 2 send the CB1 code; any other mode sends
							// CA1.
							AnalyticsTracker.sendLinkEvent((MyVehicleActivity
									.presentationMode == 0
									|| MyVehicleActivity.presentationMode == 2) ? trackingCodeCb1
									: trackingCodeCa1, getActivity());
						}					
					}

					// With disclaimers already cached the details open at once; otherwise they are
					// loaded first and the tap is remembered for onDisclaimersLoaded.
					if (RuntimeData.getInstance().getDashboardDisclaimers() != null) {
						Intent intent = new Intent(getActivity(),
								IconsDetailsActivity.class);
						intent.putExtra("position", position);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.right_to_left, R.anim.no_anim);
					} else {
						if (ToyotaAppUtils.isNetworkConnected(getActivity())) {
							loadDisclaimers();
							clickedPosition = position;
						} else {
							ToyotaAppUtils.showNoNetworkAlert(getActivity());
						}
					}					
				}
			});
			return view; 
		}

	}


	/*
	 * This method will be called on successfully loading disclaimers.
	 * @see com.melneren.towners.services.DashboardDisclaimerService.DisclaimersListener#onDisclaimersLoaded()
	 */
	@Override
	public void onDisclaimersLoaded() {
		// The fragment may be detached by the time this callback runs, so the activity is checked
		// before the details screen is started.
		showContent();
		if (getActivity() == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), IconsDetailsActivity.class);
		intent.putExtra("position", clickedPosition);			
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.right_to_left,R.anim.no_anim);
	}

	/**
	 * The position argument is ignored; only the model and year drive the reload.
	 */
	public void refreshIcons(int position, String model, String year){
		setModelAndYear(model, year);
	}


	/**
	 * With both values present, builds a fresh request, escapes spaces in the model (so "a b"
	 * becomes "a%20b") and reloads at once. If either value is null, the request falls back to the
	 * common set but no load is started.
	 */
	public void setModelAndYear(String model, String year){
		if (null != model && null != year) {
			request = new IconsRequestObject();
			model = model.replaceAll(" ", "%20");
			request.model = model;
			request.year = year;
			hasModelAndYear = true;
			requestIcons();
		} else {
			request.model = "common";
			request.year = "common";
			hasModelAndYear = false;
		}
	}

	@Override
	public void onIconsLoaded(ArrayList<IconsResponseObject> icons) {
		showContent();
		if(icons == null || icons.size() <=0 ){
			// No icons for this vehicle: retry with the common icon set
			if(request != null && request.model != null && !request.model.equals("common")){
				try{
					// Example: year "2016" parses to 2016, which is at least 2014, so yearTooHigh
					// becomes true. A non-numeric year is only logged, and the fallback still
					// happens.
					if(Integer.parseInt(request.year) >= Integer.parseInt(maxIconsYear)){
						yearTooHigh = true;
					}
				}
				catch(NumberFormatException e){
					e.printStackTrace();
				}
				request.model = "common";
				request.year = "common";
				// Kept true so the common icons are explained as a fallback for a real vehicle
				// rather than as a missing selection.
				hasModelAndYear = true;
				requestIcons();
				return;
			}
			else{
				if(errorText!=null){
					errorText.setVisibility(View.VISIBLE);
					errorText.setText("No dashboard indicators found.");
				}
			}

			return;
		}
		else{
			// Common icons come with a message: the default text when no vehicle was chosen, the
			// year-max text once after a too-recent year, and otherwise the generic fallback text.
			if(request != null && request.model != null && request.model.equals("common")){
				if(!hasModelAndYear){
					if(errorText!=null)
						errorText.setText(activity.getString(R.string.vehicle_icons_default_error_string));
				}
				else if(yearTooHigh && errorText!=null){
					errorText.setText(activity.getString(R.string.vehicle_icons_error_year_max_string));
					yearTooHigh = false;
				}
				else{
					if(errorText!=null)
						errorText.setText(activity.getString(R.string.vehicle_icons_error_string));
				}

				if(errorText!=null)
					errorText.setVisibility(View.VISIBLE);
			}
			else{
				if(errorText!=null)
					errorText.setVisibility(View.GONE);
			}
		}

		this.icons = icons;
		// The page view code is CB for presentation modes 0 and 2, and CA otherwise.
		AnalyticsTracker.sendPageView((MyVehicleActivity.presentationMode == 0 || MyVehicleActivity.presentationMode == 2) ? trackingCodeCb : "CA", activity);
		// A new adapter is set on each load, so the grid rebuilds from the list just stored.
		if(gridView!=null)
			gridView.setAdapter(new IconsAdapter());
	}

	/**
	 * showContent and showProgress toggle the same pair of layouts and do nothing until initViews
	 * has found both.
	 */
	public void showContent() {if(showIconsLayout != null && progressLayout != null){
		progressLayout.setVisibility(View.GONE);
		showIconsLayout.setVisibility(View.VISIBLE);
	}
	}
	@Override
	public void onIconsError() {
		showContent();
		if (getActivity() == null) {
			return;
		}
		// Every icon load failure is reported with this warning dialog, which has an empty title.
		ToyotaAppUtils.showWarningWithStoreLink(getActivity(), "", getString(com.melneren.towners.R.string.msg_ssl_error));
	}

	public void showProgress(String message) {
		if(showIconsLayout != null && progressLayout != null){
			progressLayout.setVisibility(View.VISIBLE);
			showIconsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The result arrives through onDisclaimersLoaded, and the progress layout stays visible until
	 * then.
	 */
	protected void loadDisclaimers(){
		showProgress("VehicleIndicator Dashboard Disclaimers");
		new DashboardDisclaimerService(getActivity(), this).loadDisclaimers();
	}
}
