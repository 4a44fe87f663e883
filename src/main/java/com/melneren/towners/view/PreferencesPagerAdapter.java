/*
 * Backs a swipeable pager with one page per vehicle, where the user turns notification channels on
 * or off for two preference groups: a monthly health report (email, push) and vehicle alerts
 * (email, phone by dealer, push). Each page is inflated in instantiateItem, and its five
 * checkboxes are ticked from the server preference list at the same index. Every checkbox click
 * and the submit button write into a single update model shared app-wide through RuntimeData. On
 * submit the page's boxes are copied into that model again, the vehicle identity is attached,
 * analytics values are set, and the model is handed to the listener with the page index.
 */
package com.melneren.towners.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.GetUserProfilePreferencesRespSubObject.PreferenceChannel;
import com.melneren.towners.model.GetUserProfilePreferencesRespSubObject.PreferenceList;
import com.melneren.towners.model.GetUserProfilePreferencesRespSubObject.ServiceConnectPreferenceList;
import com.melneren.towners.model.MyToyotaVehicleImage;
import com.melneren.towners.model.MyToyotaVehicleImageData;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.ServiceConnectPreferenceUpdateModel;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.services.VolleyManager;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are keyed by their own root view. Page i reads both preferenceLists.get(i) and
 * vehicles.get(i), so the two lists must line up by index. The vehicle list must also hold at
 * least getCount() entries.
 */
public class PreferencesPagerAdapter extends PagerAdapter {

    /**
     * Receives the shared update model from RuntimeData, not a copy made per page, together with
     * the index of the page whose submit button was pressed.
     */
    public interface PreferenceSubmitListener {
        void onPreferenceSubmit(ServiceConnectPreferenceUpdateModel preferenceMovel, int positon);
    }


    private ArrayList<VehicleModel> vehicles;
    private List<ServiceConnectPreferenceList> preferenceLists;
    /**
     * Overwritten on every instantiateItem call, so it holds the list of the last page built.
     * Because the pager also builds neighbouring pages offscreen, that need not be the visible
     * page.
     */
    private List<PreferenceList> currentPreferenceList = new ArrayList<>();
    private ServiceConnectPreferenceList currentPreferences;
    private boolean enabled = false;
    private LayoutInflater inflater;
    /**
     * Scratch slot for loadVehicleImage; it is cleared once the bitmap has been set on the view.
     */
    private Bitmap currentBitmap;
    /**
     * Preference and channel names are compared with equalsIgnoreCase, so the letter case the
     * server uses does not matter.
     */
    private final String vhrPrefName = "ENFORM DIAGNOSTICS VHR";
    private final String maintenancePrefName = "ENFORM DIAGNOSTICS MAINTENANCE AND MIL-ON";
    private final String emailChannelName = "EMAIL";
    private final String pushChannelName = "MOBILE APP - PUSH NOTIFICATION";
    private final String phoneChannelName = "PHONE BY DEALER";
    private MyToyotaVehicleImageData imageData;
    private String vehicleModelName;
    private PreferenceSubmitListener submitListener;
    private Context context;
    /**
     * Index of the current primary page, updated only by setPrimaryItem.
     */
    private int position;
    private String imageUrl;

    /**
     * Leaves the lists null, so getCount returns 0 and the pager shows no pages.
     */
    public PreferencesPagerAdapter() {

    }

    /**
     * Keeps the caller's list references as they are; if the lists change later,
     * notifyDataSetChanged must be called before the pager uses them again.
     */
    public PreferencesPagerAdapter(Context context, PreferenceSubmitListener listener,
                                   List<ServiceConnectPreferenceList> preferences, ArrayList<VehicleModel> vehicle) {
        this.context = context;
        this.preferenceLists = preferences;
        this.vehicles = vehicle;
        imageData = MyToyotaVehicleImageData.getInstance(context);
        this.submitListener = listener;
    }

