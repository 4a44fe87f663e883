/*
 * Shows a home screen with three navigation tiles (nearby, vehicle services, my vehicle) and one
 * connected-services card, whose title, image and visible sub-layout depend on the current vehicle
 * held in the RuntimeData singleton. onCreateView inflates the layout and, unless lost state
 * forced a restart, binds views and click listeners in initViews. onResume then recomputes the
 * card through refreshServiceConnectCard, whose show methods record in isServiceConnectEnrolled
 * whether the enrolled variant is showing. The card's click handler reads that flag to choose
 * between opening the service screen and showing an enrollment dialog. The fragment is also the
 * listener for the model-year request started from the vehicle tile, and navigates when that
 * request succeeds.
 */
package com.melneren.towners.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.melneren.towners.R;
import com.melneren.towners.model.GetVehiclesRespObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleHealthHistoryRespObject;
import com.melneren.towners.model.VehicleHealthReportRespObject;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.services.ModelYearService;
import com.melneren.towners.services.VehicleHealthHistoryService;
import com.melneren.towners.services.VehicleHealthReportService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements
        ModelYearService.ModelYearListener, VehicleHealthHistoryService.HistoryListener,
        VehicleHealthReportService.ReportListener {

    /**
     * Layout inflated in onCreateView; every view lookup in initViews searches inside it.
     */
    private View rootView;

    private ArrayList<VehicleModel> serviceConnectVehicles;

    private TextView serviceConnectTitle;
    private TextView serviceConnectDesc;
    private TextView safetyConnectTitle;
    private ImageView serviceConnectImage;
    private LinearLayout serviceConnectLayout;

    /**
     * Captured in onAttach and cast to HomeActivity by the request callbacks to hide progress, so
     * the host must be a HomeActivity.
     */
    Activity activity;
    RelativeLayout progressLayout;
    LinearLayout descriptionLayout;
    LinearLayout safetyLayout;

    /**
     * Identifiers passed to AnalyticsTracker; onResume sends the page-view code and each tile
     * click sends its own link code.
     */
    private final String homeTrackingCode = "D";
    private final String nearbyTrackingCode = "D4";
    private final String vehicleServicesTrackingCode = "D3";
    private final String myVehicleTrackingCode = "D2";
    private final String preEnrolledServiceTrackingCode = "DP";
    private final String postEnrolledServiceTrackingCode = "DN";
    private final String safetyConnectTrackingCode = "D8";
    private final String safetyConnectPreEnrolledTrackingCode = "D9";
    /**
     * True only while showServiceConnect was the last card variant shown; every other show method
     * resets it to false, and the card click listener reads it.
     */
    private boolean isServiceConnectEnrolled = false;
    /**
     * Assigned in onCreateView, so onResume and refreshServiceConnectCard rely on onCreateView
     * having run first.
     */
    RuntimeData runtimeData;

    /**
     * Only direct children are checked, so TextViews nested inside child layouts keep their font;
     * a null container is ignored.
     */
    private void setTypefaceForTextViews(ViewGroup container){
        if(container != null) {
            int viewCount = container.getChildCount();

            for (int i = 0; i < viewCount; i++) {
                if(container.getChildAt(i) instanceof TextView){
                    TextView updateText = ((TextView)container.getChildAt(i));
                    updateText.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The request callbacks use this cached reference, while the click listeners call
        // getActivity() at click time.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.home_fragment_new, container, false);
        runtimeData = RuntimeData.getInstance();
        // When lost runtime state forced a restart, view binding and the progress overlay are
        // skipped and the unbound layout is returned.
        boolean restarted = ToyotaAppUtils.restartIfStateLost(getActivity());
        if (!restarted){

            if(!RuntimeData.getInstance().isEditVehicleFlow)
                RuntimeData.getInstance().isEditVehicleFlow = false;

            initViews();
            // Must come after initViews, which binds progressLayout.
            showProgressBriefly();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sent on every resume, not only when the view is first created.
        AnalyticsTracker.sendPageView(homeTrackingCode, getActivity());

        // The VIN slot receives the current vehicle only when its VIN is non-empty; a null or
        // empty VIN clears the slot, and no current vehicle leaves the slot unchanged.
        VehicleModel vm = runtimeData.getCurrentvehicle();
        if(vm != null) {
            String vin = vm.getmVin();
            if (vin == null || vin.equals(""))
                runtimeData.setCurrentVinVehicle(null);
            else {
                runtimeData.setCurrentVinVehicle(vm);
            }
        }

        // Recomputed on every resume, so the card reflects whatever vehicle RuntimeData holds at
        // that moment.
        refreshServiceConnectCard();

    }


    /**
     * Safety variant: hides the description layout and shows the separate safety layout with its
     * own title, leaving serviceConnectDesc as it was.
     */
    private void showSafetyConnect(){
        isServiceConnectEnrolled = false;
        safetyConnectTitle.setText(R.string.safety_connect_home_page_title_new);
        descriptionLayout.setVisibility(View.GONE);
        safetyLayout.setVisibility(View.VISIBLE);
        serviceConnectImage.setImageResource(R.drawable.safety_connect);
    }

    /**
     * Produces the same view state as showSafetyConnect; only the status string that selects it
     * differs.
     */
    private void showSafetyConnectPreEnrolled(){
        isServiceConnectEnrolled = false;
        safetyConnectTitle.setText(R.string.safety_connect_home_page_title_new);

        descriptionLayout.setVisibility(View.GONE);
        safetyLayout.setVisibility(View.VISIBLE);
        serviceConnectImage.setImageResource(R.drawable.safety_connect);

    }

    /**
     * Uses the description layout with the title only, hiding the description text and the safety
     * layout.
     */
    private void showToyotaConnectServicePreEnrolled(){
        isServiceConnectEnrolled = false;
        serviceConnectTitle.setText(R.string.toyota_connected_service_home_page_title);
        serviceConnectDesc.setVisibility(View.GONE);
        descriptionLayout.setVisibility(View.VISIBLE);
        safetyLayout.setVisibility(View.GONE);
        serviceConnectImage.setImageResource(R.drawable.entune);


    }

    /**
     * Chosen by refreshServiceConnectCard before any status check for vehicles that isSupra2020
     * accepts; it shows the title only, with its own image.
     */
    private void showSupraConnect(){
        isServiceConnectEnrolled = false;
        serviceConnectTitle.setText(R.string.supra_connected_service_title);
        serviceConnectDesc.setVisibility(View.GONE);
        descriptionLayout.setVisibility(View.VISIBLE);
        safetyLayout.setVisibility(View.GONE);
        serviceConnectImage.setImageResource(R.drawable.supra_connect);
    }

    /**
     * Sets the same view state as showToyotaConnectServicePreEnrolled; refreshServiceConnectCard
     * picks it for legacy models before reading the status.
     */
    private void showToyotaConnectServicePostEnrolled(){
        isServiceConnectEnrolled = false;
        serviceConnectTitle.setText(R.string.toyota_connected_service_home_page_title);
        serviceConnectDesc.setVisibility(View.GONE);
        descriptionLayout.setVisibility(View.VISIBLE);
        safetyLayout.setVisibility(View.GONE);
        serviceConnectImage.setImageResource(R.drawable.entune);
    }

    /**
     * The only variant that sets the enrolled flag to true, fills and shows the description text,
     * and forces the image visible.
     */
    private void showServiceConnect(){
        isServiceConnectEnrolled = true;
        serviceConnectTitle.setText(R.string.text_service_connect_title_new);
        serviceConnectDesc.setText(R.string.serviceconnect_desc);
        serviceConnectDesc.setVisibility(View.VISIBLE);
        serviceConnectImage.setVisibility(View.VISIBLE);
        safetyLayout.setVisibility(View.GONE);
        descriptionLayout.setVisibility(View.VISIBLE);
        serviceConnectImage.setImageResource(R.drawable.icn_service_connect);
    }


    /**
     * Initialize all the view for Home fragment
     */
    private void initViews() {

        // Direct children of the page layout get a base font first; the titles and descriptions
        // looked up at the end of this method get their own fonts afterwards, overriding it.
        LinearLayout llHomePage = (LinearLayout) rootView.findViewById(R.id.llHomePage);
        setTypefaceForTextViews(llHomePage);

        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressLayout);
        descriptionLayout = (LinearLayout) rootView.findViewById(R.id.txtDescription);
        safetyLayout = (LinearLayout) rootView.findViewById(R.id.txtSafetylayout);
        safetyConnectTitle = (TextView) rootView.findViewById(R.id.txtSafetyConnect);

        RelativeLayout rlNearBy = (RelativeLayout) rootView.findViewById(R.id.rlNearby);
        RelativeLayout rlService = (RelativeLayout) rootView.findViewById(R.id.rlService);
        RelativeLayout rlVehicle = (RelativeLayout) rootView.findViewById(R.id.rlVehicle);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressLayout);
        serviceConnectVehicles = RuntimeData.getInstance().getServiceConnectVehicleData();
        serviceConnectLayout = (LinearLayout) rootView.findViewById(R.id.llServiceconnectlayout);
        com.appdynamics.eumagent.runtime.i.a(serviceConnectLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches in the same order as refreshServiceConnectCard: the isSupra2020 check,
                // then the legacy check, then network, then the enrolled flag set by whichever
                // show method ran last.
                boolean isSupra2020 = ToyotaAppUtils.isSupra2020(RuntimeData
                        .getInstance().getCurrentvehicle());
                if(isSupra2020){
                    AnalyticsTracker.sendLinkEvent(safetyConnectTrackingCode, getActivity());
                    AnalyticsTracker.sendPageView(preEnrolledServiceTrackingCode, getActivity());
                    ToyotaAppUtils.showSupraConnectDialog(getActivity(), true);
                }
                else {
                    boolean isLegacyDcmModel = ToyotaAppUtils.isLegacyDcmModel(RuntimeData
                            .getInstance().getCurrentvehicle());
                    if (isLegacyDcmModel) {
                        AnalyticsTracker.sendLinkEvent(safetyConnectPreEnrolledTrackingCode, getActivity());
                        AnalyticsTracker.sendPageView(postEnrolledServiceTrackingCode, getActivity());
                        // Legacy models restart the app to the home screen instead of opening a
                        // service screen; no network check is made on this path.
                        ToyotaAppUtils.restartToHome(getActivity(), true);
                    }else {
                        if (!ToyotaAppUtils.isNetworkConnected(getActivity())) {
                            ToyotaAppUtils.showNoNetworkAlert(getActivity());
                        } else {

                            // When enrolled, the host's isActive flag and the analytics section
                            // are set before ServiceConnectActivity opens; otherwise the
                            // enrollment dialog is shown for the current vehicle.
                            if (isServiceConnectEnrolled) {
                                AnalyticsTracker.sendLinkEvent("D7", getActivity());
                                ((HomeActivity) getActivity()).isActive = true;
                                OmnitureValues.setmSection("Service_Connect");
                                Intent serviceConnectIntent = new Intent(getActivity(), ServiceConnectActivity.class);
                                startActivity(serviceConnectIntent);
                                getActivity().overridePendingTransition(
                                        R.anim.right_to_left, R.anim.no_anim);
                            } else {
                                ToyotaAppUtils.showSafetyEnrollDialog(getActivity(), RuntimeData
                                        .getInstance().getCurrentvehicle());
                            }
                        }
                    }
                }
            }

        });

        com.appdynamics.eumagent.runtime.i.a(rlNearBy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set on every tap, before the checks below, so it is true even when the nearby
                // screen does not open.
                RuntimeData.getInstance().isFromHomeScreen = true;

                // Play services availability is checked before the network; any result other than
                // SUCCESS shows the library's error dialog, using the fragment's target request
                // code.
                int isPlayServiceEnabled = GooglePlayServicesUtil
                        .isGooglePlayServicesAvailable(getActivity());
                if (isPlayServiceEnabled == ConnectionResult.SUCCESS) {
                    if (!ToyotaAppUtils.isNetworkConnected(getActivity())) {
                        ToyotaAppUtils.showNoNetworkAlert(getActivity());
                    } else {
                        AnalyticsTracker.sendLinkEvent(nearbyTrackingCode, getActivity());
                        Intent mNearyBy = new Intent(getActivity(),
                                NearByActivity.class);
                        startActivity(mNearyBy);
                        getActivity().overridePendingTransition(
                                R.anim.right_to_left, R.anim.no_anim);

                    }
                } else {
                    // If google service is not available show popup
                    GooglePlayServicesUtil.showErrorDialogFragment(
                            isPlayServiceEnabled, getActivity(), getTargetRequestCode());
                }

            }
        });

        com.appdynamics.eumagent.runtime.i.a(rlService, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tile needs only a network connection before opening
                // VehicleServicesActivity.
                if (!ToyotaAppUtils.isNetworkConnected(getActivity())) {
                    ToyotaAppUtils.showNoNetworkAlert(getActivity());
                } else {
                    AnalyticsTracker.sendLinkEvent(vehicleServicesTrackingCode, getActivity());
                    Intent mServices = new Intent(getActivity(),
                            VehicleServicesActivity.class);
                    startActivity(mServices);
                    getActivity().overridePendingTransition(
                            R.anim.right_to_left, R.anim.no_anim);
                }
            }

        });

        com.appdynamics.eumagent.runtime.i.a(rlVehicle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ToyotaAppUtils.isNetworkConnected(getActivity())) {
                    ToyotaAppUtils.showNoNetworkAlert(getActivity());
                } else {
                    // With no cached model-year map, the map is fetched first and onSuccess opens
                    // MyVehicleActivity; the my-vehicle link event is sent only when the map is
                    // already cached.
                    if (RuntimeData.getInstance().getModelYearMap() == null)
                        loadVehicles();
                    else {
                        AnalyticsTracker.sendLinkEvent(myVehicleTrackingCode, getActivity());
                        Intent myVehicleActivity = new Intent(getActivity(), MyVehicleActivity.class);
                        startActivity(myVehicleActivity);
                        getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
                    }
                }


            }
        });

        serviceConnectTitle = (TextView) rootView.findViewById(R.id.txtServiceconnect);
        serviceConnectDesc = (TextView) rootView.findViewById(R.id.txtServiceconnectDesc);
        serviceConnectImage = (ImageView) rootView.findViewById(R.id.imgServiceconnect);
        TextView txtNearBy = (TextView) rootView.findViewById(R.id.txtNearby);
        TextView txtService = (TextView) rootView.findViewById(R.id.txtService);
        TextView txtVehicle = (TextView) rootView.findViewById(R.id.txtVehicle);
        TextView txtServiceDescription = (TextView) rootView.findViewById(R.id.txtServiceDesc);
        TextView txtVehicleDescription = (TextView) rootView.findViewById(R.id.txtVehicleDesc);
        // Titles and descriptions get separate font styles from loadFont.
        serviceConnectTitle.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 7));
        safetyConnectTitle.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 7));
        txtNearBy.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 7));
        txtService.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 7));
        txtVehicle.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 7));
        serviceConnectDesc.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
        txtVehicleDescription.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
        txtServiceDescription.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));

    }

    /*
         * Redirect to My Vehicle Models listing screen.
         */
    protected void loadVehicles() {

        ((HomeActivity) getActivity()).showProgress();
        // Results come back to this fragment through ModelYearListener, in onSuccess or
        // onFailure.
        ModelYearService service = new ModelYearService(getActivity(), this);
        // Shows the host's progress first; both callbacks hide it again.
        service.startRequest();

    }

    /**
     * Shows the progress layout for five seconds
     */
    private void showProgressBriefly() {
        // A small spinner is added to the overlay in code, and a timer hides the overlay after
        // 5000 ms, whether or not any request has finished.
        progressLayout.setVisibility(View.VISIBLE);
        ProgressBar progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleSmall);
        progressLayout.addView(progressBar);
        // The Handler binds to the calling thread's looper, here the main thread, so the runnable
        // may change views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * Progress is hidden through the cached activity even after detaching; the warning dialog
     * needs a live activity, hence the second check.
     */
    @Override
    public void onFailure() {
        if (activity != null)
            ((HomeActivity) activity).hideProgress();
        if (getActivity() == null)
            return;
        ToyotaAppUtils.showWarningWithStoreLink(getActivity(), "",
                getString(R.string.msg_ssl_error));

    }

    /**
     * Opens MyVehicleActivity with the same slide transition as the vehicle tile when the map was
     * already cached.
     */
    @Override
    public void onSuccess(GetVehiclesRespObject response) {
        // The first null guard covers hiding the progress; the navigation below is skipped once
        // the fragment is detached.
        if (activity != null)
            ((HomeActivity) activity).hideProgress();
        if (getActivity() == null)
            return;
        Intent myVehicleActivity = new Intent(getActivity(), MyVehicleActivity.class);
        startActivity(myVehicleActivity);
        getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
    }

    @Override
    public void onHistoryLoaded(VehicleHealthHistoryRespObject response) {}

    @Override
    public void onHistoryFailed() {
        if (getActivity() == null)
            return;
        ToyotaAppUtils.showWarningWithStoreLink(getActivity(), "", getString(R.string.msg_ssl_error));
    }

    @Override
    public void onReportLoaded(VehicleHealthReportRespObject response) {    }

    @Override
    public void onReportFailed() {
        ToyotaAppUtils.showWarningWithStoreLink(getActivity(), "", getString(R.string.msg_ssl_error));
    }

    /**
     * The card is made visible first and hidden at the end only when no branch returns: no current
     * vehicle, a null or empty VIN, or a status string matching no case. The model checks run
     * before the status string, so they override whatever status the vehicle has.
     */
    public void refreshServiceConnectCard() {

        serviceConnectLayout.setVisibility(View.VISIBLE);

        if (RuntimeData.getInstance().getCurrentvehicle() != null) {

            VehicleModel currentVehicle = RuntimeData.getInstance()
                    .getCurrentvehicle();
            if (currentVehicle.getmVin() != null
                    && !currentVehicle.getmVin().isEmpty()) {

                boolean isSupra2020 = ToyotaAppUtils.isSupra2020(currentVehicle);
                if(isSupra2020){
                    showSupraConnect();
                    return;
                }
                boolean isLegacyDcmModel = ToyotaAppUtils.isLegacyDcmModel(currentVehicle);
                if (isLegacyDcmModel) {
                    showToyotaConnectServicePostEnrolled();
                    return;
                }

                String status = ToyotaAppUtils
                        .getConnectStatus(RuntimeData.getInstance().getCurrentvehicle());

                switch (status) {
                    case "ToyotaConnectServicePostEnrolled":

                        // Before the current vehicle is stored as the service vehicle, the cached
                        // service history map is dropped if a vehicle with a different id was
                        // stored; with no stored vehicle the cache is kept.
                        if (runtimeData.getCurrentServiceConnectVinVehicle() != null
                                && runtimeData.getCurrentServiceConnectVinVehicle().getmVehicleId() != runtimeData
                                .getCurrentvehicle().getmVehicleId()) {
                            //reset cache history map
                            runtimeData.setCacheServiceHistoryListMap(null);
                        }
                        runtimeData.setCurrentServiceConnectVinVehicle(runtimeData
                                .getCurrentvehicle());
                        showServiceConnect();
                        return;
                    case "ToyotaConnectServicePreEnrolled":
                        showToyotaConnectServicePreEnrolled();
                        return;
                    case "SafetyConnect":
                        showSafetyConnect();
                        return;
                    case "SafetyConnectPreEnrolled":
                        showSafetyConnectPreEnrolled();
                        return;
                    default:
                        break;
                }


            }
        }
        serviceConnectLayout.setVisibility(View.GONE);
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
