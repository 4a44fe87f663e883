/*
 * Holds the number, description and quantity of one part as three strings, each written by its own
 * setter and read back unchanged by its getter.
 */
package com.melneren.towners.model;

/**
 * Modal Class that holds the parts details of a Service Operation
 */
public class Parts
{
    private String mPartNumber;
    private String mPartDescription;
    /**
     * Quantity is text, not a number; code that needs to count or add parts must parse it.
     */
    private String mPartQuantity;


    public String getmPartDescription() {
        return mPartDescription;
    }

    public String getmPartNumber() {
        return mPartNumber;
    }

    public String getmPartQuantity() {
        return mPartQuantity;
    }

    public void setmPartDescription(String mPartDescription) {
        this.mPartDescription = mPartDescription;
    }

    public void setmPartNumber(String mPartNumber) {
        this.mPartNumber = mPartNumber;
    }

    public void setmPartQuantity(String mPartQuantity) {
        this.mPartQuantity = mPartQuantity;
    }

}