    /**
     * Copies the on-screen state of all five boxes into the shared model. Click listeners on other
     * pages write to the same model, so this makes the submitted values match only the page being
     * submitted. Example: tick email on page 0, then press submit on page 1, and page 1's email
     * state wins.
     */
    private void saveUpdateData(CheckBox monthlyEmail, CheckBox monthlyPush, CheckBox vehicleEmail, CheckBox vehiclePhone, CheckBox vehiclePush) {
        if (monthlyEmail.isChecked()) {
            RuntimeData.getInstance().getPreferenceUpdateData().setMonthlyVehicleHealthReportEmailChecked(true);
        } else {
            RuntimeData.getInstance().getPreferenceUpdateData().setMonthlyVehicleHealthReportEmailChecked(false);
        }

        if (monthlyPush.isChecked()) {
            RuntimeData.getInstance().getPreferenceUpdateData().setMonthlyVehicleHealthReportPushNotificationChecked(true);
        } else {
            RuntimeData.getInstance().getPreferenceUpdateData().setMonthlyVehicleHealthReportPushNotificationChecked(false);
        }

        if (vehicleEmail.isChecked()) {
            RuntimeData.getInstance().getPreferenceUpdateData().setVehicleEmailChecked(true);
        } else {
            RuntimeData.getInstance().getPreferenceUpdateData().setVehicleEmailChecked(false);
        }

        if (vehiclePhone.isChecked()) {
            RuntimeData.getInstance().getPreferenceUpdateData().setVehiclePhoneByDealerChecked(true);
        } else {
            RuntimeData.getInstance().getPreferenceUpdateData().setVehiclePhoneByDealerChecked(false);
        }

        if (vehiclePush.isChecked()) {
            RuntimeData.getInstance().getPreferenceUpdateData().setVehiclePushNotificationChecked(true);
        } else {
            RuntimeData.getInstance().getPreferenceUpdateData().setVehiclePushNotificationChecked(false);
        }
    }

    /**
     * Defers to the base class, so the pager assumes existing pages never move or disappear.
     * Changing the lists therefore does not rebuild pages that are already built.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * Walks every channel of the list. Only the channel names for email and push affect a box: an
     * indicator of "Y", in any case, ticks it, and any other value unticks it. A channel missing
     * from the list leaves its box at the layout default. If a name appears twice, the later entry
     * wins.
     */
    private void bindEmailPush(PreferenceList list, CheckBox emailCheck, CheckBox pushCheck) {
        for (PreferenceChannel c : list.getPreferenceChannels()) {
            if (c.getPreferenceChannelName().equalsIgnoreCase(emailChannelName)) {
                if (c.getPreferenceChannelInd().equalsIgnoreCase("Y")) {
                    emailCheck.setChecked(true);
                } else {
                    emailCheck.setChecked(false);
                }
            }
            if (c.getPreferenceChannelName().equalsIgnoreCase(pushChannelName)) {
                if (c.getPreferenceChannelInd().equalsIgnoreCase("Y")) {
                    pushCheck.setChecked(true);
                } else {
                    pushCheck.setChecked(false);
                }
            }
        }
    }

    /**
     * Same rule as bindEmailPush, with the phone-by-dealer channel added as a third box.
     */
    private void bindEmailPhonePush(PreferenceList list, CheckBox emailCheck, CheckBox phoneCheck, CheckBox pushCheck) {
        for (PreferenceChannel c : list.getPreferenceChannels()) {
            if (c.getPreferenceChannelName().equalsIgnoreCase(emailChannelName)) {
                if (c.getPreferenceChannelInd().equalsIgnoreCase("Y")) {
                    emailCheck.setChecked(true);
                } else {
                    emailCheck.setChecked(false);
                }
            }

            if (c.getPreferenceChannelName().equalsIgnoreCase(phoneChannelName)) {
                if (c.getPreferenceChannelInd().equalsIgnoreCase("Y")) {
                    phoneCheck.setChecked(true);
                } else {
                    phoneCheck.setChecked(false);
                }
            }


            if (c.getPreferenceChannelName().equalsIgnoreCase(pushChannelName)) {
                if (c.getPreferenceChannelInd().equalsIgnoreCase("Y")) {
                    pushCheck.setChecked(true);
                } else {
                    pushCheck.setChecked(false);
                }
            }
        }
    }

