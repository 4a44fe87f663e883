/*
 * Runs the home screen for both signed-in and signed-out users. onCreate builds the drawer and
 * HomeFragment, then acts on one launch extra. onResume opens a one-shot target left in
 * RuntimeData.intentFragment, may start a notification pull, and rebuilds the drawer. Drawer taps
 * go through openDrawerItem, which either starts another activity or, through showFragment, stacks
 * a single fragment above HomeFragment in homeContainer. The glovebox opens only after
 * showPasscodeDialog accepts the customer's passcode; gloveboxSelected carries the drawer's
 * request across the dialog. Unread counts flow from PullNotificationTask into the static
 * notificationCount and reach the Notifications row whenever onDrawerRefresh runs.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.melneren.towners.R;
import com.melneren.towners.VehicleStore;
import com.melneren.towners.db.GloveBoxStore;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.NavigationDrawerItem;
import com.melneren.towners.model.NotificationResponseObject;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.services.PullNotificationTask;
import com.melneren.towners.services.UserInfoService;
import com.melneren.towners.services.VehicleService;
import com.melneren.towners.utils.AzureAuthManager;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;

/**
 * Home screen. It hosts HomeFragment and the framework fragments the navigation drawer opens,
 * guards the glovebox with the customer's passcode, and acts on the extras and
 * RuntimeData.intentFragment values other screens send it.
 */
public class HomeActivity extends BaseActivity implements PullNotificationTask.PullNotificationListener {

	/** Drawer row ids; NavigationDrawerAdapter draws 0, 1 and 2 as special rows. */
	private static final int ITEM_SIGN_IN = 0;
	private static final int ITEM_USER = 1;
	private static final int ITEM_NOTIFICATIONS = 2;
	private static final int ITEM_HOME = 3;
	private static final int ITEM_GLOVEBOX = 4;
	private static final int ITEM_CONTACT_US = 5;
	private static final int ITEM_FAQ = 6;
	private static final int ITEM_PRIVACY_POLICY = 7;
	private static final int ITEM_TERMS_OF_USE = 8;
	private static final int ITEM_ROADSIDE_TERMS = 9;
	/**
	 * Ids 0 and 10 to 13 appear only in the signed-out drawer, and 1, 2 and 4 only in the
	 * signed-in one. openDrawerItem matches on these ids, not on row positions.
	 */
	private static final int ITEM_PASSWORD_SIGN_IN = 10;
	private static final int ITEM_BEEN_HERE_BEFORE = 11;
	private static final int ITEM_REGISTER = 12;
	private static final int ITEM_PASSWORD_RESET = 13;
	private static final int ITEM_ROADSIDE = 14;

	/** Passcode requests: 701 creates one, 702 checks it, 703 checks it and then creates a new one. */
	private static final int PASSCODE_CREATE = 701;
	private static final int PASSCODE_ENTER = 702;
	/**
	 * A reset only checks the current passcode here; the new one is taken by a second dialog
	 * opened with PASSCODE_CREATE.
	 */
	private static final int PASSCODE_RESET = 703;

	/** Request code GloveboxFragment starts MyGloveboxNewDocumentActivity with. */
	private static final int NEW_DOCUMENT_REQUEST = 12001;

	/**
	 * Static, so they outlive this activity. The drawer's glovebox entry sets gloveboxSelected,
	 * onPasscodeAccepted reads it to decide whether to open the glovebox, and both flags are
	 * cleared there.
	 */
	public static boolean gloveboxSelected;
	public static boolean gloveboxFromMenu;
	/**
	 * Unread notifications shown on the drawer row. It is recomputed from each pulled list and
	 * zeroed at sign-out.
	 */
	public static int notificationCount;
	public boolean isActive;
	public boolean isFromGlovebox;

