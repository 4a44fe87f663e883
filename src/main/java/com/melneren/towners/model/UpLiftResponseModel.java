package com.melneren.towners.model;

/**
 * Response holder with text-only fields. The status code is a String, so a numeric comparison
 * needs a parse first.
 */
public class UpLiftResponseModel {

    private String mMessage;
    private String mMessageCode;
    private String mStatusCode;

    /**
     * @return the mMessage
     */
    public String getmMessage() {
        return mMessage;
    }

    /**
     * @return the mMessageCode
     */
    public String getmMessageCode() {
        return mMessageCode;
    }

    /**
     * @return the mStatusCode
     */
    public String getmStatusCode() {
        return mStatusCode;
    }

    /**
     * @param mMessage the mMessage to set
     */
    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    /**
     * @param mMessageCode the mMessageCode to set
     */
    public void setmMessageCode(String mMessageCode) {
        this.mMessageCode = mMessageCode;
    }

    /**
     * @param mStatusCode the mStatusCode to set
     */
    public void setmStatusCode(String mStatusCode) {
        this.mStatusCode = mStatusCode;
    }
}
