/*
 * Supplies the pages of a ViewPager, one per MyGloveBoxDocument, each showing the document's name,
 * date and notes plus up to two photos. instantiateItem inflates and fills a page, and
 * setPrimaryItem then points the shared view fields and currentPage at the page in front, so the
 * getters, validation and edit-mode methods act on that page. The editing flag and RuntimeData's
 * current edit position together decide whether a page's fields are enabled, and EditStateListener
 * hears the result on each bind. frontImage and backImage hold the photos shown or being edited,
 * and getItemPosition makes notifyDataSetChanged rebuild every page so changed state is picked up.
 */
package com.melneren.towners.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.model.MyGloveBoxDocument;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

import java.util.ArrayList;

public class MyGloveBoxPagerAdapter extends PagerAdapter implements OnClickListener, PhotoSourceDialog.PhotoSourceListener {

	/**
	 * Told on every page bind, and by exitEditMode, whether the bound page's fields ended up
	 * editable.
	 */
	protected interface EditStateListener {
		void onEditEnabled();
		void onEditDisabled();
	}
	
	private ArrayList<MyGloveBoxDocument> documents;
	
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Edit mode applies to a page only when its position also equals RuntimeData's current edit
	 * document position; exitEditMode is the only place shown that writes this flag.
	 */
	private boolean editing = false;
	private boolean valid;
	
	/**
	 * In edit mode these are the pending photos drawn instead of the document's; outside edit mode
	 * instantiateItem overwrites them with the last inflated page's document photos.
	 */
	Bitmap frontImage;
	Bitmap backImage;
	
	private ImageView firstImageView;
	private ImageView secondImageView;

	private EditStateListener listener;

	private EditText nameEdit;
	private EditText dateEdit;
	private EditText notesEdit;
	
	private RelativeLayout photoLayout;
	
	private ColorStateList defaultTextColors;
	
	private ImageButton firstButton;
	private ImageButton secondButton;

	/**
	 * Set by setPrimaryItem; the image tap listeners read the document at this index, not the
	 * position their page was built for.
	 */
	private int currentPage;
	
	/**
	 * Leaves context and documents null; getCount then reports 0 pages.
	 */
	public MyGloveBoxPagerAdapter(){
		
	}

	public MyGloveBoxPagerAdapter(Context context, ArrayList<MyGloveBoxDocument> documents2, GloveboxFragment frag){
		this.context = context;
		this.documents = documents2;
	}
	
	
	/**
	 * Restores the colours saved by markInvalid, if any were saved, and shows the checkmark
	 * drawable at the end of the field.
	 */
	private void markValid(EditText edit) {
		edit.setError(null);
		if (defaultTextColors != null)
			edit.setTextColor(defaultTextColors);
        Drawable d = context.getResources().getDrawable(R.drawable.icn_confirmation_checkmark);
        edit.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        valid = true;
	}

	/**
	 * Saves the field's original colours only on the first call, so later calls cannot replace
	 * them with the red already applied.
	 */
	private void markInvalid(EditText edit, String errorMessage) {
		if (defaultTextColors == null)
			defaultTextColors = edit.getTextColors();
		edit.setTextColor(context.getResources().getColor(R.color.red));
		edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		edit.setError(errorMessage);
        valid = false;
	}
	
