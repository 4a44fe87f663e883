package com.melneren.towners.model;

/**
 * User preferences record tied to a docID and userID. The push setting is kept as a String, not a
 * boolean.
 */
public class MyPreferences {
    private int docID;
    private String header;
    private String name;
    private String eMail;
    private String phoneBydealer;
    private String userID;
    private String pushNotification;

    public MyPreferences() {
    }

    /**
     * Sets every field except header, which stays null.
     */
    public MyPreferences(int docID , String name, String eMail, String phoneBydealer, String userID,
                         String pushNotification) {
        this.docID = docID;
        this.name = name;
        this.eMail = eMail;
        this.phoneBydealer = phoneBydealer;
        this.userID = userID;
        this.pushNotification = pushNotification;
    }

    /**
     * Leaves docID at 0 and both pushNotification and header null.
     */
    public MyPreferences(String name, String eMail, String phoneBydealer, String userID) {
        this.name = name;
        this.eMail = eMail;
        this.phoneBydealer = phoneBydealer;
        this.userID = userID;

    }

    public int getDocID() {
        return docID;
    }

    /**
     * @param docID
     *            the docID to set
     */
    public void setDocID(int docID) {
        this.docID = docID;
    }

    /**
     * No constructor sets header, so this is null unless setHeader was called.
     */
    public String getHeader() {
        return header;
    }

    /**
     * @param header
     *            the header to set
     */
    public void setHeader(String header) {
        this.header = header;
    }
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the eMail
     */
    public String geteMail() {
        return eMail;
    }

    /**
     * @param eMail
     *            the eMail to set
     */
    public void seteMail(String eMail) {
        this.eMail = eMail;
    }

    /**
     * @return the phoneBydealer
     */
    public String getPhoneBydealer() {
        return phoneBydealer;
    }

    /**
     * @param phoneBydealer
     *            the phoneBydealer to set
     */
    public void setPhoneBydealer(String phoneBydealer) {
        this.phoneBydealer = phoneBydealer;
    }

    /**
     * @return the userID
     */
    public String getUserID() {
        return userID;
    }

    /**
     * @param userID
     *            the userID to set
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPushNotification() {
        return pushNotification;
    }

    public void setPushNotification(String pushNotification) {
        this.pushNotification = pushNotification;
    }

}
