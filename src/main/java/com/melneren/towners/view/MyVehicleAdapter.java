/*
 * Shows each of the user's vehicles as a card in a RecyclerView. The buttons a card shows depend
 * on whether the vehicle has a VIN and a nickname, and then on its connect status. Binding a row
 * can fetch spec data and check and load the vehicle image over the network. Each bind also
 * reports the row's model, year and layout mode to the hosting activity, which serves as all four
 * listener interfaces below. Click handlers send analytics link events chosen by the row's mode,
 * then open screens, show dialogs or scroll the list. Nickname edits start in showNicknameDialog
 * and finish in the two VehicleUpdateListener callbacks, which update the shared RuntimeData
 * user's vehicles on success.
 */
package com.melneren.towners.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.VehicleStore;
import com.melneren.towners.model.GetVehiclesRespObject;
import com.melneren.towners.model.MyToyotaVehicleImage;
import com.melneren.towners.model.MyToyotaVehicleImageData;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.model.VehicleSpecResponseObj;
import com.melneren.towners.network.ApiCallback;
import com.melneren.towners.network.VolleyRequestManager;
import com.melneren.towners.services.VehicleUpdateService;
import com.melneren.towners.services.VolleyManager;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.ImageToast;
import com.melneren.towners.utils.Logger;
import com.melneren.towners.utils.Validator;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements VehicleUpdateListener so the update service started from the nickname dialog reports
 * back here; the nicknameTask, progressDialog and pendingVehicle fields carry that state from the
 * Save click to the callbacks.
 */
public class MyVehicleAdapter extends RecyclerView.Adapter implements VehicleUpdateService.VehicleUpdateListener {

    /**
     * Held by reference, not copied; item count, bind positions and every click lookup index into
     * it, so changes made by the caller show after notifyDataSetChanged.
     */
    private ArrayList<VehicleModel> vehicles;
    /**
     * Non-null while a nickname update is in flight; Save only creates a service while this is
     * null, and both listener callbacks set it back to null.
     */
    private VehicleUpdateService nicknameTask;
    /**
     * Null until the first VehicleViewHolder is built, since each holder constructor assigns it;
     * every error dialog in onVehicleUpdatedWithResult uses it as the OK action.
     */
    private DialogInterface.OnClickListener dismissListener;
    private Context context;
    /**
     * Shown when a nickname update starts and dismissed by whichever update callback runs.
     */
    private ProgressDialog progressDialog;
    /**
     * Carries the new nickname and vehicle id from the Save click to onVehicleUpdatedWithResult,
     * which matches the id against the current user's vehicles.
     */
    private VehicleModel pendingVehicle;
    /**
     * Store of locally saved vehicle images, read by getVehicleBitmap to decide between a local
     * bitmap and a network image.
     */
    private MyToyotaVehicleImageData vehicleImageData;
    /**
     * Analytics codes passed as-is to AnalyticsTracker; names ending in ModeN are sent from rows
     * whose rowMode is N, except the mode 7 and 8 connected-service page views, which are sent
     * from the bind that picks that mode.
     */
    private String settingsCodeMode3 = "AJL1", findDealerCode = "AJL5", addVinCode = "AJL4",
            editNicknameCodeMode3 = "AJL3", settingsCodeMode4 = "AK1", prefDealerCodeMode4 = "AK5",
            viewSpecsCodeMode4 = "AK3", vinCodeAk2 = "AK2", editNicknameCodeMode4 = "AK4",
            settingsCodeMode5 = "AKA1",prefDealerCodeMode5 = "AKA5",viewSpecsCodeMode5 = "AKA3",
            editNicknameCodeMode5 = "AKA4",prevCarCodeMode5 = "AKA8",nextCarCodeMode5 = "AKA7",
            settingsCodeMode6 = "AKC1",prefDealerCodeMode6 = "AKC5",vinCodeAkc3 = "AKC3",
            editNicknameCodeMode6 = "AKC4",prevCarCodeMode6 = "AKC8",nextCarCodeMode6 = "AKC7",
            connectedServiceTrackCode = "AKH",connectedServiceCodeMode7 = "AKG",settingsCodeMode7 = "AKG1",prefDealerCodeMode7 = "AKG5",
            connectedServiceDialogCode = "AKG6",viewSpecsCodeMode7 = "AKG3",editNicknameCodeMode7 = "AKG4",prevCarCodeMode7 = "AKG8",
            maintenanceCodeMode7 = "AKG9",nextCarCodeMode7 = "AKG7",connectedServiceCodeMode8 = "AKI",supraServiceOpenCode="AKJ",settingsCodeMode8 = "AKI1",
            prefDealerCodeMode8 = "AKI5",supraServiceTrackCode = "AKI6",viewSpecsCodeMode8= "AKI3",editNicknameCodeMode8 = "AKI4",
            prevCarCodeMode8= "AKI8",maintenanceCodeMode8 ="AKI9",nextCarCodeMode8 ="AKI7";
    /**
     * Compared by exact string equality with the vehicle's DCM model year, both in bind, where a
     * match selects mode 7, and in the connected-service click, where a match shows a different
     * dialog.
     */
    private String ineligibleModelYear = "19";
    /**
     * Static, so all adapter instances share it. It holds whatever mode the most recent bind
     * wrote, and each bind copies it into its row's holder for the click handlers. Values used
     * here are 3 and 4 (nickname set or not), 5 and 6 (Safety Connect or Toyota connected
     * services), 7 (DCM model year "19") and 8 (2020 Supra).
     */
    private static int layoutMode = 1;
    /**
     * Captured in onAttachedToRecyclerView; the right-arrow handler scrolls through it, so that
     * handler relies on the adapter being attached.
     */
    RecyclerView recyclerView;
    /**
     * These four listeners are the same activity object, cast separately in the constructor.
     */
    SettingsClickListener settingsListener;
    ModelYearListener vehicleSelectedListener;
    PositionListener scrollListener;
    ModeListener modeListener;
    Activity activity;
    /**
     * Self reference so the anonymous listeners can call notifyDataSetChanged.
     */
    MyVehicleAdapter adapter;
    /**
     * Supplied by the caller and read for first and last visible positions, which pick the target
     * of the arrow, view-specs and edit-nickname clicks.
     */
    LinearLayoutManager layoutManager;
    /**
     * Parsed from the bundled mapping asset at construction; stays null when parsing throws
     * JSONException.
     */
    JSONObject vehicleMapping;

