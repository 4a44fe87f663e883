/*
 * Shows the user's vehicles in a swipeable pager so one can be picked, then saves the dealer held
 * in runtime data as that vehicle's preferred dealer. onCreate calls initViews, which reads the
 * dealer and the vehicle list from RuntimeData, builds the page adapter and opens on the current
 * vehicle. onPageSelected keeps currentPage up to date, and tapping a page's check box or image
 * sets dealerSelected and sets selectedIndex from currentPage. Save builds a
 * PrefDealerRequestObject and runs SetPreferredDealerTask, which posts in the background and then,
 * back on the main thread, sorts the JSON reply by its error code. On a success code the dealer's
 * details are copied into the chosen vehicle's model in the shared runtime lists and the screen
 * finishes; close and back also finish, with a slide-down animation.
 */
package com.melneren.towners.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.OwnerEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.DealerData;
import com.melneren.towners.model.MyToyotaVehicleImage;
import com.melneren.towners.model.MyToyotaVehicleImageData;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.PrefDealerRequestObject;
import com.melneren.towners.model.PreferredDealer;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.services.VolleyManager;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.HttpClientHolder;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preferred dealer activity
 */

public class PreferredDealerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ImageView closeImage;

    private ViewPager viewPager;

    private CirclePageIndicator pageIndicator;

    /**
     * Vehicle list taken from runtime data; the adapter gets this same list, and selectedIndex
     * indexes into it and into getVinVehicleData when a save succeeds.
     */
    private ArrayList<VehicleModel> vehicles;

    private Button saveButton;

    /**
     * Dealer picked before this screen opened, read from runtime data in initViews; its code goes
     * into the request URL, and its address and contacts are copied into the vehicle on success.
     */
    private DealerData dealerData;

    /**
     * Becomes true only when the user checks a page's box or taps its image; Save posts a request
     * only while this is true, and otherwise just closes the screen.
     */
    private boolean dealerSelected;

    /**
     * Position of the vehicle to update; it is set from currentPage when the user checks a page,
     * or from the instantiated position when the screen opened with the preferred-dealer flag.
     */
    private int selectedIndex;

    /**
     * Built in onClick just before the task runs; the task reads the vehicle id and the dealer
     * code from it to form the URL.
     */
    private PrefDealerRequestObject dealerRequest;

    /**
     * Filled from the first entry of status.messages in a reply; only errorCode is tested later,
     * against the two success codes.
     */
    private String errorDescription, errorCode;

    private boolean closing;

    /**
     * Read from the intent extra "isPreferedDealerVehicle"; when it is true, every page is drawn
     * pre-checked.
     */
    private boolean fromPreferredDealer;

    /**
     * Updated by onPageSelected; the click handlers use it instead of the page's own position, so
     * a selection records the page shown at the time of the tap.
     */
    private int currentPage;

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Set to true by the close icon before finishing; onDestroy reads it to decide whether to send
     * its dismissal event.
     */
    public void setClosing(boolean close) {
        this.closing = close;
    }

    public boolean isClosing() {
        return closing;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Returns false when the body reports an expired token or cannot be parsed, true otherwise.
     */
    public boolean isTokenExpired(String body) {
        JSONObject json = null;
        try {
            json = new JSONObject(body);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (json != null) {
            String item = json.optString("oicErrorCode");
            // Only the code "IDAAS-21018", in any letter case, yields false. Any other code yields
            // true, and so does no code at all, because optString then gives "". For example,
            // {"status":{}} returns true, so applyResponse goes on to inspect that reply.
            if (item.equalsIgnoreCase("IDAAS-21018")) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage is recorded first, so the click handlers on this page store the right
        // selectedIndex; the analytics model and year then come from the vehicle at the new
        // position.
        currentPage = position;
        OmnitureValues.setPaginationVehicleModel("" + vehicles.get(position).getmModel());
        OmnitureValues.setPaginationVehicleYear("" + vehicles.get(position).getmYear());
        AnalyticsTracker.sendLinkEvent("AT3", PreferredDealerActivity.this);

    }

    /**
     * True only when the body parses and its oicErrorCode equals "IDAAS-21019", ignoring case;
     * malformed JSON or a missing code gives false.
     */
    public boolean isAccountLocked(String body) {
        JSONObject json = null;
        try {
            json = new JSONObject(body);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (json != null) {
            String item = json.optString("oicErrorCode");
            if (item.equalsIgnoreCase("IDAAS-21019")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern, matching "Server" in any case; for example, {"oicErrorCode":"server"} returns
     * true and an unparsable body returns false.
     */
    public boolean isServerError(String body) {
        JSONObject json = null;
        try {
            json = new JSONObject(body);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (json != null) {
            String item = json.optString("oicErrorCode");
            if (item.equalsIgnoreCase("Server")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern, matching "Client" in any case; a missing code gives "" and so false.
     */
    public boolean isClientError(String body) {
        JSONObject json = null;
        try {
            json = new JSONObject(body);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (json != null) {
            String item = json.optString("oicErrorCode");
            if (item.equalsIgnoreCase("Client")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one page per vehicle, each with a title, a check box, and either a locally stored
     * bitmap or a network image; its listeners write the activity's dealerSelected and
     * selectedIndex fields.
     */
    private class VehiclePagerAdapter extends PagerAdapter
            implements CompoundButton.OnCheckedChangeListener {

        Context context;
        ArrayList<VehicleModel> vehicles;
        LayoutInflater inflater;
        private MyToyotaVehicleImageData imageData;

        public VehiclePagerAdapter(Context context, ArrayList<VehicleModel> vehicles) {
            this.context = context;
            this.vehicles = vehicles;
            imageData = MyToyotaVehicleImageData.getInstance(context);
        }

        /**
         * Looks up stored images by the vehicle id turned into a string. The loop keeps the last
         * image in the list, so with several entries the last one wins. A null or empty list
         * returns null, and the page then falls back to the network image.
         */
        private Bitmap getVehicleBitmap(int vehicleId) {
            Bitmap image = null;
            ArrayList<MyToyotaVehicleImage> vehicleimages = imageData.getVehicleImage(Integer.toString(vehicleId));
            if (vehicleimages != null) {
                for (MyToyotaVehicleImage myToyotaModel : vehicleimages) {
                    image = myToyotaModel.getVehicleImage();
                }
            }
            return image;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return vehicles.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with attachToRoot false, so the single container.addView below is the only
            // place the page joins the pager.
            inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.vehicles_adapter_item, container, false);

            final TextView modelYear = (TextView) v.findViewById(R.id.tvModelYear);
            final CheckBox confirmCheckBox = (CheckBox) v.findViewById(R.id.chkBoxConfirmPrefDealer);
            // With the flag set, each page the pager instantiates is drawn checked and
            // selectedIndex becomes its position, so the index ends at whichever page was
            // instantiated last; dealerSelected is not changed here.
            if (fromPreferredDealer) {
                confirmCheckBox.setButtonDrawable(R.drawable.radio_checked_dot);
                confirmCheckBox.setChecked(true);
                selectedIndex = position;
            }
            i.a(confirmCheckBox, new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    AnalyticsTracker.sendLinkEvent("AT2",
                            PreferredDealerActivity.this);
                    // A CheckBox toggles itself before its click listener runs, so isChecked here
                    // is the state after the tap; the handler sets the matching drawable and, when
                    // the box is checked, points selectedIndex at the page on screen.
                    if (!confirmCheckBox.isChecked()) {
                        confirmCheckBox.setButtonDrawable(R.drawable.radio_unchecked_dot);
                        confirmCheckBox.setChecked(false);
                        dealerSelected = false;
                    } else {
                        confirmCheckBox.setButtonDrawable(R.drawable.radio_checked_dot);
                        confirmCheckBox.setChecked(true);
                        dealerSelected = true;
                        selectedIndex = currentPage;
                    }
                }
            });

            ImageView vehicleImg = (ImageView) v.findViewById(R.id.imgViewVehicle);

            NetworkImageView vehicleImage = (NetworkImageView) v
                    .findViewById(R.id.networkImgViewVehicle);
            i.a(vehicleImage, new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The image has no checked state of its own, so this handler flips the check
                    // box itself; for example, tapping the image of an unchecked page checks it,
                    // sets dealerSelected and takes selectedIndex from currentPage. Unlike the
                    // box, it sends no analytics event.
                    if (confirmCheckBox.isChecked()) {
                        confirmCheckBox.setButtonDrawable(R.drawable.radio_unchecked_dot);
                        confirmCheckBox.setChecked(false);
                        dealerSelected = false;
                    } else {
                        confirmCheckBox.setButtonDrawable(R.drawable.radio_checked_dot);
                        confirmCheckBox.setChecked(true);
                        dealerSelected = true;
                        selectedIndex = currentPage;
                    }
                }
            });
            // The nickname is shown only when it is non-null, not blank after trimming, and not
            // the literal text "null" in any case. Otherwise the title is the year and the model
            // joined by a space; for example, year 2019 and model "X" give "2019 X".
            if (vehicles.get(position).getmNickName() != null &&
                    vehicles.get(position).getmNickName().trim().length() > 0
                    &&
                    !vehicles.get(position).getmNickName().equalsIgnoreCase("null")) {
                modelYear.setText(vehicles.get(position).getmNickName());
                // Only the nickname branch overwrites the analytics model value set by onPageSelected.
                OmnitureValues.setPaginationVehicleModel("" + vehicles.get(position).getmNickName());
            } else {
                modelYear.setText(
                        vehicles.get(position).getmYear() + " " + vehicles.get(position).getmModel());
            }
            // The relative image path is appended to the secure base URL with each space replaced
            // by %20, so "/img/my car.png" becomes "/img/my%20car.png"; a null path gives an empty
            // URL.
            String vImgUrl = vehicles.get(position).getmImageUrl() != null ?
                    (ApiEndpoints.prodSecureBaseUrl +
                            vehicles.get(position).getmImageUrl().replaceAll(" ", "%20")) : "";

            ImageLoader imageLoader = VolleyManager
                    .getInstance(context).getImageLoader();

            // A stored bitmap takes precedence; only one of the two image views is visible, and
            // the network view loads through the shared image loader only when no bitmap exists.
            Bitmap vehicleBitmap = getVehicleBitmap(vehicles.get(position).getmVehicleId());

            if (vehicleBitmap != null) {
                vehicleImg.setVisibility(View.VISIBLE);
                vehicleImage.setVisibility(View.GONE);
                vehicleImg.setImageBitmap(vehicleBitmap);
            } else {
                vehicleImg.setVisibility(View.GONE);
                vehicleImage.setVisibility(View.VISIBLE);
                vehicleImage.setImageUrl(vImgUrl, imageLoader);
            }
            // The view is added to the container and returned as the page key, which
            // isViewFromObject later compares by identity.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the item layout's root to be a LinearLayout; any other root type
            // would throw ClassCastException here.
            container.removeView((LinearLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages match by identity because instantiateItem returns the inflated view itself.
            return (view == object);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Mirrors the click handlers: checking selects the page on screen, and unchecking
            // clears dealerSelected but leaves selectedIndex as it was.
            if (isChecked) {
                dealerSelected = true;
                selectedIndex = currentPage;
            } else {
                dealerSelected = false;
            }

        }
    }

    private void initViews() {

        // The reference read here is the one both the save handler and the reply handling later
        // use.
        dealerData = RuntimeData.getInstance().getSelectedDealerData();
        closeImage = (ImageView) findViewById(R.id.imgViewClose);
        // The close icon and the save button both report to this activity's onClick, which tells
        // them apart by view id.
        i.a(closeImage, this);

        saveButton = (Button) findViewById(R.id.btnSaveAndClose);
        i.a(saveButton, this);

        vehicles = RuntimeData.getInstance().getVinVehicleData();

        // The pager and the indicator are set up only when the list holds at least one vehicle;
        // with none, no page appears, dealerSelected stays false, and Save, when online, simply
        // closes the screen.
        if (vehicles != null && vehicles.size() > 0) {
            viewPager = (ViewPager) findViewById(R.id.viewPagerVehicle);
            VehiclePagerAdapter adapter = new VehiclePagerAdapter(this, vehicles);
            viewPager.setAdapter(adapter);

            pageIndicator = (CirclePageIndicator) findViewById(R.id.pagerIndicator);
            pageIndicator.setFillColor(getResources().getColor(R.color.dark_blue));
            pageIndicator.setStrokeColor(
                    getResources().getColor(R.color.nearby_preferred_dealer_indicator_light_color));
            // The indicator is bound to the pager and takes the page-change listener, so page
            // changes reach onPageSelected through it.
            pageIndicator.setViewPager(viewPager);
            pageIndicator.setOnPageChangeListener(this);
            // Opens on the vehicle whose id matches the current vehicle, and the indicator is told
            // the same position; the loop has no break, so with duplicate ids the last match wins.
            for (int index = 0; index < vehicles.size(); index++) {
                if (vehicles.get(index).getmVehicleId() ==
                        RuntimeData.getInstance().getCurrentvehicle().getmVehicleId()) {
                    viewPager.setCurrentItem(index);
                    pageIndicator.onPageSelected(index);
                }
            }

        }

        RelativeLayout otherViews = (RelativeLayout) findViewById(R.id.rlPrefDealerRoot);
        applyTypeface(otherViews);
    }

    /**
     * This method is to set the fonts
     *
     * @param view the viewgroup
     */
    private void applyTypeface(ViewGroup view) {
        // Only direct children are visited, so nested views keep their font. A Button is also a
        // TextView, so a button first gets font 1 and then font 2, ending with font 2.
        int count = view.getChildCount();
        for (int index = 0; index < count; index++) {
            if (view.getChildAt(index) instanceof TextView) {
                ((TextView) view.getChildAt(index))
                        .setTypeface(ToyotaAppUtils.loadFont(this, 1));
            }
            if (view.getChildAt(index) instanceof Button) {
                ((Button) view.getChildAt(index))
                        .setTypeface(ToyotaAppUtils.loadFont(this, 2));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgViewClose:
                // Marks the screen as closing before finishing, so onDestroy does not also send
                // its dismissal event.
                setClosing(true);
                OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
                OmnitureValues.setmButtonName("Close");
                AnalyticsTracker.sendLinkEvent("AT1",
                        PreferredDealerActivity.this);

                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.top_to_bottom);
                break;
            case R.id.btnSaveAndClose:
                if (ToyotaAppUtils.isNetworkConnected(this)) {
                    // This object only carries the dealer's code and name for analytics; the
                    // server request is built separately below.
                    PreferredDealer prefDealer = new PreferredDealer();
                    // True only when the dealer data exists and its code is non-null and
                    // non-empty; the same test decides whether the code goes into the request.
                    boolean isDealerCode = dealerData != null && dealerData.getDealerCode() != null && !dealerData
                            .getDealerCode().isEmpty() ? true : false;
                    if (isDealerCode) {
                        prefDealer.setmDealerCode(dealerData.getDealerCode());
                    }
                    if (dealerData != null && dealerData.getDealerName() != null &&
                            !dealerData.getDealerName()
                                    .equals("")) {
                        prefDealer.setmDealerName(dealerData.getDealerName());
                    }

                    if (prefDealer != null) {
                        OmnitureValues.setsCurrentDealer(prefDealer);
                    }

                    AnalyticsTracker.sendLinkEvent("AT4", PreferredDealerActivity.this);

                    // Without a selection the screen closes and sends nothing. With one, the
                    // request names the vehicle at selectedIndex and the dealer code, a progress
                    // dialog opens, and the task runs off the main thread.
                    if (dealerSelected) {
                        dealerRequest = new PrefDealerRequestObject();
                        dealerRequest.setVehicleId(
                                String.valueOf(vehicles.get(selectedIndex).getmVehicleId()));
                        if (isDealerCode) {
                            dealerRequest.setDealerCode(dealerData.getDealerCode());
                        }
                        showProgressDialog();
                        new SetPreferredDealerTask().execute();
                    } else {
                        finish();
                        overridePendingTransition(R.anim.no_anim, R.anim.top_to_bottom);
                    }
                } else {
                    // Offline, a dialog is shown, nothing is sent and the screen stays open.
                    ToyotaAppUtils.showNoNetworkDialog(this,
                            getString(R.string.no_network_connection_title),
                            getString(R.string.no_network_connection_desc));
                }

                break;
        }

    }

    /**
     * Set preferred dealer task. Updates the preferred dealer
     */
    private class SetPreferredDealerTask extends AsyncTask<Void, Void, String> {
        /**
         * @brief This method wraps post request to make the service calls for the given JSON body
         * @params String url and JSONObject jsonBody
         * @returns response body, or an empty string on failure
         */
        public String postJson(String url, JSONObject jsonBody) {
            try {
                final HttpPost request = new HttpPost(url);

                // The cookie policy and circular-redirect setting are applied to the holder's
                // client on every call, before the request is executed.
                HttpClient httpClient = HttpClientHolder.getClient();
                httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY,
                        CookiePolicy.BEST_MATCH);
                httpClient.getParams()
                        .setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);

                // Header
                request.setHeader("Authorization",
                        "Bearer " + RuntimeData.getInstance().getUserToken());
                request.setHeader("accept", "application/json");
                request.setHeader("X-BRAND", "T");
                request.setHeader("X-VERSION", "1.0");
                request.setHeader("X-CLIENT", "TOANDROID");
                request.setHeader("Content-Type", "application/json");
                // The body is sent as UTF-8 JSON text, together with the bearer token from runtime
                // data and the fixed accept, brand, version, client and content-type headers.
                request.setEntity(new StringEntity(jsonBody.toString(), "UTF-8"));
                final HttpResponse response = i.a(httpClient, request);
                // Any exception returns "". An empty result fails the first parse in
                // applyResponse, so that response shows the default error.
                return EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * @brief This method is used to make the service call to update prefferred dealer
         * @params void
         * @returns JSON respnse
         */
        protected String fetchDealer(Void... params) {
            // The vehicle and the dealer travel in the path: vehicle id "42" and dealer code "D1"
            // post to myVehicleProfileUrl followed by "42/dealer/D1", with an empty object as the
            // body.
            JSONObject json = buildRequestBody();
            return postJson(OwnerEndpoints.myVehicleProfileUrl +
                    dealerRequest.getVehicleId() + "/dealer/"
                    +
                    dealerRequest.getDealerCode(), json);
        }

        /**
         * @brief This method is to show the response from service
         * @params String response
         * @returns void
         */
        protected void applyResponse(final String result) {
            // Runs on the main thread through onPostExecute, so it can close the progress dialog
            // and show dialogs directly.
            dismissProgressDialog();
            JSONObject jsonObj;

            try {
                jsonObj = new JSONObject(result);

                if (jsonObj != null) {
                    // Code "IDAAS-21018" leads to the login-token error in the else branch. Every
                    // other reply is checked for a locked account, then a server error, then a
                    // client error, and only then is its status read.
                    if (isTokenExpired(result)) {
                        if (isAccountLocked(result)) {
                            ToyotaAppUtils.showPasswordChangedError(
                                    PreferredDealerActivity.this);
                            return;
                        } else if (isServerError(result)) {
                            dismissProgressDialog();
                            ToyotaAppUtils.showErrorDialog(
                                    PreferredDealerActivity.this,
                                    getString(R.string.error_server_failure));
                            return;
                        } else if (isClientError(result)) {
                            dismissProgressDialog();
                            ToyotaAppUtils.showErrorDialog(
                                    PreferredDealerActivity.this,
                                    getString(R.string.error_client_failure));
                            return;
                        } else {
                            // None of those errors applies, so the status object is parsed; a
                            // missing "status" gives "" from optString, whose parse throws and
                            // lands in the outer catch with the default error.
                            JSONObject jsonStatus = new JSONObject(
                                    jsonObj.optString("status"));

                            if (jsonStatus != null) {
                                JSONArray jsonArray = null;
                                try {
                                    // A missing or non-array "messages" throws here and is caught
                                    // locally, which leaves errorCode and errorDescription as they
                                    // were before this reply.
                                    jsonArray = new JSONArray(
                                            jsonStatus.optString("messages"));
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        // Only the first message is read; for example,
                                        // {"status":{"messages":[{"code":"M00000"}]}} sets
                                        // errorCode to "M00000".
                                        JSONObject job = jsonArray.optJSONObject(0);
                                        errorDescription = job
                                                .optString("description");
                                        errorCode = job.optString("code");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    } else {
                        ToyotaAppUtils.showLoginTokenError(PreferredDealerActivity.this);
                        return;
                    }
                }
                // Either "M00000" or "M00001" counts as success, since && binds tighter than ||;
                // any other code, or null, shows the default error and keeps the screen open.
                if (errorCode != null && errorCode.equals("M00001") || (errorCode != null && errorCode
                        .equals("M00000"))) {
                    // selectedIndex indexes getVinVehicleData here, the list the pager was built
                    // from, so it picks the vehicle chosen on screen.
                    PreferredDealer preferredDealer = RuntimeData.getInstance().getVinVehicleData()
                            .get(selectedIndex).getmPreferredDealer();
                    if (preferredDealer != null) {
                        // The existing dealer object is updated in place. This needs a non-null
                        // dealer address and at least one contact, because the phone number always
                        // comes from the first contact.
                        preferredDealer.setmAddressLine1(dealerData.getDealerAddress().getAddressLineOne());
                        preferredDealer.setmCityName(dealerData.getDealerAddress().getCity());
                        preferredDealer.setmDealerCode(dealerData.getDealerCode());
                        preferredDealer.setmDealerName(dealerData.getDealerName());
                        preferredDealer.setmDealerPhone(dealerData.getDealerContacts().get(0).getContact());
                        preferredDealer.setmLatitude(String.valueOf(dealerData.getLatitude()));
                        preferredDealer.setmLongitude(String.valueOf(dealerData.getLongitude()));
                        preferredDealer.setmPostCode((dealerData.getDealerAddress().getPostcode()));
                        preferredDealer.setmState(dealerData.getDealerAddress().getSubDivision());
                        // The website comes from the first contact whose department is exactly
                        // "Service", compared case-sensitively; with no such contact, the website
                        // keeps its earlier value.
                        for (int index = 0; index < dealerData.getDealerContacts().size(); index++) {
                            if (dealerData.getDealerContacts().get(index).getDeptName() != null &&
                                    dealerData.getDealerContacts().get(index).getDeptName().equals("Service")) {
                                preferredDealer.setmWebsite(dealerData.getDealerContacts().get(index).getWebURL());
                                break;
                            }
                        }

                        // The same object is stored back on the selected vehicle, and the changed
                        // flag in runtime data is raised.
                        RuntimeData.getInstance().getVinVehicleData().get(selectedIndex)
                                .setmPreferredDealer(preferredDealer);
                        RuntimeData.getInstance().setPreferredDealerChanged(true);
                    } else {
                        // With no dealer yet, a new object is filled the same way. This branch
                        // also sets the dealer on the current vehicle, when there is one, and
                        // passes it to updateVehiclePreferredDealer to reach the other vehicle
                        // lists; the in-place branch does neither.
                        PreferredDealer prefDealer = new PreferredDealer();
                        prefDealer.setmAddressLine1(dealerData.getDealerAddress().getAddressLineOne());
                        prefDealer.setmCityName(dealerData.getDealerAddress().getCity());
                        prefDealer.setmDealerCode(dealerData.getDealerCode());
                        prefDealer.setmDealerName(dealerData.getDealerName());
                        prefDealer.setmDealerPhone(dealerData.getDealerContacts().get(0).getContact());
                        prefDealer.setmLatitude(String.valueOf(dealerData.getLatitude()));
                        prefDealer.setmLongitude(String.valueOf(dealerData.getLongitude()));
                        prefDealer.setmPostCode((dealerData.getDealerAddress().getPostcode()));
                        prefDealer.setmState(dealerData.getDealerAddress().getSubDivision());
                        for (int index = 0; index < dealerData.getDealerContacts().size(); index++) {
                            if (dealerData.getDealerContacts().get(index).getDeptName() != null &&
                                    dealerData.getDealerContacts().get(index).getDeptName().equals("Service")) {
                                prefDealer.setmWebsite(dealerData.getDealerContacts().get(index).getWebURL());
                                break;
                            }
                        }

                        RuntimeData.getInstance().getVinVehicleData().get(selectedIndex)
                                .setmPreferredDealer(prefDealer);
                        RuntimeData.getInstance().setPreferredDealerChanged(true);
                        if(RuntimeData.getInstance().getCurrentvehicle() != null) {
                            RuntimeData.getInstance().getCurrentvehicle().setmPreferredDealer(prefDealer);
                        }

                        updateVehiclePreferredDealer(prefDealer,
                                RuntimeData.getInstance().getVinVehicleData().get(selectedIndex));
                    }
                    // The screen closes only after success; the closing flag stays false, so
                    // onDestroy then sends its dismissal event.
                    PreferredDealerActivity.this.finish();
                } else {
                    ToyotaAppUtils.showErrorDialog(PreferredDealerActivity.this,
                            getString(R.string.error_default));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any parse failure of the reply or its status ends here with the default error,
                // including the "" that postJson returns after an exception.
                ToyotaAppUtils.showErrorDialog(PreferredDealerActivity.this,
                        getString(R.string.error_default));
            }
        }

        /**
         * @brief This method is used to construct request body
         * @params void
         * @returns empty JSON body
         */
        private JSONObject buildRequestBody() {
            // The empty object is what postJson sends as the body.
            JSONObject json = new JSONObject();

            return json;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs on a background thread; postJson turns any exception into "", so this never
            // throws back to the task.
            return fetchDealer(voids);
        }

        @Override
        protected void onPostExecute(String result) {
            applyResponse(result);
        }
    }

    /**
     * Sets the new dealer on every runtime list entry and current-vehicle reference that holds the
     * same vehicle id, matching by id rather than by object.
     */
    private void updateVehiclePreferredDealer(PreferredDealer prefDealer, VehicleModel vehicleModel) {

        int vIndex = 0;
        // The service-connect list is updated only when the current vehicle has service connect
        // enabled and a subscription whose status is active; getCurrentvehicle has to be non-null
        // here.
        if(RuntimeData.getInstance().getCurrentvehicle().isServiceConnectEnabled() && RuntimeData.getInstance().getCurrentvehicle().getSxmSubscription() != null && RuntimeData.getInstance().getCurrentvehicle().getSxmSubscription().isSubscriptionStatus()) {
            // vIndex follows the for-each position so the matching entry can be fetched by index;
            // only the first entry with the id is updated.
            for (VehicleModel vModel : RuntimeData.getInstance().getServiceConnectVehicleData()) {
                if (vModel.getmVehicleId() == vehicleModel.getmVehicleId()) {
                    RuntimeData.getInstance().getServiceConnectVehicleData().get(vIndex).setmPreferredDealer(prefDealer);
                    break;
                }
                vIndex++;
            }
        }

        // The counter is reset so it indexes the general vehicle list from its start.
        vIndex = 0;
        for (VehicleModel vModel : RuntimeData.getInstance().getVehicleData()) {
            if(vModel.getmVehicleId() == vehicleModel.getmVehicleId()){
                RuntimeData.getInstance().getVehicleData().get(vIndex).setmPreferredDealer(prefDealer);
                break;
            }
            vIndex++;
        }
        // The two current-vehicle references are updated only when they are present and hold the
        // same id.
        if(RuntimeData.getInstance().getCurrentVinVehicle()!=null && RuntimeData.getInstance().getCurrentVinVehicle().getmVehicleId() == vehicleModel.getmVehicleId()){
            RuntimeData.getInstance().getCurrentVinVehicle().setmPreferredDealer(prefDealer);
        }
        if(RuntimeData.getInstance().getCurrentServiceConnectVinVehicle()!=null && RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVehicleId() == vehicleModel.getmVehicleId()){
            RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().setmPreferredDealer(prefDealer);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.preferred_dealer_activity);
        // Views and the page-view event are set up only when the restart helper returns false;
        // otherwise initViews is skipped.
        if(!ToyotaAppUtils.restartIfStateLost(this)) {
            initViews();
            OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentVinVehicle());
            AnalyticsTracker.sendPageView("AT", PreferredDealerActivity.this);
        }
        // The flag is read after initViews, whether or not the views were set up; a missing key
        // gives false from getBoolean.
        Bundle extras = getIntent().getExtras();
        fromPreferredDealer = extras.getBoolean("isPreferedDealerVehicle");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent for every exit except the close icon, because back, Save without a selection and a
        // successful save all leave closing false.
        if(!isClosing()) {
            OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
            OmnitureValues.setmButtonName("Click_Off");
            AnalyticsTracker.sendLinkEvent("C24", PreferredDealerActivity.this);
            setClosing(false);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back finishes with the same slide-down animation as the close icon, but without setting
        // the closing flag.
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.top_to_bottom);
    }
}
