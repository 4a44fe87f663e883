/*
 * Builds an AlertDialog list of photo actions whose entries depend on requestType, and turns each
 * choice into a camera or gallery activity started from the owner activity, or into a delete
 * signal to the listener. The constructor loads the three item arrays, casts the context to the
 * owner Activity and configures the items at once; display() then shows the dialog. Camera choices
 * pass EXTRA_OUTPUT pointing at tempPhoto.jpg in the external storage root, which
 * GloveboxFragment.onPhotoResult reads back when the result intent is null. Request codes 101 and
 * 103 mean the front photo and 102 and 104 the back; deleting maps them to 105 and 106.
 */
package com.melneren.towners.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.melneren.towners.R;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.io.File;

public class PhotoSourceDialog extends AlertDialog.Builder
{
	/**
	 * Item arrays from resources; each entry's index must match the case numbers in the matching
	 * click listener.
	 */
	private CharSequence[] noneItems;
	private CharSequence[] oneItems;
	private CharSequence[] editItems;
	private Context context;
	/**
	 * Extra name under which camera intents carry the request code.
	 */
	private static String REQUEST_TYPE_KEY = "request_type";
	private int requestType;
	private Activity ownerActivity;
	private PhotoSourceListener callback;
	private static String IMAGE_MIME_TYPE = "image/*";

	public interface PhotoSourceListener
	{
		public void onPhotoSourceChosen(int newRequestType);
	}

	/**
	 * Implemented by the screen that receives the picked or captured image, such as
	 * GloveboxFragment.
	 */
	public interface PhotoResultCallback
	{
		public void onPhotoResult(int requestType, Intent imageReturnedIntent);
	}

	/**
	 * c must be an Activity, since it is cast to one to start the camera and gallery intents.
	 */
	public PhotoSourceDialog(Context c, int requestCode, int requestType, PhotoSourceListener listener)
	{
		super(c);
		context = c;

		noneItems = context.getResources().getTextArray(R.array.take_photo_dialog_items_none);
		oneItems = context.getResources().getTextArray(R.array.take_photo_dialog_items_one);
		editItems = context.getResources().getTextArray(R.array.take_photo_dialog_items_edit_existing);
		this.requestType = requestType;

		ownerActivity = (Activity) c;
		callback = listener;

		showPhotoChoices(requestCode);
	}

