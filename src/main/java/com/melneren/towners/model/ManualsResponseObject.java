/*
 * One manual entry read from JSON by Jackson, each public field bound to the key named in its
 * @JsonProperty.
 */
package com.melneren.towners.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Keys other than the four mapped ones are skipped instead of making Jackson throw.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ManualsResponseObject {
    @JsonProperty("link")
    public String link;
    @JsonProperty("title")
    public String title;
    @JsonProperty("type")
    public String type;
    @JsonProperty("pubNumber")
    public String pubNumber;
}
