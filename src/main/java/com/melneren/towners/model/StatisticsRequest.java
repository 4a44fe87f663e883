package com.melneren.towners.model;

/**
 * Plain request holder with no validation. Every field is null until its setter runs, and the
 * class is not Serializable.
 */
public class StatisticsRequest {

    /**
     * The lowercase c in Dealercode is part of getmDealercode and setmDealercode, so renaming the
     * field does not rename them.
     */
    private String mDealercode;
    private String mEvent;
    private String mOfferId;
    private String mRegionCode;

    /**
     * @return the mDealercode
     */
    public String getmDealercode() {
        return mDealercode;
    }

    /**
     * @return the mEvent
     */
    public String getmEvent() {
        return mEvent;
    }

    /**
     * @return the mOfferId
     */
    public String getmOfferId() {
        return mOfferId;
    }

    /**
     * @return the mRegionCode
     */
    public String getmRegionCode() {
        return mRegionCode;
    }

    /**
     * @param mDealercode the mDealercode to set
     */
    public void setmDealercode(String mDealercode) {
        this.mDealercode = mDealercode;
    }

    /**
     * @param mEvent the mEvent to set
     */
    public void setmEvent(String mEvent) {
        this.mEvent = mEvent;
    }

    /**
     * @param mOfferId the mOfferId to set
     */
    public void setmOfferId(String mOfferId) {
        this.mOfferId = mOfferId;
    }

    /**
     * @param mRegionCode the mRegionCode to set
     */
    public void setmRegionCode(String mRegionCode) {
        this.mRegionCode = mRegionCode;
    }
}
