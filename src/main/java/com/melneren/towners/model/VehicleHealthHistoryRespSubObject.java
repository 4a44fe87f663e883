/*
 * Holds two Jackson-bound nested types for a vehicle health history response: Status carries a
 * code and a list of messages, and Vhs carries per-vehicle strings plus device-setting and
 * report-data lists. When reading JSON, Jackson fills each type through its annotated setters, and
 * when writing it reads the values back through the annotated getters. The JSON key names
 * therefore come from the @JsonProperty strings, not from the Java names. Both types ignore
 * unknown input keys and leave null fields out of the output. The element types of their lists
 * come from VehicleHealthHistoryRespModel.
 */
package com.melneren.towners.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

public class VehicleHealthHistoryRespSubObject {

    /**
     * Output lists code before messages, NON_NULL leaves out a null code, and ignoreUnknown lets
     * extra keys in the incoming object pass without error.
     */
    @JsonPropertyOrder({
            "code",
            "messages"
    })
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Status {

        @JsonProperty("code")
        private String code;
        // Starts as an empty list, so getMessages returns [] rather than null when the JSON has no
        // messages key. An explicit null in the JSON still reaches setMessages and replaces the
        // list with null, which NON_NULL then leaves out on output, while an empty list is written
        // as [].
        @JsonProperty("messages")
        private List<VehicleHealthHistoryRespModel.Message> messages = new ArrayList<VehicleHealthHistoryRespModel.Message>();

        /**
         * @return The code
         */
        @JsonProperty("code")
        public String getCode() {
            return code;
        }

        /**
         * @return The messages
         */
        @JsonProperty("messages")
        public List<VehicleHealthHistoryRespModel.Message> getMessages() {
            return messages;
        }

        /**
         * @param code The code
         */
        @JsonProperty("code")
        public void setCode(String code) {
            this.code = code;
        }

        /**
         * @param messages The messages
         */
        @JsonProperty("messages")
        public void setMessages(List<VehicleHealthHistoryRespModel.Message> messages) {
            // Assigns the caller's list itself, so later changes the caller makes to that list
            // show through getMessages.
            this.messages = messages;
        }

    }

    /**
     * The output order puts vin first even though customerID is declared first, e.g.
     * {"vin":...,"mileage":...,"customerID":...,"deviceSettings":...}. Any of the four strings
     * left null is left out.
     */
    @JsonPropertyOrder({
            "vin",
            "mileage",
            "customerID",
            "deviceSettings",
            "mileageUnit",
            "vhrData"
    })
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Vhs {

        @JsonProperty("customerID")
        private String customerID;
        // Mileage and its unit are kept as plain text, so no number format is checked when the
        // JSON is read.
        @JsonProperty("mileage")
        private String mileage;
        @JsonProperty("mileageUnit")
        private String mileageUnit;
        @JsonProperty("vin")
        private String vin;
        // Like messages in Status, both lists start empty, so a missing key yields an empty list,
        // while an explicit JSON null replaces the list with null.
        @JsonProperty("deviceSettings")
        private List<VehicleHealthHistoryRespModel.DeviceSetting> deviceSettings = new ArrayList<VehicleHealthHistoryRespModel.DeviceSetting>();
        @JsonProperty("vhrData")
        private List<VehicleHealthHistoryRespModel.VhrDatum> vhrData = new ArrayList<VehicleHealthHistoryRespModel.VhrDatum>();
        /**
         *
         * @return
         * The customerID
         */
        @JsonProperty("customerID")
        public String getCustomerID() {
            return customerID;
        }

        /**
         *
         * @return
         * The deviceSettings
         */
        @JsonProperty("deviceSettings")
        public List<VehicleHealthHistoryRespModel.DeviceSetting> getDeviceSettings() {
            return deviceSettings;
        }

        /**
         *
         * @return
         * The mileage
         */
        @JsonProperty("mileage")
        public String getMileage() {
            return mileage;
        }

        /**
         *
         * @return
         * The mileageUnit
         */
        @JsonProperty("mileageUnit")
        public String getMileageUnit() {
            return mileageUnit;
        }

        /**
         *
         * @return
         * The vhrData
         */
        @JsonProperty("vhrData")
        public List<VehicleHealthHistoryRespModel.VhrDatum> getVhrData() {
            return vhrData;
        }

        /**
         *
         * @return
         * The vin
         */
        @JsonProperty("vin")
        public String getVin() {
            return vin;
        }

        /**
         *
         * @param customerID
         * The customerID
         */
        @JsonProperty("customerID")
        public void setCustomerID(String customerID) {
            this.customerID = customerID;
        }

        /**
         *
         * @param deviceSettings
         * The deviceSettings
         */
        @JsonProperty("deviceSettings")
        public void setDeviceSettings(List<VehicleHealthHistoryRespModel.DeviceSetting> deviceSettings) {
            this.deviceSettings = deviceSettings;
        }

        /**
         *
         * @param mileage
         * The mileage
         */
        @JsonProperty("mileage")
        public void setMileage(String mileage) {
            this.mileage = mileage;
        }

        /**
         *
         * @param mileageUnit
         * The mileageUnit
         */
        @JsonProperty("mileageUnit")
        public void setMileageUnit(String mileageUnit) {
            this.mileageUnit = mileageUnit;
        }

        /**
         *
         * @param vhrData
         * The vhrData
         */
        @JsonProperty("vhrData")
        public void setVhrData(List<VehicleHealthHistoryRespModel.VhrDatum> vhrData) {
            this.vhrData = vhrData;
        }

        /**
         *
         * @param vin
         * The vin
         */
        @JsonProperty("vin")
        public void setVin(String vin) {
            this.vin = vin;
        }
    }
}
