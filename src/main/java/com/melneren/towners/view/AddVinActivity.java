/*
 * Lets the user type or scan a VIN, checks it locally, then asks the public vehicle endpoint
 * whether it is valid before moving on to preferred-dealer registration. onClick handles the back,
 * submit, scan and find-VIN controls. Submit sends a request through the shared
 * VolleyRequestManager with this activity as callback, so the result comes back in onResponse or
 * onError. A barcode scan returns through onActivityResult, which stores the contents in
 * RuntimeData; onResume then copies them into the VIN field and clears them, so each scan fills
 * the field once. onCreate runs initViews before populateModelYear, and both onCreate and onResume
 * stop early when restartIfStateLost reports true.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.model.VehicleSpecResponseObj;
import com.melneren.towners.network.ApiCallback;
import com.melneren.towners.network.VolleyRequestManager;
import com.melneren.towners.services.AddVehicleService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

import java.util.HashMap;

public class AddVinActivity extends BaseActivity implements View.OnClickListener,
        ApiCallback {

    private ImageButton backButton;
    private AddVehicleService vinRequestTask;

    private EditText vinField;
    private ImageButton scanButton;
    private TextView findVinLink;
    private TextView modelYearText;
    private VehicleModel vehicleModel;
    /**
     * Last scanned VIN, copied out of RuntimeData by onResume.
     */
    private String pendingVin;
    /**
     * Built in initViews and used only by the no-network dialog. Its OK button restarts
     * HomeActivity as a fresh task with fromVehicle set to true.
     */
    private DialogInterface.OnClickListener homeClickListener;
    private Button submitButton;
    /**
     * Switches the VIN field between font 7 and font 8. When the field is focused, or unfocused
     * with non-blank text, it uses 7; when unfocused and blank it uses 8. For example, a field
     * holding only spaces trims to length 0, so it goes back to 8 when it loses focus.
     */
    private View.OnFocusChangeListener vinFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case (R.id.edtAddVinVin):
                    if (hasFocus) {
                        vinField.setTypeface(ToyotaAppUtils.loadFont(AddVinActivity.this, 7));
                    } else {
                        if (((EditText) v).getText().toString().trim().length() > 0) {
                            vinField.setTypeface(ToyotaAppUtils.loadFont(AddVinActivity.this, 7));
                        } else {
                            vinField.setTypeface(ToyotaAppUtils.loadFont(AddVinActivity.this, 8));
                        }
                    }
            }
        }
    };

    /**
     * Finds the views, starts the VIN field in font 8 to match its empty state, and wires the
     * controls. When restartIfStateLost reports true it returns before any lookup, so every view
     * field assigned here stays null; this is why onCreate checks modelYearText.
     */
    private void initViews() {
        if (ToyotaAppUtils.restartIfStateLost(this)) {
            return;
        }

        setupActionBar();

        scanButton = (ImageButton) findViewById(R.id.btnAddVinScan);
        vinField = (EditText) findViewById(R.id.edtAddVinVin);
        vinField.setTypeface(ToyotaAppUtils.loadFont(this, 8));
        com.appdynamics.eumagent.runtime.i.a(vinField, vinFocusListener);
        findVinLink = (TextView) findViewById(R.id.txtFindAddVinLink);
        modelYearText = (TextView) findViewById(R.id.txtVehicleModelYear);

        backButton = (ImageButton) findViewById(R.id.btnVehiclesBack);
        submitButton = (Button) findViewById(R.id.btn_add_vin_submit);
        vehicleModel = new VehicleModel();

        homeClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(AddVinActivity.this,
                        HomeActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
                // Home becomes the only screen and back cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("fromVehicle", true);
                startActivity(intent);
            }
        };

        com.appdynamics.eumagent.runtime.i.a(backButton, this);
        com.appdynamics.eumagent.runtime.i.a(submitButton, this);
        com.appdynamics.eumagent.runtime.i.a(scanButton, this);
        com.appdynamics.eumagent.runtime.i.a(findVinLink, this);
    }

    /**
     * Shows the year and name from the launching intent, joined by one space; a missing extra
     * becomes an empty string. With modelYear "2015" and no modelName the label reads "2015 ", and
     * with neither extra it is a single space.
     */
    private void populateModelYear() {
        Intent i = getIntent();
        String modelYear = (i.hasExtra("modelYear")) ? i.getExtras().getString("modelYear") : "";
        String modelName = (i.hasExtra("modelName")) ? i.getExtras().getString("modelName") : "";

        modelYearText.setText(modelYear + " " + modelName);

    }

    /**
     * Replaces the standard action bar with the vehicle_actionbar layout; the home icon and
     * default title are turned off so only the custom view shows. The view is inflated with a null
     * parent, which is why the InflateParams lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    private void setupActionBar() {
        ActionBar ab = getActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.vehicle_actionbar, null);

        TextView title = (TextView) customView.findViewById(R.id.myVehicle_Title);
        title.setText(this.getString(R.string.vehicle_actionbar_title));

        Button btnDone_Vehicle = (Button) customView.findViewById(R.id.btnDone_Vehicle);
        // INVISIBLE rather than GONE keeps the Done button's space in the layout.
        btnDone_Vehicle.setVisibility(View.INVISIBLE);

        ab.setCustomView(customView);
        ab.setDisplayShowCustomEnabled(true);
    }

    /**
     * Starts the ZXing scanner at once when checkPermission(203) returns true. Otherwise nothing
     * happens here, and onPermissionGranted starts the same scan when it receives code 203.
     */
    private void startScan() {
        // 203: camera permission request
        if (checkPermission(203)) {
            com.google.zxing.integration.android.IntentIntegrator integrator = new com.google.zxing.integration.android.IntentIntegrator(this);
            integrator.initiateScan();
        }
    }

    /**
     * Volley failure callback for the VIN request. The progress dialog is hidden first so it does
     * not stay over the alert. An error message that isDisabledCheck accepts leads to a warning
     * with a store link and the SSL error text. Any other failure shows a plain error dialog whose
     * OK only dismisses it.
     */
    @Override
    public void onError(com.android.volley.VolleyError error) {
        hideProgressDialog();
        if (ToyotaAppUtils.isDisabledCheck(error.getMessage())) {
            ToyotaAppUtils.showWarningWithStoreLink(this, "", this.getString(R.string.msg_ssl_error));
        } else {
            ToyotaAppUtils.showAlertDialog(this,
                    this.getString(R.string.dlg_hdg_error),
                    this.getString(R.string.no_response_from_server),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, getString(R.string.ok_button), null, false);
        }
    }

    /**
     * Parses the VIN response with Gson; a parse exception is logged and treated like a null
     * result. Three outcomes follow. A missing object or a missing validVehicleResponse shows the
     * no-response error. vinValid false shows the invalid-VIN error. vinValid true opens
     * PreferredDealerRegScreenActivity with the whole parsed object and returns without a dialog.
     */
    @Override
    public void onResponse(String response) {
        hideProgressDialog();

        VehicleSpecResponseObj responseObj;
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String title = null;
        String warningMsg = null;
        DialogInterface.OnClickListener action = null;
        String positiveBtn = null;
        try {
            responseObj = gson.fromJson(response,
                    VehicleSpecResponseObj.class);
        } catch (Exception e) {
            e.printStackTrace();
            responseObj = null;
        }
        if (responseObj == null || responseObj.getValidVehicleResponse() == null || !responseObj.getValidVehicleResponse().getVinValid()) {
            if (responseObj != null && responseObj.getValidVehicleResponse() != null) {
                if (!responseObj.getValidVehicleResponse().getVinValid()) {
                    title = getString(R.string.dlg_hdg_error);
                    warningMsg = getString(R.string.txt_invalid_vin);
                    action = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    positiveBtn = getString(R.string.ok_button);
                } else {
                    title = getString(R.string.dlg_hdg_error);
                    warningMsg = getString(R.string.no_response_from_server);
                    action = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    positiveBtn = getString(R.string.ok_button);
                }
            } else {
                title = getString(R.string.dlg_hdg_error);
                warningMsg = getString(R.string.no_response_from_server);
                action = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                positiveBtn = getString(R.string.ok_button);
            }
        } else if (responseObj.getValidVehicleResponse().getVinValid()) {
            Intent preferredDealerIntent = new Intent(this, PreferredDealerRegScreenActivity.class);
            // The response object travels as an intent extra, so VehicleSpecResponseObj has to be
            // Serializable or Parcelable for putExtra to accept it.
            preferredDealerIntent.putExtra("vehicle_data", responseObj);
            startActivity(preferredDealerIntent);
            overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
            return;
        } else {
            title = getString(R.string.dlg_hdg_error);
            warningMsg = getString(R.string.txt_invalid_vin);
            action = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            positiveBtn = getString(R.string.ok_button);
        }
        // Only the error branches reach this call, and each of them fills in the title, message,
        // listener and OK label.
        ToyotaAppUtils.showAlertDialog(this, title, warningMsg, action, null,
                positiveBtn, null, false);

    }

    /**
     * Only the camera request code 203 starts the scanner; other codes are ignored.
     */
    @Override
    protected void onPermissionGranted(int requestCode) {
        if (requestCode != 203) {
            return;
        }
        com.google.zxing.integration.android.IntentIntegrator integrator = new com.google.zxing.integration.android.IntentIntegrator(this);
        integrator.initiateScan();
    }

    /**
     * A refused camera permission leaves the screen as it is, and the VIN can still be typed.
     */
    @Override
    protected void onPermissionDenied(int requestCode) {
    }

    /**
     * parseActivityResult returns null for results that are not the scanner's, and those go to the
     * superclass. A scanner result with null contents, as from a cancelled scan, is dropped. Real
     * contents are stored in RuntimeData rather than written to the field; onResume, which runs
     * after this callback when the activity comes back, moves them into vinField.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        com.google.zxing.integration.android.IntentResult scanResult = com.google.zxing.integration.android.IntentIntegrator
                .parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            if(scanResult.getContents() != null){
                // handle scan result
                RuntimeData.getInstance().setScannedVin(scanResult.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Finishes without calling super and sets the slide-out animation. overridePendingTransition
     * has to follow finish to apply to this exit.
     */
    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
    }

    /**
     * Handles the four wired controls by view id, and each one records analytics before it acts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVehiclesBack:
                OmnitureValues.setmSection("My_Garage");
                OmnitureValues.setmSubSection("Add_Vehicle:VIN_Field");
                OmnitureValues.setmButtonName("Go_Back");
                OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                AnalyticsTracker.sendLinkEvent("C02", this);

                // When isAddvehicleFrom equals "FromOR", the user goes to a fresh HomeActivity
                // task instead of the previous screen. The constant sits on the left, so a null
                // value takes the finish branch.
                if("FromOR".equals(RuntimeData.getInstance().isAddvehicleFrom)){
                    Intent homeIntent = new Intent(this, HomeActivity.class);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(homeIntent);
                    overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
                }else{
                    finish();
                    overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
                }
                break;

            case R.id.btn_add_vin_submit:
                OmnitureValues.setmButtonName("Submit");
                OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                AnalyticsTracker.sendLinkEvent("C11", this);
                // Without a network the request is skipped. The no-network dialog appears instead,
                // and its OK uses homeClickListener to return to Home.
                if (ToyotaAppUtils.isNetworkConnected(this)) {
                    String vin = vinField.getText().toString();
                    if (vinRequestTask == null) {
                        // An empty field shows the enter-VIN prompt. The text is not trimmed, so
                        // spaces count as input and are left to the validator.
                        if (vin != null && vin.length()!=0) {
                            // validateBarcode returns "OK" for an acceptable VIN. Otherwise it
                            // returns a message that is both tracked as the error and shown in the
                            // dialog.
                            String validationResult = Validator.validateBarcode(getApplicationContext(), vin);
                            if (validationResult.equals("OK")) {
                                showProgressDialog();
                                // Headers are set on the shared VolleyRequestManager instance
                                // before sendRequest, so they go with this request. The progress
                                // dialog opened above is hidden again in onResponse or onError.
                                HashMap<String, String> headers = new HashMap<String, String>();
                                headers.put("accept", "application/json");
                                headers.put("X-BRAND", "T");
                                headers.put("X-VERSION", "1.0");
                                headers.put("X-CLIENT", "TOANDROID");
                                headers.put("X-API-KEY", ApiEndpoints.xApiKey);
                                headers.put("CreatorNameCode", "TOYOTA_OWNERS");
                                VolleyRequestManager.getInstance(this).setHeaders(headers);
                                // The VIN goes into the path as typed. For example, "ABC123" gives
                                // publicBaseUrl + "/u/vehicle/ABC123?nvsCheck=true".
                                String url = ApiEndpoints.publicBaseUrl + "/u/vehicle/" + vin + "?nvsCheck=true";
                                VolleyRequestManager.getInstance(this).sendRequest(url, this);
                            } else {
                                OmnitureValues.setsError(validationResult);
                                OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                                AnalyticsTracker.sendPageView("AJB", this);
                                ToyotaAppUtils.showErrorDialog(this, validationResult);
                            }
                        } else {
                            ToyotaAppUtils.showErrorDialog(this,
                                    getString(R.string.add_vin_enter_vin));
                        }
                    }
                } else {
                    ToyotaAppUtils.showAlertDialog(this, this.getString(R.string.myvehicle_error_dialog_header),
                            this.getString(R.string.no_network),
                            homeClickListener, null, getString(R.string.ok_button), null, false);
                }
                break;

            case R.id.btnAddVinScan:
                AnalyticsTracker.sendLinkEvent("AJ2", this);
                startScan();
                break;

            case R.id.txtFindAddVinLink:
                OmnitureValues.setmSection("Service");
                OmnitureValues.setmSubSection("Safety_Recalls:No_VIN");
                AnalyticsTracker.sendLinkEvent("AJ3", this);
                // Opens FindVinActivity with the AddVehicle value under FromAddVehicle. This
                // screen stays in the back stack.
                Intent intent = new Intent(this, FindVinActivity.class);
                intent.putExtra("FromAddVehicle", "AddVehicle");
                startActivity(intent);
                overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
        // The page view is sent before the layout is set, so it is recorded even when initViews
        // later returns early.
        AnalyticsTracker.sendPageView("AK05", this);
        setContentView(R.layout.addvin_activity);
        initViews();
        // Must follow initViews, which finds modelYearText; skipped when initViews returned early.
        if (modelYearText != null) {
            populateModelYear();
        }

    }

    /**
     * Fills the VIN field from a scan stored by onActivityResult, then clears RuntimeData's copy
     * so a later resume does not overwrite anything typed since. It returns first when
     * restartIfStateLost reports true, because vinField may never have been found.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ToyotaAppUtils.restartIfStateLost(this)) {
            return;
        }
        if (RuntimeData.getInstance().getScannedVin() != null) {
            pendingVin = RuntimeData.getInstance().getScannedVin();
            vinField.setText(pendingVin);
            RuntimeData.getInstance().setScannedVin(null);
        }

    }
}
