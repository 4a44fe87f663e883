/*
 * Lets the user edit a saved vehicle's nickname and photo, enter or scan a VIN when the vehicle
 * has none, or delete the vehicle, and reports each server answer back to the user. onCreate fills
 * the form from the public static fields. The Done buttons copy those fields into vehicleModel,
 * and saveVehicle then sends either a VIN lookup through AddVehicleService, whose success handler
 * onVehiclesLoaded starts the update, or a direct VehicleUpdateService call.
 * onVehicleUpdatedWithResult and onVehiclesLoaded2 branch on the first message code of the update
 * and removal answers, rewrite the user's vehicle list held by the RuntimeData singleton, and
 * restart HomeActivity in a new task. Picked photos and scanned VINs come back through
 * onActivityResult: a photo is shown at once and written to local image storage after a successful
 * update, while a scanned VIN passes through RuntimeData to onResume.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.VehicleStore;
import com.melneren.towners.model.GetVehiclesRespObject;
import com.melneren.towners.model.MyToyotaVehicleImage;
import com.melneren.towners.model.MyToyotaVehicleImageData;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.services.AddVehicleService;
import com.melneren.towners.services.RemoveVehicleService;
import com.melneren.towners.services.VehicleUpdateService;
import com.melneren.towners.services.VolleyManager;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ImageToast;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Implements the listener interfaces of the three services and of AddPhotoDialog, and passes
 * itself to each of them, so every request answer and photo deletion is handled by the callbacks
 * of this same instance.
 */
