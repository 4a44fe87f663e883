package com.melneren.towners.model;

import java.io.Serializable;

/**
 * The fields have no m prefix but the accessors do (getmPartNumber), so bean-style lookups see
 * mPartNumber, not partNumber.
 */
public class ServiceRecordPartsDetail  implements  Serializable {
    private String partDescription;
    private String partNumber;
    /**
     * Quantity is kept as text, so nothing here parses or range-checks it.
     */
    private String partQuantity;

    /**
     * @return the mPartDescription
     */
    public String getmPartDescription() {
        return partDescription;
    }

    /**
     * @return the mPartNumber
     */
    public String getmPartNumber() {
        return partNumber;
    }

    /**
     * @return the mPartQuantity
     */
    public String getmPartQuantity() {
        return partQuantity;
    }

    /**
     * @param mPartDescription the mPartDescription to set
     */
    public void setmPartDescription(String mPartDescription) {
        this.partDescription = mPartDescription;
    }

    /**
     * @param mPartNumber the mPartNumber to set
     */
    public void setmPartNumber(String mPartNumber) {
        this.partNumber = mPartNumber;
    }

    /**
     * @param mPartQuantity the mPartQuantity to set
     */
    public void setmPartQuantity(String mPartQuantity) {
        this.partQuantity = mPartQuantity;
    }
}
