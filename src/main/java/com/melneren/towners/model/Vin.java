package com.melneren.towners.model;

public class Vin {
	private String mVinPlace;
	/**
	 * Primitive int, so it reads 0 until set. An unset value cannot be told apart from an explicit
	 * 0.
	 */
	private int mVinImage;

	/**
	 * @return the mVinPlace
	 */
	public String getmVinPlace() {
		return mVinPlace;
	}

	/**
	 * @param mVinPlace
	 *            the mVinPlace to set
	 */
	public void setmVinPlace(String mVinPlace) {
		this.mVinPlace = mVinPlace;
	}

	/**
	 * @return the mVinImage
	 */
	public int getmVinImage() {
		return mVinImage;
	}

	/**
	 * @param mVinImage
	 *            the mVinImage to set
	 */
	public void setmVinImage(int mVinImage) {
		this.mVinImage = mVinImage;
	}

}
