package com.melneren.towners.model;

/**
 * Holds the old and new password, the security question ID and the answer as plain strings.
 * Nothing here checks that the passwords differ or that the question ID is numeric.
 */
public class UpliftRequestModel {

    private String mOldPassword;
    private String mPassword;
    private String mSecurityAnswer;
    private String mSecurityQuestionId;
    /**
     * The capital S is part of getmUSerName and setmUSerName, so renaming the field leaves those
     * names unchanged.
     */
    private String mUSerName;

    /**
     * @return the mOldPassword
     */
    public String getmOldPassword() {
        return mOldPassword;
    }

    /**
     * @return the mPassword
     */
    public String getmPassword() {
        return mPassword;
    }

    /**
     * @return the mSecurityAnswer
     */
    public String getmSecurityAnswer() {
        return mSecurityAnswer;
    }

    /**
     * @return the mSecurityQuestionId
     */
    public String getmSecurityQuestionId() {
        return mSecurityQuestionId;
    }

    /**
     * @return the mUSerName
     */
    public String getmUSerName() {
        return mUSerName;
    }

    /**
     * @param mOldPassword the mOldPassword to set
     */
    public void setmOldPassword(String mOldPassword) {
        this.mOldPassword = mOldPassword;
    }

    /**
     * @param mPassword the mPassword to set
     */
    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    /**
     * @param mSecurityAnswer the mSecurityAnswer to set
     */
    public void setmSecurityAnswer(String mSecurityAnswer) {
        this.mSecurityAnswer = mSecurityAnswer;
    }

    /**
     * @param mSecurityQuestionId the mSecurityQuestionId to set
     */
    public void setmSecurityQuestionId(String mSecurityQuestionId) {
        this.mSecurityQuestionId = mSecurityQuestionId;
    }

    /**
     * @param mUSerName the mUSerName to set
     */
    public void setmUSerName(String mUSerName) {
        this.mUSerName = mUSerName;
    }
}
