/*
 * Shows the user's cached service-connect preferences as swipeable pages in a ViewPager with a
 * circle indicator, or a "no preference" text view when the list is empty. onCreate takes the
 * RuntimeData singleton. onCreateView reads the cached preferences response and the vehicle list
 * and binds the views. onViewCreated attaches an adapter built by the host activity. onResume
 * calls refreshPreferenceView, which rebuilds the adapter and picks the starting page. Page
 * selections report analytics by filling OmnitureValues static fields and then calling
 * AnalyticsTracker.
 */
package com.melneren.towners.view;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.model.GetUserProfilePreferencesRespObject;
import com.melneren.towners.model.GetUserProfilePreferencesRespSubObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must be a ServiceConnectPreferencesActivity, because onCreateView casts
 * getActivity() to it and the adapter factory and page-selection flags come from it.
 */
public class PreferencesFragment extends Fragment implements View.OnClickListener {

	RuntimeData runtimeData;

	public static PreferencesFragment newInstance() {
		PreferencesFragment fragment = new PreferencesFragment();
		return fragment;
	}

	/**
	 * Of the three pager callbacks, only onPageSelected does anything; the scroll callbacks are
	 * deliberately empty.
	 */
	protected class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		// Tracks a pagination event whenever a preference page is shown
		@Override
		public void onPageSelected(int position) {
			// The static fields must be set before sendLinkEvent. Tag property 28 is built from
			// the subsection set just above, giving "TOApp:Settings:Preferences".
			OmnitureValues.setmSection("My_Toyota");
			OmnitureValues.setmSubSection("Preferences");
			OmnitureValues.setSubSectionOptionalData("CTA");
			OmnitureValues.setmTagProperty28("TOApp:Settings:" + OmnitureValues.getmSubSection());
			OmnitureValues.setmButtonName("Pagination");
			AnalyticsTracker.sendLinkEvent("CC2", getActivity());
		}
	}

	private ServiceConnectPreferencesActivity activity;
	ArrayList<VehicleModel> vehicles;
	private boolean preloadLast;
	private List<GetUserProfilePreferencesRespSubObject.ServiceConnectPreferenceList> preferenceList;
	private PreferencesPagerAdapter adapter;
	private ServiceConnectPreferencesViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	private int currentPosition;
	private PageChangeListener pageListener;
	private TextView emptyView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// An adapter is attached only for a user with a customer id and a non-empty list.
		// Otherwise the pager stays without an adapter until refreshPreferenceView runs in
		// onResume.
		if (runtimeData.getCurrentUser().getmCustomerId() != null) {
			if (preferenceList != null && preferenceList.size() > 0) {
				adapter = activity.createPreferencesAdapter(preferenceList, vehicles);
				viewPager.setAdapter(adapter);
				pageIndicator.setViewPager(viewPager);
			}
		}

		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Returns the index of the first vehicle whose VIN matches the current service-connect
	 * vehicle's VIN, ignoring case. It returns 0 when there are no vehicles, no current vehicle,
	 * or no match. Example: VINs [a, B, c] with current "b" returns 1.
	 */
	private int findCurrentVehicleIndex() {
		if (vehicles != null && vehicles.size() > 0) {
			for (int i = 0; i < vehicles.size(); i++) {
				if (null != runtimeData.getCurrentServiceConnectVinVehicle()
						&& runtimeData.getCurrentServiceConnectVinVehicle().getmVin()
								.equalsIgnoreCase(vehicles.get(i).getmVin())) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Each call builds a fresh adapter. The start page is chosen in this order: the activity's
	 * selectedPage (smooth scroll) when selectPageOnLoad is set, else the matching vehicle index
	 * when selectCurrentVehicle is set, else page 0.
	 */
	public void refreshPreferenceView() {

		runtimeData.getCurrentUser().getmCustomerId();

		if (preferenceList != null && preferenceList.size() > 0) {
			emptyView.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			pageIndicator.setVisibility(View.VISIBLE);
			adapter = activity.createPreferencesAdapter(preferenceList, vehicles);
			viewPager.setAdapter(adapter);
			if (activity != null && activity.selectPageOnLoad) {
				viewPager.setCurrentItem(activity.selectedPage, true);
			} else {
				if (activity != null && activity.selectCurrentVehicle)
					viewPager.setCurrentItem(findCurrentVehicleIndex());
				else
					viewPager.setCurrentItem(0);
			}
		} else {
			emptyView.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			pageIndicator.setVisibility(View.GONE);
		}
		if (preferenceList == null || preferenceList.size() == 0)
			viewPager.setCurrentItem(findCurrentVehicleIndex()); //current vin preferences when no page was chosen above
	}

	@Override
	public void onResume() {
		super.onResume();
		// When lost state is reported, the refresh, visibility and preload steps below are skipped.
		if (ToyotaAppUtils.restartIfStateLost(getActivity()))
			return;
		refreshPreferenceView();
		if (preferenceList != null && preferenceList.size() > 0) {
			emptyView.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			pageIndicator.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			pageIndicator.setVisibility(View.GONE);
		}

		// preloadLast applies once and only when there are at least two pages; clearing it keeps
		// later resumes on the page chosen by refreshPreferenceView. With 3 pages it passes 3,
		// which ViewPager clamps to the last page, index 2.
		if (preferenceList != null && preferenceList.size() > 1 && preloadLast) {
			viewPager.setCurrentItem(preferenceList.size());
			preloadLast = false;

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reads the "prefloadLast" argument; when the key is absent, getBoolean yields false.
		preloadLast = getArguments().getBoolean("prefloadLast");

		View view = inflater.inflate(R.layout.preferences_fragment, container, false);

		// When lost state is reported, the bare layout is returned before any field here is set.
		if (ToyotaAppUtils.restartIfStateLost(getActivity()))
			return view;

		currentPosition = 0;
		pageListener = new PageChangeListener();
		activity = (ServiceConnectPreferencesActivity) this.getActivity();
		activity.setTitle("Preference");
		OmnitureValues.setmSection("Settings");
		OmnitureValues.setmSubSection("Preferences");
		AnalyticsTracker.sendPageView("PC1", this.activity);

		emptyView = (TextView) view.findViewById(R.id.textViewNoPreferenceAvailable);

		viewPager = (ServiceConnectPreferencesViewPager) view.findViewById(R.id.preferenceViewPager);
		viewPager.setOnPageChangeListener(pageListener);
		// Calling the listener directly sends the pagination link event for the first page, right
		// after the PC1 page view above.
		pageListener.onPageSelected(0);

		GetUserProfilePreferencesRespObject getPreferencesResponseObject = runtimeData
				.getCachedPreferencesResponseObject();
		if (null != getPreferencesResponseObject) {
			preferenceList = getPreferencesResponseObject.getServiceConnectPreferenceList();
		}

		vehicles = runtimeData.getServiceConnectVehicleData();

		// An empty list is turned into null, so later checks treat an empty and an absent list the
		// same way. The adapter made here is replaced in onViewCreated.
		if (null != runtimeData.getCurrentUser().getmCustomerId()) {
			if (preferenceList != null && preferenceList.size() > 0) {
				adapter = activity.createPreferencesAdapter(preferenceList, vehicles);
			} else {
				preferenceList = null;
			}
		}

		pageIndicator = (CirclePageIndicator) view.findViewById(R.id.preferencePageIndicator);
		pageIndicator.setMinimumHeight(100);
		pageIndicator.setMinimumWidth(100);
		pageIndicator.setFillColor(getResources().getColor(R.color.tab_color_unselected));
		pageIndicator.setStrokeColor(getResources().getColor(R.color.gray));
		pageIndicator.setPageColor(getResources().getColor(R.color.gray));

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View aView) {
		switch (aView.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// runtimeData must be set here, because onCreateView, onViewCreated and onResume all read
		// it without a null check.
		runtimeData = RuntimeData.getInstance();
	}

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
