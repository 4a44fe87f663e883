/*
 * Collects a new glovebox document, made of a name, notes, a date prefilled with today and up to
 * two photos, and saves it as one row through GloveBoxStore. A tap on a photo button opens a
 * PhotoSourceDialog with a request code. The chosen picture comes back through onActivityResult,
 * which decodes it, rotates it, downsizes it if large and files it into image1 or image2 according
 * to that code. Saving runs validateAll, then gathers the trimmed fields and JPEG bytes of any
 * held photos into ContentValues and inserts them for the current user. The resume and pause hooks
 * pair scheduling an idle task and checking the session with cancelling that task and recording
 * the last activity time.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.ContentValues;
import android.content.Context;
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
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.ToyotaApplication;
import com.melneren.towners.db.GloveBoxStore;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ImageToast;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Allows user to create a new glovebox document with at least a name, and up to two photos.
 */
public class MyGloveboxNewDocumentActivity extends BaseActivity implements View.OnClickListener, Refreshable,
        PhotoSourceDialog.PhotoSourceListener, PhotoSourceDialog.PhotoResultCallback {

    /**
     * Full-size photo for slot one, kept after rotation and any downscaling in onActivityResult
     * and compressed to JPEG only when saving; null means the slot is empty.
     */
    private Bitmap image1;
    /**
     * Full-size photo for slot two; its row becomes visible only when a result arrives for request
     * code 102 or 104.
     */
    private Bitmap image2;
    /**
     * Outcome of the last validation, written by validateAll, markValid and markInvalid.
     */
    private boolean valid;
    /**
     *  Get the glovebox database helper
     */
    private GloveBoxStore dbHelper;
    /**
     * Holds a reference of the new context
     */
    private Context context;

    /**
     * Most recently created photo dialog, replaced by a new one on each photo-button tap.
     */
    private PhotoSourceDialog photoPicker;

    private EditText nameInput;
    private EditText notesInput;
    private EditText dateInput;
    
    TextView nameLabel;
    TextView notesLabel;
    TextView dateLabel;
    
    private Button doneButton;
    private TextView errorText;

    /**
     * File name under the external storage root that is read back when the result intent carries
     * no URI; the null-intent path in onActivityResult matches the literal "tempPhoto.jpg"
     * instead, so the two must change together.
     */
    public static String tempPhotoName = "tempPhoto.jpg";

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.myglovebox_edit_activity);
        // When this returns true none of the setup runs, so dbHelper and the view fields stay
        // null; onDestroy guards dbHelper for that case.
        if(!ToyotaAppUtils.restartIfStateLost(this)){
            dbHelper = GloveBoxStore.getInstance(this);
            context = this;
            initViews();
            setupActionBar();
            AnalyticsTracker.sendPageView("N", this);
        }
    }

    @Override
    public View onCreateView(String name, Context ctx, AttributeSet atts) {
        return super.onCreateView(name, ctx, atts);
    }

    @Override
    protected void onDestroy() {
        if (dbHelper != null)
            dbHelper.closeDatabase();
        ((ToyotaApplication) getApplication()).clearLastActive();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session check and idle-task scheduling happen only when state survived; onPause
        // cancels the task scheduled here.
        if(!ToyotaAppUtils.restartIfStateLost(this)){
            ((ToyotaApplication) getApplication()).checkSessionTimeout(this);
            ((ToyotaApplication) getApplication()).scheduleIdleTask();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((ToyotaApplication) getApplication()).cancelIdleTask();
        ((ToyotaApplication) getApplication()).recordLastActive();
    }

    /**
     * Click listener for all clickable views.
     * @param view The view clicked.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Looked up before the switch because both the done and back branches hide the keyboard
        // through the focused view's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        PhotoSourceDialog photoSourceDialog;
        switch (id) {
            case R.id.img_btn_add_image_button_one:
            	// Both storage and camera access are required; each missing one is requested and
            	// the tap ends, so the user has to tap again after granting.
            	if(!ToyotaAppUtils.hasStoragePermission(this) || !ToyotaAppUtils.hasCameraPermission(this)){
            		if(!ToyotaAppUtils.hasStoragePermission(this)){
        				ToyotaAppUtils.requestStoragePermission(this);
        			}
        			if(!ToyotaAppUtils.hasCameraPermission(this)){
        				ToyotaAppUtils.requestCameraPermission(this);
        			}
        			return;
            	}
            	
            	
            	AnalyticsTracker.sendLinkEvent("N2", this);
                // The request code picks the destination slot in onActivityResult: 101 and 103
                // both land in slot one, so with only image1 filled this button still replaces
                // slot one.
                if (this.image1 == null && this.image2 == null) {
                    photoSourceDialog = new PhotoSourceDialog(context, 101, 1001, this);
                    photoPicker = photoSourceDialog;
                    photoPicker.display();
                }
                else if (this.image1 != null && this.image2 == null) {
                    photoSourceDialog = new PhotoSourceDialog(context, 101, 1002, this);
                    photoPicker = photoSourceDialog;
                    photoPicker.display();
                }
                else if (this.image1 == null && this.image2 != null) {
                    photoSourceDialog = new PhotoSourceDialog(context, 101, 1001, this);
                    photoPicker = photoSourceDialog;
                    photoPicker.display();
                }
                else if (this.image1 != null && this.image2 != null) {
                    photoSourceDialog = new PhotoSourceDialog(context, 103, 1003, this);
                    photoPicker = photoSourceDialog;
                    photoPicker.display();
                }
                else {

                    this.photoPicker.display();
                }
                break;
            case R.id.img_btn_add_image_button_two:
            	if(!ToyotaAppUtils.hasStoragePermission(this) || !ToyotaAppUtils.hasCameraPermission(this)){
            		if(!ToyotaAppUtils.hasStoragePermission(this)){
        				ToyotaAppUtils.requestStoragePermission(this);
        			}
        			if(!ToyotaAppUtils.hasCameraPermission(this)){
        				ToyotaAppUtils.requestCameraPermission(this);
        			}
        			return;
            	}
            	
            	
            	AnalyticsTracker.sendLinkEvent("N2", this);
                // Request code 104 always routes the returned photo to slot two.
                photoSourceDialog = new PhotoSourceDialog(context, 104, 1003, this);
                photoPicker = photoSourceDialog;
                photoPicker.display();
                break;
            case R.id.btnGloveBoxAddDoneLyt:
            case R.id.btn_edit_doc_accept:
            	// The analytics label depends on whether a second photo is held, and it is sent
            	// before validation, so failed attempts are reported as well.
            	AnalyticsTracker.sendLinkEvent((image2 != null) ? "P1" : "N3", this);
                // Only the name is checked; on failure markInvalid has already shown the error
                // text and the screen stays open.
                if(!validateAll()){
                	return;
                }
            	
            	// With no focused view the tap returns here before anything is stored.
            	if (v == null)
                    return;

                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Grab the entered in data
                EditText docName = (EditText) findViewById(R.id.edt_add_document_name);
                // Trimmed values are what get saved, while validation measures the raw text.
                String docTitle = docName.getText().toString().trim();

                EditText docNotes = (EditText) findViewById(R.id.edt_add_document_notes);
                String docDesc = docNotes.getText().toString().trim();

                EditText docDate = (EditText) findViewById(R.id.edt_add_document_date);
                String docDate1 = docDate.getText().toString().trim();
                // The date field stays read-only and holds the date written in initViews.
                docDate.setEnabled(false);
                
                // validateField measured the untrimmed text, while this tests the trimmed title; a
                // title that trims to empty shows the invalid-name toast and keeps the screen
                // open.
                if(docTitle != null && docTitle.length() >= 1){

	                // -1 stands for no insert and stays -1 when dbHelper is null.
	                Long result = -1L;
	                String userId = RuntimeData.getInstance().getCurrentUser().getmCustomerId();
	
	                // Keys are column names handed to insertDocument; the photo columns are added
	                // only for filled slots.
	                ContentValues cv = new ContentValues();
	                cv.put("docname", docTitle);
	                cv.put("docnotes", docDesc);
	                cv.put("docdate", docDate1);
	
	                // Set up an output stream to store the images (if present) in
	                ByteArrayOutputStream out1 = new ByteArrayOutputStream();
	                ByteArrayOutputStream out2 = new ByteArrayOutputStream();
	
	                // Compress the images
	                if (image1 != null) {
	                    // Compressed at JPEG quality 80 from the full-size bitmap, not from the
	                    // cropped preview shown on screen.
	                    image1.compress(Bitmap.CompressFormat.JPEG, 80, out1);
	                    byte[] byteImage1 = out1.toByteArray();
	                    cv.put("imageone", byteImage1);
	                }
	                if (image2 != null) {
	                    image2.compress(Bitmap.CompressFormat.JPEG, 80, out2);
	                    byte[] byteImage2 = out2.toByteArray();
	                    cv.put("imagetwo", byteImage2);
	                }
	
	                // Save the document and its information to the database
	
	                if (userId != null) {
	                    cv.put("userid", userId);
	                    if (dbHelper != null) {
	                        result = dbHelper.insertDocument(cv);
	                    }
	                    // The check-mark toast appears only when insertDocument returned something
	                    // other than -1, but RESULT_OK is set either way once a user id exists.
	                    if (result != -1) {
	                    	AnalyticsTracker.sendPageView("Q", this);
	                        ImageToast toast = new ImageToast(getApplicationContext(), R.drawable.icn_check_mark);
	                        toast.setGravity(Gravity.CENTER, 0, 0);
	                        toast.show();
	                    }
	                    setResult(RESULT_OK);
	                } else {
	                    Toast.makeText(getApplicationContext(), "No user id found", Toast.LENGTH_SHORT).show();
	                    finish();
	                    return;
	                }
                }else{
                	Toast.makeText(context, R.string.glovebox_error_invalid_document_name, Toast.LENGTH_SHORT).show();
                	return;
                }
                // Closing slides the screen out to the right; back, refresh and onBackPressed use
                // the same animation pair.
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
                break;
            case R.id.btnGloveboxBack:
            	// Back discards everything entered; no database call happens on this path.
            	AnalyticsTracker.sendLinkEvent((image2 != null) ? "P2" : "N1", this);
                if (v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ((ToyotaApplication) getApplication()).clearLastActive();
        overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
    }

    /**
     * Initializes our views
     */
    private void initViews() {
        // Grab the root relative layout and set some stuff
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.new_doc_root);
        // Letting the root take focus before its children, together with the requestFocus on the
        // first photo button below, leaves initial focus off the text fields.
        rl.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        rl.setFocusableInTouchMode(true);

        // Get the current date and set up our date text box
        Calendar c = Calendar.getInstance();
        // Two-digit month and day and a four-digit year separated by slashes, in the default
        // locale; this string is saved unchanged as docdate.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        String date = sdf.format(c.getTime());

        dateInput = (EditText) findViewById(R.id.edt_add_document_date);
        nameInput = (EditText) findViewById(R.id.edt_add_document_name);
        notesInput = (EditText) findViewById(R.id.edt_add_document_notes);
        i.a(dateInput, focusListener);
        i.a(nameInput, focusListener);
        i.a(notesInput, focusListener);

        // Grab the image buttons and image views and set up a click listener
        ImageButton imgBtn = (ImageButton) findViewById(R.id.img_btn_add_image_button_one);
        i.a(imgBtn, this);
        ImageButton imgBtn2 = (ImageButton) findViewById(R.id.img_btn_add_image_button_two);
        i.a(imgBtn2, this);
        ImageView imgView = (ImageView) findViewById(R.id.img_view_add_document_image_one);
        i.a(imgView, this);
        ImageView imgViewTwo = (ImageView) findViewById(R.id.img_view_add_document_image_two);
        i.a(imgViewTwo, this);

        imgBtn.requestFocus();
        
        // Set what is visible/enabled on start up
        hideSecondImage();
        dateInput.setEnabled(false);
        dateInput.setText(date);
        
        nameLabel = (TextView)findViewById(R.id.txtLabelGloveBoxEditName);
        dateLabel = (TextView)findViewById(R.id.txtLabelGLoveBoxEditDate);
        notesLabel = (TextView)findViewById(R.id.txtLabelGloveBoxEditNotes);
        doneButton = (Button)findViewById(R.id.btnGloveBoxAddDoneLyt);
        i.a(doneButton, this);
        errorText = (TextView)findViewById(R.id.txtNameError);
        // Must run after the labels, the done button and the error text are looked up, since it
        // sets their fonts.
        applyTypefaces(rl);
    }

    /**
     * Sets the visibility of the relative layout holding the second image view and button to gone
     */
    private void hideSecondImage() {
        // Hides the image, its button and the enclosing row; showSecondImage reverses all three.
        ImageView iv = (ImageView) findViewById(R.id.img_view_add_document_image_two);
        ImageButton ib = (ImageButton) findViewById(R.id.img_btn_add_image_button_two);
        iv.setVisibility(View.GONE);
        ib.setVisibility(View.GONE);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlPhoto2);
        rl.setVisibility(View.GONE);
    }

    /**
     * Sets the visibility of the relative layout holding the second image view and button to
     * visible
     */
    private void showSecondImage() {
        ImageView iv = (ImageView) findViewById(R.id.img_view_add_document_image_two);
        ImageButton ib = (ImageButton) findViewById(R.id.img_btn_add_image_button_two);
        iv.setVisibility(View.VISIBLE);
        ib.setVisibility(View.VISIBLE);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlPhoto2);
        rl.setVisibility(View.VISIBLE);
    }

    /**
     * Displays the custom action bar
     */
    @SuppressLint("InflateParams")
    private void setupActionBar() {
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false); // removes icon from action bar
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent because setCustomView attaches it to the action bar; its
        // back and accept buttons are handled in onClick.
        View v = inflater.inflate(R.layout.edit_glovebox_actionbar_layout, null);

        ImageButton backButton = (ImageButton) v.findViewById(R.id.btnGloveboxBack);
        i.a(backButton, this);

        Button accept = (Button) v.findViewById(R.id.btn_edit_doc_accept);
        i.a(accept, this);
        
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        ImageView iv = null;
        Bitmap photo = null;
        // A non-null intent is read through its URI, or through tempPhotoName when it has none; a
        // null intent is handled as a camera capture searched for in the external storage root.
        if (data != null) {
            BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
            bitmapOption.inDither = false;
            bitmapOption.inPurgeable = true;
            bitmapOption.inInputShareable = true;
            
            Uri imageUri = null;
            if(data.getData() != null){
            	imageUri = data.getData();
            }
            
            String path = null;
            if(imageUri == null){
            	path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + tempPhotoName;
            }else {
            	path = this.getImagePath(imageUri);
			}
            
            // When the media store yields no file path, the URI's own path is tried; imageUri
            // cannot be null here because a null URI already produced a path above.
            if(path == null){
            	path = imageUri.getPath();
            }
            
            if(path != null){
	            BitmapFactory.Options options = new BitmapFactory.Options();
	            // Decoded at full size; the rotation from getImageRotation is applied by copying
	            // through the matrix, so the bitmap is upright before any scaling.
	            photo = BitmapFactory.decodeFile(path, options);
	
	            Matrix matrix = new Matrix();
	            matrix.postRotate(ToyotaAppUtils.getImageRotation(path));
	
	            if (photo != null)
	                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, false);
            }
        }
        else {
            File tempPhoto = null;
            File sdCardDirectory = null;
            if (Environment.getExternalStorageDirectory() != null) {
                sdCardDirectory = new File(Environment.getExternalStorageDirectory().toString());
            }

            if (sdCardDirectory != null) {
                File[] files = sdCardDirectory.listFiles();
                boolean tempPhotoFound = false;
                // Only the top level of external storage is searched, and the loop stops at the
                // first file with exactly this name.
                for (File f : files) {
                    if (f.getName().equals("tempPhoto.jpg")) {
                        tempPhotoFound = true;
                        tempPhoto = f;
                        break;
                    }
                }
                if (tempPhotoFound) {
                    try{
                    	BitmapFactory.Options options = new BitmapFactory.Options();
                    	photo = BitmapFactory.decodeFile(tempPhoto.getAbsolutePath(), options);
                    	Matrix matrix = new Matrix();
                    	matrix.postRotate(ToyotaAppUtils.getImageRotation(tempPhoto.getAbsolutePath()));
                    	if (photo != null)
                    		photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, false);
                    } catch (OutOfMemoryError e){
                    	ToyotaAppUtils.showErrorAlert(this, getResources().getString(R.string.glovebox_title), getResources().getString(R.string.error_out_of_memory));
                    }
                }else {
					return;
				}
                if(photo == null){
                	return;
                }
                // On this path the temp file is deleted only after a successful decode, so a later
                // null-intent result cannot load the same picture again.
                if (tempPhoto != null) {
                    try {
                        tempPhoto.delete();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // && binds tighter than ||, so a photo wider or taller than 1280 pixels goes to
        // scaleBitmapToWidth; for example 3000x2000 is scaled while 1280x960 is kept.
        if(photo != null && photo.getWidth() > 1280 || photo != null && photo.getHeight() > 1280){
        	photo = ToyotaAppUtils.scaleBitmapToWidth(this, photo);
        }
        // The request code given to PhotoSourceDialog picks the slot; any other code leaves both
        // slots unchanged.
        switch (requestCode) {
            case 101: // image for slot one
            case 103: // both slots filled, replacing slot one
                iv = (ImageView) findViewById(R.id.img_view_add_document_image_one);
                if (photo != null) {
                    // The view gets a center-cropped preview, while image1 keeps the larger bitmap
                    // for saving.
                    iv.setImageBitmap(this.scaleBitmap(photo));
                    iv.setVisibility(View.VISIBLE);
                    image1 = photo;
                }
                break;
            case 102: // image for slot two
            case 104:
                // The second row is shown and the page view sent even when no photo was decoded.
                AnalyticsTracker.sendPageView("P", this);
                showSecondImage();
                iv = (ImageView) findViewById(R.id.img_view_add_document_image_two);
                if (photo != null) {
                    iv.setImageBitmap(this.scaleBitmap(photo));
                    image2 = photo;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Crops to the placeholder icon's intrinsic width and height plus 50 each; a 100x80 icon would
     * give a 150x130 preview.
     */
    private Bitmap scaleBitmap(Bitmap photo){
        return ToyotaAppUtils.centerCropBitmap(photo, context.getResources()
                .getDrawable(R.drawable.icn_glovebox_img).getIntrinsicWidth() + 50, context.getResources()
                .getDrawable(R.drawable.icn_glovebox_img).getIntrinsicHeight() + 50);
    }

    /**
     * Gets the image path from the uri.
     * @param uri The uri of the image.
     * @return The image path.
     */
    public String getImagePath(Uri uri) {
        // Asks the media store for the file-path column of the URI and returns null when no cursor
        // comes back, the column is absent or there are no rows; onActivityResult then falls back
        // to uri.getPath().
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor == null)
            return null;
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index == -1 || !cursor.moveToFirst())
            return null;
        return cursor.getString(column_index);
    }

    @Override
    public void onPhotoResult(int requestCode, Intent data) {

    }

    /**
     * Updates the field fonts on focus changes; the name is validated when it loses focus
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        // Each field gets font 7 while focused or holding non-blank text and font 8 when left
        // blank; only the name field is validated, and only when it loses focus.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Typeface tf1 = null;
            switch (v.getId()) {
                case R.id.edt_add_document_name:
                    if (hasFocus) {
                        nameInput.setTypeface(ToyotaAppUtils.loadFont(MyGloveboxNewDocumentActivity.this, 7));
                    }else {
                        if(((EditText)v).getText().toString().trim().length() > 0){
                            tf1 = ToyotaAppUtils.loadFont(MyGloveboxNewDocumentActivity.this, 7);
                        }else {
                            tf1 = ToyotaAppUtils.loadFont(MyGloveboxNewDocumentActivity.this, 8);
                        }
                        nameInput.setTypeface(tf1);
                        // Validating on blur shows the name error before the user taps done.
                        validateField(v);
					}
                    break;
                case R.id.edt_add_document_notes:
                	if(hasFocus){
                		tf1 = ToyotaAppUtils.loadFont(MyGloveboxNewDocumentActivity.this, 7);
                    }else{
                    	if(((EditText)v).getText().toString().trim().length() > 0){
                            tf1 = ToyotaAppUtils.loadFont(MyGloveboxNewDocumentActivity.this, 7);
                        }else {
                            tf1 = ToyotaAppUtils.loadFont(MyGloveboxNewDocumentActivity.this, 8);
                        }
                    }
                    notesInput.setTypeface(tf1);
                    break;
                case R.id.edt_add_document_date:
                	if(hasFocus){
                		tf1 = ToyotaAppUtils.loadFont(MyGloveboxNewDocumentActivity.this, 7);
                    }else{
                    	if(((EditText)v).getText().toString().trim().length() > 0){
                            tf1 = ToyotaAppUtils.loadFont(MyGloveboxNewDocumentActivity.this, 7);
                        }else {
                            tf1 = ToyotaAppUtils.loadFont(MyGloveboxNewDocumentActivity.this, 8);
                        }
                    }
                   	dateInput.setTypeface(tf1);
                    break;
                default:
                    break;
            }
        }
    };
    
    private void applyTypefaces(ViewGroup vg){
        // Labels and the done button use font 2, the inputs start with font 7, which the focus
        // listener later switches, and the error text uses font 8.
        nameLabel.setTypeface(ToyotaAppUtils.loadFont(this, 2));
        dateLabel.setTypeface(ToyotaAppUtils.loadFont(this, 2));
        notesLabel.setTypeface(ToyotaAppUtils.loadFont(this, 2));
        doneButton.setTypeface(ToyotaAppUtils.loadFont(this, 2));
        
        dateInput.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        nameInput.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        notesInput.setTypeface(ToyotaAppUtils.loadFont(this, 7));
        
        errorText.setTypeface(ToyotaAppUtils.loadFont(this, 8));
    }

    @Override
    public void refresh() {
        // Refreshing closes the screen with the exit animation used by back, so unsaved input is
        // dropped.
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);

    }

    @Override
    public void onPhotoSourceChosen(int id) {
        // Code 105 empties slot one and restores the placeholder; 106 empties slot two and hides
        // its row again; other codes change nothing here.
        if (id == 105) {
            image1 = null;
            ((ImageView) findViewById(R.id.img_view_add_document_image_one))
                    .setImageResource(R.drawable.icn_glovebox_img);
        }
        else if (id == 106) {
            image2 = null;
            ((ImageView) findViewById(R.id.img_view_add_document_image_two))
                    .setImageResource(R.drawable.icn_glovebox_img);
            hideSecondImage();
        }
    }

    /**
     * Validates all required fields
     * @return True if form is valid, false otherwise.
     */
    public boolean validateAll() {
        // Only the name field takes part in full-form validation; notes and date are not checked.
        valid = true;
        valid = valid && validateField(nameInput);
        return valid;
    }

    /**
     * Sets a valid indicator on the field and hides the error text
     * @param field the field that holds valid input
     */
    private void markValid(EditText field){
    	// Clears any error popup on the field and places a check-mark drawable at its right end.
    	field.setError(null);
        field.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                R.drawable.icn_confirm_checkmark), null);
        field.setTextColor(getResources().getColor(R.color.black));
        field.setBackgroundResource(R.drawable.rectangle_border_halfdp);
		errorText.setVisibility(View.GONE);
		valid = true;
    }
    
    /**
     * errorText is shared by all fields, so the latest invalid field's message replaces any
     * earlier one.
     */
    private void markInvalid(EditText field, String error){
    	field.setTextColor(getResources().getColor(R.color.red));
    	errorText.setText(error);
		errorText.setVisibility(View.VISIBLE);
		field.setBackgroundResource(R.drawable.red_rounded_border);
		valid = false;
    }
    
    /**
     * Validates a particular field.
     * @param view the view to validate.
     * @return True if valid, and false otherwise.
     */
    private boolean validateField(View view){
        Resources res = getResources();
        switch (view.getId()) {
            case R.id.edt_add_document_name:
                // The untrimmed name must be within 1 to 15 characters as
                // Validator.isLengthInRange measures it.
                if(!Validator.isLengthInRange(nameInput.getText().toString(), 1, 15)){
                	markInvalid(nameInput, res.getString(R.string.err_document_name));
					return false;
                }
                markValid(nameInput);
                break;
            case R.id.edt_add_document_notes:
                // Notes are held to 1 to 100 characters by the same check whenever this case is
                // reached.
                if(!Validator.isLengthInRange(notesInput.getText().toString(), 1, 100)){
                	markInvalid(notesInput, res.getString(R.string.err_document_notes));
					return false;
                }
                markValid(notesInput);
            	break;
			default:
				// Views other than name and notes count as valid and leave all markers unchanged.
				return true;
        }
        return true;
    }
}
