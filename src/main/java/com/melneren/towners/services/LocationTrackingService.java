/*
 * Reads the device's last known location from the network provider, falls back to GPS, and keeps
 * the coordinates for callers. The object is created directly with a Context and queries at
 * construction; updateLocation must be called again to refresh the stored fix.
 * showGpsSettingsDialog offers to open the system location settings.
 */
package com.melneren.towners.services;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import com.melneren.towners.R;
import com.melneren.towners.model.RuntimeData;

@SuppressLint("Registered")
public class LocationTrackingService extends Service implements LocationListener
{
	private final Context context;
	/**
	 * The update interval is in milliseconds, 60000 being one minute; MINIMUM_DISTANCE is in
	 * metres.
	 */
	private final int MINIMUM_TIME = 60000;
	private final int MINIMUM_DISTANCE = 10;
	
	private boolean gpsEnabled = false;
	private boolean networkEnabled = false;
	/**
	 * Set when either provider is enabled, even if no fix is known; nothing here sets it back to
	 * false.
	 */
	private boolean locationAvailable = false;
	
	private Location lastLocation;
	private double latitude;
	private double longitude;
	
	protected LocationManager locationManager;

	/**
	 * Queries the location immediately, so getLatitude and getLongitude are usable right after
	 * construction.
	 */
	public LocationTrackingService(Context context)
	{
		super();
		this.context = context;
		updateLocation();
	}
	
	public Location updateLocation()
	{
        try
		{
        	// Any exception, such as a SecurityException without location permission, is caught
        	// below, and whatever lastLocation then holds is returned.
        	locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            
            if(gpsEnabled || networkEnabled)
            {
            	locationAvailable = true;
            	
            	if(networkEnabled)
            	{
            		// onLocationChanged only stops these updates, so they never change lastLocation.
            		// Values refresh only when updateLocation is called again.
            		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MINIMUM_TIME, MINIMUM_DISTANCE, this);
	                
	            	if(locationManager != null)
	                {
	            		// A null network fix clears lastLocation, which lets the GPS branch below
	            		// try instead.
	            		lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	            		
	            		if(lastLocation != null)
	            		{
	            			latitude = lastLocation.getLatitude();
		            		longitude = lastLocation.getLongitude();
	            		}
	                }
	            }
	            
	            // GPS is asked only when the network gave no fix. With the network disabled, a fix
	            // kept from an earlier call also skips this branch.
	            if(gpsEnabled && lastLocation == null)
	            {
	            	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINIMUM_TIME, MINIMUM_DISTANCE, this);
	                
                	if (locationManager != null)
                	{
                		lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                		
                		if(lastLocation != null)
                		{
                			latitude = lastLocation.getLatitude();
    	            		longitude = lastLocation.getLongitude();
                		}
                	}
	            }
            }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return lastLocation;
	}
	
	/**
	 * Returns 0.0 until a fix has been read, or the last stored value if a later call found none.
	 */
	public double getLatitude()
	{
		if(lastLocation != null) latitude = lastLocation.getLatitude();
		
		return latitude;
	}
	
	public double getLongitude()
	{
		if(lastLocation != null) longitude = lastLocation.getLongitude();
		
		return longitude;
	}
	
	public boolean isLocationAvailable()
	{
		return this.locationAvailable;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// A fix has arrived, so the provider is released until updateLocation is called again.
		if(locationManager != null) locationManager.removeUpdates(this);
	}

	@Override
	public void onProviderDisabled(String provider) { }

	@Override
	public void onProviderEnabled(String provider) { }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	
	public void showGpsSettingsDialog()
	{
		if(context != null)
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			  
	        alertDialog.setTitle(context.getString(R.string.gps_settings_alert_dialog_title));
	
	        alertDialog.setMessage(context.getString(R.string.gps_settings_alert_dialog_message));
	
	        alertDialog.setPositiveButton(context.getString(R.string.gps_ok), new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int which)
	            {
	                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                
	                // Mark the location as not loaded so the RSA screen fetches it again
	        		RuntimeData.getInstance().setmLocationLoadedInRSA(false);
	        		
	                context.startActivity(intent);
	                dialog.dismiss();
	            }
	        });
	
	        alertDialog.setNegativeButton(context.getString(R.string.gps_cancel),	new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int which)
	            {
	                dialog.dismiss();
	            }
	        });
	
	        alertDialog.show();
		}
	}
}
