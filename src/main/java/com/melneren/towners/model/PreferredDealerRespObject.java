/*
 * Carries a result string together with the dealer it refers to; both start null and are set
 * independently.
 */
package com.melneren.towners.model;

/**
 * POJO class that represents a preferred dealer response
 */
public class PreferredDealerRespObject {
    private String  Result;

    /**
     * Holds the caller's PreferredDealer reference, so later changes to that object show here.
     */
    private PreferredDealer mPreferredDealer;

    public String getResult() {
        return Result;
    }

    public PreferredDealer getmPreferredDealer() {
        return mPreferredDealer;
    }

    public void setResult(String result) {
        this.Result = result;
    }

    public void setmPreferredDealer(PreferredDealer mPreferredDealer) {
        this.mPreferredDealer = mPreferredDealer;
    }

}
