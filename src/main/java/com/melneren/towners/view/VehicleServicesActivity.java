/*
 * Runs a three-tab vehicle service screen (service offers, safety recalls, service history) that
 * swaps one of three fragments into a single placeholder container. Tab taps go through onClick to
 * a show method that restyles all three tabs, sends an analytics link event, rewrites the
 * action-bar title from the shared RuntimeData singleton and commits a replace transaction unless
 * waitingForLogin is set. setupActionBar creates the title view and the fragments, so it must run
 * before any tab is clicked. onCreate picks the starting tab and then asks for location
 * permission; onResume re-clicks tabs depending on login state. Tapping the title opens
 * SelectorDialogActivity, whose choice returns through onVehicleSelected.
 */
package com.melneren.towners.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.melneren.towners.R;
import com.melneren.towners.model.DealerData;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;

public class VehicleServicesActivity
    extends BaseActivity
    implements View.OnClickListener, SelectorDialogActivity.VehicleSelectedCallback {

  /**
   * Tab whose styling was last applied: 0 history, 1 specials, 2 safety recalls. It is set before
   * the login check, so it can differ from previousTabIndex, which changes only when a fragment is
   * committed.
   */
  public int tabIndex;
  private TextView txtTab1;
  private TextView txtTab2;
  private TextView txtTab3;
  ImageView imgHighlight1;
  ImageView imgHighlight2;
  ImageView imgHighlight3;
  ImageView imgBorder1;
  ImageView imgBorder2;
  ImageView imgBorder3;

  FragmentManager fragmentManager;
  FragmentTransaction transaction;

  /**
   * The specials tab uses the WARRANTY_TAB value, so the constants do not follow on-screen order
   * (specials is first, history third).
   */
  private final int WARRANTY_TAB = 1;
  private final int SAFETY_RECALL_TAB = 2;
  private final int HISTORY_TAB = 0;
  /**
   * Updated only next to a fragment commit; signed-out onResume uses it to redisplay the last
   * committed tab.
   */
  private int previousTabIndex = 0;//default index

  private ActionBar actionBar;
  private TextView vehicleTitle = null;

  /**
   * One instance of each fragment is kept, and every tab switch replaces the container with the
   * same instance rather than a new one.
   */
  private ServiceOffersFragment specialsFragment;
  private SafetyRecallFragment safetyRecallFragment;
  private VehicleServiceHistoryFragment historyFragment;

  private static String warrantyTabCode = "EA2";
  /**
   * Set when the history tab is chosen while signed out and LoginActivity is started. While true,
   * no show method commits a fragment; onResume clears it.
   */
  private boolean waitingForLogin = false;

  public ArrayList<VehicleModel> vehicles = new ArrayList<>();
  /**
   * Lets the startup click on the specials tab skip its analytics event, so only user-driven
   * visits are reported.
   */
  boolean firstLoad=true;
  private int unusedCounter=0;
  private AlertDialog dialog;
  /**
   * Set by reloadContent and cleared by every commit; while set, a signed-out onResume does not
   * re-click the specials tab.
   */
  private boolean tabSwitchPending=false;
  /**
   * Lets onResume tell the first resume after onCreate from later ones.
   */
  private boolean resumedBefore=false;
  /**
   * Receives the callback from onLocationPermissionResult; may stay null, in which case the result
   * is ignored.
   */
  public LocationPermissionListener listener;

  /**
   * Binds the tab views and gives them their labels, first icons and click handling; the selected
   * styling is applied later by the show methods.
   */
  private void initViews() {
    imgHighlight1 = (ImageView) findViewById(R.id.imghighlight1);
    imgHighlight2 = (ImageView) findViewById(R.id.imghighlight2);
    imgHighlight3 = (ImageView) findViewById(R.id.imghighlight3);
    imgBorder1 = (ImageView) findViewById(R.id.imgBorder1);
    imgBorder2 = (ImageView) findViewById(R.id.imgBorder2);
    imgBorder3 = (ImageView) findViewById(R.id.imgBorder3);
    txtTab1 = (TextView) findViewById(R.id.txtTab1);
    txtTab2 = (TextView) findViewById(R.id.txtTab2);
    txtTab3 = (TextView) findViewById(R.id.txtTab3);

    txtTab1.setText(getString(R.string.service_offers_lbl));
    txtTab2.setText(getString(R.string.safety_recall_lbl));
    txtTab3.setText(getString(R.string.service_history_lbl));
    txtTab1.setCompoundDrawables(null, getResources().getDrawable(R.drawable.btn_service_offers_selected), null, null);
    txtTab2.setCompoundDrawables(null, getResources().getDrawable(R.drawable.icn_manual_unselected), null, null);
    txtTab3.setCompoundDrawables(null, getResources().getDrawable(R.drawable.icn_videos_unselected), null, null);

    // Posted so it runs after layout; before the first layout pass getHeight returns 0 for every
    // tab.
    txtTab1.post(new Runnable() {
      @Override
      public void run() {
        alignTabHeights();
      }
    });
    txtTab1.setOnClickListener(this);
    txtTab2.setOnClickListener(this);
    txtTab3.setOnClickListener(this);
  }

  /**
   * Takes the tallest of the three tabs so that labels wrapping to different line counts still
   * give a level bar. Example: heights 120, 150, 150 fail the first test, then 150 >= 150 picks
   * height2, giving 150.
   */
  private void alignTabHeights () {
    // Get heights of each TextView
    int height1 = txtTab1.getHeight();
    int height2 = txtTab2.getHeight();
    int height3 = txtTab3.getHeight();

    // Find the maximum height
    int maxHeight;

    if(height1 >= height2 && height1 >= height3) {
      maxHeight = height1;
    }
    else if(height2 >= height3) {
      maxHeight = height2;
    }
    else {
      maxHeight = height3;
    }

    ViewGroup.LayoutParams params = txtTab1.getLayoutParams();
    params.height = maxHeight;
    txtTab1.setLayoutParams(params);
    txtTab2.setLayoutParams(params);
    txtTab3.setLayoutParams(params);
  }

  /**
   * Marks history selected, then either starts login (signed out) or commits the history fragment;
   * it never does both.
   */
  private void showHistoryTab() {
    tabIndex = HISTORY_TAB;

    imgHighlight1.setVisibility(View.INVISIBLE);
    imgHighlight2.setVisibility(View.INVISIBLE);
    imgHighlight3.setVisibility(View.VISIBLE);

    imgBorder1.setBackgroundColor(getResources().getColor(R.color.actionbar_tab_color_divider));
    imgBorder3.setBackgroundColor(getResources().getColor(R.color.tab_bar_text_color));
    imgBorder2.setBackgroundColor(getResources().getColor(R.color.actionbar_tab_color_divider));

    txtTab2.setBackgroundColor(getResources().getColor(R.color.actionbar_tab_color));
    txtTab1.setBackgroundColor(getResources().getColor(R.color.actionbar_tab_color));
    txtTab3.setBackgroundColor(getResources().getColor(R.color.white));

    txtTab1.setTextColor(getResources().getColor(R.color.tab_color_unselected));
    txtTab2.setTextColor(getResources().getColor(R.color.tab_color_unselected));
    txtTab3.setTextColor(getResources().getColor(R.color.tab_bar_text_color));

    txtTab1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.btn_service_offers_unselected,0,0);
    txtTab2.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.btn_safety_recalls_unselected,0,0);
    txtTab3.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.btn_records_selected,0,0);

    AnalyticsTracker.sendLinkEvent("YY1", this);

    //update title
    if (!RuntimeData.getInstance().isLoggedIn) {
      // Signed out: a fixed label and no dropdown arrow, since the title tap only opens the
      // vehicle selector when logged in.
      vehicleTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      vehicleTitle.setText("Service History");
    } else {

      if (RuntimeData.getInstance().getCurrentvehicle() != null) {
        // A nickname counts only when it is non-null, non-empty and not the literal text null in
        // any letter case; otherwise year and model are used. A grade, when present, is appended
        // as gray HTML and rendered through Html.fromHtml.
        if((RuntimeData.getInstance().getCurrentvehicle().getmNickName() != null) && !(RuntimeData.getInstance().getCurrentvehicle().getmNickName().equalsIgnoreCase("null")) && (RuntimeData.getInstance().getCurrentvehicle().getmNickName().length()>0)  ){
          if(RuntimeData.getInstance().getCurrentvehicle().getGrade() == null) {
            vehicleTitle.setText(RuntimeData.getInstance().getCurrentvehicle().getmNickName());
          } else {
            String htmlString = RuntimeData.getInstance().getCurrentvehicle().getmNickName() + " " + ToyotaAppUtils.wrapInGrayFont(RuntimeData.getInstance().getCurrentvehicle().getGrade(),
                getApplicationContext());
            vehicleTitle.setText(Html.fromHtml(htmlString));
          }
        } else if(RuntimeData.getInstance().getCurrentvehicle().getGrade() == null) {
          vehicleTitle.setText(RuntimeData.getInstance().getCurrentvehicle().getmYear() + " " + RuntimeData.getInstance().getCurrentvehicle().getmModel());
        } else {
          String htmlString = RuntimeData.getInstance().getCurrentvehicle().getmYear() + " " + RuntimeData.getInstance().getCurrentvehicle().getmModel() + " " + ToyotaAppUtils.wrapInGrayFont(RuntimeData.getInstance().getCurrentvehicle().getGrade(),
              getApplicationContext());
          vehicleTitle.setText(Html.fromHtml(htmlString));
        }
        vehicleTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.icn_list_dropdown_arrow_new,0);

      } else if (RuntimeData.getInstance().getSelectedModelAndyear() == null) {
        // Logged in with neither a current vehicle nor a selected model and year.
        vehicleTitle.setText("Select Vehicle");
      } else {
        vehicleTitle.setText(RuntimeData.getInstance().getSelectedModelAndyear().getmYear() + " " + RuntimeData.getInstance().getSelectedModelAndyear().getmModel());
        vehicleTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_list_dropdown_arrow_new, 0);
      }
      vehicleTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.icn_list_dropdown_arrow_new,0);
    }

    // The extra tells LoginActivity where it was opened from. Setting the flag blocks the commit
    // below, so the history fragment appears only once onResume sees a login.
    if(!RuntimeData.getInstance().isLoggedIn){
      waitingForLogin = true;
      startActivity(new Intent(this, LoginActivity.class).putExtra("isFromVSA", "VehicleService"));
    }


    if(!waitingForLogin){
    previousTabIndex = tabIndex;
    // Recording previousTabIndex before the commit lets signed-out onResume restore this tab
    // later.
    transaction = fragmentManager.beginTransaction();
    tabSwitchPending = false;
    transaction.replace(R.id.vehicle_service_fragment_placeholder, historyFragment);
    transaction.commit();}

  }

  /**
   * Same steps as the history tab except that a signed-out user still gets the recalls fragment;
   * there is no login redirect here.
   */
  private void showSafetyRecallsTab() {
    tabIndex = SAFETY_RECALL_TAB;
    imgBorder1.setBackgroundColor(getResources().getColor(R.color.actionbar_tab_color_divider));
    imgBorder3.setBackgroundColor(getResources().getColor(R.color.actionbar_tab_color_divider));
    imgBorder2.setBackgroundColor(getResources().getColor(R.color.tab_bar_text_color));

    imgHighlight1.setVisibility(View.INVISIBLE);
    imgHighlight2.setVisibility(View.VISIBLE);
    imgHighlight3.setVisibility(View.INVISIBLE);

    txtTab2.setBackgroundColor(getResources().getColor(R.color.white));
    txtTab1.setBackgroundColor(getResources().getColor(R.color.actionbar_tab_color));
    txtTab3.setBackgroundColor(getResources().getColor(R.color.actionbar_tab_color));

    txtTab1.setTextColor(getResources().getColor(R.color.tab_color_unselected));
    txtTab2.setTextColor(getResources().getColor(R.color.tab_bar_text_color));
    txtTab3.setTextColor(getResources().getColor(R.color.tab_color_unselected));

    txtTab1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.btn_service_offers_unselected,0,0);
    txtTab2.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.btn_safety_recalls_selected,0,0);
    txtTab3.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.btn_records_unselected,0,0);
    AnalyticsTracker.sendLinkEvent("YY3", this);

    //update title
    if (!RuntimeData.getInstance().isLoggedIn) {
      vehicleTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      vehicleTitle.setText("Safety Recalls");
    } else {

      if (RuntimeData.getInstance().getCurrentvehicle() != null) {
        if((RuntimeData.getInstance().getCurrentvehicle().getmNickName() != null) && !(RuntimeData.getInstance().getCurrentvehicle().getmNickName().equalsIgnoreCase("null")) && (RuntimeData.getInstance().getCurrentvehicle().getmNickName().length()>0)  ){
          // Same title rules as the history tab: nickname when usable, otherwise year and model,
          // with the grade in gray when present.
          if (RuntimeData.getInstance().getCurrentvehicle().getGrade() != null) {
            String htmlString = RuntimeData.getInstance().getCurrentvehicle().getmNickName() + " " + ToyotaAppUtils.wrapInGrayFont(RuntimeData.getInstance().getCurrentvehicle().getGrade(),
                getApplicationContext());
            vehicleTitle.setText(Html.fromHtml(htmlString));
          } else {
            vehicleTitle.setText(RuntimeData.getInstance().getCurrentvehicle().getmNickName());
          }
        } else {
          if (RuntimeData.getInstance().getCurrentvehicle().getGrade() != null) {
            String htmlString = RuntimeData.getInstance().getCurrentvehicle().getmYear() + " " + RuntimeData.getInstance().getCurrentvehicle().getmModel() + " " + ToyotaAppUtils.wrapInGrayFont(RuntimeData.getInstance().getCurrentvehicle().getGrade(),
                getApplicationContext());
            vehicleTitle.setText(Html.fromHtml(htmlString));
          } else {
            vehicleTitle.setText(RuntimeData.getInstance().getCurrentvehicle().getmYear() + " " + RuntimeData.getInstance().getCurrentvehicle().getmModel());
          }
          vehicleTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.icn_list_dropdown_arrow_new,0);
        }

      } else if (RuntimeData.getInstance().getSelectedModelAndyear() != null){
        vehicleTitle.setText(RuntimeData.getInstance().getSelectedModelAndyear().getmYear() + " " + RuntimeData.getInstance().getSelectedModelAndyear().getmModel());
      } else {
        vehicleTitle.setText("Select Vehicle");
      }
      vehicleTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.icn_list_dropdown_arrow_new,0);

    }

    if(!waitingForLogin){
      previousTabIndex = tabIndex;
      transaction = fragmentManager.beginTransaction();
      tabSwitchPending = false;
      transaction.replace(R.id.vehicle_service_fragment_placeholder, safetyRecallFragment);
      transaction.commit();
    }

  }

  /**
   * Shows the specials tab, which carries tabIndex 1 (WARRANTY_TAB).
   */
  private void showSpecialsTab() {
    tabIndex = WARRANTY_TAB;

    imgBorder1.setBackgroundColor(getResources().getColor(R.color.tab_bar_text_color));
    imgBorder3.setBackgroundColor(getResources().getColor(R.color.actionbar_tab_color_divider));
    imgBorder2.setBackgroundColor(getResources().getColor(R.color.actionbar_tab_color_divider));

    imgHighlight1.setVisibility(View.VISIBLE);
    imgHighlight2.setVisibility(View.INVISIBLE);
    imgHighlight3.setVisibility(View.INVISIBLE);

    txtTab1.setBackgroundColor(getResources().getColor(R.color.white));
    txtTab2.setBackgroundColor(getResources().getColor(R.color.actionbar_tab_color));
    txtTab3.setBackgroundColor(getResources().getColor(R.color.actionbar_tab_color));

    txtTab1.setTextColor(getResources().getColor(R.color.tab_bar_text_color));
    txtTab2.setTextColor(getResources().getColor(R.color.tab_color_unselected));
    txtTab3.setTextColor(getResources().getColor(R.color.tab_color_unselected));

    txtTab1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.btn_service_offers_selected,0,0);
    txtTab2.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.btn_safety_recalls_unselected,0,0);
    txtTab3.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.btn_records_unselected,0,0);

    // The first call comes from onCreate's default tab click; only later visits record the
    // signed-in state and send the event.
    if (!firstLoad) {
      OmnitureValues.setSignedIn(RuntimeData.getInstance().isLoggedIn);
      AnalyticsTracker.sendLinkEvent("YY2", this);
    }
    firstLoad = false;

    //update title
    if (!RuntimeData.getInstance().isLoggedIn) {
      vehicleTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      vehicleTitle.setText("Service Specials");
    } else {

      // Logged in: the current vehicle's nickname or year and model, otherwise the Select Vehicle
      // prompt.
      if (RuntimeData.getInstance().getCurrentvehicle() != null) {
        if (RuntimeData.getInstance().getCurrentvehicle() != null) {
          if((RuntimeData.getInstance().getCurrentvehicle().getmNickName() != null) && !(RuntimeData.getInstance().getCurrentvehicle().getmNickName().equalsIgnoreCase("null")) && (RuntimeData.getInstance().getCurrentvehicle().getmNickName().length()>0)  ){
            if(RuntimeData.getInstance().getCurrentvehicle().getGrade() == null) {
              vehicleTitle.setText(RuntimeData.getInstance().getCurrentvehicle().getmNickName());
            } else {
              String htmlString = RuntimeData.getInstance().getCurrentvehicle().getmNickName() + " " + ToyotaAppUtils.wrapInGrayFont(RuntimeData.getInstance().getCurrentvehicle().getGrade(),
                  getApplicationContext());
              vehicleTitle.setText(Html.fromHtml(htmlString));
            }
          } else if(RuntimeData.getInstance().getCurrentvehicle().getGrade() == null) {
            vehicleTitle.setText(RuntimeData.getInstance().getCurrentvehicle().getmYear() + " " + RuntimeData.getInstance().getCurrentvehicle().getmModel());
          } else {
            String htmlString = RuntimeData.getInstance().getCurrentvehicle().getmYear() + " " + RuntimeData.getInstance().getCurrentvehicle().getmModel() + " " + ToyotaAppUtils.wrapInGrayFont(RuntimeData.getInstance().getCurrentvehicle().getGrade(),
                getApplicationContext());
            vehicleTitle.setText(Html.fromHtml(htmlString));
          }
        }
      } else {
        vehicleTitle.setText( "Select Vehicle");}
      vehicleTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.icn_list_dropdown_arrow_new,0);
    }
    // The commit is held back only by a pending login, as in the other two tabs.
    if(!waitingForLogin) {

      previousTabIndex = tabIndex;

      transaction = fragmentManager.beginTransaction();
      tabSwitchPending = false;
      transaction.replace(R.id.vehicle_service_fragment_placeholder, specialsFragment);
      transaction.commit();
    }
    vehicleTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    vehicleTitle.setText("Service Specials");
  }

  /**
   * Must run before any tab click, since the show methods use vehicleTitle and the three fragments
   * created here.
   */
  @SuppressLint("InflateParams") public void setupActionBar() {

    actionBar = getActionBar();// calling the action bar
    View view = LayoutInflater.from(this).inflate(R.layout.nearby_actionbar, null);

    // ==== vehicle title
    vehicleTitle = (TextView) view.findViewById(R.id.my_nearby_actionbar_Title);
    // The title is clickable; onClick opens the vehicle selector from it, but only when logged in
    // and not on the specials tab.
    vehicleTitle.setOnClickListener(this);
    actionBar.setCustomView(view);

    vehicleTitle.setText("Service Specials");

    actionBar.setCustomView(view);
    actionBar.setDisplayShowCustomEnabled(true);
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayUseLogoEnabled(false);

    // Created once for the life of the activity and reused by every later tab switch.
    specialsFragment = new ServiceOffersFragment();
    safetyRecallFragment = new SafetyRecallFragment();
    historyFragment = new VehicleServiceHistoryFragment();

  }

  /**
   * Called back after onClick registers this activity with RuntimeData and opens
   * SelectorDialogActivity. It updates the title, then forwards the choice to the history or
   * recalls fragment; the specials fragment is not told.
   */
  @Override public void onVehicleSelected(VehicleModel selectedvehicle, String nickName, String model) {


    if (selectedvehicle != null) {
      // Same nickname, year, model and grade rules as the tab titles.
      if((selectedvehicle.getmNickName() != null) && !(selectedvehicle.getmNickName().equalsIgnoreCase("null")) && (selectedvehicle.getmNickName().length()>0)  ){
        if(selectedvehicle.getGrade() == null) {
          vehicleTitle.setText(selectedvehicle.getmNickName());
        } else {
          String htmlString = selectedvehicle.getmNickName() + " " + ToyotaAppUtils.wrapInGrayFont(selectedvehicle.getGrade(),
              getApplicationContext());
          vehicleTitle.setText(Html.fromHtml(htmlString));
        }
      } else if(selectedvehicle.getGrade() == null) {
        vehicleTitle.setText(selectedvehicle.getmYear() + " " + selectedvehicle.getmModel());
      } else {
        String htmlString = selectedvehicle.getmYear() + " " + selectedvehicle.getmModel() + " " + ToyotaAppUtils.wrapInGrayFont(selectedvehicle.getGrade(),
            getApplicationContext());
        vehicleTitle.setText(Html.fromHtml(htmlString));
      }
    } else if ((model != null) && (nickName != null) && (model.length()>0) && (nickName.length()>0)) {
      vehicleTitle.setText(model + " " + nickName);
    }
    if (tabIndex == HISTORY_TAB) {
      historyFragment.onVehicleSelected(selectedvehicle, nickName, model);
    } else if (tabIndex == SAFETY_RECALL_TAB) {
      safetyRecallFragment.onVehicleSelected(selectedvehicle, nickName, model);
    }
  }

  /**
   * Only code 207, the one ensureLocationPermission passes to requestPermissions, is forwarded;
   * other codes fall through the switch and do nothing.
   */
  @Override protected void onLocationPermissionResult(int requestCode) {

    switch (requestCode) {
      case 207:
        if(listener!=null) {
          listener.onPermissionGranted();
        }
        break;
    }
  }

  /**
   * Chooses the analytics sub-section for the current tab. For recalls, isNoResult is tested
   * before isNoVin, so if both are set the no-results value wins. Any tab other than recalls or
   * specials gets the history value.
   */
  public void updateOmnitureSubSection() {
    if(tabIndex == SAFETY_RECALL_TAB) {
      String subSection = RuntimeData.getInstance().isNoResult ? "Safety_Recalls:VIN:No_Results" :
          RuntimeData.getInstance().isNoVin ? "Safety_Recalls:No_VIN" : "Safety_Recalls:VIN:Results";
      OmnitureValues.setmSubSection(subSection);
    } else if(tabIndex == WARRANTY_TAB) {
      OmnitureValues.setmSubSection("Warranty:Home");
    } else  {
      OmnitureValues.setmSubSection("Service_History:Vehicle:History_List");
    }
  }


  /**
   * Shows the progress dialog; refreshVehicleSelection below hides it again.
   */
  public void reloadVehicleData() {
    showProgressDialog();

  }

  @Override protected void onRequestIgnored(int requestCode) {
  }

  public void refreshVehicleSelection() {
    hideProgressDialog();
  }

  /**
   * Stores 210 as the location request code, then checks permissions; the request inside
   * ensureLocationPermission itself uses 207.
   */
  public void startLocationScan() {
    setLocationRequestCode(210);
    ensureLocationPermission();
  }

  /**
   * Asks the user to open location settings. The builder is made non-cancelable, but
   * setCancelable(true) on the built dialog overrides it, so Back also cancels.
   */
  public void showLocationSettingsDialog() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
    builder.setTitle(R.string.gps_settings_alert_dialog_title);
    builder.setMessage(R.string.gps_settings_alert_dialog_message)
        .setCancelable(false)
        .setNegativeButton(R.string.gps_settings_alert_dialog_cancel_button, new DialogInterface.OnClickListener() {
          public void onClick(final DialogInterface dialog, final int id) {
            // cancel() rather than dismiss(), so the cancel listener below runs for both this
            // button and Back; the settings button only opens settings and does not trigger it.
            dialog.cancel();
          }
        }).setPositiveButton(R.string.gps_settings_alert_dialog_settings_button, new DialogInterface.OnClickListener() {
      public void onClick(final DialogInterface dialog, final int id) {
        final Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(i);
      }
    });

    dialog = builder.create();
    dialog.setCancelable(true);
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {

        // A null dealer or dealer address throws inside the try, is logged and skipped, and the
        // analytics event is still sent afterwards.
        DealerData selectedDealerData = RuntimeData.getInstance().getSelectedDealerData();
        try {
          if (selectedDealerData.getDealerAddress().getPostcode() != null) {
            OmnitureValues.setsCurrentPostalCode(selectedDealerData.getDealerAddress().getPostcode());
          }
        } catch (NullPointerException e) {
          Log.d(getLocalClassName(), "Exception > " + e);
        }
        AnalyticsTracker.sendLinkEvent("C14", VehicleServicesActivity.this);
      }
    });

    dialog.show();
  }

  /**
   * OK calls showHistoryTab, which, while signed out, starts LoginActivity and sets
   * waitingForLogin; Cancel clears the flag and leaves the current tab as it is.
   */
  public void showLoginRequiredDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage("Please login to use this feature.");
    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        showHistoryTab();
      }
    });

    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        waitingForLogin=false;
        dialog.dismiss();

      }
    });
    builder.create().show();
  }

  /**
   * Below API 23 permissions are granted at install time, so true is returned with no check. On
   * newer versions both location permissions are requested if either is missing, and false means a
   * request is still pending.
   */
  @Override public boolean ensureLocationPermission() {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
          != PackageManager.PERMISSION_GRANTED
          || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
          != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},207);
        return false;
      } else {
        return true;
      }
    } else {
      return true;
    }
  }

  /**
   * Public entry point; only marks a tab switch as pending so that onResume leaves the specials
   * tab alone.
   */
  public void reloadTabContent() {
    reloadContent();
  }

  /**
   * Called once the specials fragment is destroyed, so that onResume does not click the specials
   * tab again on its own.
   */
  private void reloadContent() {
    tabSwitchPending = true;
  }

  @Override
  protected void onActivityResult(
      final int requestCode, final int resultCode, final Intent data) {
    // Returns null for results that did not come from the barcode scanner; only those go on to the
    // superclass.
    final IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
    if (result != null) {
      // Handle QR Scanner Result
      if (result.getContents() != null) {

        // The scanned text is stored as a VIN in RuntimeData, where other code can read it.
        RuntimeData.getInstance().setScannedVin(result.getContents());
        return;
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    // Closes the whole screen with a slide-out animation instead of stepping back through tab
    // changes, since tab commits are not added to the back stack.
    finish();
    overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.txtTab1:
        showSpecialsTab();
        break;
      case R.id.txtTab2:
        showSafetyRecallsTab();
        break;
      case R.id.txtTab3:
        // Signed-out users get the login dialog unless history is already the current tab; in that
        // case showHistoryTab runs directly and starts login again.
        if(RuntimeData.getInstance().isLoggedIn||(tabIndex == HISTORY_TAB))
          showHistoryTab();
        else
          showLoginRequiredDialog();

        break;
      case R.id.my_nearby_actionbar_Title:

        // The title opens the selector only when logged in and not on the specials tab, and only
        // after the model-year map has loaded; otherwise a toast is shown.
        if(RuntimeData.getInstance().isLoggedIn&& tabIndex!=WARRANTY_TAB) {
          if (RuntimeData.getInstance().getModelYearMap() != null) {
            if(tabIndex == SAFETY_RECALL_TAB) {
              OmnitureValues.setsSubSection(getResources().getString(R.string.safety_recall_lbl));
            } else {
              OmnitureValues.setsSubSection(getResources().getString(R.string.service_history_lbl));
            }
            updateOmnitureSubSection();
            AnalyticsTracker.sendLinkEvent("ABC2", this);
            RuntimeData.getInstance().setVehicleSelectedCallBack(VehicleServicesActivity.this);
            Intent i = new Intent(this, SelectorDialogActivity.class);
            // The extras tell SelectorDialogActivity which tab opened it; recalls and any other
            // non-history tab share the same add-vehicle source tag.
            if (tabIndex == HISTORY_TAB) {
              i.putExtra("fromServiceHistory", true);
              RuntimeData.getInstance().setIsAddvehicleFrom("FromVSHF");
            } else {
              if (tabIndex == SAFETY_RECALL_TAB) {
                i.putExtra("fromSafetyRecall", true);
              }
              RuntimeData.getInstance().setIsAddvehicleFrom("FromVSRF");
            }
            startActivity(i);
          } else {
            Toast.makeText(this, "the vehicle list not loaded", Toast.LENGTH_SHORT).show();
          }
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vehicle_service);
    OmnitureValues.setsSection("Service");
    initViews();

    fragmentManager = getFragmentManager();
    // When state has been lost the activity restarts, and returning here skips setupActionBar and
    // every tab click.
    if (ToyotaAppUtils.restartIfStateLost(this)) {
      return;
    }
    setupActionBar();
    //check open VS notification
    String fragment = RuntimeData.getInstance().getIntentFragment();
    // A pending notification target opens history or recalls once and is then cleared so it is not
    // acted on again.
    if(fragment != null && fragment.equals("VSH")) {
      txtTab3.performClick();
      RuntimeData.getInstance().setIntentFragment(null);
    } else if(fragment != null && fragment.equals("VSR")) {
      txtTab2.performClick();
      RuntimeData.getInstance().setIntentFragment(null);
    } else {
      // The extra counts tabs by position (0 specials, 1 recalls, 2 history), not by the tab
      // constants. The service-connect flag makes history the default; an explicit extra still
      // overrides it, and any other value clicks no tab.
      int defaultIndex = 0;
      if (RuntimeData.getInstance().isNavigateToServiceConnect()) {
        defaultIndex = 2;
        RuntimeData.getInstance().setNavigateToServiceConnect(false);
      }
      switch (getIntent().getIntExtra("tabindex", defaultIndex)) {
        case 0:
          txtTab1.performClick();
          break;

        case 1:
          txtTab2.performClick();
          break;

        case 2:
          txtTab3.performClick();
          break;
      }
    }

    // Runs after the first tab is chosen, so a permission prompt appears over the selected tab.
    startLocationScan();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        try {
          // Recalls and history both map to the same code; any failure while sending is caught so
          // the up button always closes the screen.
          String code = tabIndex == SAFETY_RECALL_TAB ? "C02" : tabIndex == WARRANTY_TAB ? "EA2" : "C02";
          AnalyticsTracker.sendLinkEvent(code,this);
        } catch (Exception e) {
          e.printStackTrace();
        }
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onResume() {
    super.onResume();
    // Same lost-state restart check as onCreate; nothing below runs when it restarts.
    if (ToyotaAppUtils.restartIfStateLost(this)) {
      return;
    }
    // Computed before resumedBefore is set, so it is true only on the first pass.
    boolean firstResume = !resumedBefore;
    resumedBefore = true;

    if (RuntimeData.getInstance().isLoggedIn) {
      //update title
      if(tabIndex == HISTORY_TAB) {
        // While this RuntimeData flag is set the history title is left as it is. This refresh
        // shows the nickname or year and model only, without the grade.
        if (!RuntimeData.getInstance().issCheckVehicleSHData()) {
          if(RuntimeData.getInstance().getCurrentvehicle() != null) { // In Logged State and Vehicle Available show vehicle Name or Select Vehicle
            if ((RuntimeData.getInstance().getCurrentvehicle().getmNickName() != null) && !(RuntimeData.getInstance().getCurrentvehicle().getmNickName().equalsIgnoreCase("null")) && (RuntimeData.getInstance().getCurrentvehicle().getmNickName().length() > 0)) {
              vehicleTitle.setText(RuntimeData.getInstance().getCurrentvehicle().getmNickName());
            } else if(RuntimeData.getInstance().getCurrentvehicle().getmYear() != null && RuntimeData.getInstance().getCurrentvehicle().getmModel() != null) {
              vehicleTitle.setText(RuntimeData.getInstance().getCurrentvehicle().getmYear() + " " + RuntimeData.getInstance().getCurrentvehicle().getmModel());
            } else {
              vehicleTitle.setText("Select Vehicle");
            }
          } else {
            vehicleTitle.setText("Select Vehicle");
          }


          vehicleTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_list_dropdown_arrow_new, 0);
        }
      } else {
        //nothing to do
      }
      // Only a return from a login started by the history tab goes past this point.
      if(!waitingForLogin) {
        return;
      }
      waitingForLogin = false;
      // With the flag now cleared both clicks commit: specials first, then history, leaving the
      // history fragment and its title on screen.
      txtTab1.performClick();
      txtTab3.performClick();
    } else {
      // Signed out on return, for example after leaving LoginActivity without signing in. The tab
      // that was last committed is shown again. If that was history (0), nothing is clicked.
      // The first resume after onCreate keeps the flag, since login may have just been started.
      if (!firstResume) {
        waitingForLogin = false;
      }
      // Recalls can be recommitted while signed out; specials is re-clicked unless reloadContent
      // has marked a switch as pending.
      if(previousTabIndex == SAFETY_RECALL_TAB) {
        txtTab2.performClick();
      } else if(previousTabIndex == WARRANTY_TAB) {
        if(!tabSwitchPending)
          txtTab1.performClick();
      }
    }



  }

  /**
   * Called from onLocationPermissionResult when request code 207 reports back, through the
   * listener field.
   */
  public  interface LocationPermissionListener{
    public void onPermissionGranted();
  }


}