public class EditVehicleActivity extends BaseActivity implements View.OnClickListener,
        RemoveVehicleService.RemoveVehicleListener, VehicleUpdateService.VehicleUpdateListener,
        AddVehicleService.AddVehicleCallback, AddPhotoDialog.PhotoDeleteListener {

    /**
     * Read only when a vehicle with a VIN is deleted, where it becomes RemoveVehicleActivity's
     * vehicle name.
     */
    public static String vehicleTitle;
    /**
     * Remote image of the vehicle, shown when no local photo is stored; onCreate calls replaceAll
     * on it, so it must be non-null before the activity is created. It is also handed to
     * RemoveVehicleActivity.
     */
    public static String imageUrl;
    /**
     * Identifies the edited vehicle in every request, in local image storage and in the user's
     * vehicle list. onVehiclesLoaded overwrites it with the id the VIN lookup returns, so the
     * update, the image row and the nickname change that follow use the looked-up vehicle's id.
     */
    public static int vehicleId;
    /**
     * Values of the edited vehicle that the Done buttons copy into vehicleModel. The vin checks
     * differ by place: onCreate treats null or the text "null" as no VIN, saveVehicle also treats
     * an empty string that way, and the delete button tests only for null.
     */
    public static String modelYear, modelName, vehicleType, nickName, vin;
    /**
     * Display texts for the year and model headings, kept apart from modelYear and modelName,
     * which go into the requests.
     */
    public static String modelYearLabel, modelNameLabel;
    private TextView modelYearView, modelNameView, nickNameLabel, vinLabel;
    private TextView vinField;
    private EditText nicknameField;
    private Button doneButton, doneLayoutButton;
    private ImageButton addPhotoButton, backButton, scanButton;
    private Button deleteButton;
    private LinearLayout vinContainer;
    /**
     * Non-null while an update request is pending; saveVehicle returns early when it is set, and
     * onVehicleUpdated and onVehicleUpdatedWithResult clear it.
     */
    private VehicleUpdateService vehicleUpdateTask;
    /**
     * cameraGranted and storageGranted record the answers for request codes 203 and 224, and the
     * photo picker opens only once both are true. scanPending marks that a pending camera request
     * came from the scan button rather than the photo button.
     */
    private boolean storageGranted = false;
    private boolean cameraGranted = false;
    private boolean scanPending = false;
    /**
     * Cleared by onRemoveCancelled as well as by onVehiclesLoaded2, so a cancelled removal can be
     * sent again.
     */
    private RemoveVehicleService vehicleRemoveTask;
    /**
     * Set while the VIN lookup of a vehicle without VIN is pending; onVehiclesLoaded clears it as
     * soon as the answer arrives.
     */
    private AddVehicleService vinLookupTask;
    /**
     * Request body shared by all three services: the Done buttons and saveVehicle fill it,
     * submitVehicleRemoval adds the removal fields, and onVehiclesLoaded copies the looked-up
     * model, year and id into it before the update. onVehicleUpdatedWithResult reads its nickname
     * back into the user's list.
     */
    private VehicleModel vehicleModel;
    /**
     * Photo picked in this session, after any downscaling; saveVehicleImage writes a new image row
     * only when this is non-null.
     */
    private Bitmap pickedBitmap;
    private ImageView vehicleImageView;
    private NetworkImageView networkImageView;
    /**
     * Local image storage keyed by the vehicle id as a string; the count, load, save, update and
     * delete helpers all go through it.
     */
    private MyToyotaVehicleImageData vehicleImageData;
    /**
     * Created by startImagePicker; onActivityResult creates one when it is still null, because
     * photo results are decoded through it.
     */
    private AddPhotoDialog imagePicker;
    /**
     * Last VIN read from the scanner; it stays here after the value handed over through
     * RuntimeData is cleared.
     */
    private String scannedVin;
	/**
	 * Shown in place of vinField when the vehicle has no VIN.
	 */
	private RelativeLayout vinLayout;
	/**
	 * VIN typed or scanned by the user; saveVehicle validates it and, for a vehicle without VIN,
	 * sends it as the VIN.
	 */
	private EditText vinEdit;

    /**
     * homeClickListener is the positive action of every alert dialog that the response handlers
     * and no-network checks show; retryClickListener confirms the delete dialog and
     * noOpClickListener cancels it.
     */
    private DialogInterface.OnClickListener homeClickListener, retryClickListener,
            noOpClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, even though the nickname field gets
        // text and a cursor below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.editvehicle_activity);

        // When restartIfStateLost returns true the whole setup is skipped and every view field
        // stays null; onResume makes the same check before touching vinEdit.
        if (!ToyotaAppUtils.restartIfStateLost(this)) {
            setupActionBar();
            OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
	        AnalyticsTracker.sendPageView("AM",EditVehicleActivity.this);
	        modelYearView = (TextView) findViewById(R.id.txtLabelVehicleModelYear);
            modelNameView = (TextView) findViewById(R.id.txtLabelVehicleModelName);
            nickNameLabel = (TextView) findViewById(R.id.txtLabelVehicleEditNickName);
            vinLabel = (TextView) findViewById(R.id.txtLabelVehicleEditVin);
            vinLayout = (RelativeLayout)findViewById(R.id.relativeVinlayout);
            vinEdit = (EditText) findViewById(R.id.edtAddVehicleVin);
            scanButton = (ImageButton)findViewById(R.id.btnAddVehicleScan);

            modelYearView.setTypeface(ToyotaAppUtils.loadFont(this, 2));
            modelNameView.setTypeface(ToyotaAppUtils.loadFont(this, 2));
            nickNameLabel.setTypeface(ToyotaAppUtils.loadFont(this, 2));
            vinLabel.setTypeface(ToyotaAppUtils.loadFont(this, 2));
            // Image storage must be set before getVehicleImageCount and loadVehicleImage run
            // further down.
            vehicleImageData = MyToyotaVehicleImageData.getInstance(this);
            doneLayoutButton = (Button) findViewById(R.id.btnVehicleEditDoneLyt);
            i.a(doneLayoutButton, this);
            i.a(scanButton, this);
            scanButton.setEnabled(true);

            vehicleImageView = (ImageView) findViewById(R.id.imgEditVehicle);
            networkImageView = (NetworkImageView) findViewById(R.id.imgEditVehicleNetwork);
            addPhotoButton = (ImageButton) findViewById(R.id.btnEditVehicleAddPhoto);
            vinField = (EditText) findViewById(R.id.edtVehicleVin);
            nicknameField = (EditText) findViewById(R.id.edtVehicleNickname);
            doneButton = (Button) findViewById(R.id.btnDone_Vehicle);
            backButton = (ImageButton) findViewById(R.id.btnVehiclesBack);
            deleteButton = (Button) findViewById(R.id.btnDeleteVehicle);
            vinContainer = (LinearLayout) findViewById(R.id.llEditVin);


            nicknameField.setTypeface(ToyotaAppUtils.loadFont(this, 7));
            vinField.setTypeface(ToyotaAppUtils.loadFont(this, 7));

            // A fresh, empty request model; the Done buttons fill it before each save.
            vehicleModel = new VehicleModel();
            modelYearView.setText(modelYearLabel);
            modelNameView.setText(modelNameLabel);
            // The nickname may arrive as the text "null"; that case, null and the empty string all
            // clear the field. Otherwise the cursor is placed after the last character, e.g. at
            // index 5 for "Daily".
            if (nickName != null && nickName.length() > 0 && !nickName.equals("null")) {
                nicknameField.setText(nickName);
                nicknameField.setSelection(nickName.length());
            } else {
                nicknameField.setText("");
            }
            vinField.setText(vin);
            // Spaces are percent-encoded before loading, so "my car.png" becomes "my%20car.png".
            String imgUrl = imageUrl.replaceAll(" ", "%20");
            ImageLoader imageLoader = VolleyManager.getInstance(getApplicationContext()).getImageLoader();
            // A stored local photo wins over the remote image: with a count of 0 the
            // NetworkImageView loads the URL through the ImageLoader from VolleyManager, otherwise
            // the plain ImageView shows the last stored photo returned by loadVehicleImage.
            if (getVehicleImageCount() == 0) {//set default/remote image
                vehicleImageView.setVisibility(View.GONE);
                networkImageView.setVisibility(View.VISIBLE);
                networkImageView.setImageUrl(imgUrl, imageLoader);

            } else {//set user's image
                networkImageView.setVisibility(View.GONE);
                vehicleImageView.setVisibility(View.VISIBLE);
                vehicleImageView.setImageBitmap(loadVehicleImage(vehicleId));
            }
            // A known VIN is shown in vinField and the entry layout hidden; a null or "null" VIN
            // does the reverse, so the user can type or scan one.
            if (vin != null && !vin.equals("null")) {
                vinField.setVisibility(View.VISIBLE);
                vinLayout.setVisibility(View.GONE);
            } else {
                vinField.setVisibility(View.GONE);
                vinLayout.setVisibility(View.VISIBLE);
            }

            homeClickListener = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    // Clears the back stack and starts HomeActivity as a new task, the same
                    // restart used after a successful save or delete; this listener does not call
                    // finish.
                    Intent intent = new Intent(EditVehicleActivity.this,
                            HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            };
            retryClickListener = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // The delete dialog's confirm button; submitVehicleRemoval makes its own
                    // network check and sends nothing while a removal is still pending.
                    submitVehicleRemoval();
                }
            };
            noOpClickListener = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    //No implementation required
                }
            };
            // True only when exactly one local photo is stored for this vehicle; a count of 0 or
            // of 2 and more both give false.
            RuntimeData.getInstance().isPhotoAdded =getVehicleImageCount() == 1;
 

            i.a(addPhotoButton, this);
            i.a(doneButton, this);
            i.a(backButton, this);
            i.a(deleteButton, this);
        }
    }

    @Override
	protected void onResume(){
		super.onResume();
		if (!ToyotaAppUtils.restartIfStateLost(this)) {

			// The scanned VIN is handed over from onActivityResult through RuntimeData and cleared
			// after reading, so it is taken only once. The field keeps it, and only a newly handed
			// over value is written into the VIN entry.
			if (RuntimeData.getInstance().getScannedVin() != null) {
				scannedVin = RuntimeData.getInstance().getScannedVin();
				Log.i("ScannedValue", scannedVin);
				RuntimeData.getInstance().setScannedVin(null);
				vinEdit.setText(scannedVin);
			}
		}
	}

    /**
     * Picks the request for the Done buttons from the VIN state and two validation results; both
     * validators return "OK" on success, and nicknameError doubles as the dialog text. Without a
     * VIN, a valid VIN entry starts the lookup and a failed one falls back to a direct update if
     * the nickname is valid; with a VIN only the nickname counts. For example, vin "null", a
     * rejected VIN entry and a valid nickname send the update carrying that rejected entry as VIN.
     * Every branch that sends a request shows the progress indicator and returns.
     */
    public void saveVehicle() {
        String nickname = nicknameField.getText().toString();
        String vinValue = vinEdit.getText().toString();
        String nicknameError = Validator.validateNickname(getApplicationContext(), nickname);
        String vinErrorError = Validator.validateBarcode(getApplicationContext(), vinValue);

        vehicleModel.setmNickName(nickname);
        if (vin == null || vin.equals("") || vin.equals("null")) {
            // A vehicle without VIN takes the text of the VIN entry.
            vehicleModel.setmVin(vinValue);
            if (vinErrorError.equals("OK")) {
                // The lookup carries vehicleModel with the entered VIN; its answer is handled by
                // onVehiclesLoaded, which clears vinLookupTask and then sends the update itself.
                vinLookupTask = new AddVehicleService(this, this, vehicleModel);
                vinLookupTask.buildHeaders();
                showProgress();
                return;
            } else if (nicknameError.equals("OK")) {

                // A pending update turns a repeated Done tap into a silent no-op, so only one
                // update request is in flight.
                if (vehicleUpdateTask != null) {
                    return;
                }
                vehicleUpdateTask = new VehicleUpdateService(this, this, vehicleModel);
                vehicleUpdateTask.buildHeaders();
                showProgress();
                return;
            }
        } else {
            if (nicknameError.equals("OK")) {
                if (vehicleUpdateTask != null) {
                    return;
                }
                vehicleUpdateTask = new VehicleUpdateService(this, this, vehicleModel);
                vehicleUpdateTask.buildHeaders();
                showProgress();
                return;
            }
        }
        // Reached only when nicknameError is not "OK": with a VIN that is the sole test, and
        // without one the VIN entry has failed as well.
        ToyotaAppUtils.showErrorDialog(this, nicknameError);
    }

    /**
     * Removes the edited vehicle, if the network is available.
     */
    private void submitVehicleRemoval() {
        if (ToyotaAppUtils.isNetworkConnected(this)) {
            // Fills the removal fields of the shared model; the reason is the fixed text "never",
            // and the year goes in through setmRemoveVehicleYear, not setmYear.
            vehicleModel.setmVehicleId(vehicleId);
            vehicleModel.setmRemoveVehicleReason("never");
            vehicleModel.setmModel(modelName);
            vehicleModel.setmRemoveVehicleYear(modelYear);
            vehicleModel.setmVehicleType(vehicleType);
            // vehicleRemoveTask stays set while a removal is pending, and onVehiclesLoaded2 resets
            // it. A second confirm in the meantime sends nothing.
            if (vehicleRemoveTask == null) {
                vehicleRemoveTask = new RemoveVehicleService(this, this, vehicleModel);
                vehicleRemoveTask.buildHeaders();
                showProgress();
            }
        } else {
            // Without a network no request is made, and the dialog's OK restarts HomeActivity.
            ToyotaAppUtils.showAlertDialog(this,
                    getString(R.string.myvehicle_error_dialog_header),
                    getString(R.string.no_network), homeClickListener, null,
                    getString(R.string.ok_button), null, false);
        }
    }

    /**
     * Handles the VIN lookup answer. On M00000 or M01100 the parsed vehicle replaces every listed
     * vehicle with the same model and year, is recorded as the recently added vehicle, and its id,
     * model and year move into this.vehicleModel before the update is sent; the progress indicator
     * stays up for that second request. Each listed failure code shows its own message, while any
     * other code, a JSONException or a NullPointerException shows the unknown-error dialog.
     */
    @Override
    public void onVehiclesLoaded(GetVehiclesRespObject vehicleResult) {
        // Cleared before anything else, so the lookup no longer counts as pending whichever branch
        // follows.
        vinLookupTask = null;

        try {
            String msgCode = ToyotaAppUtils.getFirstMessageCode(vehicleResult.getResult());

            if (msgCode.equals("M00000")
                    || msgCode.equals("M01100")) {
                VehicleModel vehicleModel = null;
                vehicleModel = ToyotaAppUtils.parseVehicle(vehicleResult);

                // Hybrid abbreviations in the model name are expanded before the name is compared
                // with the listed vehicles and copied into the update.
                vehicleModel.setmModel(ToyotaAppUtils.expandHybridAbbrev(vehicleModel.getmModel()));
                if (vehicleModel != null) {
                    // A missing VIN, null or the text "null", marks the vehicle as type
                    // modelYearVehicles.
                    if (vehicleModel.getmVin() == null || vehicleModel.getmVin().trim().equalsIgnoreCase("null")) {
                        vehicleModel.setmVehicleType("modelYearVehicles");
                    }
                    RuntimeData.getInstance().setRecentlyAddedVehicleId(vehicleModel.getmVehicleId());
                    // Starts from an empty list when the user has none, so the looked-up vehicle
                    // becomes the only entry.
                    ArrayList<VehicleModel> vehicles = new ArrayList<VehicleModel>();

                    if (RuntimeData.getInstance().getCurrentUser().getmVehicles() != null) {
                        vehicles = RuntimeData.getInstance().getCurrentUser().getmVehicles();
                    }
                    // Removes every entry with the same model and year, ignoring case; the index
                    // steps back after a removal so the element that shifted into the slot is
                    // checked too. In [A, B, A] with A matching, index 0 is removed, the loop
                    // returns to 0 and keeps B, then removes the second A at index 1, leaving [B].
                    for (int iCount = 0; iCount < vehicles.size(); iCount++) {
                        if (vehicles.get(iCount).getmModel().equalsIgnoreCase(vehicleModel.getmModel()) && vehicles.get(iCount).getmYear().equalsIgnoreCase(vehicleModel.getmYear())) {//duplicate vehicle
                            vehicles.remove(iCount--);//delete existing and add new
                        }
                    }
                    // A vehicle with a non-blank VIN goes to the front of the list, one without
                    // VIN to the end.
                    if (vehicleModel.getmVin() != null && !vehicleModel.getmVin().trim().equalsIgnoreCase("null") && vehicleModel.getmVin().trim().length() > 0) {
                        vehicles.add(0, vehicleModel);
                    } else {
                        vehicles.add(vehicleModel);
                    }
                    // The user's list and RuntimeData's vehicle data are both set to the merged
                    // list.
                    RuntimeData.getInstance().getCurrentUser().setmVehicles(vehicles);
                    RuntimeData.getInstance().setVehicleData(vehicles);
                    // From here on the static id names the looked-up vehicle, so the update, the
                    // image row and the nickname change in onVehicleUpdatedWithResult use it.
                    vehicleId = vehicleModel.getmVehicleId();
                    this.vehicleModel.setmModel(vehicleModel.getmModel());
                    this.vehicleModel.setmYear(vehicleModel.getmYear());
                    this.vehicleModel.setmVehicleId(vehicleModel.getmVehicleId());
                    // Sent without saveVehicle's pending check and with no new showProgress call,
                    // because the indicator shown for the lookup has not been dismissed on this
                    // path.
                    vehicleUpdateTask = new VehicleUpdateService(this, this, this.vehicleModel);
                    vehicleUpdateTask.buildHeaders();
                    return;
                }
            } else if (msgCode.equals("M00700")
                    || msgCode.equals("M00019")
                    || msgCode.equals("M00602")) {

                dismissProgress();
                ToyotaAppUtils.showAlertDialog(
                        this,
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_duplicate_vehicle),
                        homeClickListener, null,
                        getString(R.string.ok_button), null, false);
                return;
            } else if (msgCode.equals("M00005")) {

                dismissProgress();
                ToyotaAppUtils.showAlertDialog(
                        this,
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_invalid_customer),
                        homeClickListener, null,
                        getString(R.string.ok_button), null, false);
                return;
            } else if (msgCode.equals("M00014")) {

                dismissProgress();
                ToyotaAppUtils.showAlertDialog(
                        this,
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_user_not_present),
                        homeClickListener, null,
                        getString(R.string.ok_button), null, false);
                return;
            } else if (msgCode.equals("M00030")) {

                // Unlike the other failures, this one goes through showErrorDialog without
                // homeClickListener, so the alert's restart of HomeActivity is not attached to it.
                dismissProgress();
                ToyotaAppUtils.showErrorDialog(this, getString(R.string.myvehicle_not_valid_vin));
                return;
            } else if (msgCode.equals("M00099")) {

                dismissProgress();
                ToyotaAppUtils.showAlertDialog(
                        this,
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_system_unavailable),
                        homeClickListener, null,
                        getString(R.string.ok_button), null, false);
                return;
            } else if (msgCode.equals("M00096")) {

                dismissProgress();

                ToyotaAppUtils.showAlertDialog(
                        this,
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_process_error),
                        homeClickListener, null,
                        getString(R.string.ok_button), null, false);
                return;
            } else if (msgCode.equals("M00002")) {

                dismissProgress();

                ToyotaAppUtils.showAlertDialog(
                        this,
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_request_failed),
                        homeClickListener, null,
                        getString(R.string.ok_button), null, false);
                return;
            }
            // Any code not matched above ends here.
            dismissProgress();
            ToyotaAppUtils.showAlertDialog(
                    this,
                    getString(R.string.myvehicle_error_dialog_header),
                    getString(R.string.myvehicle_unknown_error),
                    homeClickListener, null, getString(R.string.ok_button),
                    null, false);
        } catch (JSONException je) {
            je.printStackTrace();
            dismissProgress();
            ToyotaAppUtils.showAlertDialog(
                    this,
                    getString(R.string.myvehicle_error_dialog_header),
                    getString(R.string.myvehicle_unknown_error),
                    homeClickListener, null, getString(R.string.ok_button),
                    null, false);
        } catch (NullPointerException ne) {
            // A missing object anywhere in the answer, such as a null result or parsed vehicle,
            // ends in the same unknown-error dialog as a parse failure.
            ne.printStackTrace();
            dismissProgress();
            ToyotaAppUtils.showAlertDialog(
                    this,
                    getString(R.string.myvehicle_error_dialog_header),
                    getString(R.string.myvehicle_unknown_error),
                    homeClickListener, null, getString(R.string.ok_button),
                    null, false);
        }
    }

    /**
     * Handles the removal answer. Success codes M00001, M01100 and M00000 delete the local photo,
     * drop matching entries from the user's list, make the first remaining vehicle current and
     * save it through VehicleStore under the user's email, then restart HomeActivity and finish.
     * Failure codes show their messages in the same alert layout as the other handlers.
     */
    @Override
    public void onVehiclesLoaded2(GetVehiclesRespObject vehicleResult) {
        // Cleared first, so a later confirm can send a removal again whatever the outcome.
        vehicleRemoveTask = null;

        try {
            String msgCode = ToyotaAppUtils.getFirstMessageCode(vehicleResult
                    .getResult());

            if (msgCode.equals("M00001")
                    || msgCode.equals("M01100")
                    || msgCode.equals("M00000")) {
                // Removes the stored photo of the deleted vehicle when exactly one is stored.
                if (getVehicleImageCount() == 1) {
                    vehicleImageData.deleteVehicleImage(String.valueOf(vehicleId), "true");//delete local image
                }
                // Removes entries whose id equals vehicleId; the size is read again on every pass,
                // so the loop stops at the shortened end.
                for (int iCount = 0; iCount < RuntimeData.getInstance().getCurrentUser().getmVehicles().size(); iCount++) {
                    if (RuntimeData.getInstance().getCurrentUser().getmVehicles().get(iCount).getmVehicleId() == vehicleId) {
                        RuntimeData.getInstance().getCurrentUser().getmVehicles().remove(iCount);
                    }
                }
                RuntimeData.getInstance().setVehicleData(RuntimeData.getInstance().getCurrentUser().getmVehicles());
                if (RuntimeData.getInstance().getCurrentvehicle() != null
                        && RuntimeData.getInstance().getCurrentvehicle().getmVehicleId() == vehicleId) {
                    RuntimeData.getInstance().setCurrentvehicle(null);
                }
                if (RuntimeData.getInstance().getCurrentVinVehicle() != null && RuntimeData.getInstance().getCurrentVinVehicle().getmVehicleId() == vehicleId) {
                    RuntimeData.getInstance().setCurrentVinVehicle(null);
                }

                // The first remaining vehicle becomes current, or null when the list is missing or
                // empty, whatever the two checks above just set; the same choice is then saved as
                // the logged-in vehicle for the user's email.
                RuntimeData.getInstance().setCurrentvehicle(
                        RuntimeData.getInstance().getCurrentUser().getmVehicles() != null
                                && RuntimeData.getInstance().getCurrentUser().getmVehicles().size() > 0 ? RuntimeData
                                .getInstance().getCurrentUser().getmVehicles().get(0)
                                : null);
                if (RuntimeData.getInstance().getCurrentUser().getmVehicles() != null
                        && RuntimeData.getInstance().getCurrentUser().getmVehicles().size() > 0) {
                    VehicleStore.getInstance().saveLoggedInVehicle(
                            RuntimeData.getInstance().getCurrentUser().getmEmailId(),
                            RuntimeData.getInstance().getCurrentUser().getmVehicles().get(0));
                } else {
                    VehicleStore.getInstance().saveLoggedInVehicle(
                            RuntimeData.getInstance().getCurrentUser().getmEmailId(), null);
                }

                // The check-mark toast shows before leaving; isEditVehicleFlow and the intent
                // fragment ToMVF are set in RuntimeData around the restart of HomeActivity, and
                // this activity finishes.
                dismissProgress();
                ImageToast toast = new ImageToast(getApplicationContext(),
                        R.drawable.icn_check_mark);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                RuntimeData.getInstance().isEditVehicleFlow = true;
                Intent intent = new Intent(EditVehicleActivity.this,
                        HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                RuntimeData.getInstance().setIntentFragment("ToMVF");
                EditVehicleActivity.this.finish();
                return;
            } else if (msgCode.equals("M00006")) {

                dismissProgress();
                ToyotaAppUtils.showAlertDialog(
                        this,
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_not_valid_customervehicle_id),
                        homeClickListener, null,
                        getString(R.string.ok_button), null, false);
                return;
            } else if (msgCode.equals("M00014")) {

                dismissProgress();
                ToyotaAppUtils.showAlertDialog(
                        this,
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_user_not_present),
                        homeClickListener, null,
                        getString(R.string.ok_button), null, false);
                return;
            } else if (msgCode.equals("M00033")) {

                dismissProgress();
                ToyotaAppUtils.showAlertDialog(
                        this,
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_invalid_vehicledata),
                        homeClickListener, null,
                        getString(R.string.ok_button), null, false);
                return;
            } else if (msgCode.equals("M00037")) {

                dismissProgress();
                ToyotaAppUtils.showAlertDialog(
                        this,
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_vehicle_not_found),
                        homeClickListener, null,
                        getString(R.string.ok_button), null, false);
                return;
            } else if (msgCode.equals("M00002")) {

                dismissProgress();
                ToyotaAppUtils.showAlertDialog(
                        this,
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_request_failed),
                        homeClickListener, null,
                        getString(R.string.ok_button), null, false);
                return;
            } else if (msgCode.equals("M00096")) {

                dismissProgress();

                ToyotaAppUtils.showAlertDialog(
                        this,
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_process_error),
                        homeClickListener, null,
                        getString(R.string.ok_button), null, false);
                return;
            }
            // Unmatched codes show the unknown-error dialog.
            dismissProgress();
            ToyotaAppUtils.showAlertDialog(
                    this,
                    getString(R.string.myvehicle_error_dialog_header),
                    getString(R.string.myvehicle_unknown_error),
                    homeClickListener, null, getString(R.string.ok_button),
                    null, false);
        } catch (JSONException je) {
            je.printStackTrace();
            dismissProgress();
            ToyotaAppUtils.showAlertDialog(
                    this,
                    getString(R.string.myvehicle_error_dialog_header),
                    getString(R.string.myvehicle_unknown_error),
                    homeClickListener, null, getString(R.string.ok_button),
                    null, false);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
            dismissProgress();
            ToyotaAppUtils.showAlertDialog(
                    this,
                    getString(R.string.myvehicle_error_dialog_header),
                    getString(R.string.myvehicle_unknown_error),
                    homeClickListener, null, getString(R.string.ok_button),
                    null, false);
        }
    }

    /**
     * Ends a cancelled removal: the indicator goes, the task is cleared so another removal can be
     * sent, and the msg_ssl_error warning with a store link is shown.
     */
    @Override
    public void onRemoveCancelled() {
        dismissProgress();
        vehicleRemoveTask = null;
        ToyotaAppUtils.showWarningWithStoreLink(this, "", getString(R.string.msg_ssl_error));
    }

    /**
     * Clears the pending update and shows the same msg_ssl_error warning as onRemoveCancelled; a
     * server answer to the update arrives in onVehicleUpdatedWithResult instead.
     */
    @Override
    public void onVehicleUpdated() {
        dismissProgress();
        vehicleUpdateTask = null;
        ToyotaAppUtils.showWarningWithStoreLink(this, "", getString(R.string.msg_ssl_error));
    }

    /**
     * Dismisses the indicator and shows the same warning; no task field is cleared here.
     */
    @Override
    public void onVehiclesEmpty() {
        dismissProgress();
        ToyotaAppUtils.showWarningWithStoreLink(this, "", getString(R.string.msg_ssl_error));
    }

    /**
     * Handles the update answer, dismissing the indicator before the code is read. On a success
     * code the new nickname is copied into the listed vehicle whose id equals vehicleId, the
     * confirmation analytics are sent, the shown image is stored, and HomeActivity is restarted as
     * after a removal. Listed failure codes show their alert dialogs.
     */
    @Override
    public void onVehicleUpdatedWithResult(GetVehiclesRespObject vehicleResult) {
        vehicleUpdateTask = null;
        try {
            dismissProgress();
            String msgCode = ToyotaAppUtils.getFirstMessageCode(vehicleResult
                    .getResult());

            if (msgCode.equals("M00001")
                    || msgCode.equals("M01100")
                    || msgCode.equals("M00000")) {
                for (int iCount = 0; iCount < RuntimeData.getInstance().getCurrentUser().getmVehicles().size(); iCount++) {
                    if (RuntimeData.getInstance().getCurrentUser().getmVehicles().get(iCount).getmVehicleId() == vehicleId) {//currently edited vehicle
                        RuntimeData.getInstance().getCurrentUser().getmVehicles().get(iCount).setmNickName(vehicleModel.getmNickName());
                        // RuntimeData's vehicle data is reset to the updated list inside the loop,
                        // once for each matching entry.
                        RuntimeData.getInstance().setVehicleData(RuntimeData.getInstance().getCurrentUser().getmVehicles());
                    }
                }
                OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                OmnitureValues.setmSection("My_Toyota");
                OmnitureValues.setmSubSection("Edit_Vehicle");
                OmnitureValues.setmButtonName("Confirmation_Overlay");
                AnalyticsTracker.sendPageView("AMA",EditVehicleActivity.this);

                // With no stored photo, saveVehicleImage adds a row only if a photo was picked;
                // with one or more stored, updateVehicleImage writes whatever the ImageView shows,
                // picked or loaded.
                if (getVehicleImageCount() == 0) {//no stored image yet, add one
                    saveVehicleImage();
                } else {//replace the stored image
                    updateVehicleImage();
                }
                ImageToast toast = new ImageToast(getApplicationContext(),
                        R.drawable.icn_check_mark);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                RuntimeData.getInstance().isEditVehicleFlow = true;
                Intent intent = new Intent(EditVehicleActivity.this,
                        HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                RuntimeData.getInstance().setIntentFragment("ToMVF");
                EditVehicleActivity.this.finish();
                return;
            } else if (msgCode.equals("M00006")) {

                dismissProgress();
                ToyotaAppUtils.showAlertDialog(
                        this,
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_not_valid_customervehicle_id),
                        homeClickListener, null,
                        getString(R.string.ok_button), null, false);
                return;
            } else if (msgCode.equals("M00014")) {

                dismissProgress();
                ToyotaAppUtils.showAlertDialog(
                        this,
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_user_not_present),
                        homeClickListener, null,
                        getString(R.string.ok_button), null, false);
                return;
            } else if (msgCode.equals("M00033")) {

                dismissProgress();
                ToyotaAppUtils.showAlertDialog(
                        this,
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_invalid_vehicledata),
                        homeClickListener, null,
                        getString(R.string.ok_button), null, false);
                return;
            } else if (msgCode.equals("M00037")) {

                dismissProgress();
                ToyotaAppUtils.showAlertDialog(
                        this,
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_vehicle_not_found),
                        homeClickListener, null,
                        getString(R.string.ok_button), null, false);
                return;
            } else if (msgCode.equals("M00002")) {

                dismissProgress();
                ToyotaAppUtils.showAlertDialog(
                        this,
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_request_failed),
                        homeClickListener, null,
                        getString(R.string.ok_button), null, false);
                return;
            } else if (msgCode.equals("M00096")) {

                dismissProgress();

                ToyotaAppUtils.showAlertDialog(
                        this,
                        getString(R.string.myvehicle_error_dialog_header),
                        getString(R.string.myvehicle_process_error),
                        homeClickListener, null,
                        getString(R.string.ok_button), null, false);
                return;
            }
        } catch (JSONException je) {
            je.printStackTrace();
            dismissProgress();
            ToyotaAppUtils.showAlertDialog(
                    this,
                    getString(R.string.myvehicle_error_dialog_header),
                    getString(R.string.myvehicle_unknown_error),
                    homeClickListener, null, getString(R.string.ok_button),
                    null, false);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
            dismissProgress();
            ToyotaAppUtils.showAlertDialog(
                    this,
                    getString(R.string.myvehicle_error_dialog_header),
                    getString(R.string.myvehicle_unknown_error),
                    homeClickListener, null, getString(R.string.ok_button),
                    null, false);
        }
    }

    /**
     * Replaces the action bar's home icon and title with the vehicle_actionbar layout; the layout
     * is inflated without a parent, which is the case the InflateParams lint check reports.
     */
    @SuppressLint("InflateParams")
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.vehicle_actionbar, null);

        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);

    }

    /**
     * Handles both photo results and the scanner result. With RESULT_OK and request code 1 or 2,
     * the photo is decoded through AddPhotoDialog, downscaled when either side exceeds 1280 pixels
     * and shown in place of the remote image; code 2 also needs intent data. The intent is then
     * offered to IntentIntegrator whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            if (imagePicker == null) {
                imagePicker = new AddPhotoDialog(this, this);
            }
            if (requestCode == 1) {
                pickedBitmap = imagePicker.getPhotoFromResult(requestCode, intent);
                // A 1920×1080 photo exceeds 1280 in width and goes through scaleBitmapToWidth,
                // while a 1280×960 photo is kept as it is.
                if (pickedBitmap != null && (pickedBitmap.getWidth() > 1280 || pickedBitmap.getHeight() > 1280)) {
                    pickedBitmap = ToyotaAppUtils.scaleBitmapToWidth(this, pickedBitmap);
                }
                if (pickedBitmap != null) {
                    vehicleImageView.setVisibility(View.VISIBLE);
                    networkImageView.setVisibility(View.GONE);
                    vehicleImageView.setImageBitmap(pickedBitmap);
                }
            } else if (requestCode == 2) {
                // A code 2 result without a data URI leaves the current image as it was.
                if (intent.getData() != null) {
                    pickedBitmap = imagePicker.getPhotoFromResult(requestCode, intent);
                    if (pickedBitmap != null && (pickedBitmap.getWidth() > 1280 || pickedBitmap.getHeight() > 1280)) {
                        pickedBitmap = ToyotaAppUtils.scaleBitmapToWidth(this, pickedBitmap);
                    }
                    if (pickedBitmap != null) {
                        vehicleImageView.setVisibility(View.VISIBLE);
                        networkImageView.setVisibility(View.GONE);
                        vehicleImageView.setImageBitmap(pickedBitmap);
                    }
                }
            }
        }
        // parseActivityResult returns null for results that are not the scanner's, and only those
        // are passed to the superclass.
        com.google.zxing.integration.android.IntentResult scanResult = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // A cancelled scan has null contents and hands nothing over; the VIN entry is filled
            // in onResume, which runs after this result is delivered.
            if (scanResult.getContents() != null) {
                RuntimeData.getInstance().setScannedVin(scanResult.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Dispatches the screen's buttons by view id. The two Done buttons run the same save path and
     * differ only in their analytics codes; back closes the screen, the photo button asks for
     * permissions, delete branches on vin, and scan starts the VIN scanner.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVehicleEditDoneLyt:
                if (ToyotaAppUtils.isNetworkConnected(this)) {
                	OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                	OmnitureValues.setmSection("My_Toyota");
    				OmnitureValues.setmSubSection("Edit_Vehicle");
    				OmnitureValues.setmButtonName("Done");
                	AnalyticsTracker.sendLinkEvent("AM2", EditVehicleActivity.this);

                    if (vehicleType != null && vehicleType.equals("modelYearVehicles")) {
                        vehicleModel.setmModel(modelName);
                        vehicleModel.setmYear(modelYear);
                    }
                } else {
                    // Without a network nothing is saved, and the alert's OK restarts
                    // HomeActivity.
                    ToyotaAppUtils.showAlertDialog(this,
                            getString(R.string.myvehicle_error_dialog_header),
                            getString(R.string.no_network), homeClickListener, null,
                            getString(R.string.ok_button), null, false);
                    return;
                }
                // Copies the static vehicle values into the request model right before
                // saveVehicle, which then chooses between lookup and update from vin.
                vehicleModel.setmModel(modelName);
                vehicleModel.setmYear(modelYear);
                vehicleModel.setmVehicleId(vehicleId);
                vehicleModel.setmVehicleType(vehicleType);
                vehicleModel.setmVin(vin);
                saveVehicle();
                break;
            case R.id.btnVehiclesBack:
            	// Sends the back analytics events and closes this screen without saving, so a
            	// picked photo is dropped.
            	AnalyticsTracker.sendLinkEvent("AJC2", EditVehicleActivity.this);
            	AnalyticsTracker.sendLinkEvent("AM3", EditVehicleActivity.this);
                OmnitureValues.setmSection("My_Toyota");
   			 OmnitureValues.setmSubSection("View_Info");
   			 OmnitureValues.setmButtonName("Go_Back");
   			 OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
   			 AnalyticsTracker.sendLinkEvent("C02", EditVehicleActivity.this);

                this.finish();
                break;
            case R.id.btnEditVehicleAddPhoto:
                AnalyticsTracker.sendLinkEvent("AJC4", EditVehicleActivity.this);
                OmnitureValues.setmButtonName("Camera");
                OmnitureValues.setsButtonType("Camera");
                
                AnalyticsTracker.sendLinkEvent("C10", EditVehicleActivity.this);
                // The picker opens from here only when both permissions are already held,
                // otherwise from onPermissionGranted when the last grant arrives.
                requestPhotoPermissions();
                break;
            case R.id.btnDeleteVehicle:
                AnalyticsTracker.sendLinkEvent("AK3", EditVehicleActivity.this);
                AnalyticsTracker.sendLinkEvent("AM8", EditVehicleActivity.this);
                
                // Vehicles with a VIN are removed through RemoveVehicleActivity, which reads its
                // static fields, so these are set before it starts. Without a VIN, the confirm
                // dialog's "Delete" button runs submitVehicleRemoval directly.
                if (vin != null) {
                    RemoveVehicleActivity.vehicleName = vehicleTitle;
                    RemoveVehicleActivity.vehicleImageUrl = imageUrl;
                    RemoveVehicleActivity.vehicleId = vehicleId;
                    RemoveVehicleActivity.modelName = modelName;
                    RemoveVehicleActivity.vehicleType = vehicleType;
                    Intent intent = new Intent(EditVehicleActivity.this,
                            RemoveVehicleActivity.class);
                    startActivity(intent);
                } else {
                    ToyotaAppUtils.showAlertDialog(this,
                            getString(R.string.header_deleterecord), "Delete this Vehicle?",
                            retryClickListener, noOpClickListener, "Delete", "Cancel", true);
                }
                break;
            case R.id.btnDone_Vehicle:
                if (ToyotaAppUtils.isNetworkConnected(this)) {
                OmnitureValues.setmSection("My_Toyota");
    			OmnitureValues.setmSubSection("Edit_Vehicle");
    			OmnitureValues.setmButtonName("Done");
    			OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
    			AnalyticsTracker.sendLinkEvent("C02", EditVehicleActivity.this);

                    if (vehicleType != null && vehicleType.equals("modelYearVehicles")) {
                        vehicleModel.setmModel(modelName);
                        vehicleModel.setmYear(modelYear);
                    }
                } else {
                    ToyotaAppUtils.showAlertDialog(this,
                            getString(R.string.myvehicle_error_dialog_header),
                            getString(R.string.no_network), homeClickListener, null,
                            getString(R.string.ok_button), null, false);
                    return;
                }
                // Same fill of the request model as for the other Done button.
                vehicleModel.setmModel(modelName);
                vehicleModel.setmYear(modelYear);
                vehicleModel.setmVehicleId(vehicleId);
                vehicleModel.setmVehicleType(vehicleType);
                vehicleModel.setmVin(vin);
                saveVehicle();
                break;
            case R.id.btnAddVehicleScan:
                AnalyticsTracker.sendLinkEvent("AJ2", EditVehicleActivity.this);
                startVinScan();
                break;
        }
    }

    /**
     * The scanner starts at once when request code 203 reports the permission as already held,
     * otherwise when onPermissionGranted receives that grant.
     */
    private void startVinScan() {
        if (requestCameraPermission(203)) {
            new com.google.zxing.integration.android.IntentIntegrator(this).initiateScan();
        } else {
            scanPending = true;
        }
    }

    /**
     * Clears scanPending first, so a camera grant that arrives later opens the picker rather than
     * the scanner. requestCameraPermission is used for both codes and a true result sets the
     * matching flag; a false result leaves the flag as it was, so a grant recorded earlier still
     * counts.
     */
    private void requestPhotoPermissions() {
        scanPending = false;
        if (requestCameraPermission(203))
            cameraGranted = true;

        if (requestCameraPermission(224))
            storageGranted = true;

        if (storageGranted && cameraGranted) {//if permissions are already granted, proceed
            startImagePicker();
        }
    }

    /**
     * Creates a new dialog on every call, replacing any that onActivityResult created.
     */
    private void startImagePicker() {
        imagePicker = new AddPhotoDialog(this, this);
        imagePicker.showPhotoDialog();
    }

    /**
     * A denial clears the matching flag, so the picker stays closed until both flags are true
     * again.
     */
    @Override
    protected void onPermissionDenied(int reqCode) {
        switch (reqCode) {
            case 203:
                cameraGranted = false;
                break;
            case 224:
                storageGranted = false;
                break;
        }
    }

    /**
     * Whichever grant arrives last opens the picker, unless the camera grant was asked for by the
     * scan button, which starts the scanner instead. A grant while the other flag is still false
     * only records it.
     */
    @Override
    protected void onPermissionGranted(int reqCode) {
        switch (reqCode) {
            case 203:
                cameraGranted = true;
                if (scanPending) {
                    scanPending = false;
                    new com.google.zxing.integration.android.IntentIntegrator(this).initiateScan();
                } else if (storageGranted && cameraGranted) {//Both permissions are granted, proceed with opening image picker/camera activity
                    startImagePicker();
                }
                break;
            case 224:
                storageGranted = true;
                if (storageGranted && cameraGranted) {
                    startImagePicker();
                }
                break;
        }

    }

    /**
     * Returns the last stored image of the given vehicle, or null.
     */
    public Bitmap loadVehicleImage(int id) {
        // Each stored image replaces the previous bitmap in the loop, so with three rows the third
        // is returned; a null or empty list yields null.
        ArrayList<MyToyotaVehicleImage> vehicleImageBitmap = vehicleImageData.getVehicleImage(Integer.toString(id));
        Bitmap bitmap = null;
        if (vehicleImageBitmap != null) {
            for (MyToyotaVehicleImage image : vehicleImageData.getVehicleImage(Integer.toString(id))) {
                bitmap = image.getVehicleImage();
            }
        }
        return bitmap;
    }

    /**
     * Stores the shown image for the vehicle, if a photo was picked.
     */
    public void saveVehicleImage() {
        // Without a picked photo nothing is stored, so a save that only changes the nickname adds
        // no image row.
        if (pickedBitmap != null) {
            // Reads the bitmap back from the ImageView that onActivityResult set to pickedBitmap;
            // the cast needs a bitmap drawable there.
            Bitmap bitmap = ((BitmapDrawable) vehicleImageView.getDrawable()).getBitmap();
            ContentValues contentValues = new ContentValues();

            // Create an output stream and pass the same to the compress method.
            ByteArrayOutputStream outstr = new ByteArrayOutputStream();

            contentValues.put("vehicleid", vehicleId);
            // Compressed as JPEG at quality 20 into the byte stream; the row is keyed by vehicleid
            // and carries isServerImage as "true".
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, outstr);
            contentValues.put("vehicleimage", outstr.toByteArray());
            contentValues.put("isServerImage", "true");
            vehicleImageData.addVehicleImage(contentValues);
        }
    }

    /**
     * Number of stored images for vehicleId, or 0 when the storage returns null; callers compare
     * it with 0 or 1 to choose between showing the remote image, adding, replacing and deleting.
     */
    public int getVehicleImageCount() {
        return vehicleImageData.getVehicleImage(Integer.toString(vehicleId)) != null ? vehicleImageData.getVehicleImage(Integer.toString(vehicleId)).size() : 0;
    }

    /**
     * Replaces the stored image of the vehicle with the shown one.
     */
    public void updateVehicleImage() {
        // Whatever the ImageView shows is written, so after a nickname-only save the stored photo
        // that onCreate loaded is compressed and written back again.
        Bitmap bitmap = ((BitmapDrawable) vehicleImageView.getDrawable()).getBitmap();
        ContentValues contentValues = new ContentValues();
        // Create an output stream and pass the same to the compress method.
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        contentValues.put("vehicleid", vehicleId);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, outstr);
        contentValues.put("vehicleimage", outstr.toByteArray());
        contentValues.put("isServerImage", "true");
        vehicleImageData.updateVehicle(contentValues, Integer.toString(vehicleId), "true");
    }

    /**
     * Callback of AddPhotoDialog.PhotoDeleteListener. With exactly one stored photo the row is
     * deleted and HomeActivity restarted as after a save, without finishing this activity; in
     * every case the ImageView then shows the placeholder.
     */
    @Override
    public void onPhotoDeleted() {
        if (getVehicleImageCount() == 1) {
            vehicleImageData.deleteVehicleImage(String.valueOf(vehicleId), "true");
            RuntimeData.getInstance().isEditVehicleFlow = true;
            Intent intent = new Intent(EditVehicleActivity.this,
                    HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            RuntimeData.getInstance().setIntentFragment("ToMVF");
        }
        vehicleImageView.setImageResource(R.drawable.car_place_holder);
    }
}
