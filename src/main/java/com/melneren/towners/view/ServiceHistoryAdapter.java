/*
 * Binds a list of service history records to rows that show provider and date, reusing recycled
 * rows through a ViewHolder stored in each row's tag.
 */
package com.melneren.towners.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.model.VehicleSHReqObject;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.List;

public class ServiceHistoryAdapter extends ArrayAdapter<VehicleSHReqObject> {

	/**
	 * Needed in getView to get the inflater service and to load fonts.
	 */
	private Context context;

	public ServiceHistoryAdapter(Context context, int textViewResourceId,
			List<VehicleSHReqObject> objects) {
		super(context, textViewResourceId, objects);

		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VehicleSHReqObject item = getItem(position);
		ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A row is inflated only when there is none to recycle; the holder stored as the tag lets
		// reused rows skip findViewById.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.vehicle_service_history_row, null);
			holder = new ViewHolder();
			holder.providerText = (TextView) convertView
					.findViewById(R.id.txtServiceProvider);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.txtServiceDate);
			holder.providerText.setTypeface(ToyotaAppUtils.loadFont(context, 5));
			holder.dateText.setTypeface(ToyotaAppUtils.loadFont(context, 7));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text is set on every call because a recycled row still shows the previous item's
		// values.
		holder.providerText.setText(item.getmServiceProvider());
		holder.dateText.setText(item.getmServiceDate());
		holder.providerText.setTypeface(ToyotaAppUtils.loadFont(context, 5));
		holder.dateText.setTypeface(ToyotaAppUtils.loadFont(context, 7));

		return convertView;
	}

	/**
	 * Holds the two text views of one row so they are looked up only once.
	 */
	private class ViewHolder {
		TextView providerText;
		TextView dateText;
	}

}
