package com.melneren.towners.model;

/**
 * Class that represents a preferred dealer response object
 */
public class PrefDealerResponseObject {
    /**
     * Both fields are set only through the constructor, and this class exposes no getters for
     * them.
     */
    private String mSuccessMsg;
    private String mErrorMsg;

    public PrefDealerResponseObject() {

    }

    public PrefDealerResponseObject(String mSuccessMsg, String mErrorMsg) {
        this.mSuccessMsg = mSuccessMsg;
        this.mErrorMsg = mErrorMsg;
    }
}
