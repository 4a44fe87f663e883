/*
 * Screen where the user types or scans a vehicle identification number and submits it to a lookup
 * endpoint. onCreate sets the layout, wires the views and shows the model label taken from the
 * launching intent, and onClick sends each control to its handler. A barcode scan goes through the
 * ZXing IntentIntegrator: onActivityResult parks the scanned text in the RuntimeData singleton,
 * and onResume copies it into the VIN field and then clears it. Submit checks the network and the
 * VIN format, sets shared headers on the Volley manager and sends the request with this activity
 * as the ApiCallback. onResponse parses the reply with Gson and either opens the preferred-dealer
 * screen with the parsed data or shows an error dialog.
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

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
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

/**
 * Purpose: Add vin number screen.
 */
@SuppressWarnings("deprecation")
public class MyVehicleAddVin extends BaseActivity implements View.OnClickListener, ApiCallback {
    private EditText vinEditText;
    private ImageButton backButton, scanButton;
    private TextView findVinLink, modelYearText;
    private Button submitButton;
    private VehicleModel vehicleModel;
    /**
     * Filled in onResume from RuntimeData's scanned VIN and used only to copy that value into
     * vinEditText.
     */
    private String scannedVin;
    /**
     * Used by the no-network dialog on submit, so pressing OK there leaves this screen for the
     * home screen.
     */
    private DialogInterface.OnClickListener homeClickListener;
    /**
     * Submit sends a request only while this is null.
     */
    private AddVehicleService vehicleRequest;

    /**
     * Analytics ids: pageName is sent as a page view in onCreate, and each of the others is sent
     * as a link event by the control it is named after.
     */
    private String pageName = "AJQ";
    private String findVinTrackingId = "AJQ4";
    private String scanTrackingId = "AJQ3";
    private String submitTrackingId = "AJQ5";
    private String backTrackingId = "AJQ2";
    private String focusTrackingId = "AJQ1";