	private DrawerLayout drawerLayout;
	private ExpandableListView drawerList;
	/**
	 * Receives OK activity results other than the new-document one, for whatever a fragment
	 * registers through setActivityResultListener.
	 */
	private PhotoSourceDialog.PhotoResultCallback activityResultListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		// When this returns true, onCreate stops after setting the layout, so the drawer and
		// HomeFragment are not set up.
		if (ToyotaAppUtils.restartIfStateLost(this)) {
			return;
		}
		drawerLayout = (DrawerLayout) findViewById(R.id.homeDrawerLayout);
		drawerList = (ExpandableListView) findViewById(R.id.homeDrawerList);
		// Groups act as plain rows: the drawer closes, the row's id picks the action, and
		// returning true keeps the group from expanding.
		drawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				drawerLayout.closeDrawer(Gravity.START);
				openDrawerItem(((NavigationDrawerItem) parent.getExpandableListAdapter().getGroup(groupPosition)).getId());
				return true;
			}
		});
		setupActionBar();
		onDrawerRefresh();
		// Only on a fresh start. After recreation the fragment manager restores HomeFragment
		// itself, and adding it again would stack a second one.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.homeContainer, new HomeFragment()).commit();
		}

		Intent intent = getIntent();
		// Only the first of these extras that is set is acted on.
		if (intent.getBooleanExtra("showLogin", false)) {
			showLogin();
		} else if (intent.getBooleanExtra("showLockedScreen", false)) {
			startActivity(new Intent(this, AccountLockedActivity.class));
		} else if (intent.getBooleanExtra("sessionRestored", false)) {
			// A null result is passed; the callback's onSuccess never reads its argument.
			getAuthCallback().onSuccess(null);
		} else if (intent.getBooleanExtra("fromVehicle", false)) {
			// The same hand-off as "ToMVF", which some senders set as well; onResume opens it once.
			RuntimeData.getInstance().setIntentFragment("ToMVF");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		RuntimeData runtimeData = RuntimeData.getInstance();
		// The target is consumed here, so it opens once.
		String intentFragment = runtimeData.getIntentFragment();
		// Contact Us receives the previousActivityContext extra of the intent that started home,
		// passed on as a fragment argument.
		if ("ToContactUs".equals(intentFragment)) {
			runtimeData.setIntentFragment(null);
			ContactUsFragment contactUsFragment = new ContactUsFragment();
			Bundle args = new Bundle();
			args.putString("previousActivityContext", getIntent().getStringExtra("previousActivityContext"));
			contactUsFragment.setArguments(args);
			showFragment(contactUsFragment);
		} else if ("ToMVF".equals(intentFragment)) {
			runtimeData.setIntentFragment(null);
			startActivity(new Intent(this, MyVehicleActivity.class));
		}
		// The pull asks for the customer's messages, so it waits until the profile has given the customer id.
		if (runtimeData.isLoggedIn && runtimeData.getCurrentUser().getmCustomerId() != null
				&& (runtimeData.getIsFromLogin() || runtimeData.getNotificationData() == null)) {
			// Cleared before the pull, so a later resume pulls again only while the stored
			// notifications are still null.
			runtimeData.setIsFromLogin(false);
			new PullNotificationTask(this, this).buildHeaders();
		}
		// Rebuilt on every resume, so a sign-in or sign-out made on another screen shows in the
		// drawer.
		onDrawerRefresh();
		showOneAppPromptIfDue();
	}

	/**
	 * Offers the one-app download, at most once a day, when the one-app mapping enables it for
	 * one of the signed-in user's vehicles.
	 */
	private void showOneAppPromptIfDue() {
		RuntimeData runtimeData = RuntimeData.getInstance();
		if (runtimeData.isLoggedIn && ToyotaAppUtils.anyVehicleEnablesMsg(runtimeData.getVehicleData(), this)) {
			ToyotaAppUtils.showDownloadAppDialogIfNeeded(this, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checked before resultCode, so a cancelled new-document result never reaches the photo
		// listener.
		if (requestCode == NEW_DOCUMENT_REQUEST) {
			// Reopened on its last page, which holds the new document.
			if (resultCode == RESULT_OK) {
				showGlovebox(true);
			}
		} else if (resultCode == RESULT_OK && activityResultListener != null) {
			activityResultListener.onPhotoResult(requestCode, data);
		}
	}

	public void setActivityResultListener(PhotoSourceDialog.PhotoResultCallback listener) {
		activityResultListener = listener;
	}

	/**
	 * Puts the home action bar back: a single button that opens and closes the drawer.
	 */
	@SuppressLint("InflateParams")
	public void setupActionBar() {
		ActionBar actionBar = getActionBar();
		View customView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
		ImageButton drawerButton = (ImageButton) customView.findViewById(R.id.drawerImageButton);
		// The whole custom view is re-inflated on each call, so the icon and the toggle listener
		// are set fresh every time.
		drawerButton.setImageResource(android.R.drawable.ic_menu_sort_by_size);
		drawerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (drawerLayout.isDrawerOpen(Gravity.START)) {
					drawerLayout.closeDrawer(Gravity.START);
				} else {
					drawerLayout.openDrawer(Gravity.START);
				}
			}
		});
		actionBar.setCustomView(customView);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	/**
	 * Home is selected again when a drawer screen closes, so its action bar comes back.
	 */
	public void selectNavItem() {
		setupActionBar();
	}

	/**
	 * Rebuilds the drawer rows for the current sign-in state and notification count.
	 */
	public void onDrawerRefresh() {
		// A new list and adapter are built each time. Signed in, the list starts with the user
		// row; signed out, it starts with five sign-in and account rows and then Home. Both lists
		// end with the same six help rows.
		ArrayList<NavigationDrawerItem> items = new ArrayList<NavigationDrawerItem>();
		if (RuntimeData.getInstance().isLoggedIn) {
			items.add(drawerItem("User Name", R.drawable.icn_profile_unselected, ITEM_USER));
			items.add(drawerItem("Home", R.drawable.icn_my_toyota, ITEM_HOME));
			NavigationDrawerItem notifications = drawerItem("Notifications", R.drawable.ic_no_alert, ITEM_NOTIFICATIONS);
			// Shows the last computed count, for example "3" after a pull with three unread items.
			// It reads "0" until a pull arrives.
			notifications.setCount("" + notificationCount);
			notifications.setCounterVisibility(true);
			items.add(notifications);
			items.add(drawerItem("Glovebox", R.drawable.icn_glovebox_img, ITEM_GLOVEBOX));
		} else {
			items.add(drawerItem("Sign In", R.drawable.img_sign_in, ITEM_SIGN_IN));
			items.add(drawerItem("Sign in with password", 0, ITEM_PASSWORD_SIGN_IN));
			items.add(drawerItem("Been here before?", 0, ITEM_BEEN_HERE_BEFORE));
			items.add(drawerItem("Register", 0, ITEM_REGISTER));
			items.add(drawerItem("I reset my password", 0, ITEM_PASSWORD_RESET));
			items.add(drawerItem("Home", R.drawable.icn_my_toyota, ITEM_HOME));
		}
		items.add(drawerItem(getString(R.string.contact_us), 0, ITEM_CONTACT_US));
		items.add(drawerItem(getString(R.string.faq), 0, ITEM_FAQ));
		items.add(drawerItem(getString(R.string.privacy_policy), 0, ITEM_PRIVACY_POLICY));
		items.add(drawerItem(getString(R.string.terms_of_use), 0, ITEM_TERMS_OF_USE));
		items.add(drawerItem(getString(R.string.roadside_terms_of_service), 0, ITEM_ROADSIDE_TERMS));
		items.add(drawerItem("Roadside Assistance", 0, ITEM_ROADSIDE));
		drawerList.setAdapter(new NavigationDrawerAdapter(this, items));
	}

	private NavigationDrawerItem drawerItem(String title, int icon, int id) {
		NavigationDrawerItem item = new NavigationDrawerItem(title, icon);
		item.setId(id);
		return item;
	}

	private void openDrawerItem(int id) {
		// The e-mail of the last user signed in on this device, which the account screens start with.
		String lastEmail = VehicleStore.getInstance().getLoggedInEmail();
		switch (id) {
			case ITEM_SIGN_IN:
				showLogin();
				break;
			case ITEM_USER:
				showFragment(UserProfileMenuFragment.newInstance());
				break;
			case ITEM_NOTIFICATIONS:
				startActivity(new Intent(this, NotificationsActivity.class));
				break;
			case ITEM_HOME:
				// Popping inclusively with a null name empties the whole back stack. That leaves
				// HomeFragment, which was added without a back-stack entry.
				getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				break;
			case ITEM_GLOVEBOX:
				gloveboxSelected = true;
				gloveboxFromMenu = false;
				String customerId = RuntimeData.getInstance().getCurrentUser().getmCustomerId();
				// A customer with no stored passcode must create one first. Either way, the
				// glovebox then opens from onPasscodeAccepted.
				showPasscodeDialog(GloveBoxStore.getInstance(this).hasPasscode(customerId) ? PASSCODE_ENTER : PASSCODE_CREATE);
				break;
			case ITEM_CONTACT_US:
				showFragment(new ContactUsFragment());
				break;
			case ITEM_FAQ:
				showFragment(new FaqFragment());
				break;
			case ITEM_PRIVACY_POLICY:
				showFragment(new PrivacyPolicyFragment());
				break;
			case ITEM_TERMS_OF_USE:
				showFragment(new TermsOfUseFragment());
				break;
			case ITEM_ROADSIDE_TERMS:
				showFragment(new RoadsideTermsFragment());
				break;
			case ITEM_PASSWORD_SIGN_IN:
				startActivity(new Intent(this, AccountAccessActivity.class).putExtra("userName", lastEmail));
				break;
			case ITEM_BEEN_HERE_BEFORE:
				// The extra's key differs per screen: "userName" for AccountAccessActivity,
				// "username" here.
				startActivity(new Intent(this, AccountHasBeenBeforeActivity.class).putExtra("username", lastEmail));
				break;
			case ITEM_REGISTER:
				startActivity(new Intent(this, RegistrationActivity.class));
				break;
			case ITEM_PASSWORD_RESET:
				startActivity(new Intent(this, AccountResetPasswordSuccessfullyActivity.class));
				break;
			case ITEM_ROADSIDE:
				// The same screen ScreenNavigator opens for its ROADSIDE_ASSISTANCE key.
				startActivity(new Intent(this, NearByActivity.class).putExtra("tabindex", 2));
				break;
		}
	}

	/**
	 * Shows the fragment above HomeFragment; any drawer screen already open is closed first, so
	 * back always returns home.
	 */
	private void showFragment(Fragment fragment) {
		FragmentManager fragmentManager = getFragmentManager();
		// Runs the pop at once, so the replace below starts from HomeFragment alone. The new entry
		// is then the only one on the stack, one back press from home.
		fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fragmentManager.beginTransaction().replace(R.id.homeContainer, fragment).addToBackStack(null).commit();
	}

	private void showGlovebox(boolean loadLast) {
		GloveboxFragment gloveboxFragment = new GloveboxFragment();
		Bundle args = new Bundle();
		// True opens the glovebox on its last page; the drawer path passes false.
		args.putBoolean("loadLast", loadLast);
		gloveboxFragment.setArguments(args);
		showFragment(gloveboxFragment);
	}

	private void showLogin() {
		Intent loginIntent = new Intent(this, LoginActivity.class);
		// LoginActivity receives the string "mHomeActivity" under isFromHome, not a boolean.
		loginIntent.putExtra("isFromHome", "mHomeActivity");
		startActivity(loginIntent);
	}

	/**
	 * Asks for the customer's glovebox passcode (requests 701, 702, 703). A passcode is four
	 * digits. Once it is created or matched, the glovebox opens when the drawer asked for it.
	 */
	public void showPasscodeDialog(final int requestCode) {
		final String customerId = RuntimeData.getInstance().getCurrentUser().getmCustomerId();
		final GloveBoxStore store = GloveBoxStore.getInstance(this);
		final EditText passcodeView = new EditText(this);
		// Numeric, masked keyboard. The length is checked only in the create branch.
		passcodeView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		new AlertDialog.Builder(this)
				.setTitle(R.string.glovebox_title)
				.setMessage(requestCode == PASSCODE_CREATE ? "Create a 4-digit passcode" : "Enter your passcode")
				.setView(passcodeView)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String passcode = passcodeView.getText().toString();
						// For example, creating "123" fails the length check, shows a toast and
						// reopens the create dialog. "1234" is stored, updating an existing
						// passcode when the create comes after a reset.
						if (requestCode == PASSCODE_CREATE) {
							if (passcode.length() != 4) {
								Toast.makeText(HomeActivity.this, "The passcode must be 4 digits", Toast.LENGTH_SHORT).show();
								showPasscodeDialog(PASSCODE_CREATE);
								return;
							}
							if (store.hasPasscode(customerId)) {
								store.updatePasscode(customerId, passcode);
							} else {
								store.insertPasscode(customerId, passcode);
							}
							onPasscodeAccepted();
						} else if (passcode.equals(store.getPasscode(customerId))) {
							if (requestCode == PASSCODE_RESET) {
								// A matched reset now asks for the new passcode, which the create
								// branch saves with updatePasscode.
								showPasscodeDialog(PASSCODE_CREATE);
							} else {
								onPasscodeAccepted();
							}
						} else {
							Toast.makeText(HomeActivity.this, "Incorrect passcode", Toast.LENGTH_SHORT).show();
						}
					}
				})
				.show();
	}

	private void onPasscodeAccepted() {
		// Both flags are cleared whatever happens, so a later passcode dialog not opened from the
		// drawer won't open the glovebox.
		if (gloveboxSelected) {
			showGlovebox(false);
		}
		gloveboxSelected = false;
		gloveboxFromMenu = false;
	}

	/**
	 * Signs the user out everywhere and restarts home signed out.
	 */
	public void clearSessionAndLogout() {
		ToyotaAppUtils.clearUserSession(this);
		AzureAuthManager.getInstance().signOut();
		getSharedPreferences("com.azure.token", MODE_PRIVATE).edit().clear().apply();
		// Static, so it would otherwise outlive the restart and show a stale count on the
		// signed-out drawer.
		notificationCount = 0;
		ToyotaAppUtils.restartToHome(this, false);
	}

	/**
	 * For a restored sign-in: loads the user and the vehicles as LoginActivity does, then
	 * refreshes home. A failure or cancel leaves home signed out.
	 */
	public AzureAuthManager.AuthCallback getAuthCallback() {
		return new AzureAuthManager.AuthCallback() {
			@Override
			public void onSuccess(com.microsoft.identity.client.g authenticationResult) {
				// User info and vehicles load in parallel. The progress dialog shown here is
				// hidden only by the vehicle reply, on success or error.
				showProgress();
				new UserInfoService(HomeActivity.this, new UserInfoService.UserInfoListener() {
					@Override
					public void onFailure2() {
					}

					@Override
					public void onSuccess(LoginResponseObject currentUser) {
						// The profile has loaded, so the drawer switches to signed-in rows and
						// notifications can be pulled.
						onDrawerRefresh();
						new PullNotificationTask(HomeActivity.this, HomeActivity.this).buildHeaders();
					}
				}).loadUserInfo();
				new VehicleService(HomeActivity.this, new VehicleService.VehicleListener() {
					@Override
					public void onVehiclesLoaded(ArrayList<VehicleModel> vehicles) {
						hideProgress();
						if (vehicles != null && vehicles.size() > 0) {
							RuntimeData runtimeData = RuntimeData.getInstance();
							runtimeData.getCurrentUser().setmVehicles(vehicles);
							ToyotaAppUtils.useGarage(runtimeData, vehicles);
							// Unless this user's last chosen vehicle, which VehicleStore kept, is still there.
							VehicleModel stored = VehicleStore.getInstance().getLoggedInVehicle();
							// Matches by vehicle id, and only when the stored e-mail equals this
							// user's. For example, stored id 7 for the same user makes vehicle 7
							// current, and also the current VIN vehicle if it has a VIN.
							for (VehicleModel vehicle : vehicles) {
								if (stored != null && vehicle.getmVehicleId() == stored.getmVehicleId()
										&& VehicleStore.getInstance().getLoggedInEmail().equals(runtimeData.getCurrentUser().getmEmailId())) {
									runtimeData.setCurrentvehicle(vehicle);
									if (vehicle.getmVin() != null && vehicle.getmVin().length() > 0) {
										runtimeData.setCurrentVinVehicle(vehicle);
									}
								}
							}
							ToyotaAppUtils.updateServiceConnectVehicles(runtimeData);
						}
						onDrawerRefresh();
						showOneAppPromptIfDue();
						// Only HomeFragment shows the Service Connect card, so a drawer screen on
						// top is left as it is.
						Fragment shown = getFragmentManager().findFragmentById(R.id.homeContainer);
						if (shown instanceof HomeFragment) {
							((HomeFragment) shown).refreshServiceConnectCard();
						}
					}

					@Override
					public void onVehiclesError() {
						hideProgress();
					}
				}).buildHeaders();
			}

			@Override
			public void onFailure() {
			}

			@Override
			public void onCancel() {
			}
		};
	}

	@Override
	public void onNotificationsLoaded(ArrayList<NotificationResponseObject> notificationsList) {
		// A null list keeps the previous notifications and count.
		if (notificationsList == null) {
			return;
		}
		RuntimeData.getInstance().setNotificationData(notificationsList);
		notificationCount = 0;
		for (NotificationResponseObject notification : notificationsList) {
			// Unread items have isRead "N" in either case; for example, N, Y and n count 2.
			if ("N".equalsIgnoreCase(notification.getIsRead())) {
				notificationCount++;
			}
		}
		onDrawerRefresh();
	}

	@Override
	public void onUpdateResult(boolean deleted) {
	}

	@Override
	public void onFailure() {
	}
}
