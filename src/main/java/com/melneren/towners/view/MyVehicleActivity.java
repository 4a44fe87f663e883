package com.melneren.towners.view;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;

/**
 * "My Vehicles": the garage carousel (MyVehicleAdapter) above three tabs, dashboard icons, manuals
 * and videos, for the vehicle on show. The int extra "tabindex" picks the first tab (0 icons,
 * 1 manuals, 2 videos). After a vehicle was added (extra LIST_LAST_UPDATED or FIRST_VEHICLE) the
 * carousel opens on that vehicle, which the add flow left as the current vehicle.
 */
public class MyVehicleActivity extends BaseActivity implements MyVehicleAdapter.SettingsClickListener,
        MyVehicleAdapter.ModelYearListener, MyVehicleAdapter.PositionListener, MyVehicleAdapter.ModeListener,
        View.OnClickListener {

    /** Analytics link codes of the photo source dialog. */
    public static final String EVENT_PHOTO_DELETE = "U4";
    public static final String EVENT_PHOTO_CAMERA = "U1";
    public static final String EVENT_PHOTO_GALLERY = "U2";
    public static final String EVENT_PHOTO_CANCEL = "U3";

    /**
     * What the tabs show, taken in the same order as the tabs take their vehicle: 0 a vehicle of
     * the garage (the current vehicle), 2 a chosen model and year, 1 neither (the common set).
     */
    public static int presentationMode;

    private static final int ICONS_TAB = 0;
    private static final int MANUALS_TAB = 1;
    private static final int VIDEOS_TAB = 2;

    private int tabIndex;
    private int selectedPosition = 0;
    private ArrayList<VehicleModel> vehicles;
    private TextView iconsTab, manualsTab, videosTab;
    private VehicleIconsFragment iconsFragment;
    private VehicleManualsFragment manualsFragment;
    private VehicleVideosFragment videosFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vehicle);
        if (ToyotaAppUtils.restartIfStateLost(this)) {
            return;
        }
        setupActionBar();
        iconsTab = (TextView) findViewById(R.id.txtTabIcons);
        manualsTab = (TextView) findViewById(R.id.txtTabManuals);
        videosTab = (TextView) findViewById(R.id.txtTabVideos);
        iconsTab.setOnClickListener(this);
        manualsTab.setOnClickListener(this);
        videosTab.setOnClickListener(this);
        iconsFragment = new VehicleIconsFragment();
        manualsFragment = new VehicleManualsFragment();
        videosFragment = new VehicleVideosFragment();

        vehicles = RuntimeData.getInstance().getVehicleData();
        if (vehicles == null) {
            vehicles = new ArrayList<>();
        }
        VehicleModel currentVehicle = RuntimeData.getInstance().getCurrentvehicle();
        if (vehicles.indexOf(currentVehicle) > 0) {
            selectedPosition = vehicles.indexOf(currentVehicle);
        }
        if (currentVehicle != null) {
            presentationMode = 0;
            manualsFragment.setVehicle(selectedPosition, currentVehicle.getmModel(), currentVehicle.getmYear());
        } else if (RuntimeData.getInstance().getSelectedModelAndyear() != null) {
            presentationMode = 2;
            manualsFragment.setVehicle(selectedPosition, RuntimeData.getInstance().getSelectedModelAndyear().getmModel(),
                    RuntimeData.getInstance().getSelectedModelAndyear().getmYear());
        } else {
            presentationMode = 1;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView vehicleList = (RecyclerView) findViewById(R.id.recyclerMyVehicles);
        vehicleList.setLayoutManager(layoutManager);
        vehicleList.setAdapter(new MyVehicleAdapter(vehicles, this, this, layoutManager));
        if (selectedPosition > 0) {
            layoutManager.scrollToPosition(selectedPosition);
        }

        switch (getIntent().getIntExtra("tabindex", ICONS_TAB)) {
            case MANUALS_TAB:
                showTab(MANUALS_TAB, manualsFragment);
                break;
            case VIDEOS_TAB:
                showTab(VIDEOS_TAB, videosFragment);
                break;
            default:
                showTab(ICONS_TAB, iconsFragment);
                break;
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        View view = LayoutInflater.from(this).inflate(R.layout.generic_actionbar, null);
        ((TextView) view.findViewById(R.id.txtGenericPageTitle)).setText("My Vehicles");
        ImageButton backButton = (ImageButton) view.findViewById(R.id.btnGenericActionBarBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        actionBar.setCustomView(view);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    private void showTab(int index, Fragment fragment) {
        tabIndex = index;
        iconsTab.setSelected(index == ICONS_TAB);
        manualsTab.setSelected(index == MANUALS_TAB);
        videosTab.setSelected(index == VIDEOS_TAB);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.my_vehicle_fragment_placeholder, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtTabIcons:
                showTab(ICONS_TAB, iconsFragment);
                break;
            case R.id.txtTabManuals:
                showTab(MANUALS_TAB, manualsFragment);
                break;
            case R.id.txtTabVideos:
                showTab(VIDEOS_TAB, videosFragment);
                break;
        }
    }

    /**
     * Opens EditVehicleActivity for the vehicle of the tapped row; that screen reads its vehicle
     * from its static fields.
     */
    @Override
    public void onVehicleSettings(VehicleModel model, int position) {
        EditVehicleActivity.vehicleTitle = model.getmYear() + " " + model.getmModel();
        EditVehicleActivity.imageUrl = ApiEndpoints.prodSecureBaseUrl + model.getmImageUrl();
        EditVehicleActivity.vehicleId = model.getmVehicleId();
        EditVehicleActivity.modelYear = model.getmYear();
        EditVehicleActivity.modelName = model.getmModel();
        EditVehicleActivity.vehicleType = model.getmVehicleType();
        EditVehicleActivity.nickName = model.getmNickName();
        EditVehicleActivity.vin = model.getmVin();
        EditVehicleActivity.modelYearLabel = model.getmYear();
        EditVehicleActivity.modelNameLabel = model.getmModel();
        startActivity(new Intent(this, EditVehicleActivity.class));
        overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
    }

    /**
     * Called for every row the carousel binds, also rows not shown yet, so it leaves the tabs'
     * vehicle alone: onPositionSelected moves it to the row shown.
     */
    @Override
    public void onModelYearChanged(String modelName, String modelYear) {
    }

    /** The arrows moved the carousel: the vehicle there becomes current and the open tab reloads for it. */
    @Override
    public void onPositionSelected(int position) {
        selectedPosition = position;
        VehicleModel vehicle = vehicles.get(position);
        RuntimeData.getInstance().setCurrentvehicle(vehicle);
        if (vehicle.getmVin() != null && vehicle.getmVin().length() > 0) {
            RuntimeData.getInstance().setCurrentVinVehicle(vehicle);
        }
        manualsFragment.setVehicle(position, vehicle.getmModel(), vehicle.getmYear());
        if (tabIndex == ICONS_TAB) {
            iconsFragment.refreshIcons(position, vehicle.getmModel(), vehicle.getmYear());
        } else if (tabIndex == VIDEOS_TAB) {
            videosFragment.refreshVideos(position, vehicle.getmModel(), vehicle.getmYear());
        }
    }

    /**
     * Sends the page view of the carousel's layout mode (3 and 4 nickname set or not, 5 Safety
     * Connect, 6 connected services); the adapter sends those of modes 7 and 8 itself.
     */
    @Override
    public void setMode(int mode) {
        switch (mode) {
            case 3:
                AnalyticsTracker.sendPageView("AJL", this);
                break;
            case 4:
                AnalyticsTracker.sendPageView("AK", this);
                break;
            case 5:
                AnalyticsTracker.sendPageView("AKA", this);
                break;
            case 6:
                AnalyticsTracker.sendPageView("AKC", this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
    }
}
