/*
 * Jackson-bound holder of text fields; unknown JSON keys are ignored on read, and each annotation
 * fixes its field's key. activeImagePath has no annotation and binds through its public field
 * name.
 */
package com.melneren.towners.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IconsResponseObject {

    public String activeImagePath;
    @JsonProperty("disclaimerStr")
    public String disclaimerStr;
    @JsonProperty("iconDescription")
    public String iconDescription;
    @JsonProperty("iconTitle")
    public String iconTitle;
    @JsonProperty("inActiveImagePath")
    public String inActiveImagePath;
    @JsonProperty("printImagePath")
    public String printImagePath;

}
