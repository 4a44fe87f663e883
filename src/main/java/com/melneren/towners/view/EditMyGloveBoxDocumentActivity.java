/*
 * Shows one saved glovebox document for editing and writes the changes back. onCreate takes the
 * selected document from the RuntimeData singleton, copies its two bitmaps into firstImage and
 * secondImage, and fills the name, date and notes fields and the thumbnails. Photos come back
 * through onActivityResult into onPhotoResult, which decodes, rotates and size-caps the bitmap and
 * routes it to slot one or two by request code. Done validates the name, then saveDocument sends
 * the name, the notes, the stored date and both images as JPEG bytes to GloveBoxStore. Delete
 * removes the record after a confirmation dialog. Both exits set RuntimeData flags that tell the
 * list screen to reload.
 */
package com.melneren.towners.view;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.db.GloveBoxStore;
import com.melneren.towners.model.MyGloveBoxDocument;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ImageToast;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Takes clicks for its buttons, and photo callbacks from PhotoSourceDialog, through the interfaces
 * it implements.
 */
public class EditMyGloveBoxDocumentActivity extends BaseActivity implements View.OnClickListener, PhotoSourceDialog.PhotoSourceListener, PhotoSourceDialog.PhotoResultCallback {

	private EditText nameEdit;
	private EditText notesEdit;
	private EditText dateEdit;
	private ImageView firstImageView;
	private ImageView secondImageView;
	private ImageButton firstImageButton;
	private ImageButton secondImageButton;
	private RelativeLayout secondPhotoLayout;
    /**
     * Full-size bitmaps that saveDocument compresses. The image views only ever get a
     * center-cropped thumbnail of them.
     */
    private Bitmap firstImage;
    private Bitmap secondImage;
    /**
     * Set by markFieldValid and showFieldError. validateInputs resets it to true before it checks
     * the name.
     */
    private boolean inputValid ;
	private PhotoSourceDialog photoPicker;
	private MyGloveBoxDocument document;
	/**
	 * Becomes true only in refreshImageButtons, once a document is present. Until then the
	 * image-view taps and both photo pickers do nothing.
	 */
	private boolean documentLoaded;
	
