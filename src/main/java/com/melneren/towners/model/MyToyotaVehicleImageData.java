package com.melneren.towners.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melneren.towners.db.UserDatabase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 
 * This is the model class for the MyToyotaVehicleImage data related operations with
 * the database.
 * 
 *
 */

public class MyToyotaVehicleImageData {

	/*
	 * ArrayList of type of MyToyotaVehicleImage class, to store the
	 * MyToyotaVehicleImage elements as list form.
	 */
	private ArrayList<MyToyotaVehicleImage> vehicleList;
	private UserDatabase dbAdapter;
	private Cursor cursor;
	/**
	 * Single shared instance. The database is opened once, with the first context, and stays open.
	 * Later calls only replace mContext.
	 */
	private static MyToyotaVehicleImageData vehicleData;
	private static Context mContext;

	/**
	 * Opens the database used to store the vehicle images
	 * 
	 * @param context
	 */
	private MyToyotaVehicleImageData(Context context) {

		vehicleList = new ArrayList<MyToyotaVehicleImage>();

		dbAdapter = new UserDatabase(context);

		dbAdapter.openDatabase();

	}


	/**
	 * Creates the instance and opens the database on the first call only. The context is stored
	 * again on every call.
	 */
	public static MyToyotaVehicleImageData getInstance(Context context) {

		if (vehicleData == null) {
			vehicleData = new MyToyotaVehicleImageData(context);
		}
		mContext = context;
		return vehicleData;
	}

	public long addVehicleImage(ContentValues vehicleValues)
	{
		long result = dbAdapter.insertVehicle(vehicleValues);
		return result;
	}

	/**
	 * Delete MyToyotaVehicleImage, using selection
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return int
	 */
	public int deleteVehicleImage(String selection, String selectionArgs)
	{
		int result = dbAdapter.deleteVehicleImage(selection, selectionArgs);

		return result;
	}

	/**
	 * <p>
	 * Query MyToyotaVehicleImage, using the vehicle ID
	 * </p>
	 * 
	 * @return ArrayList<MyToyotaVehicleImage>
	 */
	public ArrayList<MyToyotaVehicleImage> getVehicleImage(String vehicleID)
	{
		// A null ID, no matching rows, or any exception from the query all return null rather than
		// an empty list.
		if(vehicleID != null) {
			try {
				cursor = dbAdapter.queryVehicle(vehicleID);

				if(cursor != null && cursor.moveToFirst()) {
					if (cursor.getCount() == 0)
					{
						return null;
					}

					// The same list object is cleared and refilled on each lookup, so a list
					// returned by an earlier call changes when this runs again.
					vehicleList.clear();
					do{
						ByteArrayInputStream imageStream = null;
						try  {
							byte[] imageByte	=	cursor.getBlob(cursor.getColumnIndex("vehicleimage"));
							Bitmap vehicleImage	= null;

							// A row with no blob still yields an entry, with a null bitmap.
							if (imageByte != null) {
								imageStream = new ByteArrayInputStream(imageByte);
							}

							if (imageStream != null) {
								vehicleImage = BitmapFactory.decodeStream(imageStream);
							}

							// Each loaded entry is marked "true" and takes the requested ID, not a
							// value read from the row.
							MyToyotaVehicleImage vehicle =	new MyToyotaVehicleImage(vehicleID, vehicleImage, "true");

							vehicleList.add(vehicle);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} finally {
							if (imageStream != null) {
								try {
									imageStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					} while(cursor.moveToNext());

					cursor.close();

					return vehicleList;
				} else {
					cursor.close();
					return null;
				}
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * <p>
	 * Update MyToyotaVehicleImage from Content Values, using selection
	 * </p>
	 * 
	 * @return long
	 */
	public long updateVehicle(ContentValues vehicles, String selection, String selectionArgs)
	{
		long result = dbAdapter.updateVehicle(vehicles, selection, selectionArgs);
		return result;
	}
}
