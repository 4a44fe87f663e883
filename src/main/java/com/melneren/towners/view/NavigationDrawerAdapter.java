/*
 * Feeds an expandable navigation drawer list. Each NavigationDrawerItem is a group, and the
 * strings in its child list are that group's children. Group rows reuse one layout whose views are
 * cached in a GroupViewHolder. getGroupView picks one of four appearances by item id or title: the
 * signed-in user, the sign-in button, notifications, or a plain entry. The user row reads
 * currentUser, which the constructor takes from the RuntimeData singleton and setCurrentUser can
 * later replace; the notifications row reads the static HomeActivity.notificationCount. Child rows
 * only show their text.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.NavigationDrawerItem;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.UserProfileImageData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends BaseExpandableListAdapter {

	/**
	 * Used to get the layout inflater and to resolve strings, fonts and colours when rows are
	 * bound.
	 */
	private Activity activity;
	/**
	 * Held by reference and read on every call, so group positions are indexes straight into this
	 * list.
	 */
	private ArrayList<NavigationDrawerItem> items;
	private LayoutInflater inflater = null;
	int maxItems = 10;
	/**
	 * Source of the user row's title and of its profile-photo lookup; it is read once in the
	 * constructor, so a later sign-in change only shows after setCurrentUser is called.
	 */
	LoginResponseObject currentUser;
	VehicleModel currentVehicle;
	RuntimeData runtimeData;
	String logTag = "TAGNavigationDrawerExpandListAdaptor";
	/**
	 * Cached child-row view, stored as the row's tag so a recycled row skips findViewById.
	 */
	public static class ChildViewHolder {
		private TextView titleView;
	}


	public static class GroupViewHolder {
		private TextView titleView;
		private ImageView iconView;
		private TextView notificationView;
		/**
		 * The badge's original background and text colours, captured when the row is inflated so
		 * that a recycled row greyed out for a zero count can be restored.
		 */
		private Drawable notificationBackground;
		private ColorStateList notificationTextColors;
		private ImageView signInView,prefDealerView;
		private RelativeLayout contentLayout;
	}
	public NavigationDrawerAdapter(Activity activity,
                                   ArrayList<NavigationDrawerItem> items) {
		super();
		this.items = items;
		this.activity = activity;

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		runtimeData = RuntimeData.getInstance();
		currentUser = runtimeData.getCurrentUser();
		currentVehicle = runtimeData.getCurrentvehicle() ;
	}

	/**
	 * Ids are plain positions (see getGroupId and getChildId), so they stay tied to an item only
	 * while the list is not reordered.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	public NavigationDrawerItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	public String getChildName(int groupPosition, int childPos) {
		return items.get(groupPosition).getChildList().get(childPos);
	}

	public void setCurrentUser(LoginResponseObject user){
		this.currentUser = user;
	}

	/**
	 * A group position past the end of the list reports zero children instead of throwing.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (items.size() > groupPosition) {
			return items.get(groupPosition).getChildList().size();
		}

		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getItem(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPos) {
		return getChildName(groupPosition, childPos);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Only the child position is returned, so children of different groups share the same ids.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Binds one group row; every branch sets the visibility of all six cached views because a
	 * recycled row may still carry the layout of another item type.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, final ViewGroup parent) {
		GroupViewHolder holder;

		if (convertView == null) {
			// gets views from xml
			convertView = inflater.inflate(
					R.layout.nav_drawer_parent_list_item_row, null);

			holder = new GroupViewHolder();
			holder.prefDealerView = (ImageView) convertView.findViewById(R.id.txtPrefDealer);
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.lytListContent);
			holder.signInView = (ImageView) convertView.findViewById(R.id.imgSignIn);
			holder.iconView = (ImageView) convertView.findViewById(R.id.imageViewParentIcon);
			holder.titleView = (TextView) convertView.findViewById(R.id.txtViewParentTitle);
			holder.notificationView = (TextView) convertView.findViewById(R.id.txtViewParentNotification);
			holder.notificationBackground = holder.notificationView.getBackground();
			holder.notificationTextColors = holder.notificationView.getTextColors();

			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.titleView.setTypeface(ToyotaAppUtils.loadFont(activity, 1));
		NavigationDrawerItem drawerItem = getItem(groupPosition);
		currentVehicle = runtimeData.getCurrentvehicle() ;
		String customerType;
		// An item is matched by id or by a title compared ignoring case; the user and sign-in
		// branches return early so the title assignment at the end does not replace their text.
		if (drawerItem.getId() == 1 || drawerItem.getTitle().equalsIgnoreCase("User Name")) {

			holder.prefDealerView.setVisibility(View.GONE);

			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.signInView.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.titleView.setVisibility(View.VISIBLE);
			holder.notificationView.setVisibility(View.GONE);

			customerType = currentUser.getmCustomerType();
			// A person shows the full name, a business shows the organisation name, and a null
			// type shows the first name. Any other type shows an empty title.
			holder.titleView.setText("");
			if (activity.getString(R.string.cust_type_person).equals(customerType)) {
				holder.titleView.setText(currentUser.getmFirstName() + " " + currentUser.getmLastName());
			}
			else if (activity.getString(R.string.cust_type_business).equals(customerType)) {
				holder.titleView.setText(currentUser.getmOrgName());
			}
			// This check runs after the other two, so a null type always ends with the first name;
			// the string concatenation turns a null first name into the text "null".
			if (customerType == null) {
				holder.titleView.setText(""+ currentUser.getmFirstName());
			}

			holder.titleView.setSingleLine(true);
			holder.titleView.setEllipsize(TextUtils.TruncateAt.END);


			// The item's own icon is used when no stored photo exists for the user name, and the
			// fixed profile drawable when one does.
			if (!UserProfileImageData.getInstance(activity).checkPhotoExists(currentUser.getmUserName())) {
				holder.iconView.setImageResource(drawerItem.getIcon());
				return convertView;
			}
			holder.iconView.setImageResource(R.drawable.icn_profile_unselected);
			return convertView;
			
		} else if (drawerItem.getId() == 0
				|| drawerItem.getTitle().equalsIgnoreCase("Sign In")) {

			holder.prefDealerView.setVisibility(View.GONE);

			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.signInView.setVisibility(View.VISIBLE);
			holder.iconView.setVisibility(View.GONE);
			holder.titleView.setVisibility(View.GONE);
			holder.notificationView.setVisibility(View.GONE);

			holder.titleView.setText("");
			// The second call replaces the first, so the row always shows the fixed sign-in image.
			holder.signInView.setImageResource(drawerItem.getIcon());
			holder.signInView.setImageResource(R.drawable.img_sign_in);
			return convertView;
		}else if (drawerItem.getId() == 2
				|| drawerItem.getTitle().equalsIgnoreCase("Notifications")) {

			holder.prefDealerView.setVisibility(View.GONE);

			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.signInView.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.titleView.setVisibility(View.VISIBLE);
			holder.notificationView.setVisibility(View.VISIBLE);

			holder.iconView.setImageResource(drawerItem.getIcon());

			// A count of "0" after trimming greys the badge; any other count restores the
			// background and colours saved at inflate time, so " 0 " greys it while "3" restores
			// it.
			if (drawerItem.getCount().trim().equals("0")) {
				holder.notificationView.setBackgroundResource(R.drawable.bg_notification_alert_none);
				holder.notificationView.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.gray));
			} else {
				holder.notificationView.setBackgroundDrawable(holder.notificationBackground);
				holder.notificationView.setTextColor(holder.notificationTextColors);
			}
			// The badge text comes from the static HomeActivity.notificationCount; the item's own
			// count only decides the styling.
			holder.notificationView.setText("" + HomeActivity.notificationCount);
		}
		else {

			holder.prefDealerView.setVisibility(View.GONE);

			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.signInView.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.titleView.setVisibility(View.VISIBLE);
			holder.notificationView.setVisibility(View.GONE);

			holder.iconView.setImageResource(drawerItem.getIcon());
			holder.titleView.setTextSize(18);
		}
		
		// Reached only by the notifications and plain branches.
		holder.titleView.setText(drawerItem.getTitle());

		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean arg2,
			View convertView, ViewGroup arg4) {

		// The child text is looked up before any view work; an out-of-range position throws here
		// from the list's get.
		String childName = getChildName(groupPosition, childPosition);
		ChildViewHolder holder;
		
		// Rows are inflated without a parent and then reused through the holder stored in their
		// tag.
		if (convertView == null) {
			holder = new ChildViewHolder();
			
			convertView = inflater.inflate(
					R.layout.nav_drawer_child_list_item_row, null);
			
			holder.titleView = (TextView) convertView.findViewById(R.id.txtViewChildTitle);
			
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		holder.titleView.setText(childName);

		return convertView;
	}

}
