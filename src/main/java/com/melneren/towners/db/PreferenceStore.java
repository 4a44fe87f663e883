package com.melneren.towners.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
public class PreferenceStore {
	//Declarations
	private static PreferenceStore instance;
	/**
	 * Replaced by every getInstance call, so the latest caller's context is used for all reads and
	 * writes.
	 */
	private static Context context;
	
	private PreferenceStore(){
		
	}
	
	/**
	 * Gets an instance of the preference store
	 * 
	 * @param context
	 *            - the context from which the call was made.
	 * @return instance
	 */
	public static PreferenceStore getInstance(Context context){
		if(instance == null){
			instance = new PreferenceStore();
		}
		PreferenceStore.context = context;
		return instance;
	}
	
	/**
	 * Set the file timestamp
	 * 
	 * @param fileName
	 *            - the name of file that has been updated.
	 * @param timeStamp
	 *            - the last updated time for the file
	 */
	
	public void setFileTimestamp(String fileName, Long timeStamp)
	{
		// Every method uses this same preferences file name. Changing it in one place splits the
		// stored values.
		SharedPreferences prefs = context.getSharedPreferences("com.toyoto.towners", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putLong(fileName, timeStamp);
		// commit writes synchronously, so the value is stored before the method returns.
		ed.commit();
	}
	
	/**
	 * Set the device was successfully registered
	 * 
	 * @param value
	 *            - value of the device registered
	 */
	
	public void setDeviceRegistered(boolean value){
		SharedPreferences prefs = context.getSharedPreferences("com.toyoto.towners", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean("device_reg_success", value);
		ed.commit();
	}
	
	/**
	 * Get the file timestamp
	 * 
	 * @param fileName
	 *            - the name of file that has been updated.
	 */
	
	public Long getFileTimestamp(String fileName){
		Long result=0L;
		
		SharedPreferences prefs = context.getSharedPreferences("com.toyoto.towners", Context.MODE_PRIVATE);
		// Returns 0 when nothing was stored. FileCache treats 0 as no cached data.
		result = prefs.getLong(fileName, 0);
		
		return result;
		
	}
	
	/**
	 * Gets the device was successfully registered
	 */
	public boolean isDeviceRegistered(){
		SharedPreferences prefs = context.getSharedPreferences("com.toyoto.towners", Context.MODE_PRIVATE);
		return prefs.getBoolean("device_reg_success", false);
	}
	
	/**
	 * Gets device id
	 */
	public String getDeviceId(){
		SharedPreferences prefs = context.getSharedPreferences("com.toyoto.towners", Context.MODE_PRIVATE);
		// Returns an empty string when no id was stored.
		return prefs.getString("device_id", "");
	}
	
	/**
	 * Sets device id
	 */
	public void setDeviceId(String deviceId){
		SharedPreferences prefs = context.getSharedPreferences("com.toyoto.towners", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("device_id", deviceId);
		ed.commit();
	}

}