    /**
     * initialize all the views
     */
    private void initViews() {
        // The views are set up only when this call returns false. Otherwise every view field stays
        // null, which is why showModelYear checks modelYearText before using it.
        if (!ToyotaAppUtils.restartIfStateLost(this)) {

            // The custom action bar is installed before the layout's views are looked up.
            setupActionBar();
            scanButton = findViewById(R.id.btnAddVinScan);

            vinEditText = findViewById(R.id.edtAddVehicleVin);
            // Starts in the font from index 8, which vinFocusListener swaps for index 7 while the
            // field has focus or holds text.
            vinEditText.setTypeface(ToyotaAppUtils.loadFont(this, 8));
            com.appdynamics.eumagent.runtime.i.a(vinEditText, vinFocusListener);
            findVinLink = findViewById(R.id.txtFindAddVinLink);
            modelYearText = findViewById(R.id.txtVehicleModelYear);
            backButton = findViewById(R.id.btnVehiclesBack);
            submitButton =  findViewById(R.id.btn_add_vin_submit);

            vehicleModel = new VehicleModel();
            // NEW_TASK together with CLEAR_TASK discards the existing back stack, so the home
            // screen becomes the only activity. The fromVehicle extra tells it where the user came
            // from.
            homeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(MyVehicleAddVin.this,
                            HomeActivity.class);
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
    }

    /**
     * Method to assign model title from intent
     */
    private void showModelYear() {
        // Each extra is read only when present, and a missing one becomes an empty string. For
        // example, modelYear "2020" and modelName "Sedan" give "2020 Sedan", and with neither
        // extra the label is a single space.
        String modelYearS = getIntent().hasExtra("modelYear") ? getIntent().getExtras().getString("modelYear") : "";
        String modelNameS = getIntent().hasExtra("modelName") ? getIntent().getExtras().getString("modelName") : "";

        // Null when initViews skipped setup after restartIfStateLost returned true.
        if (modelYearText != null) {
            modelYearText.setText(modelYearS + " " + modelNameS);
        }
    }


    /**
     * Implementation of actionbar.
     */
    @SuppressLint("InflateParams")
    private void setupActionBar() {
        // Requires the activity theme to supply a framework action bar, because its result is used
        // without a null check.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        // Inflated with a null parent because the view is attached through setCustomView, which is
        // why the InflateParams lint warning is suppressed.
        View mCustomView = mInflater.inflate(R.layout.vehicle_actionbar, null);
        TextView mTitleTextView = mCustomView.findViewById(R.id.myVehicle_Title);
        mTitleTextView.setText(getString(R.string.vehicle_actionbar_title));

        Button done_btn = mCustomView.findViewById(R.id.btnDone_Vehicle);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the title keeps
        // its position while the done button stays hidden.
        done_btn.setVisibility(View.INVISIBLE);

        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
    }


    /**
     * Start the barcode scanning activity once the camera permission is available
     */
    private void startScan() {
        // Request code 203 must match the case in onPermissionGranted. When this check fails, the
        // scanner starts only if that callback later receives 203.
        if (hasPermission(203)) {
            IntentIntegrator integrator = new IntentIntegrator(MyVehicleAddVin.this);
            integrator.initiateScan();
        }
    }

    /**
     * implementation Method of interface {@link ApiCallback} for error handling.
     */
    @Override
    public void onError(VolleyError error) {
        // Closes the progress dialog opened by submit before any message is shown.
        hideProgressDialog();
        // Chooses a store-link warning with the SSL message when the error text passes
        // isDisabledCheck, and a plain dismissible no-response alert otherwise.
        if (ToyotaAppUtils.isDisabledCheck(error.getMessage())) {
            ToyotaAppUtils.showWarningWithStoreLink(this, "", getString(R.string.msg_ssl_error));
        } else {
            ToyotaAppUtils.showAlertDialog(this, getString(R.string.dlg_hdg_error), getString(R.string.no_response_from_server), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, null, getString(R.string.ok_button), null, false);
        }

    }


    /**
     * implementation Method of interface {@link ApiCallback} for response handling.
     */
    @Override
    public void onResponse(String response) {
        hideProgressDialog();
        Gson gson = new Gson();
        VehicleSpecResponseObj vehicleData = null;
        try {
            // A parse failure is caught and logged and leaves vehicleData null, which leads to the
            // no-response dialog below.
            vehicleData = gson.fromJson(response, VehicleSpecResponseObj.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Goes on to the dealer screen only when the reply parsed, holds a valid-vehicle section
        // and reports the VIN as valid.
        if (vehicleData != null && vehicleData.getValidVehicleResponse() != null && vehicleData.getValidVehicleResponse().getVinValid()) {
            if (vehicleData.getValidVehicleResponse().getVinValid()) {
                Intent intent = new Intent(MyVehicleAddVin.this, PreferredDealerRegScreenActivity.class);
                // The whole parsed response is handed to the next screen under "vehicle_data".
                intent.putExtra("vehicle_data", vehicleData);
                // LIST_LAST_UPDATED is forwarded with its own value. FIRST_VEHICLE is forwarded,
                // as a fixed marker string, only when LIST_LAST_UPDATED is absent.
                if (getIntent().hasExtra("LIST_LAST_UPDATED"))
                    intent.putExtra("LIST_LAST_UPDATED", getIntent().getStringExtra("LIST_LAST_UPDATED"));
                else if (getIntent().hasExtra("FIRST_VEHICLE"))
                    intent.putExtra("FIRST_VEHICLE", "FIRST_VEHICLE");
                startActivity(intent);
                overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
            } else {
                ToyotaAppUtils.showAlertDialog(this, getString(R.string.dlg_hdg_error), getString(R.string.txt_invalid_vin), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, getString(R.string.ok_button), null, false);
            }

        } else {

            // Every branch below overwrites both strings before showing its dialog.
            String errorMessage = "", mTitle = "";

            // A null parse result or a missing valid-vehicle section counts as no usable server
            // reply.
            if (vehicleData == null || vehicleData.getValidVehicleResponse() == null) {
                mTitle = getString(R.string.dlg_hdg_error);
                errorMessage = getString(R.string.no_response_from_server);
                ToyotaAppUtils.showAlertDialog(this, mTitle, errorMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, getString(R.string.ok_button), null, false);

            } else if (!vehicleData.getValidVehicleResponse().getVinValid()) {
                mTitle = getString(R.string.dlg_hdg_error);
                errorMessage = getString(R.string.txt_invalid_vin);
                ToyotaAppUtils.showAlertDialog(this, mTitle, errorMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, getString(R.string.ok_button), null, false);
            } else {
                mTitle = getString(R.string.dlg_hdg_error);
                errorMessage = getString(R.string.no_response_from_server);
                ToyotaAppUtils.showAlertDialog(this, mTitle, errorMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, getString(R.string.ok_button), null, false);
            }
        }

    }

    /**
     * Listener for keeping track of focus change events in {@link #vinEditText}
     */
    private View.OnFocusChangeListener vinFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only the VIN field's id is handled; focus changes from any other view are ignored.
            switch (v.getId()) {
                case R.id.edtAddVehicleVin:
                    // Gaining focus switches to font 7 and sends the focus tracking event each
                    // time, not only on the first focus.
                    if (hasFocus) {
                        vinEditText.setTypeface(ToyotaAppUtils.loadFont(MyVehicleAddVin.this, 7));
                        AnalyticsTracker.sendLinkEvent(focusTrackingId, MyVehicleAddVin.this);
                    } else {
                        String vehicleName = ((EditText) v).getText().toString();
                        // Whitespace is trimmed before the length check, so a field holding "   "
                        // counts as empty and goes back to font 8, the same font it starts with.
                        if (vehicleName.trim().length() > 0) {
                            vinEditText.setTypeface(ToyotaAppUtils.loadFont(MyVehicleAddVin.this, 7));
                        } else {
                            vinEditText.setTypeface(ToyotaAppUtils.loadFont(MyVehicleAddVin.this, 8));
                        }
                    }
                    break;
            }
        }
    };


    /**
     * handling method for callback of barcode scanning activity.
     *
     * @param requestCode {@Integer}
     * @param resultCode  {@Integer}
     * @param intent      {@Intent}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // parseActivityResult returns null for results whose request code is not the scanner's,
        // and those go on to the superclass.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        //check if result is available
        if (scanResult != null) {
            //we have a result for bar code scanning
            if (scanResult.getContents() != null) {
                //barcode scanning success
                RuntimeData.getInstance().setScannedVin(scanResult.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Handle the device back press.
     */
    @Override
    public void onBackPressed() {
        // Closes the screen with the reverse slide, matching the animation used by the back
        // button.
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
    }

    /**
     * Method to handle button click
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Barcode Scan Button
            case R.id.btnAddVinScan:
                // The tracking event is sent before the permission check, so it is recorded even
                // when the scanner does not start.
                AnalyticsTracker.sendLinkEvent(scanTrackingId, this);
                startScan();
                break;

            // Back button
            case R.id.btnVehiclesBack:

                // Declared outside the cases so that the find-VIN case can reuse the same variable
                // within the switch's single scope.
                Intent intent;

                // The static analytics values are set before the back event is sent.
                OmnitureValues.setmSection("My_Toyota");
                OmnitureValues.setmSubSection("Add_Vehicle:VIN_Field");

                OmnitureValues.setmButtonName("Go_Back");
                OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                AnalyticsTracker.sendLinkEvent(backTrackingId, this);

                // equals is called on the field itself, so isAddvehicleFrom must be non-null here.
                // With "FromOR" the screen opens the home screen on a cleared task; with any other
                // value it just finishes and returns to the previous screen.
                if (!RuntimeData.getInstance().isAddvehicleFrom.equals("FromOR")) {
                    finish();
                    overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);

                } else {
                    intent = new Intent(MyVehicleAddVin.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
                }

                break;
            //Find VIN Link
            case R.id.txtFindAddVinLink: //This click opens Find VIN activity.

                AnalyticsTracker.sendLinkEvent(findVinTrackingId, this);
                //Intent to load Find Vin screen
                intent = new Intent(MyVehicleAddVin.this, FindVinActivity.class);
                // Marks the request as coming from the add-vehicle flow.
                intent.putExtra("FromAddVehicle", "AddVehicle");
                startActivity(intent);
                overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);


                break;

            case R.id.btn_add_vin_submit:
                OmnitureValues.setmButtonName("Submit");
                OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                AnalyticsTracker.sendLinkEvent(submitTrackingId, this);

                // Without a network connection, nothing is validated and the alert's OK button
                // leads home through homeClickListener.
                if (ToyotaAppUtils.isNetworkConnected(this)) {
                    String vinNumber = vinEditText.getText().toString();
                    if (vehicleRequest == null) {
                        // An empty field gets the enter-VIN prompt instead of format validation.
                        if (vinNumber != null && vinNumber.length() != 0) {
                            String message = Validator.validateBarcode(getApplicationContext(), vinNumber);
                            // validateBarcode returns "OK" for an acceptable VIN. Any other string
                            // is the user-facing message, which is also recorded as the analytics
                            // error along with the page view.
                            if (message.equals("OK")) {
                                // The progress dialog stays up until onResponse or onError hides
                                // it.
                                showProgressDialog();

                                HashMap<String, String> headers = new HashMap<>();
                                headers.put("accept", "application/json");
                                headers.put("X-BRAND", "T");
                                headers.put("X-VERSION", "1.0");
                                headers.put("X-CLIENT", "TOANDROID");
                                headers.put("X-API-KEY", ApiEndpoints.xApiKey);
                                headers.put("CreatorNameCode", "TOYOTA_OWNERS");

                                // The headers are set on the shared manager instance before the
                                // request is sent, so this request carries them.
                                VolleyRequestManager.getInstance(this).setHeaders(headers);
                                // The VIN is placed in the path exactly as typed once it has
                                // passed validation. For example, "ABC" gives publicBaseUrl +
                                // "/u/vehicle/ABC?nvsCheck=true".
                                String endpoint = ApiEndpoints.publicBaseUrl + "/u/vehicle/" + vinNumber + "?nvsCheck=true";
                                // Passing this activity as the callback routes the result to
                                // onResponse or onError.
                                VolleyRequestManager.getInstance(this).sendRequest(endpoint, this);

                            } else {
                                OmnitureValues.setsError(message);
                                OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                                AnalyticsTracker.sendPageView("AJB", this);
                                ToyotaAppUtils.showErrorDialog(this, message);
                            }
                        } else {
                            ToyotaAppUtils.showErrorDialog(this, getString(R.string.add_vin_enter_vin));
                        }
                    }
                } else {
                    ToyotaAppUtils.showAlertDialog(this, getString(R.string.myvehicle_error_dialog_header), getString(R.string.no_network), homeClickListener, null, getString(R.string.ok_button), null, false);
                }
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current vehicle is set before the page view is sent, and the layout must be set
        // before initViews looks up its views.
        OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
        AnalyticsTracker.sendPageView(pageName, this);
        setContentView(R.layout.activity_my_vehicle_add_vin);
        initViews();
        // Runs after initViews so that modelYearText has been found, if setup ran.
        showModelYear();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The state check comes first so that vinEditText is known to exist before it is written
        // to.
        if (!ToyotaAppUtils.restartIfStateLost(this) && RuntimeData.getInstance().getScannedVin() != null) {
            scannedVin = RuntimeData.getInstance().getScannedVin();
            vinEditText.setText(scannedVin);
            // Clearing the value means a scan fills the field only once, and later resumes keep
            // whatever the user has typed since.
            RuntimeData.getInstance().setScannedVin(null);
        }
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            // camera permission for the barcode scanner
            case 203:
                // Starts the same scanner as startScan, once the permission requested under code
                // 203 has been granted.
                IntentIntegrator integrator = new IntentIntegrator(MyVehicleAddVin.this);
                integrator.initiateScan();
                break;
        }
    }

    /**
     * A denial is ignored: no scan starts and no message is shown.
     */
    @Override
    protected void onPermissionDenied(int requestCode) {
    }
}
