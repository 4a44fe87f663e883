/*
 * Public-field holder for a model, year and VIN, with no accessors.
 */
package com.melneren.towners.model;

public class IconsRequestObject {

    public String model;
    public String year;
    public String vin;

}
