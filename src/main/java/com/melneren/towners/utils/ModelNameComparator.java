package com.melneren.towners.utils;

import java.util.Comparator;

/**
 * Orders model names alphabetically, ignoring case, for the model picker of the vehicle selector.
 */
public class ModelNameComparator implements Comparator<String> {

    @Override
    public int compare(String firstName, String secondName) {
        return firstName.compareToIgnoreCase(secondName);
    }
}
