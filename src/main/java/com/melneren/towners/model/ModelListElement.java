/*
 * Pairs a model name with the list of year strings gathered for it, keeping the list it is given
 * rather than a copy.
 */
package com.melneren.towners.model;

import java.util.ArrayList;

public class ModelListElement {
    private String ModelName;
    private ArrayList<String> ModelYear;

    public ModelListElement(String modelName, ArrayList<String> modelYear) {
        ModelName = modelName;
        ModelYear = modelYear;
    }

    /**
     * Adds a year only if an equal string is not already present, so adding "2020" twice leaves
     * one entry; the list must be non-null, or contains throws NullPointerException.
     */
    public void addYear(String year) {
        if (!ModelYear.contains(year)) {
            ModelYear.add(year);
        }
    }

    public String getModelName() {
        return ModelName;
    }

    public ArrayList<String> getModelYear() {
        return ModelYear;
    }

    public void setModelName(String modelName) {
        ModelName = modelName;
    }

    public void setModelYear(ArrayList<String> modelYear) {
        ModelYear = modelYear;
    }
}
