/*
 * Maps the top-level vehicle health history response to and from JSON with Jackson: a status
 * object and a vhs payload, both typed from VehicleHealthHistoryRespSubObject, plus request id,
 * response time and timestamp strings, each reached through an annotated getter and setter pair.
 */
package com.melneren.towners.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown keys are skipped on read and null members are left out on write, so a response without
 * vhs reads with vhs null and is written back without that key; status is written first whatever
 * the declaration order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "status",
        "requestId",
        "responseTime",
        "timestamp",
        "vhs"
})

public class VehicleHealthHistoryRespObject {

    @JsonProperty("status")
    private VehicleHealthHistoryRespSubObject.Status status;
    @JsonProperty("requestId")
    private String requestId;
    @JsonProperty("responseTime")
    private String responseTime;
    // Kept as a raw string next to responseTime; no parsing or time-zone handling happens here.
    @JsonProperty("timestamp")
    private String timestamp;
    @JsonProperty("vhs")
    private VehicleHealthHistoryRespSubObject.Vhs vhs;

    @JsonProperty("requestId")
    public String getRequestId() {
        return requestId;
    }

    @JsonProperty("responseTime")
    public String getResponseTime() {
        return responseTime;
    }

    @JsonProperty("status")
    public VehicleHealthHistoryRespSubObject.Status getStatus() {
        return status;
    }

    @JsonProperty("timestamp")
    public String getTimestamp() {
        return timestamp;
    }

    @JsonProperty("vhs")
    public VehicleHealthHistoryRespSubObject.Vhs getVhs() {
        return vhs;
    }

    @JsonProperty("requestId")
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @JsonProperty("responseTime")
    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    @JsonProperty("status")
    public void setStatus(VehicleHealthHistoryRespSubObject.Status status) {
        this.status = status;
    }

    @JsonProperty("timestamp")
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @JsonProperty("vhs")
    public void setVhs(VehicleHealthHistoryRespSubObject.Vhs vhs) {
        this.vhs = vhs;
    }

}
