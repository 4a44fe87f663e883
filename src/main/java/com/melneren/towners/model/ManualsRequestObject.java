/*
 * Carries the parameters of one manuals lookup (document type, model, year and search keyword) as
 * plain strings; nothing is checked or defaulted, so any field not set stays null.
 */
package com.melneren.towners.model;

public class ManualsRequestObject {

    private String mDocType;
    private String mModel;
    private String mYear;
    private String mKeyword;

    public String getDocType() {
        return mDocType;
    }

    public void setDocType(String mDocType) {
        this.mDocType = mDocType;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String mModel) {
        this.mModel = mModel;
    }

    public String getYear() {
        return mYear;
    }

    public void setYear(String mYear) {
        this.mYear = mYear;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public void setKeyword(String mKeyword) {
        this.mKeyword = mKeyword;
    }
}
