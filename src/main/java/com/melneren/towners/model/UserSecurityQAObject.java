package com.melneren.towners.model;

/**
 * The question ID is a primitive int, so an unset ID reads 0, while every other field reads null.
 */
public class UserSecurityQAObject {
    /**
     * Email, user ID and user name are stored separately, and nothing here keeps them consistent.
     */
    private String mEmail;
    private String mSecurityAnswer;
    private int mSecurityQuestionID;
    private String mSecurityQuestionText;
    private String mUserId;
    private String mUserName;

    /**
     * @return the mEmail
     */
    public String getEmail() {
        return mEmail;
    }

    /**
     * @return the mSecurityAnswer
     */
    public String getSecurityAnswer() {
        return mSecurityAnswer;
    }

    /**
     * @return the mSecurityQuestionID
     */
    public int getSecurityQuestionID() {
        // Returns 0 when the ID was never set, so 0 cannot tell an unset question from a real one.
        return mSecurityQuestionID;
    }

    /**
     * @return the mSecurityQuestionText
     */
    public String getSecurityQuestionText() {
        return mSecurityQuestionText;
    }

    /**
     * @return the mUserId
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * @return the mUserName
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * @param mEmail the mEmail to set
     */
    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    /**
     * @param mSecurityAnswer the mSecurityAnswer to set
     */
    public void setSecurityAnswer(String mSecurityAnswer) {
        this.mSecurityAnswer = mSecurityAnswer;
    }

    /**
     * @param mSecurityQuestionID the mSecurityQuestionID to set
     */
    public void setSecurityQuestionID(int mSecurityQuestionID) {
        this.mSecurityQuestionID = mSecurityQuestionID;
    }

    /**
     * @param mSecurityQuestionText the mSecurityQuestionText to set
     */
    public void setSecurityQuestionText(String mSecurityQuestionText) {
        this.mSecurityQuestionText = mSecurityQuestionText;
    }

    /**
     * @param mUserId the mUserId to set
     */
    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    /**
     * @param mUserName the mUserName to set
     */
    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }
}