	@Override
	public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged, so
        // instantiateItem re-reads editing, frontImage and backImage.
        return POSITION_NONE;
    }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi = inflater.inflate(R.layout.fragment_myglovebox_page, container, false);
		
		TextView nameLbl = (TextView) vi.findViewById(R.id.txtLabelName);
		TextView dateLbl = (TextView) vi.findViewById(R.id.txtLabelDate);
		TextView notesLbl = (TextView) vi.findViewById(R.id.txtLabelNotes);
		
        nameLbl.setTypeface(ToyotaAppUtils.loadFont(context, 1));
        dateLbl.setTypeface(ToyotaAppUtils.loadFont(context, 1));
        notesLbl.setTypeface(ToyotaAppUtils.loadFont(context, 1));
        
		nameEdit = (EditText) vi.findViewById(R.id.edt_document_name_edit);
		nameEdit.setText(documents.get(position).getName());

		dateEdit = (EditText) vi.findViewById(R.id.edt_document_date_edit);
		dateEdit.setText(documents.get(position).getDate());
		
		notesEdit = (EditText) vi.findViewById(R.id.edt_document_notes_edit);
		notesEdit.setText(documents.get(position).getNotes());
		
        nameEdit.setTypeface(ToyotaAppUtils.loadFont(context, 7));
        dateEdit.setTypeface(ToyotaAppUtils.loadFont(context, 7));
        notesEdit.setTypeface(ToyotaAppUtils.loadFont(context, 7));

		nameEdit.addTextChangedListener(new ValidationWatcher(nameEdit));
		notesEdit.addTextChangedListener(new ValidationWatcher(notesEdit));
		
		firstButton = (ImageButton) vi.findViewById(R.id.img_btn_image_button_one);
		com.appdynamics.eumagent.runtime.i.a(firstButton, this);

		secondButton = (ImageButton) vi.findViewById(R.id.img_btn_image_button_two);
		com.appdynamics.eumagent.runtime.i.a(secondButton, this);

		firstImageView = (ImageView) vi.findViewById(R.id.img_view_document_image_one);
		secondImageView = (ImageView) vi.findViewById(R.id.img_view_document_image_two);
		
		photoLayout = (RelativeLayout) vi.findViewById(R.id.rlPhoto2);
		
			
		// Edit mode draws the pending bitmaps, so a photo just picked survives a rebuild; with no
		// back image, the second photo area is hidden entirely.
		if (editing) {
			if (frontImage != null) {
				firstImageView.setImageBitmap(scaleImage(frontImage));

				firstButton.setVisibility(View.VISIBLE);
			}
			if (backImage != null){
				photoLayout.setVisibility(View.VISIBLE);
				secondButton.setVisibility(View.VISIBLE);
				secondImageView.setVisibility(View.VISIBLE);
				secondImageView.setImageBitmap(scaleImage(backImage));
			} else {
				secondImageView.setVisibility(View.GONE);
				secondButton.setVisibility(View.GONE);
				photoLayout.setVisibility(View.GONE);
			}
		} else {
			firstButton.setVisibility(View.GONE);
			secondButton.setVisibility(View.GONE);
			// Each inflation stores this document's photos in the shared fields, so after
			// neighbours are built they hold the last inflated page's images.
			frontImage = documents.get(position).getFirstImageID();

			if (frontImage != null) {
				firstImageView.setImageBitmap(scaleImage(frontImage));
			}
			backImage = documents.get(position).getSecondImageID();
			
			if (backImage == null){
				secondImageView.setVisibility(View.GONE);
				photoLayout.setVisibility(View.GONE);
			} else {
				photoLayout.setVisibility(View.VISIBLE);
				secondImageView.setImageBitmap(scaleImage(backImage));
			}
		}

		// -1 means no document is being edited; for example, with the edit position at 2 and
		// editing true, page 1 is disabled and page 2 enabled.
		int currDocPos = RuntimeData.getInstance().getCurrentEditDocPosition();
		if (-1 != currDocPos && position == currDocPos && editing)
		{
			nameEdit.setEnabled(true);
			notesEdit.setEnabled(true);
			if (listener != null) 
				listener.onEditEnabled();
			
		} else 
		{
			nameEdit.setEnabled(false);
			notesEdit.setEnabled(false);
			if (listener != null) 
				listener.onEditDisabled();
			firstButton.setVisibility(View.GONE);
			secondButton.setVisibility(View.GONE);
			firstButton.setEnabled(false);
			secondButton.setEnabled(false);
		}


// Opens MyGloveboxImageActivity for the first photo of the page in front; in edit mode a tap only
// records the analytics event.
OnClickListener firstImgListener = new OnClickListener(){
		
		@Override
		public void onClick(View v) {
			OmnitureValues.setmButtonName("Image");
			AnalyticsTracker.sendLinkEvent("C12", context);
			Bitmap image = documents.get(currentPage).getFirstImageID();
			if (!(editing)){
				if (image != null){
					Intent intent = new Intent(context, MyGloveboxImageActivity.class);
	
					intent.putExtra("currentpage", currentPage);
					intent.putExtra("imageindex", 0);
					intent.putExtra("username", RuntimeData.getInstance().getCurrentUser().getmCustomerId());
					context.startActivity(intent);
				} else {
					ToyotaAppUtils.showWarningDialog(context, "No Image to display");
				}
			}
		}
		
	};
