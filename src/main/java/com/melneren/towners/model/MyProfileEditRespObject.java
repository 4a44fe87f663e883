/*
 * Holds the outcome of a profile edit: a status string plus an error code and message, all null
 * until set.
 */
package com.melneren.towners.model;

public class MyProfileEditRespObject {
    private String mErrorCode;
    private String Status;
    private String mErrorMessage;

    public String getStatus() {
        return Status;
    }

    /**
     * Status is the one field without the m prefix; its accessors are getStatus and setStatus.
     */
    public void setStatus(String status) {
        Status = status;
    }

    public String getmErrorCode() {
        return mErrorCode;
    }

    public void setmErrorCode(String mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    public String getmErrorMessage() {
        return mErrorMessage;
    }

    public void setmErrorMessage(String mErrorMessage) {
        this.mErrorMessage = mErrorMessage;
    }
}