    /**
     * activity must be a MyVehicleActivity, because it is cast four times for the listeners and
     * any other type throws ClassCastException. ctx is used for images, fonts, assets and dialogs,
     * while activity supplies transition animations and the app dialog.
     */
    public MyVehicleAdapter(ArrayList<VehicleModel> vehicles, Activity activity, Context ctx,
                            LinearLayoutManager layoutManager) {
        this.vehicles = vehicles;
        this.vehicleImageData = MyToyotaVehicleImageData.getInstance(ctx);
        this.activity = activity;
        this.context = ctx;
        this.settingsListener = (MyVehicleActivity) activity;
        this.modeListener = (MyVehicleActivity) activity;
        this.vehicleSelectedListener = (MyVehicleActivity) activity;
        this.scrollListener = (MyVehicleActivity) activity;
        this.adapter = this;
        this.layoutManager = layoutManager;
        // A malformed mapping is only logged, so construction still succeeds with vehicleMapping
        // unset.
        try {
            vehicleMapping = new JSONObject(loadVehicleMapping(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Checks the Content-Type header of the URL to see whether it serves an image.
    public static boolean isImageUrl(String urlString) {
        // Performs network I/O, so callers must run it off the main thread, as the bind does
        // through an AsyncTask.
        URLConnection connection = null;
        try {
            // A malformed URL or an I/O failure while opening returns false before any header is
            // read.
            connection = new URL(urlString).openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        com.appdynamics.eumagent.runtime.i.a(connection);
        String contentType = connection.getHeaderField("Content-Type");
        com.appdynamics.eumagent.runtime.i.c(connection);
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
        // A missing header counts as not an image; "image/png" passes the prefix test, while
        // "text/html" fails it.
        boolean isImage = false;
        if (contentType != null) {
            isImage = contentType.startsWith("image/");
        }
        return isImage;
    }

    @Override
    public int getItemCount() {
        return this.vehicles.size();
    }

    /**
     * Inflates the same card layout whatever the viewType and passes the settings listener into
     * the holder, whose constructor sets up the row's fixed click handlers once.
     */
    public VehicleViewHolder createVehicleViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_my_vehicle_new, parent, false);
        VehicleViewHolder vh = new VehicleViewHolder(itemView, settingsListener);
        return vh;
    }

    /**
     * Reads the asset into a buffer sized by available() and decodes it as UTF-8; an IOException
     * is logged and the method returns null.
     */
    public String loadVehicleMapping(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("oneapp_vehicle_mapping.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Framework entry point; the cast holds because onCreateViewHolder only creates
     * VehicleViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((VehicleViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Fills one card in a fixed order: title, fonts and VIN; arrow icons from the position;
     * visibility by VIN and nickname; connect-status choices; then the image. Every bind
     * overwrites the static layoutMode and calls the activity's listeners, so the activity hears
     * from the row bound last, not necessarily the visible one. vehicle and position are captured
     * as finals by the listeners created here.
     */
    public void onBindViewHolder(final VehicleViewHolder holder, final int position) {
        final VehicleModel vehicle = vehicles.get(position);
        // Called on every bind, so the activity's model and year follow whichever row bound most
        // recently.
        vehicleSelectedListener.onModelYearChanged(vehicle.getmModel(), vehicle.getmYear());
        // Year and model are joined by a space, e.g. year "2017" and model "Sedan" give "2017
        // Sedan".
        holder.modelNameText.setText(vehicle.getmYear().concat(" ").concat(vehicle.getmModel()));
        holder.vinText.setTypeface(ToyotaAppUtils.loadFont(context, 1));
        holder.nicknameText.setTypeface(ToyotaAppUtils.loadFont(context, 2));
        holder.modelNameText.setTypeface(ToyotaAppUtils.loadFont(context,2));
        holder.viewSpecText.setTypeface(ToyotaAppUtils.loadFont(context, 2));
        holder.maintenanceText.setTypeface(ToyotaAppUtils.loadFont(context,2));
        // A null VIN is concatenated as the text "null"; Html.fromHtml renders the bold label.
        String mVINTxt = "<b>VIN:</b> " + vehicle.getmVin();
        holder.vinText.setText(Html.fromHtml(mVINTxt));
        // nextCarIcon carries the left-arrow drawables and prevCarIcon the right-arrow ones. The
        // first row disables left and the last disables right, so with three vehicles position 1
        // enables both. An empty list never binds, so the size-one branch covers the remaining
        // case.
        if (vehicles.size() > 1) {
            if (position == 0) {
                holder.nextCarIcon.setImageResource(R.drawable.ic_my_vehicle_left_disable);
                holder.prevCarIcon.setImageResource(R.drawable.ic_my_vehicle_right);
            } else if (position == (vehicles.size() - 1)) {
                holder.nextCarIcon.setImageResource(R.drawable.ic_my_vehicle_left);
                holder.prevCarIcon.setImageResource(R.drawable.ic_my_vehicle_right_disable);
            } else {
                holder.nextCarIcon.setImageResource(R.drawable.ic_my_vehicle_left);
                holder.prevCarIcon.setImageResource(R.drawable.ic_my_vehicle_right);
            }
        } else if (vehicles.size() == 1) {
            holder.nextCarIcon.setImageResource(R.drawable.ic_my_vehicle_left_disable);
            holder.prevCarIcon.setImageResource(R.drawable.ic_my_vehicle_right_disable);
        }
        // Maintenance click sends a link event only in modes 7 and 8, then always opens
        // MaintenanceSchedule.
        com.appdynamics.eumagent.runtime.i.a(holder.maintenanceText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.rowMode == 7){
                    AnalyticsTracker.sendLinkEvent(maintenanceCodeMode7,context);
                }else if (holder.rowMode == 8){
                    AnalyticsTracker.sendLinkEvent(maintenanceCodeMode8,context);
                }
                context.startActivity(new Intent(context, MaintenanceSchedule.class));
            }
        });

        // Left-arrow click, reported with the prevCar codes. On any row but the first it scrolls
        // to one before the first visible item, rebinds all rows and reports that index; e.g.
        // first visible 3 scrolls to 2 and reports 2. On the first row it only reports 0.
        com.appdynamics.eumagent.runtime.i.a(holder.nextCarIcon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.rowMode == 5){
                    AnalyticsTracker.sendLinkEvent(prevCarCodeMode5,context);
                }else if (holder.rowMode == 6){
                    AnalyticsTracker.sendLinkEvent(prevCarCodeMode6,context);
                }else if (holder.rowMode == 7){
                    AnalyticsTracker.sendLinkEvent(prevCarCodeMode7,context);
                }else if (holder.rowMode == 8){
                    AnalyticsTracker.sendLinkEvent(prevCarCodeMode8,context);
                }
                // position is the value captured when this row was bound, not read again at click
                // time.
                if (position != 0) {
                    int previousPosition = layoutManager.findFirstVisibleItemPosition() - 1;
                    recyclerView.getLayoutManager().scrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
                    adapter.notifyDataSetChanged();
                    scrollListener.onPositionSelected(previousPosition);
                } else if (position == 0) {
                    scrollListener.onPositionSelected(0);
                }
            }
        });

        // Right-arrow click, reported with the nextCar codes. Except on the last row it
        // smooth-scrolls to one past the last visible item, rebinds and reports that index; e.g.
        // last visible 1 of 4 scrolls to 2 and reports 2. On the last row it only reports its own
        // position.
        com.appdynamics.eumagent.runtime.i.a(holder.prevCarIcon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.rowMode == 5){
                    AnalyticsTracker.sendLinkEvent(nextCarCodeMode5,context);
                }else if (holder.rowMode == 6){
                    AnalyticsTracker.sendLinkEvent(nextCarCodeMode6,context);
                }else if (holder.rowMode == 7){
                    AnalyticsTracker.sendLinkEvent(nextCarCodeMode7,context);
                }else if (holder.rowMode == 8){
                    AnalyticsTracker.sendLinkEvent(nextCarCodeMode8,context);
                }
                if (!(position == vehicles.size() - 1)) {
                    int nextPosition = layoutManager.findLastVisibleItemPosition() + 1;
                    recyclerView.smoothScrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);
                    adapter.notifyDataSetChanged();
                    scrollListener.onPositionSelected(nextPosition);
                } else if (position == vehicles.size() - 1) {
                    scrollListener.onPositionSelected(position);
                }
            }
        });
        // Null, empty and the literal "null" in any case all count as a missing VIN; the nickname
        // test below treats the same three cases as missing.
        boolean isVinMissing = ((null != vehicle.getmVin() && !vehicle.getmVin().equals("") && !vehicle.getmVin().equalsIgnoreCase("null"))) ? false : true;
        boolean isNickNameMissing = ((null != vehicle.getmNickName()) && (!vehicle.getmNickName().isEmpty()) && !vehicle.getmNickName().equalsIgnoreCase("null")) ? false : true;

        if (!isVinMissing) {
            if(vehicle.getmVin() != null && vehicle.getmVin().length() != 0){
                // Any row with a VIN starts with the find-dealer button hidden; later branches
                // here never show it again.
                holder.findDealerButton.setVisibility(View.GONE);
                // Spec data is fetched only when this VIN is not yet in the shared RuntimeData
                // spec cache and the device reports a network connection; otherwise no request is
                // made.
                if (!RuntimeData.getInstance().getVehicleSpecHashMap().containsKey(vehicle.getmVin())) {
                    if(ToyotaAppUtils.isNetworkConnected(context)){
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // Headers ask for JSON and identify the client with the API key; they are
                    // handed to the shared request manager before the request is sent.
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("accept", "application/json");
                    headers.put("X-BRAND", "T");
                    headers.put("X-VERSION", "1.0");
                    headers.put("X-CLIENT", "TOANDROID");
                    headers.put("X-API-KEY", ApiEndpoints.xApiKey);
                    headers.put("CreatorNameCode", "TOYOTA_OWNERS");
                    VolleyRequestManager.getInstance(context).setHeaders(headers);
                    // The VIN is placed in the path as-is, with nvsCheck=true as the query.
                    String VehicleSpecUrl = ApiEndpoints.publicBaseUrl + "/u/vehicle/" + vehicle.getmVin() + "?nvsCheck=true";
                    VolleyRequestManager.getInstance(context).sendRequest(VehicleSpecUrl, new ApiCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            holder.progressBar.setVisibility(View.GONE);
                            if(error.getMessage() != null && error.getMessage().contains("SSLHandshakeException")){
                                ToyotaAppUtils.showWarningWithStoreLink(context,"",context.getString(R.string.msg_ssl_error));
                            }
                        }

                        @Override
                        public void onResponse(String json) {
                            holder.progressBar.setVisibility(View.GONE);
                            Gson gson = new Gson();
                            VehicleSpecResponseObj tVehicleSpecResponseObj = null;
                            try {
                                tVehicleSpecResponseObj = gson.fromJson(json, VehicleSpecResponseObj.class);
                                Logger.logError("SAFETY JSON","json : "+json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (tVehicleSpecResponseObj != null && tVehicleSpecResponseObj.getVehicleSpecResponse() != null) {
                                // The cache key is the VIN from the response body, and it is the
                                // key the next bind's containsKey test looks for.
                                RuntimeData.getInstance().getVehicleSpecHashMap().put(tVehicleSpecResponseObj.getVehicleSpecResponse().getVin(), tVehicleSpecResponseObj.getVehicleSpecResponse());
                                // Applies the same connect-status button choice as the bind's
                                // final switch, but leaves layoutMode and rowMode unchanged.
                                switch (ToyotaAppUtils.getConnectStatus(vehicle)) {
                                    case "ToyotaConnectServicePreEnrolled":
                                    case "ToyotaConnectServicePostEnrolled":
                                        holder.findDealerButton.setVisibility(View.GONE);
                                        holder.connectedServiceButton.setText(R.string.toyota_connected_services);
                                        holder.connectedServiceButton.setVisibility(View.VISIBLE);
                                        break;
                                    case "SafetyConnectPreEnrolled":
                                    case "SafetyConnect":
                                        holder.findDealerButton.setVisibility(View.GONE);
                                        holder.connectedServiceButton.setText(R.string.safety_connect);
                                        holder.connectedServiceButton.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        holder.connectedServiceButton.setVisibility(View.GONE);
                                        break;
                                }
                            }
                        }
                    });
                    }
                }
            }
            // A dealer counts as set only when its name is non-null and, trimmed, is not the text
            // "null"; the holder's dealer click uses the same test.
            if (vehicle.getmPreferredDealer() != null && vehicle.getmPreferredDealer().getmDealerName() != null && !vehicle.getmPreferredDealer().getmDealerName().trim().equalsIgnoreCase("null")) {
                holder.prefDealerIcon.setBackgroundResource(R.drawable.ic_servicing_dealer_set);
            } else {
                holder.prefDealerIcon.setBackgroundResource(R.drawable.btn_pref_dealer_gray);
            }
            // With a VIN, a nickname selects mode 3 and none selects mode 4; both show the dealer
            // icon and connected-service button, and the checks below may replace the mode with 5
            // to 8.
            if (!isNickNameMissing) {
                //MODE-3
                holder.addVinButton.setVisibility(View.GONE);
                holder.viewSpecText.setVisibility(View.VISIBLE);
                holder.prefDealerIcon.setVisibility(View.VISIBLE);
                holder.connectedServiceButton.setVisibility(View.VISIBLE);
                layoutMode = 3;
                // The activity hears 3 or 4 here and possibly 5 or 6 later in the same bind; modes
                // 7 and 8 reach only layoutMode and rowMode, not the listener.
                modeListener.setMode(layoutMode);
                if ((vehicle.getmNickName().trim().isEmpty()) && (vehicle.getmNickName().trim() == null)) {
                    holder.nicknameLayout.setVisibility(View.GONE);
                } else {
                    holder.nicknameLayout.setVisibility(View.VISIBLE);
                }
                holder.nicknameText.setText("" + vehicle.getmNickName());
                holder.viewSpecText.setTextColor(ContextCompat.getColor(context, R.color.link_to_find_vin)); //active
            } else {//MODE-4
                holder.addVinButton.setVisibility(View.GONE);
                holder.vinText.setVisibility(View.VISIBLE);
                holder.connectedServiceButton.setVisibility(View.VISIBLE);
                holder.prefDealerIcon.setVisibility(View.VISIBLE);
                holder.nicknameLayout.setVisibility(View.GONE);
                holder.nicknameText.setText("" + vehicle.getmNickName());
                holder.viewSpecText.setTextColor(ContextCompat.getColor(context, R.color.link_to_find_vin)); //active
                layoutMode = 4;
                modeListener.setMode(layoutMode);
            }

            // Tried in priority order, and only the first match applies: the isSupra2020 check,
            // then a DCM model year of "19", then the connect status. A match on the first shows
            // the supra service button and hides the connected-service one.
            if (ToyotaAppUtils.isSupra2020(vehicle)) {
                holder.supraServiceButton.setVisibility(View.VISIBLE);
                holder.connectedServiceButton.setVisibility(View.GONE);
                layoutMode = 8;
                // These page views fire on every bind of such a row, including rebinds caused by
                // notifyDataSetChanged.
                AnalyticsTracker.sendPageView(connectedServiceCodeMode8,context);
            }
            else if(!ToyotaAppUtils.isNullOrEmpty(vehicle.getDcmModelYear()) && vehicle.getDcmModelYear().equals(ineligibleModelYear)){
                holder.connectedServiceButton.setVisibility(View.VISIBLE);
                holder.connectedServiceButton.setText(R.string.toyota_connected_services);
                layoutMode = 7;
                AnalyticsTracker.sendPageView(connectedServiceCodeMode7,context);
            }
            else{
                // Any other connect status hides the button and keeps mode 3 or 4 from above.
                switch (ToyotaAppUtils.getConnectStatus(vehicle)) {
                    case "ToyotaConnectServicePreEnrolled":
                    case "ToyotaConnectServicePostEnrolled":
                        holder.findDealerButton.setVisibility(View.GONE);
                        holder.connectedServiceButton.setText(R.string.toyota_connected_services);
                        holder.connectedServiceButton.setVisibility(View.VISIBLE);
                        layoutMode = 6;
                        modeListener.setMode(layoutMode);
                        break;
                    case "SafetyConnectPreEnrolled":
                    case "SafetyConnect":
                        holder.findDealerButton.setVisibility(View.GONE);
                        holder.connectedServiceButton.setText(R.string.safety_connect);
                        holder.connectedServiceButton.setVisibility(View.VISIBLE);
                        layoutMode = 5;
                        modeListener.setMode(layoutMode);
                        break;
                    default:
                        holder.connectedServiceButton.setVisibility(View.GONE);
                        break;
                }
            }
        } else {
            // Without a VIN the card offers Add VIN, hides the connected-service button and dealer
            // icon, and stays in mode 3 or 4. View specs stays visible but grayed, and its click
            // shows a toast.
            if (!isNickNameMissing) {
                holder.addVinButton.setVisibility(View.VISIBLE);
                layoutMode = 3;
                modeListener.setMode(layoutMode);
                holder.connectedServiceButton.setVisibility(View.GONE);
                holder.prefDealerIcon.setVisibility(View.GONE);
                holder.nicknameLayout.setVisibility(View.GONE);
                if ((vehicle.getmNickName().trim().isEmpty()) && (vehicle.getmNickName().trim() == null)) {
                    holder.nicknameLayout.setVisibility(View.GONE);
                } else {
                    holder.nicknameLayout.setVisibility(View.VISIBLE);
                }
                holder.nicknameText.setText("" + vehicle.getmNickName());
                holder.vinText.setVisibility(View.GONE);
            } else {
                // This no-VIN, no-nickname case turns the find-dealer button on.
                layoutMode = 4;
                modeListener.setMode(layoutMode);
                holder.addVinButton.setVisibility(View.VISIBLE);
                holder.nicknameLayout.setVisibility(View.GONE);
                holder.findDealerButton.setVisibility(View.VISIBLE);
                holder.nicknameText.setText("" + vehicle.getmNickName());
                holder.vinText.setVisibility(View.GONE);
                holder.connectedServiceButton.setVisibility(View.GONE);
                holder.prefDealerIcon.setVisibility(View.GONE);
            }
            //Layout change-Changing VIN no text to View Specs
            holder.viewSpecText.setVisibility(View.VISIBLE);
            // Shown in both no-VIN cases, in the inactive gray instead of the link color used when
            // a VIN exists.
            holder.viewSpecText.setText("View Specs");
            holder.viewSpecText.setTextColor(ContextCompat.getColor(context, R.color.light_gray_new)); //inactive
        }


        // The click handlers read the mode of their own row, not that of the row bound last.
        holder.rowMode = layoutMode;
        // Captured so the view-specs click uses this bind's VIN state.
        final boolean finalIsVinMissing = isVinMissing;
        // View-specs click: mode 6 sends vinCodeAkc3, and mode 3 sends no event. With a VIN it
        // opens VehicleSpecActivity for the first visible vehicle, passing its VIN and nickname as
        // VIN_NO and NICK_NAME; without one it shows a centered toast.
        com.appdynamics.eumagent.runtime.i.a(holder.viewSpecText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                if (holder.rowMode == 4){
                    AnalyticsTracker.sendLinkEvent(viewSpecsCodeMode4,context);
                }else if (holder.rowMode == 5){
                    AnalyticsTracker.sendLinkEvent(viewSpecsCodeMode5,context);
                }else if (holder.rowMode == 6) {
                    AnalyticsTracker.sendLinkEvent(vinCodeAkc3,context);
                }else if (holder.rowMode == 7){
                    AnalyticsTracker.sendLinkEvent(viewSpecsCodeMode7,context);
                }else if (holder.rowMode == 8){
                    AnalyticsTracker.sendLinkEvent(viewSpecsCodeMode8,context);
                }
                if (finalIsVinMissing) {
                    Toast mToast = Toast.makeText(context, "Add your VIN to access the vehicle Spec", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                } else {
                    context.startActivity(new Intent(context, VehicleSpecActivity.class).putExtra("VIN_NO", vehicles.get(layoutManager.findFirstVisibleItemPosition()).getmVin()).putExtra("NICK_NAME", vehicles.get(layoutManager.findFirstVisibleItemPosition()).getmNickName()));
                    activity.overridePendingTransition(R.anim.right_to_left,
                            R.anim.no_anim);
                }
            }
        });

        // Connected-service click: a DCM model year of "19" shows the app dialog and sends a page
        // view and a link event; any other vehicle gets the connected-services dialog for the
        // vehicle captured at this bind.
        com.appdynamics.eumagent.runtime.i.a(holder.connectedServiceButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ToyotaAppUtils.isNullOrEmpty(vehicle.getDcmModelYear()) && vehicle.getDcmModelYear().equals(ineligibleModelYear)){
                    ToyotaAppUtils.showOneAppDialog(activity,false);
                    AnalyticsTracker.sendPageView(connectedServiceTrackCode,context);
                    AnalyticsTracker.sendLinkEvent(connectedServiceDialogCode,context);
                }else {
                    ToyotaAppUtils.showConnectedServicesDialog(context, vehicle);
                }
            }
        });

        // Supra service click sends its link event and page view before showing the supra connect
        // dialog.
        com.appdynamics.eumagent.runtime.i.a(holder.supraServiceButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.sendLinkEvent(supraServiceTrackCode,context);
                AnalyticsTracker.sendPageView(supraServiceOpenCode,context);
                ToyotaAppUtils.showSupraConnectDialog(context, false);
            }
        });
        // Appends the vehicle's image path to the secure base URL and encodes only spaces, e.g.
        // "/img/my car.png" ends as "/img/my%20car.png".
        String imgUrl = ApiEndpoints.prodSecureBaseUrl + vehicle.getmImageUrl();
        imgUrl = imgUrl.replaceAll(" ", "%20");
        ImageLoader imageLoader = VolleyManager.getInstance(context).getImageLoader();
        // A locally stored bitmap takes precedence; only when none exists is the network image
        // checked and loaded.
        Bitmap vehicleImage = getVehicleBitmap(vehicle.getmVehicleId());
        if (vehicleImage != null) {
            holder.vehicleImage.setVisibility(View.VISIBLE);
            holder.networkVehicleImage.setVisibility(View.GONE);
            holder.vehicleImage.setImageBitmap(vehicleImage);
        } else {
            holder.vehicleImage.setVisibility(View.GONE);
            holder.networkVehicleImage.setVisibility(View.VISIBLE);
            // A HEAD-style content-type check runs on every bind before loading, off the UI thread.
            // URLs that do not serve an image fall back to the generic vehicle drawable.
            final String checkedUrl = imgUrl;
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return isImageUrl(checkedUrl);
                }

                @Override
                protected void onPostExecute(Boolean isImage) {
            // An image URL loads into the network view through Volley's shared ImageLoader;
            // anything else switches to the local view with the generic vehicle drawable.
            if (isImage) {
                holder.networkVehicleImage.setImageUrl(checkedUrl, imageLoader);
            } else {
                holder.vehicleImage.setVisibility(View.VISIBLE);
                holder.networkVehicleImage.setVisibility(View.GONE);
                holder.vehicleImage.setImageResource(R.drawable.ic_myvehicle_generic);
            }
                }
            }.execute();
        }
    }

    /**
     * Shows a non-cancelable dialog prefilled with nickname. Save runs the validator and, on
     * success, records the change in pendingVehicle, closes the dialog and starts one update
     * service; other results are shown as an error dialog. vehicleId decides which of the current
     * user's vehicles the result handler changes. dialogShown is set to true on entry.
     */
    public void showNicknameDialog(String nickname, final int vehicleId) {
        ToyotaAppUtils.dialogShown = true;
        LayoutInflater factory = LayoutInflater.from(context);
        View nicknameView = factory.inflate(R.layout.layout_add_nickname, null);

        AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(context);
        alertbBuilder.setView(nicknameView);

        final EditText nicknameInput = (EditText) nicknameView.findViewById(R.id.edTxtNickname);
        // A null nickname leaves the field empty; otherwise the cursor is placed after the last
        // character.
        if (nickname != null) {
            nicknameInput.setText(nickname);
            if (nickname.length() > 0) {
                nicknameInput.setSelection(nickname.length());
            }
        }

        alertbBuilder.setCancelable(false).setPositiveButton("Save",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface,
                                        final int i) {

                        String result = Validator.validateNickname(context, nicknameInput.getText()
                                .toString());

                        // validateNickname signals success with the literal "OK"; any other return
                        // value is passed to the error dialog as the message.
                        if (result.equals("OK")) {
                            pendingVehicle = new VehicleModel();
                            pendingVehicle.setmNickName(nicknameInput.getText().toString());
                            pendingVehicle.setmVehicleId(vehicleId);
                            dialogInterface.dismiss();

                            // The spinner and the service are created together, so while
                            // nicknameTask is set, another Save shows no second spinner and builds
                            // no second service.
                            if (nicknameTask == null) {
                                progressDialog = new ProgressDialog(context);
                                progressDialog.setMessage("Please wait...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                // The service gets this adapter as its listener before
                                // buildHeaders is called; onVehicleUpdated and
                                // onVehicleUpdatedWithResult both clear nicknameTask when it
                                // reports back.
                                nicknameTask = new VehicleUpdateService(context, MyVehicleAdapter.this, pendingVehicle);
                                nicknameTask.buildHeaders();
                            }

                        } else {
                            ToyotaAppUtils.showErrorDialog(context, result);
                        }

                    }
                }).setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alert = alertbBuilder.create();
        alert.show();

    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        vh = createVehicleViewHolder(parent, viewType);
        return vh;
    }

    /**
     * Returns the live backing list, not a copy; the add-VIN handler serializes it to JSON.
     */
    public ArrayList<VehicleModel> getVehicles() {
        return vehicles;
    }

    /**
     * Looks up stored images under the vehicle id as a decimal string, e.g. 42 becomes "42", and
     * returns the last image in the list. Returns null when none are stored.
     */
    public Bitmap getVehicleBitmap(int vehicleId) {
        if (vehicleImageData.getVehicleImage(Integer.toString(vehicleId)) != null) {
            ArrayList<MyToyotaVehicleImage> imageList = vehicleImageData.getVehicleImage(Integer.toString(vehicleId));
            return imageList.get(imageList.size() - 1).getVehicleImage();
        } else {
            return null;
        }
    }

    @Override
    public void onVehicleUpdated() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        nicknameTask = null;
        ToyotaAppUtils.showWarningWithStoreLink(context, "", context.getString(R.string.msg_ssl_error));
    }

    @Override
    public void onVehicleUpdatedWithResult(GetVehiclesRespObject result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        nicknameTask = null;
        try {
            String code = ToyotaAppUtils.getFirstMessageCode(result.getResult());
            if (code.equals("M00001") || code.equals("M01100") || code.equals("M00000")) {
                // Matches by vehicle id, so every entry with that id is renamed, and RuntimeData's
                // vehicle data is reset from the user's list once per match.
                for (int i = 0; i < RuntimeData.getInstance().getCurrentUser().getmVehicles().size(); i++) {
                    if (RuntimeData.getInstance().getCurrentUser().getmVehicles().get(i).getmVehicleId() == pendingVehicle.getmVehicleId()) {
                        RuntimeData.getInstance().getCurrentUser().getmVehicles().get(i).setmNickName(pendingVehicle.getmNickName());
                        RuntimeData.getInstance().setVehicleData(RuntimeData.getInstance().getCurrentUser().getmVehicles());
                    }
                }
                OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                OmnitureValues.setmSection("My_Toyota");
                OmnitureValues.setmSubSection("Edit_Vehicle");
                OmnitureValues.setmButtonName("Confirmation_Overlay");
                AnalyticsTracker.sendPageView("AMA", context);
                // Rebinds every row from vehicles before the confirmation toast appears.
                adapter.notifyDataSetChanged();
                ImageToast mToast = new ImageToast(MyVehicleAdapter.this.context, R.drawable.icn_check_mark);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            } else if (code.equals("M00006")) {
                ToyotaAppUtils.showAlertDialog(context,
                        context.getString(R.string.myvehicle_error_dialog_header),
                        context.getString(R.string.myvehicle_not_valid_customervehicle_id),
                        dismissListener, null, context.getString(R.string.ok_button), null,
                        false);
            } else if (code.equals("M00014")) {
                ToyotaAppUtils.showAlertDialog(context,
                        context.getString(R.string.myvehicle_error_dialog_header),
                        context.getString(R.string.myvehicle_user_not_present),
                        dismissListener, null, context.getString(R.string.ok_button), null,
                        false);
            } else if (code.equals("M00033")) {
                ToyotaAppUtils
                        .showAlertDialog(
                                context,
                                context.getString(R.string.myvehicle_error_dialog_header),
                                context.getString(R.string.myvehicle_invalid_vehicledata),
                                dismissListener, null,
                                context.getString(R.string.ok_button),
                                null, false);
            } else if (code.equals("M00037")) {
                ToyotaAppUtils.showAlertDialog(context,
                        context.getString(R.string.myvehicle_error_dialog_header),
                        context.getString(R.string.myvehicle_vehicle_not_found),
                        dismissListener, null, context.getString(R.string.ok_button), null,
                        false);
            } else if (code.equals("M00002")) {
                ToyotaAppUtils.showAlertDialog(context,
                        context.getString(R.string.myvehicle_error_dialog_header),
                        context.getString(R.string.myvehicle_request_failed),
                        dismissListener, null, context.getString(R.string.ok_button), null,
                        false);
            } else if (code.equals("M00096")) {
                ToyotaAppUtils.showAlertDialog(context,
                        context.getString(R.string.myvehicle_error_dialog_header),
                        context.getString(R.string.myvehicle_process_error), dismissListener,
                        null, context.getString(R.string.ok_button), null, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToyotaAppUtils.showAlertDialog(context,
                    context.getString(R.string.myvehicle_error_dialog_header),
                    context.getString(R.string.myvehicle_unknown_error), dismissListener, null,
                    context.getString(R.string.ok_button), null, false);
        } catch (NullPointerException e) {
            e.printStackTrace();
            ToyotaAppUtils.showAlertDialog(context,
                    context.getString(R.string.myvehicle_error_dialog_header),
                    context.getString(R.string.myvehicle_unknown_error), dismissListener, null,
                    context.getString(R.string.ok_button), null, false);
        }
    }

    /**
     * Inner, not static, so its listeners reach the adapter's context, vehicles and layoutManager.
     * The handlers made once here look up their vehicle with getAdapterPosition at click time and
     * read rowMode, which each bind writes.
     */
    public class VehicleViewHolder extends RecyclerView.ViewHolder {
        TextView modelNameText;
        TextView vinText, nicknameText, viewSpecText, maintenanceText;
        ImageView vehicleImage, editNicknameIcon, prevCarIcon, nextCarIcon, prefDealerIcon;
        Button addVinButton, findDealerButton, connectedServiceButton, supraServiceButton;
        NetworkImageView networkVehicleImage;
        ImageButton settingsButton;
        ProgressBar progressBar;
        LinearLayout imageParent;
        RelativeLayout nicknameLayout;
        int rowMode;

        public VehicleViewHolder(View itemView, final SettingsClickListener settingsListener) {
            super(itemView);
            imageParent = (LinearLayout) itemView.findViewById(R.id.llImgParent);
            modelNameText = (TextView) itemView.findViewById(R.id.text_vehicle_model_name);
            viewSpecText = (TextView) itemView.findViewById(R.id.txtViewSpec);
            nicknameText = (TextView) itemView.findViewById(R.id.txtDisplayNickname);
            prefDealerIcon = (ImageView) itemView.findViewById(R.id.imgPrefDealer);
            nextCarIcon = (ImageView) itemView.findViewById(R.id.imgSelectNextCar);
            prevCarIcon = (ImageView) itemView.findViewById(R.id.imgSelectPrevCar);
            findDealerButton = (Button) itemView.findViewById(R.id.btnFindDealer);
            addVinButton = (Button) itemView.findViewById(R.id.btnAddVin);
            connectedServiceButton = (Button) itemView.findViewById(R.id.btnConnectedService);
            supraServiceButton = (Button) itemView.findViewById(R.id.btnSupraService);
            vinText = (TextView) itemView.findViewById(R.id.text_vin);
            vehicleImage = (ImageView) itemView.findViewById(R.id.imgVehicle_my_vehicle);
            settingsButton = (ImageButton) itemView.findViewById(R.id.img_my_vehicle_btn_setting);
            networkVehicleImage = (NetworkImageView) itemView.findViewById(R.id.imgVehicleNetwork);
            editNicknameIcon = (ImageView) itemView.findViewById(R.id.imageEditNickName);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            nicknameLayout = (RelativeLayout) itemView.findViewById(R.id.rl_nick_name);
            maintenanceText = (TextView)itemView.findViewById(R.id.txtMaintenceSchedule);
            // Button fonts are set once per holder, while the text views get theirs on every bind.
            addVinButton.setTypeface(ToyotaAppUtils.loadFont(context, 2));
            findDealerButton.setTypeface(ToyotaAppUtils.loadFont(context, 2));
            connectedServiceButton.setTypeface(ToyotaAppUtils.loadFont(context, 2));
            supraServiceButton.setTypeface(ToyotaAppUtils.loadFont(context, 2));

            // Add VIN opens MyVehicleAddVin with this row's model and year and the whole list as
            // JSON, then marks in RuntimeData that the add started from this screen.
            com.appdynamics.eumagent.runtime.i.a(addVinButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.sendLinkEvent(addVinCode,context);
                    Intent addVinIntent = new Intent(context, MyVehicleAddVin.class);
                    addVinIntent.putExtra("modelName", vehicles.get(getAdapterPosition()).getmModel());
                    addVinIntent.putExtra("modelYear", vehicles.get(getAdapterPosition()).getmYear());
                    addVinIntent.putExtra("LIST_LAST_UPDATED", new Gson().toJson(getVehicles()));
                    context.startActivity(addVinIntent);
                    activity.overridePendingTransition(R.anim.right_to_left,
                            R.anim.no_anim);
                    RuntimeData.getInstance().setIsAddvehicleFrom("FromMVA");
                }
            });

            // Dealer click sets the not-set button name only when the row has no dealer. Modes 4
            // to 8 send their own link event, and every row opens the preferred-dealer dialog.
            com.appdynamics.eumagent.runtime.i.a(prefDealerIcon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vehicles.get(getAdapterPosition()).getmPreferredDealer() == null
                            || vehicles.get(getAdapterPosition()).getmPreferredDealer().getmDealerName() == null
                            || vehicles.get(getAdapterPosition()).getmPreferredDealer().getmDealerName().trim().equalsIgnoreCase("null")) {
                        OmnitureValues.setmButtonName("Preferred_Dealer_Not_Set");
                    }
                    OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                    if (rowMode == 4){
                        AnalyticsTracker.sendLinkEvent(prefDealerCodeMode4,context);
                    }else if (rowMode == 5){
                        AnalyticsTracker.sendLinkEvent(prefDealerCodeMode5,context);
                    }else if (rowMode == 6) {
                        AnalyticsTracker.sendLinkEvent(prefDealerCodeMode6,context);
                    }else if (rowMode == 7) {
                        AnalyticsTracker.sendLinkEvent(prefDealerCodeMode7,context);
                    }else if (rowMode == 8){
                        AnalyticsTracker.sendLinkEvent(prefDealerCodeMode8,context);
                    }
                    ToyotaAppUtils.showPreferredDealerDialog(context, vehicles.get(getAdapterPosition()), true);
                }
            });

            // Edit-nickname click prefills the dialog with the first visible vehicle's nickname,
            // while the save targets this row's vehicle id.
            com.appdynamics.eumagent.runtime.i.a(editNicknameIcon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                    if (rowMode == 3){
                        AnalyticsTracker.sendLinkEvent(editNicknameCodeMode3,context);
                    }else if (rowMode == 4){
                        AnalyticsTracker.sendLinkEvent(editNicknameCodeMode4,context);
                    }else if (rowMode == 5){
                        AnalyticsTracker.sendLinkEvent(editNicknameCodeMode5,context);
                    }else if (rowMode == 6){
                        AnalyticsTracker.sendLinkEvent(editNicknameCodeMode6,context);
                    }else if (rowMode == 7){
                        AnalyticsTracker.sendLinkEvent(editNicknameCodeMode7,context);
                    }else if (rowMode == 8){
                        AnalyticsTracker.sendLinkEvent(editNicknameCodeMode8,context);
                    }
                    showNicknameDialog(vehicles.get(layoutManager.findFirstVisibleItemPosition()).getmNickName(), vehicles.get(getAdapterPosition()).getmVehicleId());
                }
            });
            // Makes this row's vehicle current in RuntimeData and saves it under the user's email
            // before opening NearByActivity. The analytics vehicle is read before that change, so
            // it is the previously current one.
            com.appdynamics.eumagent.runtime.i.a(findDealerButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                    AnalyticsTracker.sendLinkEvent(findDealerCode,context);
                    if (vehicles != null && vehicles.size() > 0) {
                        RuntimeData.getInstance().setCurrentvehicle(vehicles.get(getAdapterPosition()));
                        VehicleStore.getInstance().saveLoggedInVehicle(RuntimeData.getInstance().getCurrentUser().getmEmailId(), vehicles.get(getAdapterPosition()));
                    }
                    Intent findDealerIntent = new Intent(context, NearByActivity.class);
                    context.startActivity(findDealerIntent);
                    activity.overridePendingTransition(R.anim.right_to_left,
                            R.anim.no_anim);

                }
            });
            // Sends the mode's link event, then hands this row's vehicle and adapter position to
            // the activity's settings callback.
            com.appdynamics.eumagent.runtime.i.a(settingsButton, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                    if (rowMode == 3){
                        AnalyticsTracker.sendLinkEvent(settingsCodeMode3,context);
                    }else if (rowMode == 4){
                        AnalyticsTracker.sendLinkEvent(settingsCodeMode4,context);
                    }else if (rowMode == 5){
                        AnalyticsTracker.sendLinkEvent(settingsCodeMode5,context);
                    }else if (rowMode == 6){
                        AnalyticsTracker.sendLinkEvent(settingsCodeMode6,context);
                    }else if (rowMode == 7){
                        AnalyticsTracker.sendLinkEvent(settingsCodeMode7,context);
                    }else if (rowMode == 8){
                        AnalyticsTracker.sendLinkEvent(settingsCodeMode8,context);
                    }
                    settingsListener.onVehicleSettings(vehicles.get(getAdapterPosition()), getAdapterPosition());
                }
            });
            // Every holder constructor replaces the adapter-wide dismissListener with an
            // equivalent one that only dismisses the dialog.
            dismissListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int i) {
                    dialogInterface.dismiss();
                }
            };
        }
    }

    /**
     * Gets the row's vehicle and adapter position when a row's settings button is clicked.
     */
    public interface SettingsClickListener {
        void onVehicleSettings(VehicleModel model, int position);
    }

    /**
     * Gets the model and year of each row as it binds, including rows not on screen.
     */
    public interface ModelYearListener {
        void onModelYearChanged(String modelName, String modelYear);
    }

    /**
     * Gets the index the arrows scrolled toward, or the current end index when no further move is
     * possible.
     */
    public interface PositionListener {
        void onPositionSelected(int position);
    }

    /**
     * Gets layoutMode values 3 to 6 during binding; despite its name, the parameter carries a
     * mode.
     */
    public interface ModeListener {
        void setMode(int position);
    }
}
