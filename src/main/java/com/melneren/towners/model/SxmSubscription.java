package com.melneren.towners.model;

import java.util.List;

/**
 * Nothing is set at construction. The contract ID, role and product list stay null and the status
 * stays false until their setters run.
 */
public class SxmSubscription {

    private String mContractID;
    private String mCustomerRole;
    /**
     * This is a primitive, so an unset status reads false, never null. Its accessor is
     * isSubscriptionStatus, not a get method.
     */
    private boolean mSubscriptionStatus;
    private List<SxmProduct> mSxmProductList;

    /**
     * @return the mContractID
     */
    public String getContractID() {
        return mContractID;
    }

    /**
     * @return the mCustomerRole
     */
    public String getCustomerRole() {
        return mCustomerRole;
    }

    /**
     * @return the mSxmProductList
     */
    public List<SxmProduct> getSxmProductList() {
        // Returns the stored list itself, so a caller adding or removing products changes this
        // subscription.
        return mSxmProductList;
    }

    /**
     * @return the mSubscriptionStatus
     */
    public boolean isSubscriptionStatus() {
        return mSubscriptionStatus;
    }

    /**
     * @param mContractID the mContractID to set
     */
    public void setContractID(String mContractID) {
        this.mContractID = mContractID;
    }

    /**
     * @param mCustomerRole the mCustomerRole to set
     */
    public void setCustomerRole(String mCustomerRole) {
        this.mCustomerRole = mCustomerRole;
    }

    /**
     * @param mSubscriptionStatus the mSubscriptionStatus to set
     */
    public void setSubscriptionStatus(boolean mSubscriptionStatus) {
        this.mSubscriptionStatus = mSubscriptionStatus;
    }

    /**
     * @param mSxmProductList the mSxmProductList to set
     */
    public void setSxmProductList(List<SxmProduct> mSxmProductList) {
        this.mSxmProductList = mSxmProductList;
    }

    /**
     * SxmProduct is an inner, non-static class. Code outside SxmSubscription can only create one
     * through an enclosing instance, e.g. subscription.new SxmProduct().
     */
    public class SxmProduct {
        /**
         * Dates are raw strings, and no format is parsed or checked here.
         */
        private String mEffectiveDate;
        private String mExpirationDate;
        private String mProductCode;
        private String mProductName;
        private String mStatus;

        public SxmProduct() {
        }

        /**
         * @return the mEffectiveDate
         */
        public String getEffectiveDate() {
            return mEffectiveDate;
        }

        /**
         * @return the mExpirationDate
         */
        public String getExpirationDate() {
            return mExpirationDate;
        }

        /**
         * @return the mProductCode
         */
        public String getProductCode() {
            return mProductCode;
        }

        /**
         * @return the mProductName
         */
        public String getProductName() {
            return mProductName;
        }

        /**
         * @return the mStatus
         */
        public String getStatus() {
            return mStatus;
        }

        /**
         * @param mEffectiveDate the mEffectiveDate to set
         */
        public void setEffectiveDate(String mEffectiveDate) {
            this.mEffectiveDate = mEffectiveDate;
        }

        /**
         * @param mExpirationDate the mExpirationDate to set
         */
        public void setExpirationDate(String mExpirationDate) {
            this.mExpirationDate = mExpirationDate;
        }

        /**
         * @param mProductCode the mProductCode to set
         */
        public void setProductCode(String mProductCode) {
            this.mProductCode = mProductCode;
        }

        /**
         * @param mProductName the mProductName to set
         */
        public void setProductName(String mProductName) {
            this.mProductName = mProductName;
        }

        /**
         * @param mStatus the mStatus to set
         */
        public void setStatus(String mStatus) {
            this.mStatus = mStatus;
        }
    }
}
