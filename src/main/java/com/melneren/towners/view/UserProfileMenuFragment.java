/*
 * Shows the profile menu with personal info, manage preferences, reset passcode and log out. Each
 * handler first stores section, subsection and button-name values in the static OmnitureValues and
 * sends a link event, then acts. The current user is taken from the RuntimeData singleton and the
 * host HomeActivity is captured in onCreate, and the click handlers rely on both. Reset passcode
 * checks GloveBoxStore for the user's customer id and either asks the host for the passcode dialog
 * or shows an alert. When destroyed, the fragment tells the host to reselect its navigation item
 * and refresh the drawer.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.db.GloveBoxStore;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

@SuppressLint("InflateParams")
public class UserProfileMenuFragment extends Fragment{

	TextView personalInfoView,managePreferenceView;
	Button logOutButton,resetPassCodeButton;
	HomeActivity homeActivity;
	/**
	 * Captured once in onCreate, so a later change of user is not seen until the fragment is
	 * recreated.
	 */
	LoginResponseObject loginResponse;
	RuntimeData runtimeData;
	/**
	 * Set in onAttach and used for analytics, dialogs and intents.
	 */
	Context context;
	/**
	 * Shared listener that only closes its dialog, used for the network-error alert.
	 */
	private DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	
	public static UserProfileMenuFragment newInstance(){
		UserProfileMenuFragment fragment = new UserProfileMenuFragment();
		return fragment;
	
	}
	
	
	private void setupActionBar() {
		ActionBar actionBar = getActivity().getActionBar();

		LayoutInflater li = LayoutInflater.from(getActivity());
		View v = li.inflate(R.layout.generic_actionbar, null);
		TextView txtTitle = (TextView) v
				.findViewById(R.id.txtGenericPageTitle);
		txtTitle.setText(getActivity().getString(R.string.my_profile));


		ImageButton backButton = (ImageButton) v.findViewById(R.id.btnGenericActionBarBack);
		i.a(backButton, new View.OnClickListener() {

			public void onClick(View v) {
				// The static analytics values are overwritten before every link event, replacing
				// whatever the previous click left.
				OmnitureValues.setmSection("My_Automaker");
				OmnitureValues.setmSubSection("My_Profile");
				OmnitureValues.setSubSectionOptionalData("CTA");
				OmnitureValues.setmButtonName("Go_Back");
				AnalyticsTracker.sendLinkEvent("MP01", context);
				homeActivity.selectNavItem();
				// The fragment is popped before the drawer refresh, so the drawer is refreshed
				// after this screen has gone.
				homeActivity.getFragmentManager().popBackStack();
				homeActivity.onDrawerRefresh();
			}
		});

		actionBar.setCustomView(v);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// onAttach(Context) is not called on platform versions that only call onAttach(Activity),
		// so onCreateView falls back to getActivity when this is still null.
		this.context = context;
	}


	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		runtimeData = RuntimeData.getInstance();
		loginResponse = runtimeData.getCurrentUser();
		// Throws ClassCastException if the host is not a HomeActivity.
		homeActivity=(HomeActivity)getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(context==null)
			context = getActivity();
		// The page view is sent before the state-loss check, so it goes out even when the method
		// returns early.
		AnalyticsTracker.sendPageView("AM",context );
		View view = inflater.inflate(R.layout.fragment_user_profile_menu, container, false);
		// On this early return, the action bar and the button listeners are never set up.
		if(ToyotaAppUtils.restartIfStateLost(getActivity()))
			return view;
		setupActionBar();
		logOutButton=(Button)view.findViewById(R.id.btnLougOut);
		resetPassCodeButton = (Button)view.findViewById(R.id.btnResetPassCode);
		personalInfoView = (TextView)view.findViewById(R.id.txtPersonalInfo);
		managePreferenceView = (TextView)view.findViewById(R.id.txtManagePreference);

		logOutButton.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 3));
		resetPassCodeButton.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 3));
		personalInfoView.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
		managePreferenceView.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));

		i.a(personalInfoView, new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				OmnitureValues.setmSection("My_Automaker");
				OmnitureValues.setmSubSection("My_Profile");
				OmnitureValues.setSubSectionOptionalData("CTA");
				OmnitureValues.setmButtonName("Personal_Information");
				AnalyticsTracker.sendLinkEvent("MP02",context );

				// A null user name stops the edit screen; the alert's OK launches LoginActivity
				// with request code 12121 only when the network is connected, otherwise it shows a
				// network error that the shared listener dismisses.
				if(null == loginResponse.getmUserName()){
					ToyotaAppUtils.showAlertDialog(context, null,
							"We don't have enough data to proceed \n please login again", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(ToyotaAppUtils.isNetworkConnected(context)){
										startActivityForResult(new Intent(context,LoginActivity.class), 12121);
									}else{
										ToyotaAppUtils.showAlertDialog(context, "", context.getString(R.string.error_network),
												dismissListener, null, context.getString(R.string.ok_button), null,
												false);
									}
								}
							}, null, context.getString(R.string.ok_button), null,
							false);
					// Returning here keeps MyProfileEditActivity from opening without a user name.
					return;
				}
				Intent intent = new Intent(context,MyProfileEditActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
			}
		});
		
		i.a(managePreferenceView, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				OmnitureValues.setmSection("My_Automaker");
				OmnitureValues.setmSubSection("My_Profile");
				OmnitureValues.setSubSectionOptionalData("CTA");
				OmnitureValues.setmButtonName("Manage_my_profile");
				AnalyticsTracker.sendLinkEvent("MP02",context );
				startActivity(new Intent(getActivity(), ManagePreferencesActivity.class));
				getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
			}
		});
		
		i.a(resetPassCodeButton, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OmnitureValues.setmSection("My_Automaker");
				OmnitureValues.setmSubSection("My_Profile");
				OmnitureValues.setSubSectionOptionalData("CTA");
				OmnitureValues.setmButtonName("RESET_CODE");
				AnalyticsTracker.sendLinkEvent("MP03",context );
				// Both static HomeActivity flags are set before the passcode check, so they change
				// even when only the alert is shown.
				HomeActivity.gloveboxSelected = false;
				HomeActivity.gloveboxFromMenu = true;
				final String customerId = loginResponse.getmCustomerId();
				// Passcodes are looked up by customer id, so a user without a stored one gets the
				// create-first alert.
				if(GloveBoxStore.getInstance(homeActivity).hasPasscode(customerId)){
					// 703: reset passcode request
					homeActivity.showPasscodeDialog(703);
					homeActivity.isFromGlovebox=true;
				}else{
					ToyotaAppUtils.showAlertDialog(context, null, "Please create the GloveBox passcode before resetting the passcode",
							new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, null, context.getString(R.string.ok_button), null, false);
				}
			}
		});
		
		i.a(logOutButton, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OmnitureValues.setmSection("My_Automaker");
				OmnitureValues.setmSubSection("My_Profile");
				OmnitureValues.setSubSectionOptionalData("CTA");
				OmnitureValues.setmButtonName("LOGOUT");
				AnalyticsTracker.sendLinkEvent("MP03",context );
				// The fragment is popped before the session is cleared, so this screen is already
				// gone when logout proceeds.
				homeActivity.getFragmentManager().popBackStack();
				homeActivity.clearSessionAndLogout();
			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses the HomeActivity captured in onCreate rather than getActivity.
		homeActivity.selectNavItem();
		homeActivity.onDrawerRefresh();
	}
	
	@Override
	public void onStart() {
		i.a(this);
		super.onStart();
	}
	
	@Override
	public void onStop() {
		i.b(this);
		super.onStop();
	}
}
