package com.melneren.towners.model;

import android.graphics.Bitmap;

/**
 * This is MyToyotaVehicleImage class for requset or response purpose.
 *
 */
public class MyToyotaVehicleImage {
	/**
	 * isServerImage has no getter or setter, so only the three-argument constructor can set it.
	 */
	private String vehicleID;
	private String isServerImage;
	private Bitmap vehicleImage;

	/**
	 * <p>
	 * Initialization of MyToyotaVehicleImage class
	 * </p>
	 * 
	 */
	public MyToyotaVehicleImage()
	{
	}

	/**
	 * <p>
	 * Parameter constructor
	 * </p>
	 * 
	 */
	public MyToyotaVehicleImage(String vehicleID)
	{
		this.vehicleID = vehicleID;
	}

	/**
	 * The bitmap may be passed as null when no image data was available.
	 */
	public MyToyotaVehicleImage(String vehicleID, Bitmap vehicleImage, String isServerImage)
	{
		this.vehicleID		=	vehicleID;
		this.vehicleImage	=	vehicleImage;
		this.isServerImage	=	isServerImage;
	}

	/**
	 * Getter for MYT ID
	 */
	public String getVehicleID() {
		return vehicleID;
	}

	/**
	 * Getter for MYT vehicle image
	 */
	public Bitmap getVehicleImage() {
		return vehicleImage;
	}

	public void setVehicleID(String vehicleID) {
		this.vehicleID = vehicleID;
	}

	public void setVehicleImage(Bitmap vehicleImage) {
		this.vehicleImage = vehicleImage;
	}
}
