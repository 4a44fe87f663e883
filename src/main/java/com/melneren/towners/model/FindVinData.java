/*
 * Builds the fixed set of hints for locating a vehicle identification number, each pairing a
 * drawable image with a sentence.
 */
package com.melneren.towners.model;

import com.melneren.towners.R;

import java.util.ArrayList;

public class FindVinData {

	private static ArrayList<Vin> mVinData;

	/**
	 * Creates a new list on every call and overwrites the static field with it, so each caller
	 * gets its own four entries in the same order: dashboard plate, doorjamb label, insurance
	 * card, registration card.
	 */
	public static ArrayList<Vin> getFindVinData(){
		mVinData = new ArrayList<Vin>();
		
		Vin vin = new Vin();
		vin.setmVinImage(R.drawable.top_of_the_dash);
		vin.setmVinPlace("You can find your VIN on the metal plate located on your dashboard,near the windshield on the driver side");
		
		Vin vin1 = new Vin();
		vin1.setmVinImage(R.drawable.door_jamb);
		vin1.setmVinPlace("You can find your VIN on the label affixed to the doorjamb on the driver's side. ");
		
		Vin vin2 = new Vin();
		vin2.setmVinImage(R.drawable.insurance_card);
		vin2.setmVinPlace("You can find your VIN on the insurance identification card issued by your insurance company.");
		
		Vin vin3 = new Vin();
		vin3.setmVinImage(R.drawable.registration_card);
		vin3.setmVinPlace("You can find your VIN on the vehicle registration card issued by your department of Motor Vehicles.");
		
		// The insertion order here is the order callers receive.
		mVinData.add(vin);
		mVinData.add(vin1);
		mVinData.add(vin2);
		mVinData.add(vin3);
		return mVinData;
	}
}
