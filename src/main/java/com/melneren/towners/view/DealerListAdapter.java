/*
 * Lists dealers in a RecyclerView for the preferred-dealer registration screen. The Context passed
 * in must be a PreferredDealerRegScreenActivity, because it is cast to that type. Selection is
 * held in three places: each DealerData's selected flag, and the activity's selectedDealerCode and
 * selectedDealerIndex. A tap on a row's radio button, name or address writes all three, unchecks
 * the activity's selling-dealer radio and redraws the list. When no selling-dealer module is
 * available, the constructor preselects the first dealer.
 */
package com.melneren.towners.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.model.DealerData;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;

public class DealerListAdapter extends RecyclerView.Adapter {

	private ArrayList<DealerData> dealers;
	private Context context;
	private PreferredDealerRegScreenActivity activity;
	

	public class DealerViewHolder extends RecyclerView.ViewHolder
	{
		public RelativeLayout sellingDealerLayout;
		public RadioButton radioButton;
		public TextView dealerNameView;
		public TextView addressLine1View;
		public TextView addressLine2View;
		public RelativeLayout addressLayout;

		public DealerViewHolder(View itemView) {
			super(itemView);
			dealerNameView = (TextView)(itemView.findViewById(R.id.txtSellingDealerName));
			addressLine1View = (TextView)itemView.findViewById(R.id.txtAddressLine1);
			addressLine2View = (TextView)itemView.findViewById(R.id.txtAddressLine2);
			sellingDealerLayout = (RelativeLayout)itemView.findViewById(R.id.rlSellingDealerLayout);
			addressLayout = (RelativeLayout)itemView.findViewById(R.id.rlAddress);
			radioButton = (RadioButton)itemView.findViewById(R.id.radioButtonSellingDealer);
			setupTypeface();	
		}
		
		private void setupTypeface()
		{
			dealerNameView.setTypeface(ToyotaAppUtils.loadFont(context, 7));
			addressLine1View.setTypeface(ToyotaAppUtils.loadFont(context, 7));
			addressLine2View.setTypeface(ToyotaAppUtils.loadFont(context, 7));
		}

	}


	/**
	 * When isSellingDealerModuleAvailable is false, dealers must be non-null and non-empty,
	 * because index 0 is read directly and enableAddVehicle is called right away.
	 */
	public DealerListAdapter(ArrayList<DealerData> dealers, Context context, boolean isSellingDealerModuleAvailable)
	{
		this.dealers = dealers;
		this.context = context;	
		activity = (PreferredDealerRegScreenActivity)context;
		if(!isSellingDealerModuleAvailable)
		{
			activity.selectedDealerCode = dealers.get(0).getDealerCode();
			activity.selectedDealerIndex = 0;
			dealers.get(0).setSelected(true);
			activity.enableAddVehicle();
		}
	}

	@Override
	public int getItemCount() {

		// A null list counts as zero rows.
		return dealers!=null?dealers.size():0;
	}

	/**
	 * itemType is ignored; every row uses the same layout.
	 */
	public DealerViewHolder inflateHolder(ViewGroup parent,int itemType)
	{
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nearby_dealer, parent, false);

		DealerViewHolder holder1 = new DealerViewHolder(itemView);

		return holder1;

	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindDealer((DealerViewHolder)holder, position);
	}

	public void bindDealer(DealerViewHolder holder,final int position)
	{
		// Hide address view if see more is not expanded
		if(PreferredDealerRegScreenActivity.seeMoreExpanded)
		{
			holder.addressLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.addressLayout.setVisibility(View.GONE);
		}
		// With a non-empty distance, the name gets an italic suffix through Html.fromHtml. For
		// example, name "Dealer A" and distance "3.2" show as Dealer A (3.2 miles away), with the
		// part in parentheses in italics.
		if(dealers != null && dealers.get(position) != null && dealers.get(position).getProxMeasure() != null && !dealers.get(position).getProxMeasure().equals(""))
		{
			String text;
			text = dealers.get(position).getDealerName()+"<i>  ("+dealers.get(position).getProxMeasure()+" miles away)</i>";
			holder.dealerNameView.setText(Html.fromHtml(text));	
		}
		else
		{
			holder.dealerNameView.setText(dealers.get(position).getDealerName());
		}
		if(dealers.get(position).getDealerAddress() != null)
		{
			holder.addressLine1View.setText(dealers.get(position).getDealerAddress().getAddressLineOne());
			
			holder.addressLine2View.setText(dealers.get(position).getDealerAddress().getCity() + ", "+ dealers.get(position).getDealerAddress().getSubDivision() + " "+ dealers.get(position).getDealerAddress().getPostcode());
		
		}

		// The checked state is set from the model on every bind, because holders are reused for
		// other positions.
		holder.radioButton.setChecked(dealers.get(position).isSelected());
		
		// All three listeners do the same thing. Each marks this position selected, unselects
		// every other dealer, and calls notifyDataSetChanged so every radio button redraws from
		// the flags. position is captured when the row is bound.
		i.a(holder.radioButton,new  OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.selectedDealerCode = dealers.get(position).getDealerCode();
				activity.selectedDealerIndex = position;
				dealers.get(position).setSelected(true);
				activity.sellingDealerRadio.setChecked(false);
				for(int i = 0;i<dealers.size();i++)
				{
					if(position != i)
					{
						dealers.get(i).setSelected(false);
					}
				}
				notifyDataSetChanged();

			}
		});

		i.a(holder.dealerNameView,new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.selectedDealerCode = dealers.get(position).getDealerCode();
				activity.selectedDealerIndex = position;
				dealers.get(position).setSelected(true);
				activity.sellingDealerRadio.setChecked(false);
				for(int i = 0;i<dealers.size();i++)
				{
					if(position != i)
					{
						dealers.get(i).setSelected(false);
					}
				}
				notifyDataSetChanged();

			}
		});

		i.a(holder.addressLayout,new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.selectedDealerCode = dealers.get(position).getDealerCode();
				activity.selectedDealerIndex = position;
				dealers.get(position).setSelected(true);
				activity.sellingDealerRadio.setChecked(false);
				for(int i = 0;i<dealers.size();i++)
				{
					if(position != i)
					{
						dealers.get(i).setSelected(false);
					}
				}

				notifyDataSetChanged();

			}
		});

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateHolder(parent, viewType);
	}

}