	private void showPhotoChoices(final int requestCode)
	{
		this.setTitle(context.getText(R.string.take_photo));
		
		DialogInterface.OnClickListener dialogListener = null;
		CharSequence[] items = null;

		// 1001, no photo yet: camera, gallery and cancel, each started with the caller's request
		// code.
		if (requestType == 1001)
		{
			items = noneItems;
			dialogListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Intent intent = null;
					switch (which)
					{
					// Camera
					case 0:
					{
						intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(PhotoSourceDialog.REQUEST_TYPE_KEY, requestCode);
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						File f = new File(Environment.getExternalStorageDirectory(), "tempPhoto.jpg");
						// The camera writes here instead of returning data, which is why the
						// result intent is null on that path.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, ToyotaAppUtils.getFileUri(context,f));
						ownerActivity.startActivityForResult(intent, requestCode);
						break;
					}
					// Gallery
					case 1:
					{
						intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType(IMAGE_MIME_TYPE);
						ownerActivity.startActivityForResult(
								Intent.createChooser(intent, context.getResources().getString(R.string.glovebox_select_photo_title)),requestCode);
						break;
					}
					case 2:
					{
						dialog.dismiss();
						break;
					}
					}
				}
			};
		}
		else if (requestType == 1002)
		{
			items = oneItems;
			dialogListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Intent intent = null;
					switch (which)
					{
					// Delete
					case 0:
					{
						// 101 or 103 signals 105 and 102 or 104 signals 106; any other code sends
						// nothing.
						if ((requestCode == 101)
								|| (requestCode == 103))
						{
							if (callback != null)
							{
								callback.onPhotoSourceChosen(105);
							}
						}
						else if ((requestCode == 102)
								|| (requestCode == 104))
						{
							if (callback != null)
							{
								callback.onPhotoSourceChosen(106);
							}
						}

						break;
					}
					// Camera
					case 1:
					{
						intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(PhotoSourceDialog.REQUEST_TYPE_KEY, requestCode);
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						File f = new File(Environment.getExternalStorageDirectory(), "tempPhoto.jpg");
						intent.putExtra(MediaStore.EXTRA_OUTPUT, ToyotaAppUtils.getFileUri(context,f));
						ownerActivity.startActivityForResult(intent, requestCode);
						break;
					}
					// Gallery
					case 2:
					{
						intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType(IMAGE_MIME_TYPE);
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						ownerActivity.startActivityForResult(
								Intent.createChooser(intent, context.getResources().getString(R.string.glovebox_select_photo_title)),103);
						break;
					}
					// Camera, second photo
					case 3:
					{
						intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(PhotoSourceDialog.REQUEST_TYPE_KEY, requestCode);
						File f = new File(Environment.getExternalStorageDirectory(), "tempPhoto.jpg");
						intent.putExtra(MediaStore.EXTRA_OUTPUT, ToyotaAppUtils.getFileUri(context,f));
						// Second-photo entries use 102 so the result fills the back image.
						ownerActivity.startActivityForResult(intent,102);
						break;
					}
					// Gallery, second photo
					case 4:
					{
						intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType(IMAGE_MIME_TYPE);
						ownerActivity.startActivityForResult(
								Intent.createChooser(intent, context.getResources().getString(R.string.glovebox_select_photo_title)),
								102);
						break;
					}
					case 5:
					{
						dialog.dismiss();
						break;
					}
					}
				}
			};
		}
		else if (requestType == 1003)
		{
			// 1003 with request code 102 offers the same three entries as 1001; any other code
			// offers delete, camera, gallery and cancel with an analytics event for each.
			if (requestCode == 102)
			{
				items = noneItems;
				dialogListener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = null;
						switch (which)
						{
						// Camera
						case 0:
						{
							intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(PhotoSourceDialog.REQUEST_TYPE_KEY, requestCode);
							File f = new File(Environment.getExternalStorageDirectory(), "tempPhoto.jpg");
							intent.putExtra(MediaStore.EXTRA_OUTPUT, ToyotaAppUtils.getFileUri(context,f));
							ownerActivity.startActivityForResult(intent,requestCode);
							break;
						}
						// Gallery
						case 1:
						{
							intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setType(IMAGE_MIME_TYPE);

							ownerActivity.startActivityForResult(
									Intent.createChooser(intent,context.getResources().getString(R.string.glovebox_select_photo_title)),requestCode);
							break;
						}
						case 2:
						{
							dialog.dismiss();
							break;
						}
						}
					}
				};
			}
			else
			{
				items = editItems;
				dialogListener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = null;
						switch (which)
						{
						// Delete
						case 0:
						{
							AnalyticsTracker.sendLinkEvent(MyVehicleActivity.EVENT_PHOTO_DELETE, context);

							if ((requestCode == 101)
									|| (requestCode == 103))
							{
								if (callback != null)
								{
									callback.onPhotoSourceChosen(105);
								}
							}
							else if ((requestCode == 102)
									|| (requestCode == 104))
							{
								if (callback != null)
								{
									callback.onPhotoSourceChosen(106);
								}
							}
							break;
						}
						// Camera
						case 1:
						{
							AnalyticsTracker.sendLinkEvent(MyVehicleActivity.EVENT_PHOTO_CAMERA, context);
							intent =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(PhotoSourceDialog.REQUEST_TYPE_KEY,requestCode);
							File f = new File(Environment.getExternalStorageDirectory(),"tempPhoto.jpg");
							intent.putExtra(MediaStore.EXTRA_OUTPUT, ToyotaAppUtils.getFileUri(context,f));
							ownerActivity.startActivityForResult(intent,requestCode);
							break;
						}
						// Gallery
						case 2:
						{
							AnalyticsTracker.sendLinkEvent(MyVehicleActivity.EVENT_PHOTO_GALLERY, context);
							intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setType(IMAGE_MIME_TYPE);
							ownerActivity.startActivityForResult(
									Intent.createChooser(intent,context.getResources().getString(R.string.glovebox_select_photo_title)),requestCode);
							break;
						}
						case 3:
						{
							AnalyticsTracker.sendLinkEvent(MyVehicleActivity.EVENT_PHOTO_CANCEL, context);
							dialog.dismiss();
							break;
						}
						}
					}
				};
			}
		}
		else
		{
			// Any other requestType leaves the list unset, so the dialog shows only its title.
			return;
		}
		setItems(items, dialogListener);
	}

	/**
	 * Shows the dialog configured by the constructor.
	 */
	public void display()
	{
		show();
	}
}
