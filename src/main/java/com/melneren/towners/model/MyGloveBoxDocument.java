/*
 * Holds one document record: a name, a date and notes kept as strings, an owning user id, a
 * numeric document id and up to two Bitmap images held in memory. The seven-argument constructor
 * fills every field. The four-argument one leaves docID at 0 and both images null, and the
 * no-argument one leaves every field at its default for the setters to fill.
 */
package com.melneren.towners.model;

import android.graphics.Bitmap;

public class MyGloveBoxDocument {

    private String name;
    private String date;
    private String notes;
    private Bitmap firstImage;
    private Bitmap secondImage;
    private String userID;
    private int docID;

    public MyGloveBoxDocument() {
    }

    /**
     * Parameter order differs from field order: docID comes first and the two images last, after
     * userID.
     */
    public MyGloveBoxDocument(int docID , String name, String date, String notes, String userID,
                              Bitmap firstImage,Bitmap secondImage) {
        this.docID = docID;
        this.name = name;
        this.date = date;
        this.notes = notes;
        this.userID = userID;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
    }

    public MyGloveBoxDocument(String name, String date, String notes, String userID) {
        this.name = name;
        this.date = date;
        this.notes = notes;
        this.userID = userID;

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
     * @return the date
     */
    public String getDate() {
        return date;
    }

    /**
     * @param date
     *            the date to set
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @return the notes
     */
    public String getNotes() {
        return notes;
    }

    /**
     * @param notes
     *            the notes to set
     */
    public void setNotes(String notes) {
        this.notes = notes;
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

    /**
     * @return the docID
     */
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
     * Returns the first Bitmap object itself, not an identifier; it is null when the four-argument
     * or empty constructor was used and no setter has run since.
     */
    public Bitmap getFirstImageID() {
        return firstImage;
    }

    /**
     * Same as getFirstImageID, for the second image.
     */
    public Bitmap getSecondImageID() {
        return secondImage;
    }

    /**
     * Keeps a reference to the given Bitmap, so changes made to that bitmap elsewhere are seen
     * through this object.
     */
    public void setFirstImageID(Bitmap firstImage) {
        this.firstImage = firstImage;
    }

    public void setSecondImageID(Bitmap secondImage) {
        this.secondImage = secondImage;
    }
}