// Same as the first listener but for the second photo, passing imageindex 1.
OnClickListener secondImgListener = new OnClickListener(){
	
	@Override
	public void onClick(View v) {
		OmnitureValues.setmButtonName("Image");
		AnalyticsTracker.sendLinkEvent("C12", context);
		Bitmap image = documents.get(currentPage).getSecondImageID();
		if (!(editing)){
			if (image != null){
				Intent intent = new Intent(context, MyGloveboxImageActivity.class);
				
				intent.putExtra("currentpage", currentPage);
				intent.putExtra("imageindex", 1);
				intent.putExtra("username", RuntimeData.getInstance().getCurrentUser().getmCustomerId());
				context.startActivity(intent);
			} else {
				ToyotaAppUtils.showWarningDialog(context, "No Image to display");
			}
		}
	}
	
};

		
		com.appdynamics.eumagent.runtime.i.a(firstImageView, firstImgListener);
		
		com.appdynamics.eumagent.runtime.i.a(secondImageView, secondImgListener);
		
		container.addView(vi);

		// Walks the whole pager, not just the new page, so the edit fields end with
		// loadFont(context, 1) in place of the 7 set above.
		applyTypeface(container);
		return vi;

		
	}

	
	/**
	 * Keeps the unscaled bitmap for getFrontImage and shows only a cropped copy; the view is
	 * absent until a page has been built.
	 */
	public void setFrontImage(Bitmap image){
		frontImage = image;
		if (firstImageView != null)
			firstImageView.setImageBitmap(scaleImage(image));
	}

	public void setBackImage(Bitmap image){
		backImage = image;
		if (secondImageView != null)
			secondImageView.setImageBitmap(scaleImage(image));
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Assumes the page layout's root view is a ScrollView, as setPrimaryItem also does.
		container.removeView((ScrollView) object);
	}

	public void setListener(EditStateListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		// The page object handed to the pager is the inflated view itself.
		return (v == obj);
	}

	@Override
	public int getCount() {
		if(documents == null) {
			return 0;
		} else
			return documents.size();
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The pager may pass null when there is no current page, so nothing is rebound then.
		ScrollView view = (ScrollView) object;
		if (view == null)
			return;

		currentPage = position;
		
		// instantiateItem leaves these fields on whichever page it inflated last, often a
		// neighbour, so they are re-found inside the page actually in front.
		nameEdit = (EditText) view.findViewById(R.id.edt_document_name_edit);
		dateEdit = (EditText) view.findViewById(R.id.edt_document_date_edit);
		notesEdit = (EditText) view.findViewById(R.id.edt_document_notes_edit);
		
		firstButton = (ImageButton) view.findViewById(R.id.img_btn_image_button_one);
		secondButton = (ImageButton) view.findViewById(R.id.img_btn_image_button_two);

		firstImageView = (ImageView) view.findViewById(R.id.img_view_document_image_one);
		secondImageView = (ImageView) view.findViewById(R.id.img_view_document_image_two);
		
		photoLayout = (RelativeLayout) view.findViewById(R.id.rlPhoto2);
		
		int currDocPos = RuntimeData.getInstance().getCurrentEditDocPosition();
		if (-1 != currDocPos && position == currDocPos && editing)
		{
			nameEdit.setEnabled(true);
			notesEdit.setEnabled(true);
			if (listener != null) 
				listener.onEditEnabled();
			
		} else 
		{
			nameEdit.setEnabled(false);
			notesEdit.setEnabled(false);
			if (listener != null) 
				listener.onEditDisabled();
			
			// Outside edit mode the placeholder icon stands in for a missing photo, and any
			// pending picks are replaced by the document's own.
			if (documents.get(position).getFirstImageID() == null) {
				firstImageView.setImageResource(R.drawable.icn_glovebox_img);
			} else {
				firstImageView.setImageBitmap(scaleImage(documents.get(position).getFirstImageID()));
			}

			if (documents.get(position).getSecondImageID() == null) {
				secondImageView.setImageResource(R.drawable.icn_glovebox_img);
			} else {
				secondImageView.setImageBitmap(scaleImage(documents.get(position).getSecondImageID()));
			}
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	// 105 clears the first photo, 106 the second
	@Override
	public void onPhotoSourceChosen(int destination) {
		switch (destination) {
		case 105:
			frontImage = null;
			firstImageView.setImageResource(R.drawable.icn_glovebox_img);
			break;
		case 106:
			backImage = null;
			secondImageView.setImageResource(R.drawable.icn_glovebox_img);
			break;

		default:
			// Any other destination changes nothing.
			return;
		}
	}

	/**
	 * Crops to the placeholder icon's intrinsic size plus 50 pixels per side; a 100 by 80 icon
	 * gives a 150 by 130 result.
	 */
	private Bitmap scaleImage(Bitmap bitmap){
		return ToyotaAppUtils.centerCropBitmap(bitmap, 
	    		  context.getResources().getDrawable(R.drawable.icn_glovebox_img).getIntrinsicWidth()+ 50, 
	    	       context.getResources().getDrawable(R.drawable.icn_glovebox_img).getIntrinsicHeight()+ 50);
	}
	
	/**
	 * The checks are not exclusive and EditText, Button and CheckBox are all TextViews, so the
	 * last match wins: a Button gets font 1 then 2, and a CheckBox, being a Button too, ends on
	 * font 1.
	 */
	private void applyTypeface(ViewGroup container) {
		int n = container.getChildCount();
		for (int i=0; i<n; i++) {
			if (container.getChildAt(i) instanceof EditText) { 
				((EditText) container.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(context, 1));
			}
			if (container.getChildAt(i) instanceof TextView) {
				((TextView) container.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(context, 1));
			}
			if (container.getChildAt(i) instanceof Button) { 
				((Button) container.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(context, 2));
			}
			if (container.getChildAt(i) instanceof CheckBox) {
				((CheckBox) container.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(context, 1));
			}
			// Recurses into nested layouts so every descendant is reached.
			if (container.getChildAt(i) instanceof ViewGroup) {
				applyTypeface((ViewGroup) container.getChildAt(i));
			}
		}
	}
	
	private class ValidationWatcher implements TextWatcher {

		private View view;

		public ValidationWatcher(View view) {
			this.view = view;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Revalidates on each keystroke, marking the field red or with the checkmark as soon
			// as the length leaves or re-enters range.
			validateField(view);
		}
	}
	
	public boolean isEditing() {
		return editing;
	}

	/**
	 * Disables the views currently bound in the fields, meaning the page last passed to
	 * setPrimaryItem or instantiateItem.
	 */
	public void exitEditMode() {
		editing = false;
		setFieldsEnabled(false);
		if (listener != null) {
			listener.onEditDisabled();
		}
	}
	
	/**
	 * Chooses the rule by the view's id but reads the text from the bound nameEdit or notesEdit;
	 * for an empty name the range check fails, markInvalid runs and false is returned.
	 */
	private boolean validateField(View view) {
		String errorMsg;
		Resources res = context.getResources();
		
		switch (view.getId()) {
		case R.id.edt_document_name_edit:
			if (!Validator.isLengthInRange(nameEdit.getText().toString(), 1, 15)) {
				errorMsg = res.getString(R.string.err_document_name);
				markInvalid(nameEdit, errorMsg);
				return false;
			}
			markValid(nameEdit);
			break;
		case R.id.edt_document_notes_edit:
			
			if (!Validator.isLengthInRange(notesEdit.getText().toString(), 1, 100)) {
				errorMsg = res.getString(R.string.err_document_notes);
				markInvalid(notesEdit, errorMsg);
				return false;
			}
		
			markValid(notesEdit);
			break;
		}

		// Ids not listed, such as the date field, are always accepted.
		return true;
	}
	
	/**
	 * Needs a page to have been bound first, since nameEdit is null until then.
	 */
	public String getName2(){
		return nameEdit.getText().toString();
	}
	
	public String getNotes2(){
		return notesEdit.getText().toString();
	}

	/**
	 * Each view is null-checked because no page may have been bound yet.
	 */
	private void setFieldsEnabled(boolean enabled) {
		if (nameEdit != null) {
			nameEdit.setEnabled(enabled);
			nameEdit.setFocusable(enabled);
		}
		if (notesEdit != null) {
			notesEdit.setEnabled(enabled);
			notesEdit.setFocusable(enabled);
		}
		if (firstButton != null) {
			firstButton.setEnabled(enabled);
			firstButton.setFocusable(enabled);
			firstButton.setClickable(enabled);
		}
		if (secondButton != null) {
			secondButton.setEnabled(enabled);
			secondButton.setFocusable(enabled);
			secondButton.setClickable(enabled);
		}
	}
	
	public Bitmap getFrontImage() {
		return frontImage;
	}

	public Bitmap getBackImage() {
		return backImage;
	}

	public void showSecondPhoto() {
		// With POSITION_NONE this makes the pager rebuild its pages, then the views currently held
		// in the fields are forced visible; these must already be bound.
		notifyDataSetChanged();
		secondImageView.setVisibility(View.VISIBLE);
		secondButton.setVisibility(View.VISIBLE);
		photoLayout.setVisibility(View.VISIBLE);
	}
	
	public boolean isValid() {
		valid = true;
		// Only the name field is checked here; the result also shows its error or checkmark on the
		// bound field.
		valid = valid && validateField(nameEdit);
		
		return valid;
	}
	
	
}
