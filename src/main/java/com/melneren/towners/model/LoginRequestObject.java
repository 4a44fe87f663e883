package com.melneren.towners.model;

/**
 * The user name and password of a sign-in, sent by LoginTask.
 */
public class LoginRequestObject {

    private String mUserName;
    private String mPassword;

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }
}
