/*
 * Holds the manual lists for one selected model and year: owner's manuals, navigation manuals,
 * warranty guides, keyword search hits and recently viewed entries, each a list of
 * ManualsResponseObject. Every list is stored and returned by reference, so callers edit the
 * shared list in place.
 */
package com.melneren.towners.model;

import java.util.ArrayList;

public class ManualsData {

    private ArrayList<ManualsResponseObject> mOwnersManuals;
    private ArrayList<ManualsResponseObject> mRecentlyViewedManuals;

    private ArrayList<ManualsResponseObject> mNavigationManuals;
    private ArrayList<ManualsResponseObject> mWarrantyGuides;

    private ArrayList<ManualsResponseObject> mKeywordSearchManuals;

    private String mSelectedModel;
    private String mSelectedYear;

    public ArrayList<ManualsResponseObject> getKeywordSearchManuals() {
        return mKeywordSearchManuals;
    }

    public void setKeywordSearchManuals(ArrayList<ManualsResponseObject> mKeywordSearchManuals) {
        this.mKeywordSearchManuals = mKeywordSearchManuals;
    }

    public ArrayList<ManualsResponseObject> getOwnersManuals() {
        return mOwnersManuals;
    }

    public void setOwnersManuals(ArrayList<ManualsResponseObject> mOwnersManuals) {
        this.mOwnersManuals = mOwnersManuals;
    }

    public ArrayList<ManualsResponseObject> getRecentlyViewedManuals() {
        // Only this getter creates its list on first use, so callers can add a viewed manual
        // without a null check; the other list getters return null until their setter runs.
        if(mRecentlyViewedManuals==null) {
            mRecentlyViewedManuals = new ArrayList<>();
        }
        return mRecentlyViewedManuals;
    }

    /**
     * Passing null is allowed here: the next getRecentlyViewedManuals call replaces it with a new
     * empty list.
     */
    public void setRecentlyViewedManuals(ArrayList<ManualsResponseObject> mRecentlyViewedManuals) {
        this.mRecentlyViewedManuals = mRecentlyViewedManuals;
    }

    public ArrayList<ManualsResponseObject> getNavigationManuals() {
        return mNavigationManuals;
    }

    public void setNavigationManuals(ArrayList<ManualsResponseObject> mNavigationManuals) {
        this.mNavigationManuals = mNavigationManuals;
    }

    public ArrayList<ManualsResponseObject> getWarrantyGuides() {
        return mWarrantyGuides;
    }

    public void setWarrantyGuides(ArrayList<ManualsResponseObject> mWarrantyGuides) {
        this.mWarrantyGuides = mWarrantyGuides;
    }

    public String getSelectedModel() {
        return mSelectedModel;
    }

    public void setSelectedModel(String mSelectedModel) {
        this.mSelectedModel = mSelectedModel;
    }

    public String getSelectedYear() {
        return mSelectedYear;
    }

    public void setSelectedYear(String mSelectedYear) {
        this.mSelectedYear = mSelectedYear;
    }
}
