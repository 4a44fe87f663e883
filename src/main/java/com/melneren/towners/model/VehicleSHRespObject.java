package com.melneren.towners.model;

import java.util.ArrayList;

/**
 * Carries a list of records and a single detail record, both typed as VehicleSHReqObject, plus a
 * dealer object and a result string. Any of them is null if never set.
 */
public class VehicleSHRespObject{
	
	private GetDealerReqObject mDealerReqObjectData;
	private ArrayList<VehicleSHReqObject> mVehicleServiceHistoryData;
	private String Result;
    private VehicleSHReqObject mVehicleServiceHistoryDetailsData;

    /**
     * @return the mDealerReqObjectData
     */
    public GetDealerReqObject getmDealerReqObjectData() {
        return mDealerReqObjectData;
    }
    /**
     * @param mDealerReqObjectData the mDealerReqObjectData to set
     */
    public void setmDealerReqObjectData(GetDealerReqObject mDealerReqObjectData) {
        this.mDealerReqObjectData = mDealerReqObjectData;
    }
	/**
	 * @return the mVehicleServiceHistoryData
	 */
	public ArrayList<VehicleSHReqObject> getmVehicleServiceHistoryData() {
		// Returns the stored list itself, not a copy. Adding or removing entries through it
		// changes this object.
		return mVehicleServiceHistoryData;
	}
	/**
	 * @param mVehicleServiceHistoryData the mVehicleServiceHistoryData to set
	 */
	public void setmVehicleServiceHistoryData(
			ArrayList<VehicleSHReqObject> mVehicleServiceHistoryData) {
		this.mVehicleServiceHistoryData = mVehicleServiceHistoryData;
	}
	/**
	 * @return the result
	 */
	public String getResult() {
		return Result;
	}
	/**
	 * @param result the result to set
	 */
	public void setResult(String result) {
		Result = result;
	}
    /**
     * @return the mVehicleServiceHistoryDetailsData
     */
    public VehicleSHReqObject getmVehicleServiceHistoryDetailsData() {
        return mVehicleServiceHistoryDetailsData;
    }
    /**
     * @param mVehicleServiceHistoryDetailsData the mVehicleServiceHistoryDetailsData to set
     */
    public void setmVehicleServiceHistoryDetailsData(
            VehicleSHReqObject mVehicleServiceHistoryDetailsData) {
        this.mVehicleServiceHistoryDetailsData = mVehicleServiceHistoryDetailsData;
    }
	
}
