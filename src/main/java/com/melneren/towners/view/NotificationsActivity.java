/*
 * Shows notifications in two tabs: service-connect push notifications, and pull notifications that
 * the user can open, mark read or delete. The single `notifications` field always points at the
 * list of the tab on screen, and `RuntimeData` holds both lists across screens. Which tab is
 * active is read back from the visibility of the two highlight views. Tapping a service-connect
 * row fetches vehicle service history, from the cache or through `ServiceHistoryService`, before
 * opening `ServiceConnectActivity`. Tapping a pull row opens its target and reports read or delete
 * state through `PullNotificationTask`.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.analytics.mobile.LifecycleTracker;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.ToyotaApplication;
import com.melneren.towners.model.NotificationResponseObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.ServiceConnectPushNotificationData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.model.VehicleSHReqObject;
import com.melneren.towners.model.VehicleSHRespObject;
import com.melneren.towners.services.PullNotificationTask;
import com.melneren.towners.services.ServiceHistoryService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

public class NotificationsActivity extends BaseActivity implements
								   AdapterView.OnItemClickListener,
								   PullNotificationTask.PullNotificationListener,
	                               ServiceHistoryService.ServiceHistoryListener {

	private ListView notificationList;
	private NotificationAdapter notificationAdapter;
	private ServiceConnectNotificationAdapter serviceConnectAdapter;
	private Button serviceConnectButton;
    private TextView serviceConnectHighlight;
    private Button toyotaOwnersButton;
    private TextView toyotaOwnersHighlight;
    private TextView titleView;
    private TextView noDataView;
	private ArrayList<NotificationResponseObject> notifications;
	private TextView actionBarTitleView;
	private ServiceConnectPushNotificationData serviceConnectData;

	/**
	 * Replaces the standard bar content with a custom view whose title carries
	 * `notificationCount`, so the count must be computed before this runs. The display flags hide
	 * the default title, home and logo so only the custom view shows.
	 */
	public void setupActionBar() {

		ActionBar t = getActionBar();
		View v = LayoutInflater.from(this).inflate(R.layout.generic_actionbar, null);
		t.setCustomView(v);
		actionBarTitleView = (TextView) v.findViewById(R.id.txtGenericPageTitle);
		actionBarTitleView.setText(getResources().getString(R.string.notificatoin_tittle)+"("+notificationCount+")");
		ImageButton btnUserProfile = (ImageButton) v.findViewById(R.id.btnGenericActionBarBack);
		com.appdynamics.eumagent.runtime.i.a(btnUserProfile, new View.OnClickListener() {

			// Records the back tap for analytics, then closes with the same slide-out animation
			// used by the system back key.
			@Override
			public void onClick(View view) {
				OmnitureValues.setmSection("Settings");
				OmnitureValues.setmSubSection("Notifications:Top_Bar");
				OmnitureValues.setSubSectionOptionalData("CTA");
				OmnitureValues.setmTagProperty28("TOApp:Settings:"+OmnitureValues.getmSubSection());
				OmnitureValues.setmButtonName("Back");
				AnalyticsTracker.sendLinkEvent("CB3",NotificationsActivity.this);
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
			}
		});

		t.setDisplayShowCustomEnabled(true);
		t.setDisplayShowTitleEnabled(false);
		t.setDisplayHomeAsUpEnabled(false);
		t.setDisplayUseLogoEnabled(false);
		t.setDisplayShowHomeEnabled(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_fragment);
		ToyotaApplication core=(ToyotaApplication)getApplication();
		core.setAppContext(NotificationsActivity.this);
		LifecycleTracker.setContext(getApplicationContext());

		// When this reports true, the rest of setup is skipped, so none of the views or lists
		// below are initialised.
		if (ToyotaAppUtils.restartIfStateLost(this)) {

			return;
		}
		OmnitureValues.setmSection("Settings");
		OmnitureValues.setmSubSection("Notifications");
		AnalyticsTracker.sendPageView("PB1", this);
		serviceConnectButton = (Button) findViewById(R.id.btnServiceConnect);
		serviceConnectHighlight = (TextView) findViewById(R.id.txtHighlightServiceConnect);
		// Service-connect is the initial tab.
		serviceConnectHighlight.setVisibility(View.VISIBLE);
		toyotaOwnersButton = (Button) findViewById(R.id.btnToyotaOwners);
		toyotaOwnersHighlight = (TextView) findViewById(R.id.txtHighlightToyotaOwners);
		toyotaOwnersHighlight.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.txtTitle);
		noDataView = (TextView) findViewById(R.id.txtNodata);
		serviceConnectButton.setTypeface(ToyotaAppUtils.loadFont(this, 3));
        toyotaOwnersButton.setTypeface(ToyotaAppUtils.loadFont(this, 3));
        titleView.setTypeface(ToyotaAppUtils.loadFont(this, 5));

		// If no instance comes back, `serviceConnectCount` keeps its field default of 0.
		serviceConnectData=ServiceConnectPushNotificationData.getInstance(this);
		if(null!= serviceConnectData) {
			ArrayList<NotificationResponseObject>  pushNotificationData =serviceConnectData.getPushNotificationData();
			if(pushNotificationData!=null && pushNotificationData.size()>0){
				RuntimeData.getInstance().setServiceConnectPushNotificationData(pushNotificationData);
				serviceConnectCount = pushNotificationData.size();
			}
			else {
				serviceConnectCount = 0;
			}
		}

		serviceConnectButton.setText(getResources().getString(R.string.text_service_connect_title)
										+" ("+serviceConnectCount+")");

			// The shared pull list is copied into the pull slot and counted. A null or empty list
			// gives a count of 0, which the owners tab label shows.
			ArrayList<NotificationResponseObject>  pullNotificationData =RuntimeData.getInstance().getNotificationData();
		if(pullNotificationData!=null && pullNotificationData.size()>0){
			RuntimeData.getInstance().setPullNotificationData(pullNotificationData);
			notificationCount = pullNotificationData.size();
		}
		else {
			notificationCount = 0;
		}
			toyotaOwnersButton
			.setText(getResources().getString(R.string.toyota_owners)+" ("+notificationCount+")");
		notificationList = (ListView) findViewById(R.id.lstNotifications);
		com.appdynamics.eumagent.runtime.i.a(notificationList, this);

		// Runs after both counts are set, because the action bar title embeds `notificationCount`.
		setupActionBar();
		// Created before any alert can be shown; `loadServiceHistory` and `loadVehicleHistory`
		// pass it as the OK handler.
		dismissListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		};

		// Service-connect is shown first; `onResume` may switch to the owners tab right after this
		// if there are unread pull notifications.
		showServiceConnectNotifications();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onItemClick(AdapterView<?> adapterView, View convertView, int position,
							long identifier) {


		// The service-connect tab is active when its highlight is visible and its button label
		// still contains the tab title, for example "Title (3)". Rows on that tab all lead to the
		// service history flow, and only the row's message picks the analytics button name.
		if (serviceConnectHighlight.getVisibility() == View.VISIBLE
				&& serviceConnectButton
					.getText()
					.toString()
					.contains(
							getResources().getString(
									R.string.text_service_connect_title))) {
			OmnitureValues.setmSection("Settings");
			OmnitureValues.setmSubSection("Notifications");
			OmnitureValues.setSubSectionOptionalData("CTA");
			OmnitureValues.setmTagProperty28("TOApp:Settings:"+OmnitureValues.getmSubSection());
			// Falls back to "Vehicle_Alert" for any message other than the two exact titles
			// checked below.
			String tempButtonName = "Vehicle_Alert";
			if(notifications.get(position).getMessage().
					equals("Maintenance Alert")){
				tempButtonName = "Maintenance_Alert";
			}else if(notifications.get(position).getMessage().
					equals("Monthly Vehicle Health Report")){
				tempButtonName = "Monthly_Vehicle_Health_Report";
			}
			OmnitureValues.setmButtonName(tempButtonName);
			// Returning here keeps service-connect rows out of the target-url and read-state
			// handling below.
			loadServiceHistory();
			return;
		}
		OmnitureValues.setNotificationPromo(notifications.get(position).getMessageTitle());
		OmnitureValues.setsNotificationCategory(notifications.get(position).getMessageCategory());
		// A null or empty target url opens nothing, but the read-state handling below still runs.
		if (null!=notifications.get(position).getTargetUrl() && notifications.get(position).getTargetUrl().length()>0) {

			Intent intent;
			// The sentinel is matched case-insensitively and opens a store listing through
			// `ACTION_VIEW` restricted to one package, instead of the in-app web view.
			if (notifications.get(position).getTargetUrl().equalsIgnoreCase("TOYOTA_APP")) {

				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.oneapp"));
				intent.setPackage("com.android.vending");

			} else {
				intent = new Intent(this, MyWebviewActivity.class);
				intent.putExtra("TITLE", "Notification");
				if (notifications.get(position).getTargetUrl().startsWith("https://staging.auth3")) {
					notifications.get(position).setTargetUrl(
							"http://www.google.com");
				}
				if (!(notifications.get(position).getTargetUrl().startsWith("http")) && notifications.get(position).getTargetUrl().length()>0) {
					notifications.get(position).setTargetUrl(
							ApiEndpoints.prodBaseUrl+notifications.get(position).getTargetUrl());
				}
				intent
						.putExtra("URL", notifications.get(position)
								.getTargetUrl());
			}
			startActivity(intent);
		}

		// An unread row ("N", any case) is reported as read, flipped to "Y" locally and written
		// back to `RuntimeData`. The adapter is rebuilt so the title switches to the read font,
		// then the list scrolls back to the tapped row.
		if (notifications.get(position).isRead.equalsIgnoreCase("N")) {
			AnalyticsTracker.sendLinkEvent("K1", this);
			markNotificationRead(notifications.get(position));
			notifications.get(position).setIsRead("Y");

			RuntimeData.getInstance().setNotificationData(notifications);
			notificationAdapter = new NotificationAdapter(this,
					R.layout.notification_list_row, android.R.id.text1, notifications);
			notificationList.setAdapter(notificationAdapter);
			notificationList.smoothScrollToPosition(notifications.indexOf(notifications.get(position)));

		} else {
			AnalyticsTracker.sendLinkEvent("K2", this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Gives the home item the same exit and animation as the back key.
		if (id == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.no_anim,
					R.anim.left_to_right);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LifecycleTracker.pauseCollectingLifecycleData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		LifecycleTracker.collectLifecycleData(this);

		// When state was lost nothing is refreshed here, but the unread check at the end of the
		// method still runs.
		if (ToyotaAppUtils.restartIfStateLost(this)) {

		} else if(listEmptied){
			finish();
		} else {
			
			if(RuntimeData.getInstance().getNotificationData() != null){
				notifications = RuntimeData.getInstance().getNotificationData();
				if(notifications != null){
					if (notificationAdapter == null)
						notificationAdapter = new NotificationAdapter(this,
								R.layout.notification_list_row, android.R.id.text1, notifications);
					notificationAdapter.notifyDataSetChanged();
				}
				

			}
			// Runs after the pull block, so when the service-connect tab is visible and its list
			// exists, `notifications` ends up pointing at the push list.
			if(RuntimeData.getInstance().getServiceConnectPushNotificationData() != null
					&& serviceConnectHighlight.getVisibility() == View.VISIBLE){
				notifications = RuntimeData.getInstance().getServiceConnectPushNotificationData();
				if(notifications != null){
					if (null==serviceConnectAdapter) {
						serviceConnectAdapter = new ServiceConnectNotificationAdapter(this,
								R.layout.service_connect_notification_layout, android.R.id.text1, notifications);
					}
					serviceConnectAdapter.notifyDataSetChanged();
				}
				

			}
		}
		
		// Any unread pull notification, and only when logged in, switches to the owners tab on
		// each resume, including the first one after `onCreate`. The view argument is not read by
		// the handler.
		if (getUnreadCount() > 0) {
			onToyotaOwnersTabClicked(toyotaOwnersButton.getRootView());
		}
	}
	
	/**
	 * Counts items whose `isRead` equals "N" ignoring case; for example flags "N", "Y", "n" give
	 * 2. A null list gives 0.
	 */
	private int countUnread(ArrayList<NotificationResponseObject> notifications)
    {
		int unreadCount = 0;
		
		if (notifications != null) {
			for (int n = 0; n < notifications.size(); n++) {
				if (notifications.get(n).isRead.equalsIgnoreCase("N")) {
					unreadCount++;
				}
			}
		}

        return unreadCount;
    }
	
	 /**
	  * Reports 0 whenever the user is not logged in, without looking at the list.
	  */
	 private int getUnreadCount()
     {
         int unreadNotificationCount = 0;

         if(RuntimeData.getInstance().isLoggedIn)
         {
             unreadNotificationCount = countUnread(RuntimeData.getInstance().getNotificationData());
         }

         return unreadNotificationCount;
     }

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the `findViewById`
	 * lookups.
	 */
	static class ViewHolder {
		TextView titleView;
		TextView messageView;
		ImageView deleteIcon;
	}

	/**
	 * Index of the row whose delete icon was tapped last; set in `getView` and read when the
	 * delete dialog is confirmed.
	 */
	private int selectedPosition = 0;
	private DialogInterface.OnClickListener dismissListener;
	private boolean listEmptied = false;
    /**
     * Counts shown in the tab labels and action bar title; `notificationCount` is also updated
     * after each delete.
     */
    int notificationCount=0;
    int serviceConnectCount=0;

	/**
	 * Binds pull notifications to rows with a title, a formatted publish date and a delete icon.
	 * It keeps its own reference to the list passed in, which `getView` indexes by position.
	 */
	public class NotificationAdapter extends ArrayAdapter<NotificationResponseObject> {

		private Context context;
		private int layoutRes;
		private ArrayList<NotificationResponseObject> notifications;
		private ViewHolder holder;
		private SparseBooleanArray selectedRows;

		public NotificationAdapter(Context context, int layoutRes, int resource,
								   ArrayList<NotificationResponseObject> notifications) {
			super(context, layoutRes, resource, notifications);
			this.selectedRows = new SparseBooleanArray();
			this.context = context;
			this.layoutRes = layoutRes;
			this.notifications = notifications;
		}

		/**
		 * A new holder is made each call but is replaced by the tagged one when a row is recycled,
		 * so only fresh rows are populated with view lookups.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			holder = new ViewHolder();
			if (convertView == null) {
				convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutRes,
						 null);

				holder.titleView = (TextView) convertView.findViewById(R.id.txt_notificatoinTitle);
				holder.messageView = (TextView)convertView.findViewById(R.id.txt_noftificationMsg);
				holder.deleteIcon = (ImageView) convertView.findViewById(R.id.txt_notificationDelete);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Unread rows get a different font index for the title than read rows, which is how
			// the read state shows after a tap rebuilds the adapter.
			if(notifications.get(position).isRead.equalsIgnoreCase("N")) {
				holder.titleView.setTypeface(ToyotaAppUtils.loadFont(NotificationsActivity.this, 2));
			} else {
				holder.titleView.setTypeface(ToyotaAppUtils.loadFont(NotificationsActivity.this, 1));
			}

			// The click handler is bound again on each bind, so the captured `position` always
			// matches the row currently shown.
			com.appdynamics.eumagent.runtime.i.a(holder.deleteIcon, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedPosition = position;
                    showDeleteConfirmation();
				}
			});
			holder.messageView.setTypeface(ToyotaAppUtils.loadFont(NotificationsActivity.this, 1));
			// The message is rendered as HTML, so markup in it is shown formatted rather than as
			// raw tags.
			holder.titleView.setText(Html.fromHtml(notifications.get(position).message));
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
			SimpleDateFormat formatter2 = new SimpleDateFormat("MM-dd-yyyy hh:mm aa",Locale.US);
			String formattedDate;
			// The publish date is parsed with the first pattern in the US locale and reprinted in
			// 12-hour form with an AM/PM marker. Parsing stops after the seconds, so trailing text
			// is ignored, and a parse failure leaves the date line empty.
			try {
				formattedDate = formatter2.format(formatter1.parse(notifications.get(position).publishDate));
			} catch (ParseException e) {
				e.printStackTrace();
				formattedDate = "";
			}  
			holder.messageView.setText(formattedDate);

			return convertView;
		}

	}

    private void showDeleteConfirmation() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog cannot be cancelled by tapping outside; only Yes or No closes it.
            builder.setMessage("Are you sure you want to delete?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                        	RuntimeData.getInstance()
                            .setNotificationData(notifications);
                        	
                            // The delete request is sent before the item is removed, because after
                            // `remove` the same index refers to a different notification.
                            deleteNotification(notifications.get(selectedPosition));
                            notifications.remove(selectedPosition);
                            // The adapter is rebuilt so every row's captured position matches the
                            // shortened list.
                            notificationAdapter = new NotificationAdapter(NotificationsActivity.this,
                                    R.layout.notification_list_row, android.R.id.text1, notifications);
                            notificationList.setAdapter(notificationAdapter);
                            // Marks the list as emptied so the next `onResume` closes the screen.
                            if(notifications.size()==0){
                            	listEmptied = true;
                            }
                            notificationAdapter.notifyDataSetChanged();
                            // Refreshes both the action bar title and the owners tab label with
                            // the new size.
                            notificationCount=notifications.size();
                        	actionBarTitleView.setText(getResources().getString(R.string.notificatoin_tittle)+"("+notificationCount+")");
                        	toyotaOwnersButton
                			.setText(getResources().getString(R.string.toyota_owners)+" ("+notificationCount+")");

                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog eventAlert = builder.create();
            eventAlert.show();
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

	/**
	 * This and `markNotificationRead` differ only in the two flags passed to `markMessage`; both
	 * pass this activity as the listener.
	 */
	private void deleteNotification(NotificationResponseObject selectedNotification) {
		PullNotificationTask task = new PullNotificationTask(this, this);
		task.markMessage(selectedNotification, true, false);
	}
	
	//mark read notification
	private void markNotificationRead(NotificationResponseObject selectedNotification) {
		PullNotificationTask task = new PullNotificationTask(this, this);
		task.markMessage(selectedNotification, false, true);
	}

	@Override
	public void onNotificationsLoaded(ArrayList<NotificationResponseObject> notifications) {

		// The loaded list argument is not used; the screen closes only when the current pull
		// adapter has no rows.
		if(notificationAdapter.getCount() == 0) {

			finish();

		}
	}

	public void onServiceConnectTabClicked(View view) {
		OmnitureValues.setmSection("Settings");
		OmnitureValues.setmSubSection("Notifications:Tab");
		OmnitureValues.setSubSectionOptionalData("CTA");
		OmnitureValues.setmTagProperty28("TOApp:Settings:"+OmnitureValues.getmSubSection());
		OmnitureValues.setmButtonName("Service_Connect");
		AnalyticsTracker.sendLinkEvent("CB2",this);

		showServiceConnectNotifications();
	}

	/**
	 * Switches to the owners tab and shows the shared pull list when it is non-empty, or the empty
	 * message otherwise. The list it ends up with, possibly a new empty one, is written back as
	 * pull data.
	 */
	public void onToyotaOwnersTabClicked(View view)
	{
		OmnitureValues.setmSection("Settings");
		OmnitureValues.setmSubSection("Notifications:Tab");
		OmnitureValues.setSubSectionOptionalData("CTA");
		OmnitureValues.setmTagProperty28("TOApp:Settings:"+OmnitureValues.getmSubSection());
		OmnitureValues.setmButtonName("Example_Owners");
		AnalyticsTracker.sendLinkEvent("CB2",this);

		titleView.setText(getResources().getString(R.string.toyota_owners_alert));
		serviceConnectHighlight.setVisibility(View.GONE);
		toyotaOwnersHighlight.setVisibility(View.VISIBLE);
		notifications = new ArrayList<NotificationResponseObject>();

		if (RuntimeData.getInstance().getNotificationData() != null
				&& RuntimeData.getInstance().getNotificationData().size() > 0) {
			notifications = RuntimeData.getInstance().getNotificationData();
			notificationAdapter = new NotificationAdapter(this, R.layout.notification_list_row,
					android.R.id.text1, notifications);
			notificationList.setAdapter(notificationAdapter);
			com.appdynamics.eumagent.runtime.i.a(notificationList, this);
		}

		if (notifications.size() > 0) {
			noDataView.setVisibility(View.GONE);
			notificationList.setVisibility(View.VISIBLE);
			notificationAdapter = new NotificationAdapter(this, R.layout.notification_list_row,
					android.R.id.text1, notifications);
			notificationList.setAdapter(notificationAdapter);
		} else {
			noDataView.setVisibility(View.VISIBLE);
			notificationList.setVisibility(View.GONE);
			noDataView
					.setText(getResources().getString(R.string.no_toyota_owners_not));
		}
		RuntimeData.getInstance().setPullNotificationData(notifications);
	}

	/**
	 * Reads push data from `serviceConnectData` each time the tab is shown, instead of reusing the
	 * adapter's list. A null or empty list shows the no-data text, and whatever was read, even
	 * null, is written back to `RuntimeData`.
	 */
	public void showServiceConnectNotifications() {
		serviceConnectHighlight.setVisibility(View.VISIBLE);
		toyotaOwnersHighlight.setVisibility(View.GONE);
		titleView.setText(getResources().getString(R.string.service_connect_alert));
		notifications=serviceConnectData.getPushNotificationData();
		if (null != notifications && notifications.size() > 0) {
			noDataView.setVisibility(View.GONE);
			notificationList.setVisibility(View.VISIBLE);
			serviceConnectAdapter = new ServiceConnectNotificationAdapter(this,
					R.layout.service_connect_notification_layout,
					android.R.id.text1, notifications);
			notificationList.setAdapter(serviceConnectAdapter);
		} else {
			noDataView.setVisibility(View.VISIBLE);
			notificationList.setVisibility(View.GONE);
			noDataView.setText(getResources().getString(R.string.no_service_connect_not));

		}

		RuntimeData.getInstance().setServiceConnectPushNotificationData(notifications);
	}

	// Service History
	private VehicleSHReqObject vehicleRequest;
	private VehicleModel currentVehicle;
	private ArrayList<VehicleSHReqObject> vehicleHistory;
	private ServiceHistoryService historyService;
	private boolean loading;
	private HashMap<String, ArrayList<VehicleSHReqObject>> historyCache;

	/**
	 * Needs a current service-connect vehicle whose VIN is neither null nor the literal text
	 * "null" after trimming, in any case; for example " NULL " is rejected. An empty cache means a
	 * network load. Otherwise the cached history is used, unless either health report call flag is
	 * set, in which case it only waits.
	 */
	public void loadServiceHistory() {

		vehicleRequest = new VehicleSHReqObject();
		currentVehicle = RuntimeData.getInstance().getCurrentServiceConnectVinVehicle();
		if (currentVehicle != null && currentVehicle.getmVin() != null
				&& !currentVehicle.getmVin().trim().equalsIgnoreCase("null")) {
				vehicleRequest.setmVehicleId(
						currentVehicle.getmVehicleId());
				vehicleRequest.setmVin(
						currentVehicle.getmVin());

			historyCache = RuntimeData.getInstance().getCacheServiceHistoryListMap();
			if (historyCache == null || historyCache.isEmpty()) {
				loadVehicleHistory();
			} else {
				if(RuntimeData.getInstance().isVehicleHealthReportAPICalled() ||RuntimeData.getInstance().isVehicleHealthReportHistoryAPICalled())
				{
					waitForServiceConnect();
				}
				else {
					new FetchServiceHistoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, historyCache);
				}
			}
		} else {
			ToyotaAppUtils.showAlertDialog(NotificationsActivity.this,
				NotificationsActivity.this.getString(R.string.myvehicle_error_dialog_header),
				NotificationsActivity.this.getString(R.string.no_service_connect_vehicles_found),
				dismissListener, null, NotificationsActivity.this.getString(R.string.ok_button),
				null, false);
			
		}
	}
	
	/**
	 * Without a connection it only shows an alert. With one it marks loading, shows the waiting
	 * view and starts the request, whose reply comes back through the listener callbacks below.
	 */
	private void loadVehicleHistory() {

		if (ToyotaAppUtils.isNetworkConnected(this)) {
			loading = true;
			waitForServiceConnect();
			historyService = new ServiceHistoryService(this, this, vehicleRequest);
			historyService.buildHeaders();
		} else {
			ToyotaAppUtils.showAlertDialog(NotificationsActivity.this,
				NotificationsActivity.this.getString(R.string.myvehicle_error_dialog_header),
				NotificationsActivity.this.getString(R.string.no_network), dismissListener, null,
				NotificationsActivity.this.getString(R.string.ok_button), null, false);
		}
	}


	@Override
	public void onServiceHistoryError() {
		hideLoading();
		ToyotaAppUtils.showWarningWithStoreLink(this, "", this.getString(R.string.msg_ssl_error));
	}

	/**
	 * Clears the request state first, so a later load starts a new service.
	 */
	@Override
	public void onServiceHistoryLoaded(VehicleSHRespObject responseModel)
	{
		this.historyService = null;
		this.loading = false;

		// A response that arrives while the network is down only hides the waiting view.
		if (ToyotaAppUtils.isNetworkConnected(this)) {
			try {
				// History is stored only when the first message code is one of the two accepted
				// codes; any other code opens nothing and the finally block hides the waiting
				// view.
				String code = ToyotaAppUtils.getFirstMessageCode(responseModel.getResult());

				if (code.equals("M00001") || code.equals("M00000")) {
					vehicleHistory = responseModel.getmVehicleServiceHistoryData();
					RuntimeData.getInstance().setVehicleSHData(vehicleHistory);
					RuntimeData.getInstance().setCheckVehicleSHData(true);
					// The cache holds one entry keyed by the vehicle id as a string. When the
					// history is null the map stays empty, so the next `loadServiceHistory` goes
					// to the network again.
					HashMap<String, ArrayList<VehicleSHReqObject>> historyMap = new HashMap<String, ArrayList<VehicleSHReqObject>>();
					if (vehicleHistory != null)
					{
						historyMap.put(String.valueOf(RuntimeData.getInstance()
								.getCurrentServiceConnectVinVehicle().getmVehicleId()),
								vehicleHistory);
					}
					RuntimeData.getInstance().setCacheServiceHistoryListMap(
							historyMap);
					if(RuntimeData.getInstance().isVehicleHealthReportAPICalled() ||RuntimeData.getInstance().isVehicleHealthReportHistoryAPICalled())
					{
						waitForServiceConnect();
					}
					else {
						startActivity(new Intent(this, ServiceConnectActivity.class));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				
				if(RuntimeData.getInstance().isVehicleHealthReportAPICalled() ||RuntimeData.getInstance().isVehicleHealthReportHistoryAPICalled())
				{
					waitForServiceConnect();
				}
				else {
					startActivity(new Intent(this, ServiceConnectActivity.class));
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				
				
				if(RuntimeData.getInstance().isVehicleHealthReportAPICalled() ||RuntimeData.getInstance().isVehicleHealthReportHistoryAPICalled())
				{
					waitForServiceConnect();
				}
				else {
					startActivity(new Intent(this, ServiceConnectActivity.class));
				}
			} finally {
				// Keeps the waiting view while either health report call is still flagged, and
				// hides it otherwise.
				if(RuntimeData.getInstance().isVehicleHealthReportAPICalled() ||RuntimeData.getInstance().isVehicleHealthReportHistoryAPICalled())
				{
					waitForServiceConnect();
				}
				else {
					hideLoading();
				}
			}
		} else {
			hideLoading();
		}
	}

	

	/**
	 * Copies cached history into `RuntimeData` off the main thread, then opens
	 * `ServiceConnectActivity` on the main thread.
	 */
	private class FetchServiceHistoryTask extends
			AsyncTask<HashMap<String, ArrayList<VehicleSHReqObject>>, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(HashMap<String, ArrayList<VehicleSHReqObject>>... params) {
			// Takes the entry whose key the map's iteration yields first. The map is never empty
			// here, because `loadServiceHistory` starts this task only for a non-empty cache, and
			// the cache written by `onServiceHistoryLoaded` holds one entry.
			vehicleHistory = params[0].get(String.valueOf(params[0].keySet().toArray()[0]));
			RuntimeData.getInstance().setVehicleSHData(vehicleHistory);
			RuntimeData.getInstance().setCheckVehicleSHData(true);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Intent intent = new Intent(NotificationsActivity.this, ServiceConnectActivity.class);
			startActivity(intent);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Hides the waiting view when the task is cancelled before `onPostExecute`.
			hideLoading();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
	}

	@Override
	public void onFailure() {
		ToyotaAppUtils.showWarningWithStoreLink(this, "", this.getString(R.string.msg_ssl_error));
	}

    @Override
    public void onUpdateResult(boolean success) {
	}

}