	private Button doneButton;
	private Button deleteButton;
	private TextView errorText ;
	TextView nameLabel;
	TextView dateLabel;
	TextView notesLabel;
	
	
	/**
	 * Uses the same font rule for all three fields: loadFont with 7 while the field has focus or
	 * holds non-blank text, and 8 when it is empty and unfocused.
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			switch(v.getId()){
			// Only the name field is validated here, and only on blur, so the error does not
			// appear while the user is still typing.
			case R.id.edt_document_name_edit:
				if(hasFocus)
					nameEdit.setTypeface(ToyotaAppUtils.loadFont(EditMyGloveBoxDocumentActivity.this, 7));
				else{
					Typeface typeface = null;
					if(((EditText)v).getText().toString().trim().length() > 0)
						typeface = ToyotaAppUtils.loadFont(EditMyGloveBoxDocumentActivity.this, 7);
					else
						typeface = ToyotaAppUtils.loadFont(EditMyGloveBoxDocumentActivity.this, 8);
					nameEdit.setTypeface(typeface);
					// validate the name only when the field loses focus
					validateField(v);
				}
				break;
			case R.id.edt_document_notes_edit:
				if(hasFocus || ((EditText)v).getText().toString().trim().length() > 0)
					notesEdit.setTypeface(ToyotaAppUtils.loadFont(EditMyGloveBoxDocumentActivity.this, 7));
				else
					notesEdit.setTypeface(ToyotaAppUtils.loadFont(EditMyGloveBoxDocumentActivity.this, 8));
				break;
			case R.id.edt_document_date_edit:
				if(hasFocus || ((EditText)v).getText().toString().trim().length() > 0)
					dateEdit.setTypeface(ToyotaAppUtils.loadFont(EditMyGloveBoxDocumentActivity.this, 7));
				else
					dateEdit.setTypeface(ToyotaAppUtils.loadFont(EditMyGloveBoxDocumentActivity.this, 8));
				break;
			}
		}
	};

	
	/**
	 * Clears the field's error, shows the checkmark, and restores black text and the normal
	 * border. The error label is shared by all fields, so marking any one field valid also hides
	 * an error that another field showed.
	 */
	private void markFieldValid(EditText editText){
    	editText.setError(null);
		editText.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.icn_confirm_checkmark),null);
		editText.setTextColor(getResources().getColor(R.color.black));
		editText.setBackgroundResource(R.drawable.rectangle_border_halfdp);
		
		errorText.setVisibility(View.GONE);
		inputValid = true;
    }
	
    /**
     * Marks the field red and shows errorMsg in the single shared error label, replacing any
     * earlier message.
     */
    private void showFieldError(EditText editText,String errorMsg){
    	editText.setTextColor(getResources().getColor(R.color.red));
    	errorText.setText(errorMsg);
    	errorText.setVisibility(View.VISIBLE);
    	editText.setBackgroundResource(R.drawable.red_rounded_border);
    	inputValid = false;
    }

    /**
     * Returns false, and shows an error, when the name is outside length 1 to 15 or the notes are
     * outside 1 to 100, as judged by Validator.isLengthInRange. For example, a blank name gives
     * false and err_document_name. Any other view id, such as the date field, returns true and
     * leaves the shared state alone.
     */
    private boolean validateField(View v){
    	boolean resultOK = true;
    	Resources resources = getResources();
    	
    	switch(v.getId()){
    	case R.id.edt_document_name_edit:
    		if(!Validator.isLengthInRange(nameEdit.getText().toString(), 1, 15)){
    			resultOK = false;
    			showFieldError(nameEdit, resources.getString(R.string.err_document_name));
    		}
    		else
    			markFieldValid(nameEdit);
    		break;
    	case R.id.edt_document_notes_edit:
    		if(!Validator.isLengthInRange(notesEdit.getText().toString(), 1, 100)){
    			resultOK = false;
    			showFieldError(notesEdit, resources.getString(R.string.err_document_notes));
    		}
    		else
    			markFieldValid(notesEdit);
    		break;
    	}
    	return resultOK;
    }
    
    
	/**
	 * Sizes the thumbnail from the placeholder icon's intrinsic size plus 50 on each axis. For
	 * example, a 100x80 icon gives a 150x130 crop.
	 */
	private Bitmap scaleToThumbnail(Bitmap bitmap){
		return ToyotaAppUtils.centerCropBitmap(bitmap, getResources().getDrawable(R.drawable.icn_glovebox_img).getIntrinsicWidth()+50, getResources().getDrawable(R.drawable.icn_glovebox_img).getIntrinsicHeight()+50);
	}
	
	/**
	 * Must run after the fields have their text, because each edit field's font depends on whether
	 * that text is blank.
	 */
	private void applyTypefaces(){
		errorText.setTypeface(ToyotaAppUtils.loadFont(this, 8));
		
		nameLabel = (TextView)findViewById(R.id.txtLabelGloveBoxEditName);
		dateLabel = (TextView)findViewById(R.id.txtLabelGLoveBoxEditDate);
		notesLabel= (TextView)findViewById(R.id.txtLabelGloveBoxEditNotes);
		
		nameLabel.setTypeface(ToyotaAppUtils.loadFont(this, 2));
		dateLabel.setTypeface(ToyotaAppUtils.loadFont(this, 2));
		notesLabel.setTypeface(ToyotaAppUtils.loadFont(this, 2));
		
		doneButton.setTypeface(ToyotaAppUtils.loadFont(this, 2));
		
		dateEdit.setTypeface(dateEdit.getText().toString().trim().length() > 0 ? ToyotaAppUtils.loadFont(this, 7) : ToyotaAppUtils.loadFont(this, 8) );
		nameEdit.setTypeface(nameEdit.getText().toString().trim().length() > 0 ? ToyotaAppUtils.loadFont(this, 7) : ToyotaAppUtils.loadFont(this, 8) );
		notesEdit.setTypeface(notesEdit.getText().toString().trim().length() > 0 ? ToyotaAppUtils.loadFont(this, 7) : ToyotaAppUtils.loadFont(this, 8) );
	}
	
	/**
	 * Needs document to be set already, because it copies the document's name, date and notes into
	 * the fields before the fonts are applied.
	 */
	private void initViews(){
		errorText = (TextView)findViewById(R.id.txtNameError);
		doneButton = (Button)findViewById(R.id.btnGloveBoxEditDoneLyt);
		deleteButton = (Button)findViewById(R.id.btnGloveBoxDeleteRecord);
		i.a(doneButton, this);
		i.a(deleteButton, this);
		secondPhotoLayout = (RelativeLayout) findViewById(R.id.rlPhoto2);
		nameEdit = (EditText) findViewById(R.id.edt_document_name_edit);
		dateEdit = (EditText) findViewById(R.id.edt_document_date_edit);
		notesEdit = (EditText) findViewById(R.id.edt_document_notes_edit);
		firstImageView = (ImageView) findViewById(R.id.img_view_document_image_one);
		secondImageView = (ImageView) findViewById(R.id.img_view_document_image_two);
		firstImageButton = (ImageButton) findViewById(R.id.img_btn_image_button_one);
		secondImageButton = (ImageButton) findViewById(R.id.img_btn_image_button_two);
		nameEdit.setText(document.getName());
		dateEdit.setText(document.getDate());
		notesEdit.setText(document.getNotes());
		

		applyTypefaces();
		
		i.a(firstImageButton, this);
		i.a(secondImageButton, this);
		
		if(firstImage != null){
			firstImageView.setImageBitmap(scaleToThumbnail(firstImage));
			firstImageButton.setVisibility(View.VISIBLE);	
		}
		// With no second image, the whole second photo block is hidden. showSecondImage or
		// refreshImageButtons reveal it later.
		if(secondImage != null){
			secondPhotoLayout.setVisibility(View.VISIBLE);
			secondImageButton.setVisibility(View.VISIBLE);	
			secondImageView.setVisibility(View.VISIBLE);	
			secondImageView.setImageBitmap(scaleToThumbnail(secondImage));
		} else{
			secondImageView.setVisibility(View.GONE);
			secondImageButton.setVisibility(View.GONE);
			secondPhotoLayout.setVisibility(View.GONE);
		} 
		// The thumbnails are then set again from the document's own bitmaps. A null bitmap puts
		// the placeholder icon back, even in a view that was hidden above.
		if((document.getFirstImageID() == null))
		    firstImageView.setImageResource(R.drawable.icn_glovebox_img);
		else
			firstImageView.setImageBitmap(scaleToThumbnail(document.getFirstImageID()));
		
		if((document.getSecondImageID() == null))
			secondImageView.setImageResource(R.drawable.icn_glovebox_img);
		else{
			secondImageButton.setVisibility(View.VISIBLE);
		    secondImageView.setImageBitmap(scaleToThumbnail(document.getSecondImageID()));	
		}
		
		// Opens the full-size viewer for image index 0 at the current edit position. It checks the
		// bitmap stored on document, not the firstImage field.
		i.a(firstImageView, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bitmap firstImage = document.getFirstImageID();
				if (!documentLoaded)
					return;
				// if already exists, display image in larger scale
				if (firstImage != null) {
					Intent intent = new Intent(EditMyGloveBoxDocumentActivity.this,MyGloveboxImageActivity.class);
					
					intent.putExtra("currentpage", RuntimeData.getInstance().getCurrentEditDocPosition());
					
					intent.putExtra("imageindex", 0);
					intent.putExtra("username",RuntimeData.getInstance().getCurrentUser().getmCustomerId());
					startActivity(intent);
				} else {
					// alert dialog
					ToyotaAppUtils.showWarningDialog( EditMyGloveBoxDocumentActivity.this, "No Image to display");
				}
			}
		});
		
		// Same as the first image view, but passes image index 1 to the viewer.
		i.a(secondImageView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap secondImage = document.getSecondImageID();

				if (!documentLoaded)
					return;
				// if already exists, display image in larger scale
				if (secondImage != null) {
					Intent intent = new Intent(EditMyGloveBoxDocumentActivity.this,MyGloveboxImageActivity.class);
					
					intent.putExtra("currentpage", RuntimeData.getInstance().getCurrentEditDocPosition());
					
					intent.putExtra("imageindex", 1);
					intent.putExtra("username",RuntimeData.getInstance().getCurrentUser().getmCustomerId());
					startActivity(intent);
				} else {
					// alert dialog
					ToyotaAppUtils.showWarningDialog(EditMyGloveBoxDocumentActivity.this, "No Image to display");
				}
			}
		});
	}
	
	/**
	 * Replaces the title with a custom layout. Its accept and back buttons are handled in onClick
	 * under btn_edit_doc_accept and btnGloveboxBack.
	 */
	private void setupActionBar(){
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflater = LayoutInflater.from(this);
		View customActionBarLayout = inflater.inflate(R.layout.edit_glovebox_actionbar_layout, null);
		Button rightButton = (Button)customActionBarLayout.findViewById(R.id.btn_edit_doc_accept);
		ImageButton backButton = (ImageButton) customActionBarLayout.findViewById(R.id.btnGloveboxBack);
		
		i.a(backButton, this);
		i.a(rightButton, this);
		
		actionBar.setCustomView(customActionBarLayout);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}
	
	/**
	 * Unlocks photo interaction by setting documentLoaded. It re-reads the second image from
	 * document and shows the second slot's button and layout only when that bitmap exists.
	 */
	private void refreshImageButtons(){
		if(document == null)
			return;
		documentLoaded = true;
		firstImageButton.setVisibility(View.VISIBLE);
		secondImage = document.getSecondImageID();
		int visibility = secondImage == null ? View.GONE : View.VISIBLE;
		secondImageButton.setVisibility(visibility);
		secondPhotoLayout.setVisibility(visibility);
	}
	
	public String getNameText(){
		return nameEdit.getText().toString();
	}
	
	/**
	 * Resolves a content Uri to a file path through the MediaStore DATA column. It returns null
	 * when the query gives no cursor or no row, and callers then fall back to the Uri's own path.
	 */
	public String getImagePath(Uri uri) {
	    Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
	    if (cursor == null) return null;
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    if (!cursor.moveToFirst()) return null;
	    String s = cursor.getString(column_index);
	    return s;
	}
	
	@Override
	public void onPhotoResult(int orientation, Intent imageUri) {
		File f = null;
		Bitmap bmpImg = null;
		System.gc();
		// With no result Intent, the photo is looked for as tempPhoto.jpg in the external storage
		// root. If no file by that name is found, nothing happens.
		if (imageUri == null) {
			boolean fileFound = false;
			File dir = new File(Environment.getExternalStorageDirectory().toString());
			File[] list = dir.listFiles();

			for (File file : list) {
				if (file.getName().equals("tempPhoto.jpg")) {
					f = file;
					fileFound = true;
					break;
				}
			}
			if (!fileFound)
				return;

			try {
				BitmapFactory.Options optionsBMP = new BitmapFactory.Options();

				bmpImg = BitmapFactory.decodeFile(f.getAbsolutePath(), optionsBMP);

				// Get Orientation of the Picture
				Matrix matrix = new Matrix();
				// Rotates the decoded bitmap by the angle that getImageRotation reports for the
				// file, so the picture is stored upright.
				int orientation1 = ToyotaAppUtils.getImageRotation(f.getAbsolutePath());
				matrix.postRotate(orientation1);
				if (bmpImg != null)
					bmpImg = Bitmap.createBitmap(bmpImg, 0, 0, bmpImg.getWidth(), bmpImg.getHeight(), matrix, false);

			} catch (OutOfMemoryError ome) {
				ToyotaAppUtils.showErrorAlert(this, getResources().getString(R.string.glovebox_title), getResources().getString(R.string.error_out_of_memory));
			}

			if (bmpImg == null)
				return;

			// delete old TempFile
				try {
					if (f != null)
						f.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
		} else {
			String filePath = null;
			BitmapFactory.Options optionsBMP = new BitmapFactory.Options();
			optionsBMP.inDither = false;
			optionsBMP.inPurgeable = true;
			optionsBMP.inInputShareable = true;
			Uri dataUri = imageUri.getData();
			// A result with no data Uri reads the temp file path. Otherwise the MediaStore path is
			// used, and when that is missing the Uri's raw path is used instead.
			if (dataUri == null) {
				filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tempPhoto.jpg";
			} else {
				filePath = getImagePath(dataUri);
			}

			if (filePath == null)
				filePath = dataUri.getPath();
			if (filePath != null) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					bmpImg = BitmapFactory.decodeFile(filePath, options);

					// Get the Image Orientation
					Matrix matrix = new Matrix();
					int orientation1 = ToyotaAppUtils.getImageRotation(filePath);
					matrix.postRotate(orientation1);
					bmpImg = Bitmap.createBitmap(bmpImg, 0, 0, bmpImg.getWidth(), bmpImg.getHeight(), matrix, false);

				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bmpImg == null)
				return;
		}
		// make sure, image is max. of 1280 on each side
		if (bmpImg.getWidth() > 1280 || bmpImg.getHeight() > 1280){
					bmpImg = ToyotaAppUtils.scaleBitmapToWidth(this,bmpImg);
		}

		// Codes 101 and 103 fill the first slot. Codes 102 and 104 fill the second slot and make
		// it visible. Any other code drops the bitmap.
		switch (orientation) {
		case 101:
		case 103:
				setFirstImage(bmpImg);
			break;
		case 102:
		case 104:
				setSecondImage(bmpImg);
				showSecondImage();
			break;
		}
	}
	
    /**
     * Can be called before initViews has found the view. In that case only the field is stored,
     * and initViews builds the thumbnail later.
     */
    public void setFirstImage(Bitmap bitmap){
    	firstImage = bitmap;
    	if(firstImageView != null)
    		firstImageView.setImageBitmap(scaleToThumbnail(bitmap));
    }

    public String getNotesText(){
    	return notesEdit.getText().toString();
    }
    
    /**
     * Choice 105 clears the first slot and 106 the second, showing the placeholder. The next
     * saveDocument then stores null bytes for that image.
     */
    @Override
    public void onPhotoSourceChosen(int which) {
		switch(which){
		case 105:
		   firstImage = null;
		   firstImageView.setImageResource(R.drawable.icn_glovebox_img);
			break;
		case 106:
		   secondImage = null;
		   secondImageView.setImageResource(R.drawable.icn_glovebox_img);
			break;
		}
    }
    
	/**
	 * Like setFirstImage, but for the second slot. It does not change visibility, so callers use
	 * showSecondImage for that.
	 */
	public void setSecondImage(Bitmap bitmap){
		secondImage = bitmap;
		if(secondImageView != null)
			secondImageView.setImageBitmap(scaleToThumbnail(bitmap));
	}
	
    public void showSecondImage(){
    	secondImageView.setVisibility(View.VISIBLE);
    	secondImageButton.setVisibility(View.VISIBLE);
    	secondPhotoLayout.setVisibility(View.VISIBLE);
    } 
	
    /**
     * Only the name field is checked here. The notes and date fields do not block saving.
     */
    public boolean validateInputs(){
		inputValid = true;
    	inputValid = inputValid && validateField(nameEdit);
    	return inputValid;
    }
    
    /**
     * Returns false without writing anything when no document is loaded. Otherwise it returns true
     * only when updateDocument reports a positive count for the document's id.
     */
    public boolean saveDocument(){
    	if(document == null)
    		return false;
    	String docName = getNameText();
    	String docNote = getNotesText();
    	
    	MyGloveBoxDocument mgd = document;
       	
    	boolean result=false;

        ContentValues values = new ContentValues();
    	values.put("docname", docName);
    	values.put("docnotes", docNote);
    	// The date is taken from the loaded document, not from dateEdit, so edits typed into the
    	// date field are not saved.
    	values.put("docdate", mgd.getDate());
 
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
    	
		byte[] byteArray = null;
    	byte[] byteArray2 = null;
    	
    	// Each present image is compressed to JPEG at quality 80. An absent image leaves its byte
    	// array null, and that null is what gets stored under its column.
    	if(firstImage != null){
    		firstImage.compress(Bitmap.CompressFormat.JPEG, 80, baos);
    		byteArray = baos.toByteArray();
    	}
    	if(secondImage != null){
    		secondImage.compress(Bitmap.CompressFormat.JPEG, 80, baos2);
    		byteArray2 = baos2.toByteArray();
    	}
    	
    	values.put("imageone",byteArray);
    	values.put("imagetwo",byteArray2);
    	long insertResult = GloveBoxStore.getInstance(this).updateDocument(values, mgd.getDocID());
    	
    	if (insertResult > 0) {
			result = true;
			RuntimeData.getInstance().getCurrentUser().getmCustomerId();
		}
    	
    	return result;
    }
    
	/**
	 * The request code is passed on as the slot selector for onPhotoResult when the result is OK.
	 */
	@Override
	protected void onActivityResult(int orientation, int resultCode, Intent imageUri){
		super.onActivityResult(orientation, resultCode, imageUri);
		// Cancelled or failed results are ignored, so the current images are kept.
		if (resultCode == RESULT_OK)
			onPhotoResult(orientation,imageUri);
	} 
    
    //----------- Callback methods for back button and OnClick events --------------
    @Override
    public void onBackPressed(){
    	super.onBackPressed();
    	finish();
    	overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
    }
    
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		 	case R.id.img_btn_image_button_one:
				// If storage or camera permission is missing, this click only requests whichever
				// ones are missing, and the user must tap again afterwards.
				if(!ToyotaAppUtils.hasStoragePermission(EditMyGloveBoxDocumentActivity.this) || !ToyotaAppUtils.hasCameraPermission(EditMyGloveBoxDocumentActivity.this)){
					if(!ToyotaAppUtils.hasStoragePermission(EditMyGloveBoxDocumentActivity.this)){
						ToyotaAppUtils.requestStoragePermission(EditMyGloveBoxDocumentActivity.this);
					}
					if(!ToyotaAppUtils.hasCameraPermission(EditMyGloveBoxDocumentActivity.this)){
						ToyotaAppUtils.requestCameraPermission(EditMyGloveBoxDocumentActivity.this);
					}
				} else {

					// Omniture Camera Button
					OmnitureValues
							.setmButtonName("Camera");
					OmnitureValues
							.setsButtonType("Camera");
					AnalyticsTracker
							.sendLinkEvent(
									"C13",
									EditMyGloveBoxDocumentActivity.this);

					// The first argument is always 103 here. The second depends on which slots are
					// filled: neither gives 1001, only the first gives 1002, only the second gives
					// 1001, and both give 1003.
					if (documentLoaded) {
						if (firstImage == null && secondImage == null) {
							photoPicker = new PhotoSourceDialog(this,
									103,
									1001, this);
						} else if (secondImage == null) {
							photoPicker = new PhotoSourceDialog(this,
									103,
									1002, this);
						} else if (firstImage == null) {
							photoPicker = new PhotoSourceDialog(this,
									103,
									1001, this);
						} else {
							photoPicker = new PhotoSourceDialog(this,103,
									1003, this);
						}
						photoPicker.display();
					}
				}
				break;
		 	case R.id.img_btn_image_button_two:
				// Same permission gate as the first button.
				if (!ToyotaAppUtils.hasStoragePermission(EditMyGloveBoxDocumentActivity.this)|| !ToyotaAppUtils.hasCameraPermission(EditMyGloveBoxDocumentActivity.this)) {
					if (!ToyotaAppUtils.hasStoragePermission(EditMyGloveBoxDocumentActivity.this)) {
						ToyotaAppUtils.requestStoragePermission(EditMyGloveBoxDocumentActivity.this);
					}
					if (!ToyotaAppUtils.hasCameraPermission(EditMyGloveBoxDocumentActivity.this)) {
						ToyotaAppUtils.requestCameraPermission(EditMyGloveBoxDocumentActivity.this);
					}
				} else {
					// Omniture Camera Button
					OmnitureValues.setmButtonName("Camera");
					OmnitureValues.setsButtonType("Camera");
					AnalyticsTracker.sendLinkEvent("C13", EditMyGloveBoxDocumentActivity.this);

					if (documentLoaded) {
						// Picks 104 when a second image exists and 102 when it does not.
						// onPhotoResult sends both codes to the second slot.
						if (secondImage != null) {
							photoPicker = new PhotoSourceDialog(this,
									104,
									1003, this);
						} else {
							photoPicker = new PhotoSourceDialog(this,
									102,
									1003, this);
						}
						photoPicker.display();
					}
				}
				break;
		case R.id.btnGloveBoxEditDoneLyt:
		case R.id.btn_edit_doc_accept:
			//Omniture Done Button
			if( view.getId() == R.id.btn_edit_doc_accept ){
				OmnitureValues.setmSection("My_Glovebox");
				OmnitureValues.setmSubSection("Doc_Field:Edit");
				OmnitureValues.setmButtonName("Done");
				OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
				AnalyticsTracker.sendLinkEvent("C02", EditMyGloveBoxDocumentActivity.this);
				
			}else{
				OmnitureValues.setmButtonName("Done");
				OmnitureValues.setsButtonType("Camera");
				AnalyticsTracker.sendLinkEvent("C13", EditMyGloveBoxDocumentActivity.this);
			}
			
			// A failed validation or a failed save returns here, so the screen stays open with the
			// user's edits.
			if(validateInputs() == true){
				boolean result = saveDocument();
				if(result){
					ImageToast toast = new ImageToast(this, R.drawable.icn_check_mark);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				else
					return;
			}
			else
				return;
				//reload data
			RuntimeData.getInstance().mReloadDocuments = true;
			RuntimeData.getInstance().setmSelectedGLoveBoxDocument(null);
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
			break;
		case R.id.btnGloveBoxDeleteRecord:
			//Omniture Delete Document Button Click
			OmnitureValues.setmButtonName("Remove_Document");
			OmnitureValues.setsButtonType("Camera");
			AnalyticsTracker.sendLinkEvent("C13", EditMyGloveBoxDocumentActivity.this);
			
			// Checked again inside the dialog callback, because that callback runs later, after
			// the user confirms.
			if(document == null)
				return;
			new AlertDialog.Builder(EditMyGloveBoxDocumentActivity.this)
			.setTitle(R.string.glovebox_title)
		    .setMessage(R.string.document_delete_confirmation_message)
		    .setIcon(android.R.drawable.ic_dialog_alert)
		    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int whichButton) {
					if(document == null)
						return;
					
					GloveBoxStore.getInstance(EditMyGloveBoxDocumentActivity.this).deleteDocument(document.getDocID());
					RuntimeData.getInstance().mReloadDocuments = true;
					RuntimeData.getInstance().setmSelectedGLoveBoxDocument(null);
					// Resetting the edit position to -1 clears the stale index of the deleted
					// document.
					RuntimeData.getInstance().setCurrentEditDocPosition(-1);
					finish();
					overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
		        }})
		    .setNegativeButton(android.R.string.no, null).show();
			break;
		case R.id.btnGloveboxBack:
			//Omniture Document Details Back Button
			AnalyticsTracker.sendLinkEvent("R2", EditMyGloveBoxDocumentActivity.this);
			// Going back resets the edit position without saving any changes.
			RuntimeData.getInstance().setCurrentEditDocPosition(-1);
			OmnitureValues.setmSection("My_Glovebox");
			OmnitureValues.setmSubSection("Doc_Field:Edit");
			OmnitureValues.setmButtonName("Go_Back");
			OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
			AnalyticsTracker.sendLinkEvent("C02", EditMyGloveBoxDocumentActivity.this);
			
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
			break;
		}
		
	}
    
    //---Lifecycle callbacks
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens, even though the fields are
		// editable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.myglovebox_edit_layout);
		
		// Omniture
		AnalyticsTracker.sendPageView("P04", EditMyGloveBoxDocumentActivity.this);
		
		setupActionBar();
		// Precondition: a selected document must already be set in RuntimeData, because its images
		// are read on the next lines.
		document = RuntimeData.getInstance().getmSelectedGLoveBoxDocument();
		firstImage = document.getFirstImageID();
		secondImage = document.getSecondImageID();
		
		// Runs after the images are copied, so initViews can build their thumbnails. The focus
		// listeners are attached afterwards, and refreshImageButtons runs last to set
		// documentLoaded.
		initViews();
		i.a(nameEdit, focusListener);
		i.a(dateEdit, focusListener);
		i.a(notesEdit, focusListener);
		refreshImageButtons();
	}

}
