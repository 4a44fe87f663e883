/*
 * Pairs a dealer code with a vehicle id; the two-argument constructor sets both at once, while the
 * empty one leaves both null until the setters run.
 */
package com.melneren.towners.model;

/**
 * Class that represents a preferred dealer request object
 * 
 */
public class PrefDealerRequestObject {
    private String mDealerCode;
    private String mVehicleId;
    
    public PrefDealerRequestObject(){
        
    }
    
    /**
     * Arguments are stored in order: dealer code first, then vehicle id.
     */
    public PrefDealerRequestObject(String dealerCode,String VehicleId){
        this.mDealerCode = dealerCode;
        this.mVehicleId = VehicleId;
    }

    public String getDealerCode() {
        return mDealerCode;
    }

    public String getVehicleId() {
        return mVehicleId;
    }

    public void setDealerCode(String mDealerCode) {
        this.mDealerCode = mDealerCode;
    }

    public void setVehicleId(String mVehicleId) {
        this.mVehicleId = mVehicleId;
    }

}
