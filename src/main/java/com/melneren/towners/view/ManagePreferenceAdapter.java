/*
 * Feeds an expandable list in which each group is one vehicle's preference parent model and each
 * child row holds that vehicle's notification and data-sharing checkboxes. getGroupView builds a
 * header from the vehicle model's nickname, or its year, model and grade, plus the VIN.
 * getChildView binds the checkbox states, the vehicle image and two tappable links. Every getter
 * reads the shared parentModels list, which setPreferences can replace. A tap on any checkbox goes
 * through the one shared click listener. That listener writes the new state into the group's first
 * child model, marks the parent model changed and sends an analytics event.
 */
package com.melneren.towners.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.GetUserProfilePreferencesRespObject;
import com.melneren.towners.model.MyToyotaVehicleImage;
import com.melneren.towners.model.MyToyotaVehicleImageData;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.model.VehiclePreferenceChildModel;
import com.melneren.towners.model.VehiclePreferenceParentModel;
import com.melneren.towners.services.VolleyManager;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ImageToast;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManagePreferenceAdapter extends BaseExpandableListAdapter{

    /**
     * Used for inflating rows, resolving strings and colours, starting activities and sending
     * analytics events.
     */
    public Context context;
    LayoutInflater inflater;
    /**
     * Kept by reference, so the adapter and whoever built the list see the same objects;
     * setPreferences swaps in a new list.
     */
    ArrayList<VehiclePreferenceParentModel> parentModels;
    boolean editable;
    RuntimeData runtimeData;
    private final String vhrLabel = "ENFORM DIAGNOSTICS VHR";
    private final String maintenanceLabel = "ENFORM DIAGNOSTICS MAINTENANCE AND MIL-ON";
    private final String emailLabel = "EMAIL";
    private final String pushLabel = "MOBILE APP - PUSH NOTIFICATION";
    private final String phoneLabel = "PHONE BY DEALER";
    PreferenceChangeListener listener;
    private MyToyotaVehicleImageData vehicleImageData;
    /**
     * Only stored and returned through setDataChanged and isDataChanged; a checkbox tap marks the
     * parent model, not this flag.
     */
    boolean dataChanged;
    /**
     * Set by setPreferences, which also takes the new parentModels from it.
     */
    GetUserProfilePreferencesRespObject profile;

    /**
     * Shared by all six checkboxes of every child row. The tag gives the group and the view id
     * picks the field to write. isChecked is read inside onClick, after the toggle, so it is the
     * new state.
     */
    View.OnClickListener checkChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox chkbox = (CheckBox) v;
            boolean isChecked = chkbox.isChecked();
            // getChildView sets this tag to groupPosition on every bind, so a recycled row points
            // at the group it currently shows.
            int pos = (Integer) v.getTag();
            Log.i("TAG",getClass().getSimpleName()+pos+":pos-->"+"onCheckedChanged: "+"isChecked:"+isChecked+","+chkbox.getText().toString());
            VehiclePreferenceParentModel vehicleObj = getParentModel(pos);
            vehicleObj.setDataChanged(true);
            // Writes always go to the group's first child model, whichever child row was tapped.
            VehiclePreferenceChildModel childObj = vehicleObj.getVehiclePreferenceChildModelList().get(0);
            switch (v.getId()){
                case R.id.chkMonthlyVHRPushNotification:
                    trackEvent("Push_Notification");
                    childObj.setChkMonthlyVHRPushNotification(isChecked);
                    break;
                case R.id.chkMontlyVHREmail:
                    trackEvent("Email");
                    childObj.setChkMontlyVHREmail(isChecked);
                    break;
                case R.id.chkShareVehicleInfo:
                    // This case sets its own section fields and sends event C71, while the other
                    // five cases use trackEvent, which sends C09.
                    OmnitureValues.setmSection("My_Toyota");
                    OmnitureValues.setmSubSection("Prefrences");
                    OmnitureValues.setSubSectionOptionalData("CTA");
                    OmnitureValues.setmButtonName("Share_vehicle_information_with_Toyota");
                    AnalyticsTracker.sendLinkEvent("C71", context);
                    childObj.setChkShareVehicleInfo(isChecked);
                    break;
                case R.id.chkMonthlyVMAPushNotification:
                    trackEvent("Push_Notification");
                    childObj.setChkMonthlyVMAPushNotification(isChecked);
                    break;
                case R.id.chkMontlyVMAEmail:
                    trackEvent("Email");
                    childObj.setChkMontlyVMAEmail(isChecked);
                    break;
                case R.id.chkVMAPhoneBydealer:
                    trackEvent("Phone_by_Dealer");
                    childObj.setChkVMAPhoneBydealer(isChecked);
                    break;

            }
        }
    };

    /**
     * The list is kept by reference, and the inflater comes from the context's system service.
     */
    public ManagePreferenceAdapter(Context context,ArrayList<VehiclePreferenceParentModel> parentModels) {
        this.context = context;
        runtimeData = RuntimeData.getInstance();
        vehicleImageData=MyToyotaVehicleImageData.getInstance(context);
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.parentModels = parentModels;
    }

    /**
     * Chooses the string resource by the link text, finds that text inside it and makes only that
     * range clickable. The link text must occur in the chosen string, because otherwise indexOf
     * gives -1 and setSpan rejects the range. For example, if "Terms and Conditions" starts at
     * index 10, the span covers 10 to 30, since the text is 20 characters long.
     */
    private void linkifyText(TextView tv, final String textToLink) {
        SpannableString text;
        if(textToLink.equalsIgnoreCase("Terms and Conditions")) {
            text = new SpannableString(context.getString(R.string.terms_conditions));
        }
        else {
            text = new SpannableString(context.getString(R.string.check_box_data_with_phone));
        }

        String stringText = text.toString();

        final int start = stringText.indexOf(textToLink);
        final int end = start + textToLink.length();

        SpannableString linkifiedSpannable = new SpannableString(text);
        linkifiedSpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Any exception from analytics, starting the activity or dialling is logged and
                // not rethrown, so a failed link tap does not escape the click handler.
                try {
                        if (textToLink.equalsIgnoreCase("Terms and Conditions")) {
                            OmnitureValues.setmButtonName("Terms_and_Conditions");
                            OmnitureValues.setmSection("My_Toyota");
                            OmnitureValues.setmSubSection("Prefrences");
                            OmnitureValues.setSubSectionOptionalData("CTA");
                            AnalyticsTracker.sendLinkEvent("C71", context);
                            context.startActivity(new Intent(context, TermsAndConditionsActivity.class));
                        } else {
                            OmnitureValues.setmButtonName("Phone_number_click");
                            OmnitureValues.setmSection("My_Toyota");
                            OmnitureValues.setmSubSection("Prefrences");
                            OmnitureValues.setSubSectionOptionalData("CTA");
                            AnalyticsTracker.sendLinkEvent("C71", context);
                            ToyotaAppUtils.dialPhone(context, textToLink);
                        }
                }catch (Exception e){
                    Log.e("TAG", getClass().getSimpleName() + " link tap failed for " + textToLink, e);
                }
            }

            // Draws the linked range underlined and in the vivid_cyan colour instead of the
            // default link style.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(context.getResources().getColor(R.color.vivid_cyan));
            }

        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(linkifiedSpannable);
        // A ClickableSpan only receives taps when the TextView has LinkMovementMethod; the
        // transparent highlight hides the press background.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setEnabled(true);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {

        return getChildModel(groupPosition, childPosititon);

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are plain positions, so they are unique only within one group.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Row views are recycled: a new one is inflated and given a holder only when convertView
        // is null, and otherwise the holder is read back from the tag.
        ChildViewHolder holder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.manage_pref_item, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ChildViewHolder)convertView.getTag();
        }

        com.appdynamics.eumagent.runtime.i.a(holder.emailVhrCheck, checkChangeListener);
        // Each checkbox is re-tagged with this groupPosition on every bind, because a recycled row
        // may still carry another group's position.
        holder.emailVhrCheck.setTag(groupPosition);
        com.appdynamics.eumagent.runtime.i.a(holder.pushVhrCheck, checkChangeListener);
        holder.pushVhrCheck.setTag(groupPosition);
        com.appdynamics.eumagent.runtime.i.a(holder.emailVmaCheck, checkChangeListener);
        holder.emailVmaCheck.setTag(groupPosition);
        com.appdynamics.eumagent.runtime.i.a(holder.phoneDealerCheck, checkChangeListener);
        holder.phoneDealerCheck.setTag(groupPosition);
        com.appdynamics.eumagent.runtime.i.a(holder.pushVmaCheck, checkChangeListener);
        holder.pushVmaCheck.setTag(groupPosition);
        com.appdynamics.eumagent.runtime.i.a(holder.shareInfoCheck, checkChangeListener);
        holder.shareInfoCheck.setTag(groupPosition);


        // setChecked does not fire the OnClickListener, so binding the saved state here neither
        // marks the model changed nor sends analytics.
        VehiclePreferenceChildModel childObj = getChildModel(groupPosition,childPosition);
        VehiclePreferenceParentModel parentObj = getParentModel(groupPosition);

        //ENFORM DIAGNOSTICS VHR
        holder.emailVhrCheck.setChecked(childObj.isChkMontlyVHREmail());
        holder.pushVhrCheck.setChecked(childObj.isChkMonthlyVHRPushNotification());

        //ENFORM DIAGNOSTICS MAINTENANCE AND MIL-ON
        holder.emailVmaCheck.setChecked(childObj.isChkMontlyVMAEmail());
        holder.phoneDealerCheck.setChecked(childObj.isChkVMAPhoneBydealer());
        holder.pushVmaCheck.setChecked(childObj.isChkMonthlyVMAPushNotification());

        holder.shareInfoCheck.setChecked(childObj.isChkShareVehicleInfo());

        // Load the vehicle image
        VehicleModel vmodel = parentObj.getVehicleModel();
        // With no vehicle model, the placeholder drawable is shown and the network view is hidden.
        if(vmodel!=null){
            loadVehicleImage(vmodel, groupPosition, holder.vehicleImage, holder.vehicleImageNetwork);
        } else {
            holder.vehicleImage.setImageResource(R.drawable.car_place_holder);
            holder.vehicleImageNetwork.setVisibility(View.GONE);
        }


        // This runs after the image load, so its visibility wins. With a contract id the image
        // view chosen above is shown. Without one, the two sections and both images are hidden.
        if (parentObj.getContractId() != null) {
            holder.vhrLayout.setVisibility(View.VISIBLE);
            holder.maintenanceLayout.setVisibility(View.VISIBLE);
            holder.vehicleImage.setVisibility(holder.vehicleImageNetwork.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            holder.vhrLayout.setVisibility(View.GONE);
            holder.maintenanceLayout.setVisibility(View.GONE);
            holder.vehicleImage.setVisibility(View.GONE);
            holder.vehicleImageNetwork.setVisibility(View.GONE);
        }

        // Links are rebuilt on each bind, because a recycled row's text views may hold spans from
        // an earlier bind.
        linkifyText(holder.termsText,"Terms and Conditions");
        linkifyText(holder.phoneText,"1-800-555-0199");

		return convertView;

	}

    @Override
	public int getChildrenCount(int groupPosition) {
        // A group index past the end gives 0 children rather than the exception that
        // getParentModel would throw.
        if(parentModels.size() > groupPosition){
            VehiclePreferenceParentModel vehicleObj = parentModels.get(groupPosition);
            int count = vehicleObj.getVehiclePreferenceChildModelList().size();
            return count;
        }
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getParentModel(groupPosition);
	}

	@Override
	public int getGroupCount() {
        return parentModels.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean arg1, View convertView,
                             ViewGroup arg3) {

        GroupViewHolder holder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.manage_preference_expandable_header, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (GroupViewHolder) convertView.getTag();
        }

		// arg1 is the list's isExpanded flag, and it picks the up or down arrow.
		if (arg1)
		    holder.expandIcon.setImageResource(R.drawable.arrow_up);
		else
		    holder.expandIcon.setImageResource(R.drawable.arrow_down);

        VehiclePreferenceParentModel preferenceObj =  getParentModel(groupPosition);
        VehicleModel vmodel = preferenceObj.getVehicleModel();

        if (vmodel != null) {
            String strVin = vmodel.getmVin();
            String strNickName = vmodel.getmNickName();
            String strModel = vmodel.getmModel();
            String strGrade = vmodel.getGrade();
            String strYear = vmodel.getmYear();
            vmodel.getmImageUrl();

            if (strVin != null && !strVin.isEmpty()) {
                holder.vinText.setText(strVin);

            } else {
                holder.vinText.setText("");
            }
            // The name falls back from the nickname to year, model and grade, then to year and
            // model. For example, with no nickname, year "2020", model "Sedan" and grade "XL", the
            // header shows "2020 Sedan XL".
            if (strNickName != null && !strNickName.isEmpty()) {
                holder.vehicleNameText.setText(strNickName);
            } else if (strGrade != null && !strGrade.isEmpty())
                holder.vehicleNameText.setText(strYear + " " + strModel + " " + strGrade);
            else
                holder.vehicleNameText.setText(strYear + " " + strModel);

        }
        else{
            // Without a vehicle model, the header uses the VIN and name text stored on the parent
            // model itself.
            holder.vinText.setText(preferenceObj.getTxtVin());
            holder.vehicleNameText.setText(""+preferenceObj.getTxtVehicleName());
        }
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	/**
	 * Out-of-range group or child indexes throw from ArrayList.get; no bounds check is made here.
	 */
	public VehiclePreferenceChildModel getChildModel(int groupPosition, int childPosititon){
        VehiclePreferenceParentModel vehicleObj = getParentModel(groupPosition);
        return vehicleObj.getVehiclePreferenceChildModelList().get(childPosititon);
    }

    public VehiclePreferenceParentModel getParentModel(int groupPosition){
        return parentModels.get(groupPosition);
    }

    /**
     * Replaces the backing list but does not notify the list view, so rows refresh only when
     * notifyDataSetChanged is called.
     */
    public void setPreferences(GetUserProfilePreferencesRespObject p){
        profile = p;
        parentModels = profile.getVehiclePreferenceParentModels();
    }

	/**
	 * Caches the header's view lookups so that recycled headers skip findViewById.
	 */
	static class GroupViewHolder {

		ImageView expandIcon;
		TextView vehicleNameText;
		TextView vinText;

		GroupViewHolder(View view){
    		expandIcon = (ImageView) view.findViewById(R.id.imgIndictedIsExpand);
    		vehicleNameText = (TextView) view.findViewById(R.id.txtVehicleName);
    		vinText = (TextView) view.findViewById(R.id.txtVin);
		}

	}

	/**
	 * Caches every child-row view lookup once per inflated row; the layout ids must exist in
	 * manage_pref_item, or the fields stay null.
	 */
	static class ChildViewHolder {
		ImageView vehicleImage;
        NetworkImageView vehicleImageNetwork;
		TextView monthlyVhrTitle;
		CheckBox emailVhrCheck;
		CheckBox pushVhrCheck;

        TextView pushSubTitle;
		TextView monthlyVmaTitle;
		TextView termsText;
        TextView phoneText;
		CheckBox emailVmaCheck;
		CheckBox phoneDealerCheck;
		CheckBox pushVmaCheck;
		CheckBox shareInfoCheck;
        RelativeLayout vhrLayout;
        RelativeLayout maintenanceLayout;
        RelativeLayout optionsLayout;

        ChildViewHolder(View view){
			vehicleImage = (ImageView) view.findViewById(R.id.imgVehicle);
            vehicleImageNetwork = (NetworkImageView)view.findViewById(R.id.imgVehicleNetwork);
			monthlyVhrTitle = (TextView) view.findViewById(R.id.txtMonthlyVHRTitle);
			emailVhrCheck = (CheckBox) view.findViewById(R.id.chkMontlyVHREmail);
			pushVhrCheck = (CheckBox) view.findViewById(R.id.chkMonthlyVHRPushNotification);
			
			pushSubTitle = (TextView) view.findViewById(R.id.pushSubTitle);
			monthlyVmaTitle = (TextView) view.findViewById(R.id.txtMonthlyVMATitle);
			termsText = (TextView) view.findViewById(R.id.txtTermsConditions);
            phoneText = (TextView) view.findViewById(R.id.txtOptOutPhone);
			emailVmaCheck = (CheckBox) view.findViewById(R.id.chkMontlyVMAEmail);
			phoneDealerCheck = (CheckBox) view.findViewById(R.id.chkVMAPhoneBydealer);
			pushVmaCheck = (CheckBox) view.findViewById(R.id.chkMonthlyVMAPushNotification);
			shareInfoCheck = (CheckBox) view.findViewById(R.id.chkShareVehicleInfo);
            vhrLayout = (RelativeLayout) view.findViewById(R.id.rlMonthlyVHR);
            maintenanceLayout = (RelativeLayout) view.findViewById(R.id.rlVehicleMaintenanceAlert);
            optionsLayout = (RelativeLayout) view.findViewById(R.id.rlMPOIUVDOptions);

        }

	}

    /**
     * A bitmap cached under the vehicle id wins and is shown in the plain ImageView. Otherwise the
     * NetworkImageView loads from the base URL plus the model's relative path, with spaces turned
     * into %20. For example, "/img/my car.png" becomes "/img/my%20car.png".
     */
    public void loadVehicleImage(VehicleModel vModel,int pos,ImageView imgVw,NetworkImageView imgView){
        String imgUrl = ApiEndpoints.prodSecureBaseUrl + vModel.getmImageUrl();
        imgUrl = imgUrl.replaceAll(" ","%20");
        ImageLoader imageLoader = VolleyManager.getInstance(context).getImageLoader();
        Bitmap bitmap = getVehicleBitmap(vModel.getmVehicleId());
        if(bitmap != null){
            imgVw.setVisibility(View.VISIBLE);
            imgView.setVisibility(View.GONE);
            imgVw.setImageBitmap(bitmap);
        }
        else {
            imgVw.setVisibility(View.GONE);
            imgView.setVisibility(View.VISIBLE);
            imgView.setImageUrl(imgUrl, imageLoader);
        }
    }

    public void setListener(PreferenceChangeListener listener){
		this.listener = listener;
	}

    public PreferenceChangeListener getListener() {
        return listener;
    }

    public interface PreferenceChangeListener {
		void showProgress(boolean value);

		void showError(boolean value);
	}

	/**
	 * Sets only the button name before sending C09, so the section fields keep whatever values an
	 * earlier event set.
	 */
	public void trackEvent(String actionName) {
		OmnitureValues.setmButtonName(actionName);
		AnalyticsTracker.sendLinkEvent("C09", context);
	}

    public void setEditable(boolean editable){
        this.editable = editable;
    }

    public boolean isEditable(){
        return this.editable;
    }

    /**
     * Looks up the cached image list by the id as a string and keeps the bitmap of the last entry.
     * It returns null when there is no list or the list is empty.
     */
    public Bitmap getVehicleBitmap(int vehicleId) {
        Bitmap bitmap = null;
        if(vehicleImageData.getVehicleImage(Integer.toString(vehicleId)) != null)
            for(MyToyotaVehicleImage vImg : vehicleImageData.getVehicleImage(Integer.toString(vehicleId))){
                bitmap = vImg.getVehicleImage();
            };
        return bitmap;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public boolean isDataChanged() {
        return this.dataChanged;
    }

    /**
     * Returns true only when status.code is "200" and the first message's code is "M00000". For
     * example, {"status":{"code":"200","messages":[{"code":"M00000"}]}} gives true, and a code of
     * "500" gives false. Malformed JSON, or a first message that is not an object, throws; the
     * exception is caught, and the method returns false.
     */
    public boolean isSuccessResponse(String response){

        try{
            JSONObject jObj = new JSONObject(response);
            JSONObject statusObj = jObj.optJSONObject("status");
            if(statusObj == null)
                return false;
            else{
                String code = statusObj.optString("code");
                if(code != null && code.equals("200")){
                    JSONArray messages = statusObj.optJSONArray("messages");
                    if(messages != null && messages.length() > 0){
                        String statusCode = messages.optJSONObject(0).optString("code");
                        if(statusCode.equals("M00000"))
                            return true;
                    }
                }
                else
                    return false;

            }
        }catch(Exception e){

        }

        return false;
    }

    /**
     * Shows a check-mark image toast at the centre of the screen.
     */
    public void showCheckMarkToast(){
        ImageToast imgToast = new ImageToast(context,R.drawable.icn_check_mark);
        imgToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,0,0);
        imgToast.show();
    }

}
