/*
 * Defines three Jackson-mapped value types: VhrDatum with seven string fields, DeviceSetting
 * pairing a device name with a URL, and Message carrying a code, description and detailed
 * description. The outer class has no fields or methods and only groups them. Each nested type
 * ignores unknown JSON properties when read, omits null fields when written, and writes its
 * properties in a fixed order.
 */
package com.melneren.towners.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

public class VehicleHealthHistoryRespModel {

    /**
     * These annotations belong to VhrDatum even with the blank line before the class;
     * ignoreUnknown lets extra keys in the JSON be skipped instead of failing deserialization.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "vhrGeneratorID",
            "vhrGeneratorType",
            "vhrGenerationTime",
            "vhrID",
            "vhrType",
            "vhrPDFPath",
            "eventTypeImageUrl"
    })

    public static class VhrDatum {

        // The same name on the field and on both accessors keeps Jackson mapping the JSON key
        // vhrGeneratorID to one property, whichever member it inspects.
        @JsonProperty("vhrGeneratorID")
        private String vhrGeneratorID;
        @JsonProperty("vhrGeneratorType")
        private String vhrGeneratorType;
        // The generation time stays a raw string; nothing here parses it, so its format is
        // whatever the JSON carried.
        @JsonProperty("vhrGenerationTime")
        private String vhrGenerationTime;
        @JsonProperty("vhrID")
        private String vhrID;
        @JsonProperty("vhrType")
        private String vhrType;
        // Holds the path exactly as received; nothing here resolves or checks it.
        @JsonProperty("vhrPDFPath")
        private String vhrPDFPath;
        @JsonProperty("eventTypeImageUrl")
        private String eventTypeImageUrl;

        @JsonProperty("vhrGeneratorID")
        public String getVhrGeneratorID() {
            return vhrGeneratorID;
        }

        @JsonProperty("vhrGeneratorType")
        public String getVhrGeneratorType() {
            return vhrGeneratorType;
        }

        @JsonProperty("vhrGenerationTime")
        public String getVhrGenerationTime() {
            return vhrGenerationTime;
        }

        @JsonProperty("vhrID")
        public String getVhrID() {
            return vhrID;
        }

        @JsonProperty("vhrType")
        public String getVhrType() {
            return vhrType;
        }

        @JsonProperty("vhrPDFPath")
        public String getVhrPDFPath() {
            return vhrPDFPath;
        }

        @JsonProperty("eventTypeImageUrl")
        public String getEventTypeImageUrl() {
            // eventTypeImageUrl has no vhr prefix but is mapped the same way, and it is written
            // last.
            return eventTypeImageUrl;
        }

        @JsonProperty("vhrGeneratorID")
        public void setVhrGeneratorID(String vhrGeneratorID) {
            this.vhrGeneratorID = vhrGeneratorID;
        }

        @JsonProperty("vhrGeneratorType")
        public void setVhrGeneratorType(String vhrGeneratorType) {
            this.vhrGeneratorType = vhrGeneratorType;
        }

        @JsonProperty("vhrGenerationTime")
        public void setVhrGenerationTime(String vhrGenerationTime) {
            this.vhrGenerationTime = vhrGenerationTime;
        }

        @JsonProperty("vhrID")
        public void setVhrID(String vhrID) {
            this.vhrID = vhrID;
        }

        @JsonProperty("vhrType")
        public void setVhrType(String vhrType) {
            this.vhrType = vhrType;
        }

        @JsonProperty("vhrPDFPath")
        public void setVhrPDFPath(String vhrPDFPath) {
            this.vhrPDFPath = vhrPDFPath;
        }

        @JsonProperty("eventTypeImageUrl")
        public void setEventTypeImageUrl(String eventTypeImageUrl) {
            this.eventTypeImageUrl = eventTypeImageUrl;
        }

    }

    /**
     * NON_NULL means a DeviceSetting with only a name set is written with just a deviceName key
     * and no deviceURL.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "deviceName",
            "deviceURL"
    })

    public static class DeviceSetting {

        @JsonProperty("deviceName")
        private String deviceName;
        @JsonProperty("deviceURL")
        private String deviceURL;

        @JsonProperty("deviceName")
        public String getDeviceName() {
            return deviceName;
        }

        @JsonProperty("deviceURL")
        public String getDeviceURL() {
            return deviceURL;
        }

        @JsonProperty("deviceName")
        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        @JsonProperty("deviceURL")
        public void setDeviceURL(String deviceURL) {
            this.deviceURL = deviceURL;
        }

    }

    /**
     * This Message is separate from VHReportRespObjectModel.Message, which the Status class in
     * this package uses for its messages list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonPropertyOrder({
            "code",
            "description",
            "detailedDescription"
    })
    public static class Message {

        // Written first because JsonPropertyOrder lists it first, whatever the order of the fields
        // and accessors below.
        @JsonProperty("code")
        private String code;
        @JsonProperty("description")
        private String description;
        // When the key is absent on read, the field stays null, and NON_NULL then keeps it out of
        // the written JSON too.
        @JsonProperty("detailedDescription")
        private String detailedDescription;

        @JsonProperty("code")
        public String getCode() {
            return code;
        }

        @JsonProperty("description")
        public String getDescription() {
            return description;
        }

        @JsonProperty("detailedDescription")
        public String getDetailedDescription() {
            return detailedDescription;
        }

        @JsonProperty("code")
        public void setCode(String code) {
            this.code = code;
        }

        @JsonProperty("description")
        public void setDescription(String description) {
            this.description = description;
        }

        @JsonProperty("detailedDescription")
        public void setDetailedDescription(String detailedDescription) {
            this.detailedDescription = detailedDescription;
        }

    }
}
