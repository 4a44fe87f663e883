package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;

/**
 * Class to load RSA incidents
 */
@SuppressLint({ "Registered", "CommitPrefEdits" })
public class NearByRoadSideIncidentActivity extends BaseActivity {

	private ListView incidentList;
	private TextView selectedIncidentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_roadside_list_fragment);
		// Views, the action bar and the "DE" page view are set up only when the state check
		// returns false.
		if (!ToyotaAppUtils.restartIfStateLost(this)) {
			initActionBar();
			initViews();
			AnalyticsTracker.sendPageView("DE", this); 
		}
	}

	/**
	 *Controller to initialize the action title bar with back button
	 *
	 */
	@SuppressLint("InflateParams")
	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = LayoutInflater.from(this);
		View customNav = inflator.inflate(R.layout.generic_actionbar, null);
		TextView pageTitleView = (TextView) customNav.findViewById(R.id.txtGenericPageTitle);
		pageTitleView.setText(getResources().getString(R.string.roadside_assistance));
		ImageButton backButton = (ImageButton) customNav.findViewById(R.id.btnGenericActionBarBack);
		com.appdynamics.eumagent.runtime.i.a(backButton, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OmnitureValues.setmSection("Nearby");
				OmnitureValues.setmSubSection("Roadside_Asst:Select_Incident");
				OmnitureValues.setmButtonName("Go_Back");
				AnalyticsTracker.sendLinkEvent("C02", NearByRoadSideIncidentActivity.this);
				NearByRoadSideIncidentActivity.this.finish();
				NearByRoadSideIncidentActivity.this.overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
			}
		});
		actionBar.setCustomView(customNav);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * Controller to initialize list of incidents in the list
	 */
	private void initViews() {
		incidentList = (ListView) findViewById(R.id.lstSelectedTypeIncident);
		selectedIncidentView = (TextView) findViewById(R.id.txtSelectedIncidentType);
		selectedIncidentView.setTypeface(ToyotaAppUtils.loadFont(this, 2));
		loadIncidentTypes();
	}

	/**
	 * Gets the list of incident types and loads them to the list along with adapter
	 */
	public void loadIncidentTypes() {
		// Row order and text come from the string array. The adapter numbers rows in that order.
		String[] values = getResources().getStringArray(R.array.roadside_incident_array);
		ArrayList<String> incidentTypeList = new ArrayList<String>();
		for (int i = 0; i < values.length; i++) {
			incidentTypeList.add(values[i]);
		}
		IncidentAdapter adapter = new IncidentAdapter(this, R.layout.nearby_roadside_list_item, android.R.id.text1,
                incidentTypeList);
		incidentList.setAdapter(adapter);
		com.appdynamics.eumagent.runtime.i.a(incidentList, new AdapterView.OnItemClickListener() {
			/**
			 * Method used to handle onClick for an item in the incident list
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				Intent incidentIntent;
				// The item is the row's string. It drives both the analytics value and the next
				// screen.
				String selectedIncident = (String) incidentList.getItemAtPosition(position);
				OmnitureValues.setsIncident(selectedIncident);
				AnalyticsTracker.sendLinkEvent("DE1", NearByRoadSideIncidentActivity.this); 
				// Routing is a substring match on the row text, so changing that array entry's
				// wording changes which activity opens. Accident/vandalism goes to the AV screen
				// with "avData"; everything else goes to the confirm screen with "incidentData".
				if (selectedIncident.contains("Accident/Vandalism")) {
					incidentIntent = new Intent(NearByRoadSideIncidentActivity.this, NearbyRoadSideAvActivity.class);
					incidentIntent.putExtra("avData", selectedIncident);
				} else {
					incidentIntent = new Intent(NearByRoadSideIncidentActivity.this,
                            NearbyRoadSideConfirmIncidentActivity.class);
					incidentIntent.putExtra("incidentData", selectedIncident);
				}
				startActivity(incidentIntent);
				overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
			}
		});
	}

	// Caches a row's two text views in its tag, so recycled rows skip findViewById.
	static class ViewHolder {
		TextView titleView;
		TextView counterView;
	}

	/**
	 *
	 * Adapter for the list of roadside incidents
	 *
	 */
	public class IncidentAdapter extends ArrayAdapter {
		private ArrayList<String> incidents;
		private int layoutResId;
		private Context context;

		/**
		 * Constructor for the class
		 * 
		 * @param context
		 *            Context to be used by the adapter
		 * @param layoutResourceId
		 *            Resource id for the layout to be inflated
		 * @param textViewResourceId
		 *            Text view id for title
		 * @param incidents
		 *            List of incidents that will be included in the list
		 */
		public IncidentAdapter(Context context, int layoutResourceId, int textViewResourceId,
				ArrayList<String> incidents) {

			super(context, layoutResourceId, textViewResourceId, incidents);
			this.context = context;
			layoutResId = layoutResourceId;
			this.incidents = incidents;
		}

		/**
		 * This method is used to get the incident details based on index
		 * 
		 * @param position
		 *            Index for the item to be fetched
		 * @return String representing the particular row in the list
		 */
		public String getIncident(int position) {
			return incidents.get(position);
		}

		/**
		 * Gets the count of items in the adapter
		 * 
		 * @return int representing the number of items in the adapter
		 */
		@Override
		public int getCount() {
			// Count comes from the same list given to the superclass, so both sides agree.
			return this.incidents.size();
		}

		/**
		 * Gets the incident details for a particular index
		 * 
		 * @param position
		 *            Integer representing the index for the incident
		 * @return Object containing incident details
		 */
		@Override
		public Object getItem(int position) {
			return getIncident(position);
		}

		/**
		 * Gets the id of the item
		 * 
		 * @param position
		 *            Index used to identify the item
		 * @return Long containing the id of the item
		 */
		@Override
		public long getItemId(int position) {
			// Ids are row positions, so they change if the list order changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewHolder holder = new ViewHolder();
			// Only a newly inflated row gets a holder attached. A recycled row reuses the one in
			// its tag.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(layoutResId, null);
				holder.counterView = (TextView) row.findViewById(R.id.txtCounter);
				holder.titleView = (TextView) row.findViewById(R.id.txtIncidentTitle);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			// Fonts are applied on every bind, for new and recycled rows alike.
			holder.titleView.setTypeface(ToyotaAppUtils.loadFont(NearByRoadSideIncidentActivity.this, 1));
			holder.counterView.setTypeface(ToyotaAppUtils.loadFont(NearByRoadSideIncidentActivity.this, 2));
			holder.titleView.setText(incidents.get(position));
			// Numbering is 1-based: position 0 shows "1".
			holder.counterView.setText(String.valueOf(position+1));
			Resources resources = NearByRoadSideIncidentActivity.this.getResources();
			// Both branches set a color, so a recycled row never keeps its previous stripe. Even
			// positions are white, odd ones very light gray.
			if (position % 2 == 0) {
				row.setBackgroundColor(resources.getColor(R.color.white));
			} else {
				row.setBackgroundColor(resources.getColor(R.color.Very_light_gray));
			}
			return row;
		}
	}

	/**
	 * Method to handle the back button press
	 */
	@Override
	public void onBackPressed() {
		// Closes with the same slide-out animation as the action bar back button, but sends no
		// analytics.
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
	}
}
