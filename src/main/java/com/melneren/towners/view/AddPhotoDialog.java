/*
 * Builds a list dialog for adding, replacing or deleting a photo, where the camera and gallery
 * choices start an activity for result on the host with request code 1 or 2. The host later passes
 * that code and the returned intent to getPhotoFromResult to get a Bitmap. The item set shown and
 * the meaning of each clicked index both come from the shared RuntimeData isPhotoAdded flag, so
 * showPhotoDialog and onClick read it in turn. Choosing delete clears the flag and calls the
 * PhotoDeleteListener.
 */
package com.melneren.towners.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.melneren.towners.R;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.io.File;
import java.io.FileOutputStream;

public class AddPhotoDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener{
	
	private Activity activity;
	/**
	 * addItems is used when no photo is set, and onClick expects its order to be camera, gallery,
	 * cancel; deleteItems needs four entries in the order camera, gallery, delete, cancel.
	 */
	private CharSequence[] addItems,deleteItems;
	private PhotoDeleteListener listener;
	
	public AddPhotoDialog(Context context, PhotoDeleteListener listener) {
		super(context);
		// The context must be an Activity, because the cast throws otherwise and results are
		// delivered to that activity.
		activity = (Activity)context;
		this.listener = listener;
		addItems = activity.getResources().getStringArray(R.array.addPhotoDialogItems);
		deleteItems = activity.getResources().getStringArray(R.array.addDeletePhotoDialogItems);
		this.setTitle("Add Photo!");
		// These are only the initial items; showPhotoDialog swaps in the right set before each
		// show.
		this.setItems(addItems, this);
	}

	private void launchCamera(){
		AnalyticsTracker.sendLinkEvent("U1", activity);
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size image to temp.jpg in the external storage root, and
		// getPhotoFromResult searches for that same file name, so the two must stay in step.
		File photoToSavePath = new File(Environment.getExternalStorageDirectory(), "temp.jpg"); 
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, ToyotaAppUtils.getFileUri(activity, photoToSavePath));
		// request code 1: camera
		activity.startActivityForResult(cameraIntent, 1);
	}
	
	private void pickFromGallery(){
		AnalyticsTracker.sendLinkEvent("U2", activity);
		Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pickPhoto.setType("image/*");
		// request code 2: gallery
		activity.startActivityForResult(Intent.createChooser(pickPhoto,"Select Photo"), 2);
	}
	
	
	/**
	 * For code 1 it decodes temp.jpg, rotates it and deletes the file; for code 2 it resolves the
	 * picked content URI to a file path and decodes that; any other code returns null. resultCode
	 * is not taken, so the caller decides whether the activity succeeded.
	 */
	@SuppressWarnings("deprecation")
	public Bitmap getPhotoFromResult(int requestCode,Intent data){
		Bitmap bitmap = null;
	      if (requestCode == 1) {  
	          File f = new File(Environment.getExternalStorageDirectory().toString());
	          if(f != null && !f.equals("")){
	              // If no temp.jpg is found, f remains the directory, decoding yields null, the
	              // createBitmap call then throws, and the outer catch leaves bitmap null.
	              for (File temp : f.listFiles()) {
	                  if (temp.getName().equals("temp.jpg")) {
	                      f = temp;
	                      break;
	                  }
	              }
	          }
	          try {
	              BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
	              bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(),bitmapOptions); 
	              String path =
	                  android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) ?
	                  		Environment.getExternalStorageDirectory().getAbsolutePath() :
	                      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
	              File destination = new File(path,   String.valueOf(System.currentTimeMillis()) + ".jpg");
	              Matrix matrix = new Matrix();
	              // postRotate takes degrees; for example 90 turns a 4000x3000 bitmap into a
	              // 3000x4000 one, with filtering enabled by the true argument.
	              matrix.postRotate(ToyotaAppUtils.getImageRotation(f.getAbsolutePath()));
	              bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	              FileOutputStream fo = null;
	              try {
	              fo = new FileOutputStream(destination);
	              // JPEG quality is 80 on the 0 to 100 scale.
	              bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fo);
	              fo.flush();
	              fo.close();
	              } catch (java.io.FileNotFoundException e) {
	                  e.printStackTrace();
	              } catch (java.io.IOException e) {
	                  e.printStackTrace();
	              }catch(Exception e){
	            	  e.printStackTrace();
	              }
	              finally {

	                  destination.delete();
	              }
	          } catch (Exception e) {
	              e.printStackTrace();  
	          }
	          // Deleting temp.jpg means a later lookup cannot pick up this same capture again.
	          f.delete();
	          
	          
	           
	      } else if (requestCode == 2) {
	          // The gallery result intent carries the content URI of the chosen image, so data
	          // must be non-null for this branch.
	          Uri selectedImage = data.getData();
	          BitmapFactory.Options options = new BitmapFactory.Options();
	          String picturePath = getRealPathFromUri(selectedImage, activity); 
	          bitmap = BitmapFactory.decodeFile(picturePath, options);
	      }
	      return bitmap;
		}
	
	/**
	 * Returns the DATA column of the first row, or null when the cursor is empty.
	 */
	public String getRealPathFromUri(Uri contentUri,Activity act) {
        String[] proj = { MediaStore.Images.Media.DATA };
        // managedQuery leaves the cursor's lifecycle to the activity, which is why it is not
        // closed here; getColumnIndexOrThrow throws if the DATA column is absent.
        Cursor cursor = act.managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        if (!cursor.moveToFirst())
            return null;
        return cursor.getString(column_index);
}

	public void showPhotoDialog(){
		this.setItems(!RuntimeData.getInstance().isPhotoAdded ? addItems : deleteItems, this);
		this.show();
		AnalyticsTracker.sendPageView("U", activity);
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Index 2 means cancel in the add list but delete in the delete list, so the branch must
		// match the list that showPhotoDialog chose.
		if (!RuntimeData.getInstance().isPhotoAdded) {
			switch (which) {

			case 0:// Sending Cam request
				launchCamera();
				break;

			case 1:// Sending Gallery request
				pickFromGallery();
				break;

			case 2:// Cancel request
				dialog.dismiss();
				AnalyticsTracker.sendLinkEvent("U3", activity);
				break;

			default:
				break;
			}
		} else {
			switch (which) {

			case 0:// Sending Cam request
				launchCamera();
				break;

			case 1:// Sending Gallery request
				pickFromGallery();
				break;

			case 2: // Do Deleting Photo
				// The flag is cleared before the listener runs, so the next showPhotoDialog offers
				// the add list again.
				RuntimeData.getInstance().isPhotoAdded = false;
				dialog.dismiss();
				listener.onPhotoDeleted();
				break;

			case 3:// Do Cancel
				dialog.dismiss();
				AnalyticsTracker.sendLinkEvent("U3", activity);
				break;

			default:
				break;

			}
		}	
	}
	
	/**
	 * Implemented by the host so it can react once the user chooses delete.
	 */
	public interface PhotoDeleteListener{
		public void onPhotoDeleted();
	}
}
