/*
 * Shows one vehicle's service history list and a six-box odometer editor inside the host services
 * activity, switching the layout between a VIN and a no-VIN state. onCreateView builds the views,
 * the shared request holders and the dialog listeners, then starts a history request through
 * ServiceHistoryService when the current VIN vehicle has a usable VIN; the reply comes back in
 * onServiceHistoryLoaded or onServiceHistoryError, and onVehicleSelected repeats the cycle for
 * another vehicle. Saving the odometer joins the six digit boxes into one reading and sends it
 * through VehicleUpdateService, whose reply arrives in onVehicleUpdatedWithResult. Vehicle state,
 * caches and the current user are shared through the RuntimeData singleton, and a non-null
 * serviceHistoryTask stops the guarded call sites from starting a second history request.
 */
package com.melneren.towners.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melneren.towners.R;
import com.melneren.towners.VehicleStore;
import com.melneren.towners.model.GetVehiclesRespObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.ServiceHistoryResponseObj;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.model.VehicleSHReqObject;
import com.melneren.towners.model.VehicleSHRespObject;
import com.melneren.towners.services.OdometerUpdateService;
import com.melneren.towners.services.ServiceHistoryService;
import com.melneren.towners.services.VehicleUpdateService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ImageToast;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Implements the click, row-click, vehicle-update and service-history callbacks, so each of those
 * paths ends in a method of this fragment, and all of them read and write the same fields below.
 */
