/*
 * Shows a menu of four manual categories and, once a model and year are known, puts a category
 * list into the container in place of the menu. setVehicle stores the model and year in static
 * fields that onClick reads; a click without both only shows a toast. openManualList passes the
 * choice to the list fragment through a bundle and records the swap on the back stack.
 */
package com.melneren.towners.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

public class VehicleManualsFragment extends Fragment implements View.OnClickListener {

	private Button ownersButton;
	private Button navigationButton;
	private Button warrantyButton;
	private Button recentlyViewedButton;
	/**
	 * Public and static, so these refer to the views of the most recently created instance.
	 */
	public static LinearLayout menuLayout;
	public static FrameLayout containerLayout;
	/**
	 * Static, so a model and year set through setVehicle persist across instances until they are
	 * replaced.
	 */
	static String vehicleModel;
	static String vehicleYear;

	private LinearLayout rootLayout;

	/**
	 * Only direct children are checked, so buttons nested in inner layouts keep their font.
	 */
	private void applyTypeface(ViewGroup viewGroup){
		for(int i=0;i<viewGroup.getChildCount();i++){
			if(viewGroup.getChildAt(i) instanceof Button){
				((Button)viewGroup.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(getActivity(), 2));
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(com.melneren.towners.R.layout.manuals_home_fragment, container, false);

		MyVehicleActivity activity = (MyVehicleActivity)getActivity();
		// Views, listeners, font and analytics are set up only when restartIfStateLost returns
		// false; otherwise the bare inflated view is returned.
		if(!ToyotaAppUtils.restartIfStateLost(getActivity())){
			ownersButton = (Button)rootView.findViewById(com.melneren.towners.R.id.btnOwnersManuals);		
			navigationButton = (Button)rootView.findViewById(com.melneren.towners.R.id.btnNavigationManuals);
			warrantyButton = (Button)rootView.findViewById(com.melneren.towners.R.id.btnWarrantyMaintenance);
			recentlyViewedButton = (Button)rootView.findViewById(com.melneren.towners.R.id.btnRecentlyViewed);

			menuLayout = (LinearLayout)rootView.findViewById(com.melneren.towners.R.id.llMenu);
			containerLayout = (FrameLayout)rootView.findViewById(com.melneren.towners.R.id.containerView);
			rootLayout = (LinearLayout)rootView.findViewById(com.melneren.towners.R.id.llRoot);


			// Labels come from string resources parsed as HTML, so any markup in them is rendered
			// instead of shown literally.
			ownersButton.setText(Html.fromHtml(getActivity().getString(com.melneren.towners.R.string.owners_manuals)));
			navigationButton.setText(Html.fromHtml(getActivity().getString(com.melneren.towners.R.string.navigation_manuals)));
			warrantyButton.setText(Html.fromHtml(getActivity().getString(com.melneren.towners.R.string.warranty_maintenance)));
			recentlyViewedButton.setText(Html.fromHtml(getActivity().getString(com.melneren.towners.R.string.recently_viewed_manuals)));

			ownersButton.setOnClickListener(this);
			navigationButton.setOnClickListener(this);
			warrantyButton.setOnClickListener(this);
			recentlyViewedButton.setOnClickListener(this);

			applyTypeface(rootLayout);

			OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());

			AnalyticsTracker.sendPageView("GA",getActivity());		
		}
		return rootView;
	}

	/**
	 * The position argument is ignored.
	 */
	public void setVehicle(int position, String modelName, String modelYear){
		vehicleModel = modelName;
		vehicleYear = modelYear;
	}


	@Override
	public void onClick(View v) {
		// Each button id maps to a type name and an index from 0 to 3. An id outside the four
		// leaves the index at -1 and the type name empty.
		String currentSelection = null;
		String selectedManualsType = "";
		int selectedManualsTypeIndex = -1 ;

		switch (v.getId()) {
		case com.melneren.towners.R.id.btnOwnersManuals:
			currentSelection = getResources().getString(com.melneren.towners.R.string.owners_manuals);
			selectedManualsType = "Owners_Manuals";
			selectedManualsTypeIndex = 0;
			break;
		case com.melneren.towners.R.id.btnNavigationManuals:
			currentSelection = getResources().getString(com.melneren.towners.R.string.navigation_manuals);
			selectedManualsType = "Navigation_Manuals";
			selectedManualsTypeIndex = 1;
			break;
		case com.melneren.towners.R.id.btnWarrantyMaintenance:
			currentSelection = getResources().getString(com.melneren.towners.R.string.warranty_maintenance);
			selectedManualsType = "Warranty_And_Maintenance_Manuals";
			selectedManualsTypeIndex = 2;
			break;
		case com.melneren.towners.R.id.btnRecentlyViewed:
			currentSelection = getResources().getString(com.melneren.towners.R.string.recently_viewed_manuals);
			selectedManualsType = "Recently_Viewed_Manuals";
			selectedManualsTypeIndex = 3;
			break;
		default:
			break;
		}

		// Both values must already have been set through setVehicle.
		if(vehicleModel != null && vehicleYear != null)
			openManualList(vehicleModel, vehicleYear, selectedManualsTypeIndex, selectedManualsType);
		else
			Toast.makeText(getActivity(), "Select Model and Year",Toast.LENGTH_SHORT).show();

	}


	/**
	 * Hides the menu and shows the container before the transaction, so the new list appears in
	 * the menu's place.
	 */
	private void openManualList(String model, String year, int selectedManualsTypeIndex, String manualsType){
		containerLayout.setVisibility(View.VISIBLE);
		menuLayout.setVisibility(View.GONE);

		ManualsFragment fragment = new ManualsFragment();
		Bundle bundle = new Bundle();
		// The model passes through toModelName, while the year is read from the static field.
		bundle.putString("vehicleModel",toModelName(model));
		bundle.putString("vehicleYear",vehicleYear);
		bundle.putString("manualTypeForTag",manualsType);
		// The same type name is sent under two keys.
		bundle.putString("selectedManualsType",manualsType);
		bundle.putInt("selectedManualsTypeIndex", selectedManualsTypeIndex);
		fragment.setArguments(bundle);

		FragmentTransaction transaction = getFragmentManager().beginTransaction();		
		transaction.replace(com.melneren.towners.R.id.containerView,fragment);
		// Adding the transaction to the back stack lets the back action pop the list fragment.
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	/**
	 * Three model names, compared case-insensitively, are mapped to shorter names, and one is
	 * trimmed first so surrounding spaces still match. Any other name is returned unchanged.
	 */
	private String toModelName(String model){
		if(model.equalsIgnoreCase("Corolla iM"))
			return "iM";
		else if (model.equalsIgnoreCase("Yaris iA"))
			return "iA";
		else if (model.trim().equalsIgnoreCase("Yaris Liftback"))
			return "Yaris";
		else
			return model;
	}
}