    /**
     * Turns the five booleans into two analytics strings. Each string is a prefix followed by the
     * checked channel names joined with underscores, in a fixed order.
     */
    private void trackSubmit(ServiceConnectPreferenceUpdateModel preferenceUpdateData) {
        OmnitureValues.getmServiceConnectListAlertStatus();
        // Monthly report order is Email then Push. Example: email off and push on gives
        // "mvh:Push"; neither checked gives plain "mvh". The result goes to prop10.
        String mvhcheckBoxStatus = null;
        if (preferenceUpdateData.isMonthlyVehicleHealthReportEmailChecked() && preferenceUpdateData.isMonthlyVehicleHealthReportPushNotificationChecked()) {
            mvhcheckBoxStatus = "mvh:Email_Push";
            OmnitureValues.setmProp10(mvhcheckBoxStatus);
        } else if (!preferenceUpdateData.isMonthlyVehicleHealthReportEmailChecked() && preferenceUpdateData.isMonthlyVehicleHealthReportPushNotificationChecked()) {
            mvhcheckBoxStatus = "mvh:Push";
            OmnitureValues.setmProp10(mvhcheckBoxStatus);
        } else if (preferenceUpdateData.isMonthlyVehicleHealthReportEmailChecked() && !preferenceUpdateData.isMonthlyVehicleHealthReportPushNotificationChecked()) {
            mvhcheckBoxStatus = "mvh:Email";
            OmnitureValues.setmProp10(mvhcheckBoxStatus);
        } else {
            mvhcheckBoxStatus = "mvh";
            OmnitureValues.setmProp10(mvhcheckBoxStatus);
        }


        // Vehicle alert order is Email, Phone, Push, and all eight combinations are covered.
        // Example: email and push on with phone off gives "vma:Email_Push".
        String vmacheckBoxAlertStatus = null;
        if (preferenceUpdateData.isVehicleEmailChecked() && preferenceUpdateData.isVehiclePhoneByDealerChecked() && preferenceUpdateData.isVehiclePushNotificationChecked()) {
            vmacheckBoxAlertStatus = "vma:Email_Phone_Push";
        } else if (preferenceUpdateData.isVehicleEmailChecked() && preferenceUpdateData.isVehiclePhoneByDealerChecked() && !preferenceUpdateData.isVehiclePushNotificationChecked()) {
            vmacheckBoxAlertStatus = "vma:Email_Phone";
        } else if (preferenceUpdateData.isVehicleEmailChecked() && !preferenceUpdateData.isVehiclePhoneByDealerChecked() && preferenceUpdateData.isVehiclePushNotificationChecked()) {
            vmacheckBoxAlertStatus = "vma:Email_Push";
        } else if (preferenceUpdateData.isVehicleEmailChecked() && !preferenceUpdateData.isVehiclePhoneByDealerChecked() && !preferenceUpdateData.isVehiclePushNotificationChecked()) {
            vmacheckBoxAlertStatus = "vma:Email";
        } else if (!preferenceUpdateData.isVehicleEmailChecked() && preferenceUpdateData.isVehiclePhoneByDealerChecked() && preferenceUpdateData.isVehiclePushNotificationChecked()) {
            vmacheckBoxAlertStatus = "vma:Phone_Push";
        } else if (!preferenceUpdateData.isVehicleEmailChecked() && preferenceUpdateData.isVehiclePhoneByDealerChecked() && !preferenceUpdateData.isVehiclePushNotificationChecked()) {
            vmacheckBoxAlertStatus = "vma:Phone";
        } else if (!preferenceUpdateData.isVehicleEmailChecked() && !preferenceUpdateData.isVehiclePhoneByDealerChecked() && preferenceUpdateData.isVehiclePushNotificationChecked()) {
            vmacheckBoxAlertStatus = "vma:Push";
        } else {
            vmacheckBoxAlertStatus = "vma";
        }
        OmnitureValues.setmServiceConnectListAlertStatus(vmacheckBoxAlertStatus);
    }