public class VehicleServiceHistoryFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, VehicleUpdateService.VehicleUpdateListener,
        ServiceHistoryService.ServiceHistoryListener {

    /**
     * Shared request holder. onCreateView and onVehicleSelected set its vehicle id and VIN before
     * a history request is built from it, the save handler stores the entered reading in it as an
     * int, and onItemClick reads its vehicle id for the opened record. It is created in
     * onCreateView, so onVehicleSelected and the click handlers depend on the view having been
     * created first.
     */
    private VehicleSHReqObject historyRequest;
    /**
     * Carries the edited reading to VehicleUpdateService. Its id and VIN are filled in
     * onCreateView, when the current vehicle has a non-zero id, and on each vehicle selection.
     * onVehicleUpdatedWithResult uses that id to find the matching vehicle.
     */
    private VehicleModel odometerVehicle;

    /**
     * Inflated layout; every findViewById in this class, including the later lookups in
     * updateVinState and onServiceHistoryLoaded, searches inside it.
     */
    private View rootView;

    /**
     * Looked up only when a history reply arrives, so it stays null until the first
     * onServiceHistoryLoaded; resetOdometerState checks for that before hiding it.
     */
    private ListView historyList;
    /**
     * Rebuilt from the tapped row in onItemClick and handed to RuntimeData as the details record
     * before the next screen is started.
     */
    private VehicleSHReqObject selectedRecord;
    private RelativeLayout addRecordLayout;

    private LinearLayout noVinHeaderLayout;
    private TextView learnMoreText;
    LinearLayout learnMoreFooter;
    /**
     * Six single-character boxes, leftmost first. The saved reading is their text joined in this
     * order, and the watchers added in onCreateView move focus from each box to the one on its
     * right.
     */
    private EditText odometerDigit1;
    private EditText odometerDigit2;
    private EditText odometerDigit3;
    private EditText odometerDigit4;
    private EditText odometerDigit5;
    private EditText odometerDigit6;
    private ImageButton editMilesButton;
    private ImageButton saveMilesButton;
    private Button addVinButton;
    private TextView noResultsText;
    /**
     * Vehicle last known to have a VIN, taken from RuntimeData or set by onVehicleSelected. It
     * gates history requests and supplies the preferred dealer in onItemClick and the model and
     * year in the no-results text.
     */
    private VehicleModel currentVinVehicle;

    /**
     * Rows of the last reply that reached the list branch of onServiceHistoryLoaded. The adapter
     * is built from this same list, so onItemClick can index it directly with the tapped row
     * position.
     */
    private ArrayList<VehicleSHReqObject> serviceHistoryRecords;
    /**
     * Dialog button handler that finishes the host activity; the error dialogs built with it close
     * the whole screen when their button is pressed.
     */
    private DialogInterface.OnClickListener finishListener;
    private DialogInterface.OnClickListener addVinListener;
    private DialogInterface.OnClickListener dismissListener;
    private ServiceHistoryService serviceHistoryTask;
    private OdometerUpdateService odometerUpdateService;
    /**
     * Cast of the host activity, reassigned before each request and save. onServiceHistoryError
     * and the finally block of onServiceHistoryLoaded use it without recasting, so they rely on
     * requestServiceHistory having set it before the request began.
     */
    private VehicleServicesActivity servicesActivity;
    /**
     * Launch mode string, "ToAddVSH" or "ToEditVSH"; it is written here and then copied into the
     * static launchMode of VehicleServiceHistoryMainActivity just before that activity is started.
     */
    public String pendingAction;
    /**
     * Gson parse of the raw reply JSON. onItemClick takes its record at the tapped position and
     * passes it as an Intent extra when a dealer record is opened.
     */
    ServiceHistoryResponseObj serviceHistoryResponse;

    boolean hasLoaded = false;

    /**
     * When true, the digit watchers do not advance focus or clear the next box. The save handler
     * sets it before filling empty boxes with "0"; the edit button and the sixth box's watcher set
     * it back to false.
     */
    private boolean isEditingMiles = false;
    private boolean hasVin = false;

    /**
     * Initializes views
     */
    private void initViews() {
        // Every method that touches the digit boxes or buttons needs this to have run, since those
        // fields stay null until here; onCreateView calls it right after its state-loss check.
        addRecordLayout = (RelativeLayout) rootView.findViewById(R.id.rlAddRecord);
        odometerDigit1 = (EditText) rootView.findViewById(R.id.edtMile1);
        odometerDigit2 = (EditText) rootView.findViewById(R.id.edtMile2);
        odometerDigit3 = (EditText) rootView.findViewById(R.id.edtMile3);
        odometerDigit4 = (EditText) rootView.findViewById(R.id.edtMile4);
        odometerDigit5 = (EditText) rootView.findViewById(R.id.edtMile5);
        odometerDigit6 = (EditText) rootView.findViewById(R.id.edtMile6);
        editMilesButton = (ImageButton) rootView.findViewById(R.id.btnEditMiles);
        saveMilesButton = (ImageButton) rootView.findViewById(R.id.btnSaveMiles);
        noResultsText = (TextView) rootView.findViewById(R.id.txtNoVHResults);
        learnMoreText = (TextView) rootView.findViewById(R.id.txtLearnMore);
        learnMoreFooter = (LinearLayout) rootView.findViewById(R.id.llearnMoreFooterTwo);
    }

    /**
     * Recurses through the ViewGroup and applies a typeface to all the TextViews
     * and Buttons.
     */
    private void applyTypeface(ViewGroup container) {
        // The checks are not exclusive. Button extends TextView, so a button first gets font 1 and
        // is then overwritten with font 2, and a ViewGroup child is entered recursively, so the
        // whole subtree is styled depth first.
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (container.getChildAt(i) instanceof TextView) {
                ((TextView) container.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
            }
            if (container.getChildAt(i) instanceof Button) {
                ((Button) container.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(getActivity(), 2));
            }
            if (container.getChildAt(i) instanceof ViewGroup) {
                applyTypeface((ViewGroup) container.getChildAt(i));
            }
        }
    }

    /**
     * Updates the UI based on whether the user has a VIN or not
     */
    private void updateVinState() {
        // Returns early when the fragment is not attached, because the getActivity() and getString
        // calls below need an attached host.
        if (!isAdded()) {
            return;
        }
        // noVinHeaderLayout is assigned only here, so resetOdometerState depends on this method
        // having run while the fragment was attached.
        noVinHeaderLayout = (LinearLayout) rootView.findViewById(R.id.ll_NoVinHeaderLayout);
        addVinButton = (Button) rootView.findViewById(R.id.btnAddVin);
        com.appdynamics.eumagent.runtime.i.a(addVinButton, VehicleServiceHistoryFragment.this);
        RuntimeData.getInstance().getCurrentvehicle();
        // A VIN counts as missing when the vehicle or VIN is null, the VIN is the text "null" in
        // any letter case, or it is empty; for example a VIN of "NULL" takes this no-VIN branch,
        // while " null " with spaces does not, since no trim is applied here.
        if (RuntimeData.getInstance().getCurrentvehicle() == null
                || RuntimeData.getInstance().getCurrentvehicle().getmVin() == null
                || RuntimeData.getInstance().getCurrentvehicle().getmVin().equalsIgnoreCase("null")
                || RuntimeData.getInstance().getCurrentvehicle().getmVin().length() <= 0) {
            // User has no VIN yet.
            odometerDigit1.setText("0");
            odometerDigit2.setText("0");
            odometerDigit3.setText("0");
            odometerDigit4.setText("0");
            odometerDigit5.setText("0");
            odometerDigit6.setText("0");
            // Without a VIN the boxes read 000000, and both adding records and editing miles are
            // turned off.
            addRecordLayout.setVisibility(View.GONE);
            editMilesButton.setEnabled(false);

            if (RuntimeData.getInstance().getCurrentvehicle() != null) {

                // The label prefers the nickname; with no nickname it falls back to year and
                // model, and if either of those is null the text keeps whatever it held before.
                if (RuntimeData.getInstance().getCurrentvehicle().getmNickName() != null
                        && RuntimeData.getInstance().getCurrentvehicle().getmNickName().length() > 0) {
                    noResultsText.setText(getActivity().getString(R.string.noresults_forvehicle) + " "
                            + (RuntimeData.getInstance().getCurrentvehicle().getmNickName()));
                } else if (RuntimeData.getInstance().getCurrentvehicle().getmYear() != null
                        && RuntimeData.getInstance().getCurrentvehicle().getmModel() != null) {
                    noResultsText.setText(getActivity().getString(R.string.noresults_forvehicle) + " "
                            + (RuntimeData.getInstance().getCurrentvehicle().getmYear()) + " "
                            + (RuntimeData.getInstance().getCurrentvehicle().getmModel()));
                }
                // This check trims the VIN, so within the no-VIN branch it passes only for a
                // non-null VIN that is empty, which is the case where the no-results text becomes
                // visible.
                if (RuntimeData.getInstance().getCurrentvehicle() != null
                        && RuntimeData.getInstance().getCurrentvehicle().getmVin() != null
                        && !RuntimeData.getInstance().getCurrentvehicle().getmVin().trim().equalsIgnoreCase("null")) {
                    noResultsText.setVisibility(View.VISIBLE);
                }

                noResultsText.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
                hasVin = true;
                noVinHeaderLayout.setVisibility(View.VISIBLE);
                applyTypeface(noVinHeaderLayout);
            }
        } else {
            // User has a VIN - hide the 'add VIN' row and enable the update
            // button
            noVinHeaderLayout.setVisibility(View.GONE);
            hasVin = false;
            noResultsText.setVisibility(View.GONE);
            editMilesButton.setEnabled(true);
            addRecordLayout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Submits the vehicle serviceHistory request
     */
    private void requestServiceHistory() {

        // Offline, a dialog whose button finishes the activity is shown and no request is built,
        // so serviceHistoryTask stays null.
        if (ToyotaAppUtils.isNetworkConnected(getActivity())) {
            updateVinState();
            // servicesActivity is set here, before the request exists, so the callbacks that use
            // it later find it already assigned.
            servicesActivity = (VehicleServicesActivity) getActivity();
            servicesActivity.reloadVehicleData();
            // The reference stays non-null until onServiceHistoryLoaded or onServiceHistoryError clears it. Callers check
            // it for null so that only one request is in flight at a time.
            serviceHistoryTask = new ServiceHistoryService(getActivity(), this, historyRequest);
            // The service was given this fragment as its listener, so the outcome of the request
            // arrives in onServiceHistoryLoaded or onServiceHistoryError.
            serviceHistoryTask.buildHeaders();
        } else {
            ToyotaAppUtils.showAlertDialog(getActivity(),
                    getString(R.string.myvehicle_error_dialog_header),
                    getString(R.string.no_network),
                    finishListener, null, getString(R.string.ok_button), null, false);

        }

    }

    /**
     * Populates the mileage EditText views
     */
    private void populateOdometerDigits() {
        // Precondition: RuntimeData must hold a current vehicle, because its odometer reading is
        // read without a null check.
        String odometerMiles = RuntimeData.getInstance().getCurrentvehicle().getmOdometerReading();
        char d1 = '0';
        char d2 = '0';
        char d3 = '0';
        char d4 = '0';
        char d5 = '0';
        char d6 = '0';
        // A null reading returns at once and leaves the boxes showing whatever they held.
        if (odometerMiles == null) {
            return;
        }
        // A reading of "0" or empty text shows six zeros; any other reading fills the boxes
        // right-aligned, with leading zeros in the unused boxes.
        if (!odometerMiles.equals("0") && odometerMiles.length() > 0) {
            // Parse odometer digits
            if (odometerMiles.length() >= 6) {
                d1 = odometerMiles.charAt(0);
                d2 = odometerMiles.charAt(1);
                d3 = odometerMiles.charAt(2);
                d4 = odometerMiles.charAt(3);
                d5 = odometerMiles.charAt(4);
                d6 = odometerMiles.charAt(5);
                // Boxes are written left to right. Once the watchers from onCreateView are
                // attached, each write can clear the box to its right and move focus there, and
                // the next write in this order replaces that cleared text.
                odometerDigit1.setText(Character.toString(d1));
                odometerDigit2.setText(Character.toString(d2));
                odometerDigit3.setText(Character.toString(d3));
                odometerDigit4.setText(Character.toString(d4));
                odometerDigit5.setText(Character.toString(d5));
                odometerDigit6.setText(Character.toString(d6));
            } else if (odometerMiles.length() == 1) {
                // Shorter readings are padded on the left: a one-character reading "7" shows 0 0 0
                // 0 0 7.
                d6 = odometerMiles.charAt(0);
                odometerDigit1.setText("0");
                odometerDigit2.setText("0");
                odometerDigit3.setText("0");
                odometerDigit4.setText("0");
                odometerDigit5.setText("0");
                odometerDigit6.setText(Character.toString(d6));
            } else if (odometerMiles.length() == 2) {
                d5 = odometerMiles.charAt(0);
                d6 = odometerMiles.charAt(1);
                odometerDigit1.setText("0");
                odometerDigit2.setText("0");
                odometerDigit3.setText("0");
                odometerDigit4.setText("0");
                odometerDigit5.setText(Character.toString(d5));
                odometerDigit6.setText(Character.toString(d6));
            } else if (odometerMiles.length() == 3) {
                d4 = odometerMiles.charAt(0);
                d5 = odometerMiles.charAt(1);
                d6 = odometerMiles.charAt(2);
                odometerDigit1.setText("0");
                odometerDigit2.setText("0");
                odometerDigit3.setText("0");
                odometerDigit4.setText(Character.toString(d4));
                odometerDigit5.setText(Character.toString(d5));
                odometerDigit6.setText(Character.toString(d6));
            } else if (odometerMiles.length() == 4) {
                d3 = odometerMiles.charAt(0);
                d4 = odometerMiles.charAt(1);
                d5 = odometerMiles.charAt(2);
                d6 = odometerMiles.charAt(3);
                odometerDigit1.setText("0");
                odometerDigit2.setText("0");
                odometerDigit3.setText(Character.toString(d3));
                odometerDigit4.setText(Character.toString(d4));
                odometerDigit5.setText(Character.toString(d5));
                odometerDigit6.setText(Character.toString(d6));
            } else if (odometerMiles.length() == 5) {
                d2 = odometerMiles.charAt(0);
                d3 = odometerMiles.charAt(1);
                d4 = odometerMiles.charAt(2);
                d5 = odometerMiles.charAt(3);
                d6 = odometerMiles.charAt(4);
                odometerDigit1.setText("0");
                odometerDigit2.setText(Character.toString(d2));
                odometerDigit3.setText(Character.toString(d3));
                odometerDigit4.setText(Character.toString(d4));
                odometerDigit5.setText(Character.toString(d5));
                odometerDigit6.setText(Character.toString(d6));
            }

        } else {
            odometerDigit1.setText("0");
            odometerDigit2.setText("0");
            odometerDigit3.setText("0");
            odometerDigit4.setText("0");
            odometerDigit5.setText("0");
            odometerDigit6.setText("0");
        }

    }

    /*
     * Resets the mileage digits and hides the Add VSH and Edit Miles controls for a vehicle without a vin.
     */
    private void resetOdometerState() {

        // Written in the same left-to-right order as populateOdometerDigits, so a box cleared by
        // the previous box's watcher is overwritten with zero straight after.
        odometerDigit1.setText("0");
        odometerDigit2.setText("0");
        odometerDigit3.setText("0");
        odometerDigit4.setText("0");
        odometerDigit5.setText("0");
        odometerDigit6.setText("0");

        // historyList may still be null here because it is looked up only when a history reply
        // arrives.
        if (historyList != null) {
            historyList.setVisibility(View.GONE);
        }
        if (addRecordLayout != null) {

            addRecordLayout.setVisibility(View.GONE);
        }
        if (editMilesButton != null) {
            editMilesButton.setEnabled(false);
        }
        // The label and header handling matches the no-VIN branch of updateVinState;
        // noVinHeaderLayout is assigned by that method, so it must have run first.
        if (RuntimeData.getInstance().getCurrentvehicle() != null) {

            if (RuntimeData.getInstance().getCurrentvehicle().getmNickName() != null
                    && RuntimeData.getInstance().getCurrentvehicle().getmNickName().length() > 0) {
                noResultsText.setText(getActivity().getString(R.string.noresults_forvehicle) + " "
                        + (RuntimeData.getInstance().getCurrentvehicle().getmNickName()));
            } else if (RuntimeData.getInstance().getCurrentvehicle().getmYear() != null
                    && RuntimeData.getInstance().getCurrentvehicle().getmModel() != null) {
                noResultsText.setText(getActivity().getString(R.string.noresults_forvehicle) + " "
                        + (RuntimeData.getInstance().getCurrentvehicle().getmYear()) + " "
                        + (RuntimeData.getInstance().getCurrentvehicle().getmModel()));
            }
            if (RuntimeData.getInstance().getCurrentvehicle() != null
                    && RuntimeData.getInstance().getCurrentvehicle().getmVin() != null
                    && !RuntimeData.getInstance().getCurrentvehicle().getmVin().trim().equalsIgnoreCase("null")) {
                noResultsText.setVisibility(View.VISIBLE);
            }

            noResultsText.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
            hasVin = true;
            noVinHeaderLayout.setVisibility(View.VISIBLE);
            applyTypeface(noVinHeaderLayout);
        }
    }

    /**
     * Switches the screen to the chosen vehicle. A vehicle with a usable VIN becomes the current
     * and current-VIN vehicle, is saved for the logged-in user's email, has its id and VIN copied
     * into both request holders, and triggers a history request unless one is outstanding; any
     * other vehicle only resets the odometer area and leaves RuntimeData unchanged. The nickName
     * and yearModel arguments are not read.
     */
    public void onVehicleSelected(VehicleModel vehicle, String nickName, String yearModel) {
        if (vehicle != null && vehicle.getmVin() != null && vehicle.getmVin().length() > 0
                && !vehicle.getmVin().trim().equalsIgnoreCase("null")) {
            RuntimeData.getInstance().setCurrentvehicle(vehicle);
            VehicleStore.getInstance().saveLoggedInVehicle(RuntimeData.getInstance().getCurrentUser().getmEmailId(),
                    vehicle);
            RuntimeData.getInstance().setCurrentVinVehicle(vehicle);
            currentVinVehicle = vehicle;
            historyRequest.setmVehicleId(vehicle.getmVehicleId());
            historyRequest.setmVin(vehicle.getmVin());
            // Copying into odometerVehicle matters: onVehicleUpdatedWithResult matches the user's
            // vehicles against this id when a saved reading comes back.
            odometerVehicle.setmVehicleId(vehicle.getmVehicleId());
            odometerVehicle.setmVin(vehicle.getmVin());
            // Runs after setCurrentvehicle, so the boxes show the newly chosen vehicle's reading
            // rather than the previous one.
            populateOdometerDigits();
            // With a request already outstanding none is started for this vehicle, though the id
            // and VIN set above are already in historyRequest.
            if (serviceHistoryTask == null) {
                if (currentVinVehicle != null && currentVinVehicle.getmVin() != null
                        && !currentVinVehicle.getmVin().trim().equalsIgnoreCase("null")) {
                    requestServiceHistory();
                }
            }
        } else {
            resetOdometerState();
        }

    }

    /**
     * Handles a history reply. The task reference is cleared first so a later selection can
     * request again; then the reply's first message code picks the outcome: "M00001" or "M00000"
     * fill the list and caches, "M00008" shows the no-results text, and the other listed codes and
     * any unknown code show dialogs. populateOdometerDigits runs at the end whenever the method
     * returns normally.
     */
    @Override
    public void onServiceHistoryLoaded(VehicleSHRespObject result) {
        historyList = (ListView) rootView.findViewById(R.id.lstVehicleServiceHistory);
        serviceHistoryTask = null;
        if (ToyotaAppUtils.isNetworkConnected(getActivity())) {
            try {
                String jsonString = result.getResult();
                serviceHistoryResponse = new ServiceHistoryResponseObj();
                // The parsed object is kept in a field for onItemClick, which reads dealer record
                // details from it by position.
                serviceHistoryResponse = new Gson().fromJson(jsonString, ServiceHistoryResponseObj.class);
                // A null message code makes the equals call below throw NullPointerException,
                // which the second catch turns into the unknown-error dialog.
                String messageCode = ToyotaAppUtils.getFirstMessageCode(jsonString);
                if (messageCode.equals("M00001") || messageCode.equals("M00000")) {
                    // Rows come from the result object's own list, not from the Gson parse above;
                    // onItemClick indexes both with the same position, so the two are read as
                    // sharing one order.
                    serviceHistoryRecords = result.getmVehicleServiceHistoryData();

                    // Setting the plain data to runtime
                    RuntimeData.getInstance().setVehicleSHData(serviceHistoryRecords);
                    // A fresh map holding one entry replaces the whole cached map, keyed by
                    // vehicle id as text: for id 42 the key is "42". The service-connect VIN
                    // vehicle's id is used when that vehicle is set with a non-zero id, otherwise
                    // the current VIN vehicle's id; a null record list leaves the map empty.
                    HashMap<String, ArrayList<VehicleSHReqObject>> cacheListMap = new HashMap<String, ArrayList<VehicleSHReqObject>>();
                    if (serviceHistoryRecords != null) {
                        if ((RuntimeData.getInstance().getCurrentServiceConnectVinVehicle() != null)
                                && (RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVehicleId() != 0)) {
                            cacheListMap.put(String.valueOf(RuntimeData.getInstance()
                                    .getCurrentServiceConnectVinVehicle().getmVehicleId()), serviceHistoryRecords);
                        } else {
                            cacheListMap.put(String.valueOf(RuntimeData.getInstance().getCurrentVinVehicle()
                                    .getmVehicleId()), serviceHistoryRecords);
                        }
                    }
                    // Cache the records per vehicle id
                    RuntimeData.getInstance().setCacheServiceHistoryListMap(cacheListMap);
                    RuntimeData.getInstance().setCheckVehicleSHData(true);
                    // The no-results text is reset to the bare label and hidden while the list is
                    // shown.
                    noResultsText.setText(getString(R.string.noresults_forvehicle));
                    historyList.setVisibility(View.VISIBLE);
                    noResultsText.setVisibility(View.GONE);
                    // The adapter receives the same list object as serviceHistoryRecords, so the
                    // row positions reported to onItemClick line up with that field.
                    ServiceHistoryAdapter adapter = new ServiceHistoryAdapter(getActivity(),
                            R.layout.vehicle_service_history_row, serviceHistoryRecords);
                    historyList.setAdapter(adapter);
                    com.appdynamics.eumagent.runtime.i.a((AdapterView) historyList,
                            (AdapterView.OnItemClickListener) VehicleServiceHistoryFragment.this);
                } else if (messageCode.equals("M00008")) {
                    currentVinVehicle = RuntimeData.getInstance().getCurrentVinVehicle();
                    if (currentVinVehicle != null) {
                        historyList.setVisibility(View.GONE);
                        noResultsText.setVisibility(View.VISIBLE);
                        noResultsText.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
                        noResultsText
                                .setText(getString(R.string.noresults_forvehicle) + " " + currentVinVehicle.getmModel()
                                        + " " + currentVinVehicle.getmYear());
                    }
                } else if (messageCode.equals("M00014")) {
                    ToyotaAppUtils.showAlertDialog(getActivity(),
                            getString(R.string.myvehicle_error_dialog_header),
                            getString(R.string.myvehicle_user_not_present), null, null,
                            getString(R.string.ok_button), null, false);
                } else if (messageCode.equals("M00006")) {
                    ToyotaAppUtils.showMessageDialog(getActivity(), "Message",
                            getString(R.string.myvehicle_not_valid_customervehicle_id_addvin));
                } else if (messageCode.equals("M00024")) {
                    ToyotaAppUtils
                            .showAlertDialog(
                                    getActivity(),
                                    getString(R.string.myvehicle_error_dialog_header),
                                    getString(R.string.service_error_thirdparty_unsuccessfull),
                                    finishListener, null, getString(R.string.ok_button), null, false);
                } else if (messageCode.equals("M00096")) {
                    ToyotaAppUtils.showMessageDialog(getActivity(), "Message",
                            getString(R.string.myvehicle_process_error));
                } else {
                    ToyotaAppUtils
                            .showAlertDialog(
                                    getActivity(),
                                    getString(R.string.myvehicle_error_dialog_header),
                                    getString(R.string.myvehicle_unknown_error),
                                    finishListener, null, getString(R.string.ok_button), null, false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ToyotaAppUtils
                        .showAlertDialog(
                                getActivity(),
                                getString(R.string.myvehicle_error_dialog_header),
                                getString(R.string.myvehicle_unknown_error),
                                finishListener, null, getString(R.string.ok_button), null, false);
            } catch (NullPointerException e) {
                e.printStackTrace();
                ToyotaAppUtils
                        .showAlertDialog(
                                getActivity(),
                                getString(R.string.myvehicle_error_dialog_header),
                                getString(R.string.myvehicle_unknown_error),
                                finishListener, null, getString(R.string.ok_button), null, false);
            } finally {
                // The finally block runs after every branch of the code check and after either
                // caught exception, so the host refreshes its vehicle selection in all of those
                // cases; it relies on servicesActivity having been set by requestServiceHistory.
                servicesActivity.refreshVehicleSelection();
            }
        } else {
            // Offline at reply time, the reply is not read at all; the finishing dialog is shown
            // only while the fragment is still attached, because it needs getActivity() and
            // getString.
            if (VehicleServiceHistoryFragment.this.isAdded()) {
                ToyotaAppUtils
                        .showAlertDialog(
                                getActivity(),
                                getString(R.string.myvehicle_error_dialog_header),
                                getActivity().getString(R.string.no_network),
                                finishListener, null, getString(R.string.ok_button), null,
                                false);
            }
        }

        // Runs for both online and offline replies and needs a current vehicle in RuntimeData.
        populateOdometerDigits();

    }

    /**
     * Called by VehicleUpdateService without a result: the host refreshes its vehicle selection
     * and a warning with a store link shows the msg_ssl_error text, while the odometer boxes keep
     * their current edit state.
     */
    @Override
    public void onVehicleUpdated() {
        servicesActivity = (VehicleServicesActivity) getActivity();
        servicesActivity.refreshVehicleSelection();
        ToyotaAppUtils.showWarningWithStoreLink(servicesActivity, "",
                getString(R.string.msg_ssl_error));
    }

    /**
     * Handles the reply to an odometer save. On "M00001", "M01100" or "M00000" the saved reading
     * is copied into the user's matching vehicle, RuntimeData and VehicleStore, and the boxes
     * return to read-only with a check-mark toast; the other listed codes show a dialog that
     * finishes the activity, and a code not listed here changes nothing on screen.
     */
    @Override
    public void onVehicleUpdatedWithResult(GetVehiclesRespObject result) {
        try {
            servicesActivity = (VehicleServicesActivity) getActivity();
            // The host's vehicle selection is refreshed before the reply is read, so it happens
            // even when reading the message code fails.
            servicesActivity.refreshVehicleSelection();
            String jsonString = result.getResult();
            String messageCode = ToyotaAppUtils.getFirstMessageCode(jsonString);
            if (messageCode.equals("M00001") || messageCode.equals("M01100")
                    || messageCode.equals("M00000")) {
                // Re-write the vehicle list with the new data if possible

                RuntimeData.getInstance().getCurrentUser().getmVehicles();
                // Vehicles are matched by id against odometerVehicle, whose id came from
                // onCreateView or onVehicleSelected; a vehicle with id 7 is updated only when
                // odometerVehicle also holds 7.
                for (int index = 0; index < RuntimeData.getInstance().getCurrentUser().getmVehicles().size(); index++) {

                    if (RuntimeData.getInstance().getCurrentUser().getmVehicles().get(index).getmVehicleId() == odometerVehicle
                            .getmVehicleId()) {
                        RuntimeData.getInstance().getCurrentUser().getmVehicles().get(index)
                                .setmOdometerReading(odometerVehicle.getmOdometerReading());
                        RuntimeData.getInstance().setVehicleData(RuntimeData.getInstance().getCurrentUser().getmVehicles());
                        // On a match the current vehicle gets the same reading, is set back into
                        // RuntimeData and is saved through VehicleStore under the user's email, so
                        // later screens read the new value.
                        RuntimeData.getInstance().getCurrentvehicle().setmOdometerReading(odometerVehicle.getmOdometerReading());
                        VehicleModel updatedCurrentVehicle = RuntimeData.getInstance().getCurrentvehicle();
                        RuntimeData.getInstance().setCurrentvehicle(updatedCurrentVehicle);
                        VehicleStore.getInstance().saveLoggedInVehicle(
                                RuntimeData.getInstance().getCurrentUser().getmEmailId(),
                                updatedCurrentVehicle);
                    }
                }

                // Leaving edit mode: the save button is swapped back for the edit button and all
                // six boxes become read-only again.
                editMilesButton.setVisibility(View.VISIBLE);
                saveMilesButton.setVisibility(View.GONE);
                odometerDigit1.setEnabled(false);
                odometerDigit2.setEnabled(false);
                odometerDigit3.setEnabled(false);
                odometerDigit4.setEnabled(false);
                odometerDigit5.setEnabled(false);
                odometerDigit6.setEnabled(false);
                ImageToast toast = new ImageToast(getActivity(), R.drawable.icn_check_mark);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            } else if (messageCode.equals("M00006")) {
                ToyotaAppUtils
                        .showAlertDialog(
                                getActivity(),
                                getString(R.string.myvehicle_error_dialog_header),
                                getString(R.string.myvehicle_not_valid_customervehicle_id),
                                finishListener, null, getString(R.string.ok_button), null, false);
            } else if (messageCode.equals("M00014")) {
                ToyotaAppUtils.showAlertDialog(getActivity(),
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_user_not_present),
                        finishListener, null, getString(R.string.ok_button), null, false);
            } else if (messageCode.equals("M00033")) {
                ToyotaAppUtils
                        .showAlertDialog(
                                getActivity(),
                                getString(R.string.myvehicle_error_dialog_header),
                                getString(R.string.myvehicle_invalid_vehicledata),
                                finishListener, null, getString(R.string.ok_button), null, false);
            } else if (messageCode.equals("M00037")) {
                ToyotaAppUtils
                        .showAlertDialog(
                                getActivity(),
                                getString(R.string.myvehicle_error_dialog_header),
                                getString(R.string.myvehicle_vehicle_not_found),
                                finishListener, null, getString(R.string.ok_button), null, false);
            } else if (messageCode.equals("M00002")) {
                ToyotaAppUtils.showAlertDialog(getActivity(),
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_request_failed),
                        finishListener, null, getString(R.string.ok_button), null, false);
            } else if (messageCode.equals("M00096")) {

                ToyotaAppUtils
                        .showAlertDialog(
                                getActivity(),
                                getString(R.string.myvehicle_error_dialog_header),
                                getString(R.string.myvehicle_process_error),
                                finishListener, null, getString(R.string.ok_button), null, false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ToyotaAppUtils
                    .showAlertDialog(
                            getActivity(),
                            getString(R.string.myvehicle_error_dialog_header),
                            getString(R.string.myvehicle_unknown_error),
                            finishListener, null, getString(R.string.ok_button), null, false);
        } catch (NullPointerException e) {
            // A NullPointerException anywhere above, such as from a null reply or message code,
            // ends in the same unknown-error dialog as a JSONException.
            e.printStackTrace();
            ToyotaAppUtils
                    .showAlertDialog(
                            getActivity(),
                            getString(R.string.myvehicle_error_dialog_header),
                            getString(R.string.myvehicle_unknown_error),
                            finishListener, null, getString(R.string.ok_button), null, false);
        }

    }

    /**
     * Failure path of the history request; servicesActivity is used without recasting, so it
     * relies on requestServiceHistory having set it before the request began.
     */
    @Override
    public void onServiceHistoryError() {
        // Cleared so that a later selection can start a new request.
        serviceHistoryTask = null;
        servicesActivity.refreshVehicleSelection();
        ToyotaAppUtils.showWarningWithStoreLink(getActivity(), "",
                getString(R.string.msg_ssl_error));
    }

    /**
     * Routes clicks by view id: both learn-more views open the same screen with the same analytics
     * event, the add-VIN button opens AddVinActivity, the edit and save buttons switch the
     * odometer boxes in and out of edit mode, and the add-record row opens
     * VehicleServiceHistoryMainActivity in add mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtLearnMore:
                OmnitureValues.setmButtonName("Learn_More");
                AnalyticsTracker.sendLinkEvent("FB4", getActivity());
                Intent learnMoreIntent = new Intent(getActivity(), NearByServiceHistoryLearnMoreActivity.class);
                startActivity(learnMoreIntent);
                getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
                break;
            case R.id.llearnMoreFooterTwo:
                OmnitureValues.setmButtonName("Learn_More");
                AnalyticsTracker.sendLinkEvent("FB4", getActivity());
                Intent learnFootTwo = new Intent(getActivity(), NearByServiceHistoryLearnMoreActivity.class);
                startActivity(learnFootTwo);
                getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
                break;
            case R.id.btnAddVin:
                // Request leads to the add vehicles screen

                Intent addVinIntent = new Intent(getActivity(), AddVinActivity.class);
                startActivity(addVinIntent);
                getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
                RuntimeData.getInstance().setIsAddvehicleFrom("FromAddVin");

                break;

            case R.id.btnEditMiles:
                OmnitureValues.setmButtonName("Miles_Edit");
                // User now has the option to edit their vehicle's mileage
                editMilesButton.setVisibility(View.GONE);
                saveMilesButton.setVisibility(View.VISIBLE);
                odometerDigit1.setEnabled(true);
                odometerDigit2.setEnabled(true);
                odometerDigit3.setEnabled(true);
                odometerDigit4.setEnabled(true);
                odometerDigit5.setEnabled(true);
                odometerDigit6.setEnabled(true);
                // Put the cursor in the first digit box
                odometerDigit1.requestFocus();
                ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(
                        odometerDigit1,
                        InputMethodManager.SHOW_IMPLICIT);
                // Clearing the first box lets the user type from the start; isEditingMiles is then
                // set false, so from here on each typed digit moves focus to the next box.
                odometerDigit1.setText("");
                isEditingMiles = false;

                break;

            case R.id.btnSaveMiles:
                /*
                 * Empty mileage digits are saved as 0
                 */
                OmnitureValues.setmButtonName("Save");
                if (ToyotaAppUtils.isNetworkConnected(getActivity())) {
                    // Set before the empty boxes are filled with "0", so those writes do not
                    // trigger the watchers' move-and-clear step; without it, filling an empty
                    // first box would clear whatever the second box held.
                    isEditingMiles = true;
                    if (odometerUpdateService == null) {
                        // Parse odometer entries into usable string
                        if (odometerDigit1.getText().toString().length() == 0) {
                            odometerDigit1.setText("0");
                        }
                        if (odometerDigit2.getText().toString().length() == 0) {
                            odometerDigit2.setText("0");
                        }
                        if (odometerDigit3.getText().toString().length() == 0) {
                            odometerDigit3.setText("0");
                        }
                        if (odometerDigit4.getText().toString().length() == 0) {
                            odometerDigit4.setText("0");
                        }
                        if (odometerDigit5.getText().toString().length() == 0) {
                            odometerDigit5.setText("0");
                        }
                        if (odometerDigit6.getText().toString().length() == 0) {
                            odometerDigit6.setText("0");
                        }

                        // The six texts are joined left to right, for example boxes 0 1 2 3 4 5
                        // give "012345"; historyRequest stores it as the int 12345, while
                        // odometerVehicle keeps the string with its leading zero.
                        String updatedMiles = odometerDigit1.getText().toString()
                                + odometerDigit2.getText().toString()
                                + odometerDigit3.getText().toString()
                                + odometerDigit4.getText().toString()
                                + odometerDigit5.getText().toString()
                                + odometerDigit6.getText().toString();

                        historyRequest.setmOdometerReading(Integer.parseInt(updatedMiles));
                        odometerVehicle.setmOdometerReading(updatedMiles);
                        servicesActivity = (VehicleServicesActivity) getActivity();
                        servicesActivity.reloadVehicleData();
                        // The update service gets this fragment as listener, so its reply comes to
                        // a VehicleUpdateListener method here; the boxes stay editable until one
                        // of the success codes arrives in onVehicleUpdatedWithResult.
                        VehicleUpdateService update = new VehicleUpdateService(getActivity(),
                                this, odometerVehicle);
                        servicesActivity = (VehicleServicesActivity) getActivity();
                        servicesActivity.reloadVehicleData();
                        update.buildHeaders();
                    }
                } else {
                    ToyotaAppUtils
                            .showAlertDialog(
                                    getActivity(),
                                    getString(R.string.myvehicle_error_dialog_header),
                                    getString(R.string.no_network),
                                    finishListener, null, getString(R.string.ok_button), null, false);

                }

                break;
            // The add mode is handed over through the target activity's static launchMode field
            // rather than through the Intent.
            case R.id.rlAddRecord:

                // Request leads to the add service record screen

                AnalyticsTracker.sendLinkEvent("FB1", getActivity());
                pendingAction = "ToAddVSH";
                VehicleServiceHistoryMainActivity.launchMode = pendingAction;
                Intent addRecordIntent = new Intent(getActivity(), VehicleServiceHistoryMainActivity.class);
                startActivity(addRecordIntent);
                getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
        }

    }

    /**
     * Builds the screen in order: inflate, report the page view, return early if state was lost,
     * wire views, create the request holders and dialog listeners, request history for the current
     * VIN vehicle, and finally attach the digit watchers. The watchers are added last, so the
     * populateOdometerDigits call made here does not trigger their focus moves.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vehicle_service_history_fragment, container, false);

        OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
        ((VehicleServicesActivity) getActivity()).updateOmnitureSubSection();
        AnalyticsTracker.sendPageView("FB", getActivity());
        // When restartIfStateLost returns true, the bare layout is returned before initViews,
        // leaving every view field and both request holders null.
        if (ToyotaAppUtils.restartIfStateLost(getActivity())) {
            return rootView;
        }

        initViews();
        updateVinState();

        // Created after updateVinState but before any request, since requestServiceHistory,
        // onVehicleSelected and the click handlers all read these holders.
        historyRequest = new VehicleSHReqObject();
        odometerVehicle = new VehicleModel();
        finishListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        };
        addVinListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsTracker.sendLinkEvent("FA1", getActivity());
                Intent addVinIntent = new Intent(getActivity(), AddVinActivity.class);
                startActivity(addVinIntent);
                getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
                RuntimeData.getInstance().setIsAddvehicleFrom("FromAddVin");
                getActivity().finish();
            }
        };
        dismissListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        };

        // The learn-more string resource is rendered as HTML before it is shown.
        learnMoreText.setText(Html.fromHtml(getResources().getString(R.string.servicehistory_learnmore)));
        com.appdynamics.eumagent.runtime.i.a(learnMoreText, VehicleServiceHistoryFragment.this);
        com.appdynamics.eumagent.runtime.i.a(learnMoreFooter, VehicleServiceHistoryFragment.this);

        currentVinVehicle = RuntimeData.getInstance().getCurrentVinVehicle();
        // Same usable-VIN test as onVehicleSelected: a non-null VIN whose trimmed text is not
        // "null" in any letter case.
        if (currentVinVehicle != null && currentVinVehicle.getmVin() != null
                && !currentVinVehicle.getmVin().trim().equalsIgnoreCase("null")) {

            addRecordLayout.setEnabled(true);
            editMilesButton.setEnabled(true);
            saveMilesButton.setEnabled(true);
            // Ids are copied only when the current vehicle exists with a non-zero id; otherwise
            // both holders keep whatever their constructors set.
            if (RuntimeData.getInstance().getCurrentvehicle() != null
                    && RuntimeData.getInstance().getCurrentvehicle().getmVehicleId() != 0) {
                odometerVehicle.setmVehicleId(RuntimeData.getInstance().getCurrentvehicle().getmVehicleId());

                odometerVehicle.setmVin(RuntimeData.getInstance().getCurrentvehicle().getmVin());
                historyRequest.setmVehicleId(RuntimeData.getInstance().getCurrentvehicle().getmVehicleId());
                historyRequest.setmVin(RuntimeData.getInstance().getCurrentvehicle().getmVin());
            }
            // Once requestServiceHistory has built a task, the later guarded call in the logged-in
            // block sees serviceHistoryTask non-null and skips, unless a callback has already
            // cleared it.
            if (serviceHistoryTask == null) {
                if (currentVinVehicle != null && currentVinVehicle.getmVin() != null
                        && !currentVinVehicle.getmVin().trim().equalsIgnoreCase("null")) {
                    requestServiceHistory();
                }
            }
        }
        com.appdynamics.eumagent.runtime.i.a(addRecordLayout, VehicleServiceHistoryFragment.this);
        com.appdynamics.eumagent.runtime.i.a(editMilesButton, VehicleServiceHistoryFragment.this);
        com.appdynamics.eumagent.runtime.i.a(saveMilesButton, VehicleServiceHistoryFragment.this);

        // When logged in and no service history has been loaded yet, request it for the current VIN vehicle.
        if (RuntimeData.getInstance().isLoggedIn) {
            // Runs only while RuntimeData reports that no history has been checked; unlike the
            // block above, it also fills the odometer boxes from the current vehicle.
            if (!RuntimeData.getInstance().issCheckVehicleSHData()) {
                currentVinVehicle = RuntimeData.getInstance().getCurrentVinVehicle();
                if (currentVinVehicle != null) {
                    addRecordLayout.setEnabled(true);
                    editMilesButton.setEnabled(true);
                    saveMilesButton.setEnabled(true);
                    populateOdometerDigits();

                    if (serviceHistoryTask == null) {
                        if (currentVinVehicle != null && currentVinVehicle.getmVin() != null
                                && !currentVinVehicle.getmVin().trim().equalsIgnoreCase("null")) {
                            requestServiceHistory();
                        }
                    }
                }
            }
        }

        // Each of the first five watchers, when its box holds one character and isEditingMiles is
        // false, moves focus and the soft keyboard to the next box and clears it, so typing 1, 2,
        // 3 steps through boxes one to three. Clearing the next box fires that box's own watcher
        // with empty text, which does nothing.
        odometerDigit1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (odometerDigit1.getText().toString().length() == 1) {
                    if (!isEditingMiles) {
                        isEditingMiles = false;
                        odometerDigit2.requestFocus();
                        // The keyboard call is wrapped because getActivity() returns null when the
                        // fragment is detached, and the call on it would then throw.
                        try {
                            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                                    .showSoftInput(odometerDigit2, InputMethodManager.SHOW_IMPLICIT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        odometerDigit2.setText("");
                    }

                }
            }
        });
        odometerDigit2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (odometerDigit2.getText().toString().length() == 1) {
                    if (!isEditingMiles) {
                        isEditingMiles = false;
                        odometerDigit3.requestFocus();
                        try {
                            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                                    .showSoftInput(odometerDigit3, InputMethodManager.SHOW_IMPLICIT);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        odometerDigit3.setText("");

                    }

                }
            }
        });
        odometerDigit3.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (odometerDigit3.getText().toString().length() == 1) {
                    if (!isEditingMiles) {
                        isEditingMiles = false;
                        odometerDigit4.requestFocus();
                        try {
                            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                                    .showSoftInput(odometerDigit4, InputMethodManager.SHOW_IMPLICIT);

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        odometerDigit4.setText("");

                    }

                }
            }
        });
        odometerDigit4.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (odometerDigit4.getText().toString().length() == 1) {
                    if (!isEditingMiles) {
                        isEditingMiles = false;
                        odometerDigit5.requestFocus();
                        try {
                            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                                    .showSoftInput(odometerDigit5, InputMethodManager.SHOW_IMPLICIT);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        odometerDigit5.setText("");
                    }

                }
            }
        });
        odometerDigit5.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (odometerDigit5.getText().toString().length() == 1) {
                    if (!isEditingMiles) {
                        isEditingMiles = false;
                        odometerDigit6.requestFocus();
                        try {
                            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                                    .showSoftInput(odometerDigit6, InputMethodManager.SHOW_IMPLICIT);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        odometerDigit6.setText("");

                    }

                }
            }
        });
        odometerDigit6.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The last box does not advance; a single character here resets isEditingMiles and
                // hides the soft keyboard.
                if (odometerDigit6.getText().toString().length() == 1) {
                    isEditingMiles = false;
                    try {
                        ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(odometerDigit6.getWindowToken(), 0);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Opens the tapped record. THIRD records are copied field by field into selectedRecord and
     * opened for editing in VehicleServiceHistoryMainActivity; NSH records carry only id, date,
     * dealer code and type and open DealerRecordDetailsActivity; any other type starts nothing,
     * though the transition is still applied. The vehicle id comes from historyRequest, not from
     * the row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preferred dealer is passed to analytics only when it exists with both a dealer code
        // and a dealer name.
        if (currentVinVehicle != null && currentVinVehicle.getmPreferredDealer() != null
                && currentVinVehicle.getmPreferredDealer().getmDealerCode() != null
                && currentVinVehicle.getmPreferredDealer().getmDealerName() != null) {
            OmnitureValues.setsCurrentDealer(currentVinVehicle.getmPreferredDealer());
        }

        AnalyticsTracker.sendLinkEvent("FB2", getActivity());
        String customerRecordID = serviceHistoryRecords.get(position).getmCustomersServiceRecordsId();
        String recordType = serviceHistoryRecords.get(position).getmServiceHistoryType();
        String vehicleDate = serviceHistoryRecords.get(position).getmServiceDate();
        String serviceProvider = serviceHistoryRecords.get(position).getmServiceProvider();
        String vehicleIdText = null;
        // vehicleIdText stays null unless historyRequest exists and holds a non-zero vehicle id.
        if ((historyRequest != null) && (historyRequest.getmVehicleId() != 0)) {
            vehicleIdText = Integer.toString(historyRequest.getmVehicleId());
        }
        String serviceNotes = serviceHistoryRecords.get(position).getmServiceNotes();
        String mileage = serviceHistoryRecords.get(position).getmServiceMileage();
        String oilChanges = serviceHistoryRecords.get(position).getmServiceOilChange();
        String scheduledMaintenance = serviceHistoryRecords.get(position).getmServiceSchedMaint();
        String brakes = serviceHistoryRecords.get(position).getmServiceBrakes();
        String tires = serviceHistoryRecords.get(position).getmServiceTire();
        String alignment = serviceHistoryRecords.get(position).getmServiceAlignment();
        String inspection = serviceHistoryRecords.get(position).getmServiceInspection();
        String serviceOther = serviceHistoryRecords.get(position).getmServiceOther();
        if (recordType.equals("THIRD")) {
            selectedRecord = new VehicleSHReqObject();
            selectedRecord.setmCustomersServiceRecordsId(customerRecordID);
            selectedRecord.setmServiceProvider(serviceProvider);
            selectedRecord.setmVehicleId(Integer.parseInt(vehicleIdText));
            selectedRecord.setmServiceNotes(serviceNotes);
            selectedRecord.setmServiceMileage(mileage);
            selectedRecord.setmServiceOilChange(oilChanges);
            selectedRecord.setmServiceSchedMaint(scheduledMaintenance);
            selectedRecord.setmServiceBrakes(brakes);
            selectedRecord.setmServiceTire(tires);
            selectedRecord.setmServiceAlignment(alignment);
            selectedRecord.setmServiceInspection(inspection);
            selectedRecord.setmServiceDate(vehicleDate);
            selectedRecord.setmServiceOther(serviceOther);
            RuntimeData.getInstance().setVehicleSHDetailsData(selectedRecord);
            pendingAction = "ToEditVSH";
            VehicleServiceHistoryMainActivity.launchMode = pendingAction;
            // The current activity is stored in a static field of the target activity, next to the
            // launch mode, before the Intent is sent.
            VehicleServiceHistoryMainActivity.previousActivity = getActivity();
            Intent intentVSH = new Intent(getActivity(), VehicleServiceHistoryMainActivity.class);
            startActivity(intentVSH);
        } else if (recordType.equals("NSH")) {
            String dealercode = serviceHistoryRecords.get(position).getmDealerCode();
            String servHistoryTYPE = serviceHistoryRecords.get(position).getmServiceHistoryType();

            selectedRecord = new VehicleSHReqObject();
            selectedRecord.setmCustomersServiceRecordsId(customerRecordID);
            selectedRecord.setmServiceDate(vehicleDate);
            selectedRecord.setmDealerCode(dealercode);
            selectedRecord.setmServiceHistoryType(servHistoryTYPE);
            selectedRecord.setmVehicleId(Integer.parseInt(vehicleIdText));
            selectedRecord.setmCustomersServiceRecordsId(serviceHistoryRecords.get(position)
                    .getmCustomersServiceRecordsId());
            RuntimeData.getInstance().setVehicleSHDetailsData(selectedRecord);
            Intent intent = new Intent(getActivity(), DealerRecordDetailsActivity.class);
            // The parsed record at the same position is added as the "servicehistoryrecord" extra
            // only when the parsed array exists and is non-empty.
            if (serviceHistoryResponse != null) {
                if (serviceHistoryResponse.getServiceHistoryRecords() != null
                        && serviceHistoryResponse.getServiceHistoryRecords().length > 0) {
                    intent.putExtra("servicehistoryrecord", serviceHistoryResponse.getServiceHistoryRecords()[position]);
                }
            }
            startActivity(intent);
        }
        getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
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
