/*
 * Binds notification records to list rows. getView either inflates a new row and stores a
 * ViewHolder in its tag, or reuses the holder from a recycled row's tag. It then styles the title
 * and message by the record at that position and fills them from the record.
 */
package com.melneren.towners.view;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.model.NotificationResponseObject;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;

public class ServiceConnectNotificationAdapter extends ArrayAdapter<NotificationResponseObject> {

	private Context Context;
	private int layoutResourceId;
	private ArrayList<NotificationResponseObject> data = null;
	private ViewHolder holder;

	private SparseBooleanArray checkedPositions = new SparseBooleanArray();

	public ServiceConnectNotificationAdapter(Context _context, int _layoutResourceId, int TextViewResourceId,
			ArrayList<NotificationResponseObject> data) {
		super(_context, _layoutResourceId,TextViewResourceId, data);

		this.Context = _context;
		this.layoutResourceId = _layoutResourceId;
		this.data = data;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		holder = new ViewHolder();
		// Only a freshly inflated row looks up its two TextViews; the holder is kept as the view
		// tag so a recycled row skips findViewById.
		if (view == null) {
			// inflate the layout

			LayoutInflater vi = (LayoutInflater) Context
					.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(layoutResourceId, null);

			holder.titleView = (TextView) view
					.findViewById(R.id.txt_notificatoinTitle);
			holder.messageView = (TextView) view
					.findViewById(R.id.txt_noftificationMsg);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (data != null && data.size() > 0) {
		// A record whose isRead equals "N", ignoring case, gets loadFont style 2 on its title; any
		// other value gets style 1.
		if (data.get(position)
				.isRead.equalsIgnoreCase("N")) {
			holder.titleView.setTypeface(ToyotaAppUtils.loadFont(Context, 2));
		} else {
			holder.titleView.setTypeface(ToyotaAppUtils.loadFont(Context, 1));
		}
		}
		holder.messageView.setTypeface(ToyotaAppUtils.loadFont(Context, 1));
		String date = null; 
		// The title keeps only the text before the first space of the publish date, so "A B"
		// becomes "A: ".
		try {
			date =   data.get(position)
					.getPublishDate().split(" ")[0];
		}catch(Exception e) {
			// date stays null when the publish date is missing
		}		
		// When no date could be read, the title shows " : " instead.
		holder.titleView.setText( (date!=null ? date+": " : " : "));
		holder.messageView.setText(data.get(position)
				.getMessage());

		return view;

	}

	static class ViewHolder {

		// Views from Custom adapter List
		TextView titleView, messageView;

	}

}