    /**
     * Routes each preference list by name. The report list drives two boxes and the maintenance
     * list drives three. Null entries and lists with any other name are skipped.
     */
    private void bindPreferences(List<PreferenceList> preferences, CheckBox mVHREmail, CheckBox mVHRPush, CheckBox vAEmail, CheckBox vAPhone, CheckBox vAPush) {
        for (PreferenceList list : preferences) {
            if (list != null) {
                if (list.getPreferenceName().equalsIgnoreCase(vhrPrefName)) {
                    bindEmailPush(list, mVHREmail, mVHRPush);
                } else if (list.getPreferenceName().equalsIgnoreCase(maintenancePrefName)) {
                    bindEmailPhonePush(list, vAEmail, vAPhone, vAPush);
                }
            }
        }
    }

    // Returns the last cached image of the vehicle, or null if there is none.
    public Bitmap getVehicleBitmap(int pVehicleId) {
        // This local hides the field of the same name. The loop below leaves it holding the image
        // of the last entry in the list. If the list is empty or null, it stays null.
        Bitmap currentBitmap = null;
        if (imageData.getVehicleImage(Integer.toString(pVehicleId)) != null) {
            for (MyToyotaVehicleImage bitmap : imageData.getVehicleImage(Integer.toString(pVehicleId))) {
                currentBitmap = bitmap.getVehicleImage();
            }
        }
        return currentBitmap;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Builds a fresh view tree for each page. The pager adds it to the container and uses it
        // as the page key.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.preferences_layout, container, false);
        final TextView vehicleName = (TextView) view.findViewById(R.id.txtTitle);
        final TextView vehicleModel = (TextView) view.findViewById(R.id.txtVehicleModelname);

        final ImageView vehicleImage = (ImageView) view.findViewById(R.id.imgVehicle);
        final NetworkImageView vehicleImageNetwork = (NetworkImageView) view.findViewById(R.id.imgVehicleNetwork);
        final TextView monthlyVHRTitle = (TextView) view.findViewById(R.id.txtMonthlyVHRTitle);
        final CheckBox monthlyVHREmail = (CheckBox) view.findViewById(R.id.chkMontlyVHREmail);
        // Each box listener first records the button name, the current vehicle and a "C09" link
        // event. It then stores the new checked state straight into the shared update model, so
        // the model tracks clicks even before submit.
        com.appdynamics.eumagent.runtime.i.a(monthlyVHREmail, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OmnitureValues.setmButtonName("Email");
                OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                AnalyticsTracker.sendLinkEvent("C09", context);
                if (((CheckBox) view).isChecked()) {
                    RuntimeData.getInstance().getPreferenceUpdateData().setMonthlyVehicleHealthReportEmailChecked(true);
                } else {
                    RuntimeData.getInstance().getPreferenceUpdateData().setMonthlyVehicleHealthReportEmailChecked(false);
                }
            }
        });
        final CheckBox monthlyVHRPush = (CheckBox) view.findViewById(R.id.chkMonthlyVHRPushNotification);
        com.appdynamics.eumagent.runtime.i.a(monthlyVHRPush, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OmnitureValues.setmButtonName("Push_Notification");
                OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                AnalyticsTracker.sendLinkEvent("C09", context);
                if (((CheckBox) view).isChecked()) {
                    RuntimeData.getInstance().getPreferenceUpdateData().setMonthlyVehicleHealthReportPushNotificationChecked(true);
                } else {
                    RuntimeData.getInstance().getPreferenceUpdateData().setMonthlyVehicleHealthReportPushNotificationChecked(false);
                }
            }
        });
        final TextView vhrPushNotificationLabel = (TextView) view.findViewById(R.id.txtVHRPushNotificationLabel);
        final TextView vehicleAlertsTitle = (TextView) view.findViewById(R.id.txtVehicleAlertsTitle);
        final CheckBox vehicleAlertsEmail = (CheckBox) view.findViewById(R.id.chkVehicleAlertsEmail);
        com.appdynamics.eumagent.runtime.i.a(vehicleAlertsEmail, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OmnitureValues.setmButtonName("Email");
                OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                AnalyticsTracker.sendLinkEvent("C09", context);
                if (((CheckBox) view).isChecked()) {
                    RuntimeData.getInstance().getPreferenceUpdateData().setVehicleEmailChecked(true);
                } else {
                    RuntimeData.getInstance().getPreferenceUpdateData().setVehicleEmailChecked(false);
                }
            }
        });
        final CheckBox vehicleAlertsPhone = (CheckBox) view.findViewById(R.id.chkVehicleAlertsPhoneBydealer);
        com.appdynamics.eumagent.runtime.i.a(vehicleAlertsPhone, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OmnitureValues.setmButtonName("Phone_by_Dealer");
                OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                AnalyticsTracker.sendLinkEvent("C09", context);
                if (((CheckBox) view).isChecked()) {
                    RuntimeData.getInstance().getPreferenceUpdateData().setVehiclePhoneByDealerChecked(true);
                } else {
                    RuntimeData.getInstance().getPreferenceUpdateData().setVehiclePhoneByDealerChecked(false);
                }
            }
        });
        final CheckBox vehicleAlertsPush = (CheckBox) view.findViewById(R.id.chkVehicleAlertsPushNotification);
        com.appdynamics.eumagent.runtime.i.a(vehicleAlertsPush, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OmnitureValues.setmButtonName("Push_Notification");
                OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                AnalyticsTracker.sendLinkEvent("C09", context);
                if (((CheckBox) view).isChecked()) {
                    RuntimeData.getInstance().getPreferenceUpdateData().setVehiclePushNotificationChecked(true);
                } else {
                    RuntimeData.getInstance().getPreferenceUpdateData().setVehiclePushNotificationChecked(false);
                }
            }
        });
        final TextView vehicleAlertsPushLabel = (TextView) view.findViewById(R.id.txtVehicleAlertsPushNotificationLabelInfo);

        // Submit uses the captured position parameter, not the position field, so the model always
        // describes the vehicle of this page.
        Button preferencesConfirm = (Button) view.findViewById(R.id.btnPreferencesSubmit);
        com.appdynamics.eumagent.runtime.i.a(preferencesConfirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must run first, so the values sent to trackSubmit and the listener come from
                // this page's boxes.
                saveUpdateData(monthlyVHREmail, monthlyVHRPush, vehicleAlertsEmail, vehicleAlertsPhone, vehicleAlertsPush);

                OmnitureValues.setmSection("Settings");
                OmnitureValues.setmSubSection("Preferences");
                OmnitureValues.setSubSectionOptionalData("CTA");
                OmnitureValues.setmTagProperty28("TOApp:Settings:" + OmnitureValues.getmSubSection());
                OmnitureValues.setmButtonName("Submit");

                // The model name passes through compactHybridAbbrev before it is stored, while the
                // VIN is stored as it is.
                RuntimeData.getInstance().getPreferenceUpdateData().setVehicleModel(ToyotaAppUtils.compactHybridAbbrev(vehicles.get(position).getmModel()));
                RuntimeData.getInstance().getPreferenceUpdateData().setVehicleVIN(vehicles.get(position).getmVin());

                // A subscription with a null contract ID stores an empty string. With no
                // subscription, the contract ID is not written, so the model keeps whatever value
                // it held before.
                if (vehicles.get(position).getSxmSubscription() != null) {
                    RuntimeData.getInstance().getPreferenceUpdateData().setContractId(vehicles.get(position).getSxmSubscription().getContractID() != null ? vehicles.get(position).getSxmSubscription().getContractID() : "");
                }

                trackSubmit(RuntimeData.getInstance().getPreferenceUpdateData());
                AnalyticsTracker.sendLinkEvent("CC4", context);
                // A null listener is allowed: the model and analytics are still updated, but
                // nothing is sent.
                if (submitListener != null) {
                    submitListener.onPreferenceSubmit(RuntimeData.getInstance().getPreferenceUpdateData(), position);
                }
            }
        });
        // Titles use font code 3, and checkboxes and their labels use code 5, as loadFont defines
        // them.
        vehicleName.setTypeface(ToyotaAppUtils.loadFont(context, 3));
        vehicleModel.setTypeface(ToyotaAppUtils.loadFont(context, 3));
        monthlyVHRTitle.setTypeface(ToyotaAppUtils.loadFont(context, 3));
        monthlyVHREmail.setTypeface(ToyotaAppUtils.loadFont(context, 5));
        monthlyVHRPush.setTypeface(ToyotaAppUtils.loadFont(context, 5));
        vhrPushNotificationLabel.setTypeface(ToyotaAppUtils.loadFont(context, 5));
        vehicleAlertsTitle.setTypeface(ToyotaAppUtils.loadFont(context, 3));
        vehicleAlertsEmail.setTypeface(ToyotaAppUtils.loadFont(context, 5));
        vehicleAlertsPhone.setTypeface(ToyotaAppUtils.loadFont(context, 5));
        vehicleAlertsPush.setTypeface(ToyotaAppUtils.loadFont(context, 5));
        vehicleAlertsPushLabel.setTypeface(ToyotaAppUtils.loadFont(context, 5));
        // Both lists are read at this position; a vehicle list shorter than preferenceLists throws
        // IndexOutOfBoundsException here.
        currentPreferences = preferenceLists.get(position);
        currentPreferenceList = currentPreferences.getPreferenceList();
        vehicleModelName = vehicles.get(position).getmModel();
        vehicleModel.setText(vehicles.get(position).getmLable());
        preferenceLists.get(position).getVin();

        // The image is set before the boxes are bound.
        loadVehicleImage(vehicles.get(position), position, vehicleImage, vehicleImageNetwork);

        // Runs after the click listeners are attached. setChecked does not fire an
        // OnClickListener, so binding from server data does not change the shared model or send
        // analytics.
        bindPreferences(currentPreferenceList, monthlyVHREmail, monthlyVHRPush, vehicleAlertsEmail, vehicleAlertsPhone, vehicleAlertsPush);

        (container).addView(view);
        return view;
    }

    /**
     * The cast requires the inflated layout root to be a ScrollView; any other root type makes
     * this throw ClassCastException.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        (container).removeView((ScrollView) object);
    }

    // Shows the cached bitmap when there is one, otherwise loads the image from the network.
    public void loadVehicleImage(VehicleModel vehicleModel, int position, final ImageView vehicleImage, final NetworkImageView vehicleImageNetwork) {
        // The base URL and the vehicle's image path are joined, and only spaces are then encoded.
        // For example "img/Camry Hybrid.png" becomes "img/Camry%20Hybrid.png". Other reserved
        // characters pass through unchanged.
        imageUrl = ApiEndpoints.prodSecureBaseUrl + vehicleModel.getmImageUrl();
        String encodedUrl = imageUrl.replaceAll(" ", "%20");

        ImageLoader imageLoader = VolleyManager.getInstance(context).getImageLoader();

        // A cached bitmap takes priority, so no network request is made for vehicles that already
        // have one stored.
        currentBitmap = getVehicleBitmap(vehicleModel.getmVehicleId());

        if (currentBitmap != null) {
            vehicleImage.setVisibility(View.VISIBLE);
            vehicleImageNetwork.setVisibility(View.GONE);
            vehicleImage.setImageBitmap(currentBitmap);
            // The field is cleared because it only passes the bitmap between the lookup and the
            // view; the view now holds the reference.
            currentBitmap = null;
        } else {
            vehicleImage.setVisibility(View.GONE);
            vehicleImageNetwork.setVisibility(View.VISIBLE);
            vehicleImageNetwork.setImageUrl(encodedUrl, imageLoader);
        }

    }

    /**
     * Works because instantiateItem returns the inflated view itself as the key, so identity
     * comparison is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Page count comes only from preferenceLists; the vehicle list is not checked here.
        if (preferenceLists != null) {
            return preferenceLists.size();
        } else {
            return 0;
        }
    }

    /**
     * This older overload passes straight to the base class and does not record the position.
     */
    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    /**
     * The pager calls this as pages settle; it keeps the index of the primary page.
     */
    @Override
    public void setPrimaryItem(ViewGroup collection, int position, Object view) {
        super.setPrimaryItem(collection, position, view);
        // When no page is primary the object is null, and the method returns early so the stored
        // position keeps its last value.
        if ((ScrollView) view == null) {
            return;
        }
        this.position = position;
    }
}
