/*
 * Maps the top-level vehicle health report response: a status object, a request id, a response
 * time, a timestamp and the vhr payload, with the nested types taken from VHReportRespSubObject.
 * Jackson reads and writes it through the annotated accessors. It emits keys in the order status,
 * requestId, responseTime, timestamp, vhr and skips any that are null.
 */
package com.melneren.towners.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unlike the nested types, this class has no ignoreUnknown setting. Under Jackson's default
 * ObjectMapper configuration, an unexpected top-level key therefore fails deserialization.
 */
@JsonPropertyOrder({
        "status",
        "requestId",
        "responseTime",
        "timestamp",
        "vhr"
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VehicleHealthReportRespObject {

    @JsonProperty("requestId")
    private String requestId;
    // responseTime and timestamp stay as raw strings, and no date or duration parsing happens
    // here.
    @JsonProperty("responseTime")
    private String responseTime;
    @JsonProperty("status")
    private VHReportRespSubObject.Status status;
    @JsonProperty("timestamp")
    private String timestamp;
    @JsonProperty("vhr")
    private VHReportRespSubObject.Vhr vhr;

    /**
     * @return The requestId
     */
    @JsonProperty("requestId")
    public String getRequestId() {
        return requestId;
    }

    /**
     * @return The responseTime
     */
    @JsonProperty("responseTime")
    public String getResponseTime() {
        return responseTime;
    }

    /**
     * @return The status
     */
    @JsonProperty("status")
    public VHReportRespSubObject.Status getStatus() {
        return status;
    }

    /**
     * @return The timestamp
     */
    @JsonProperty("timestamp")
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * @return The vhr
     */
    @JsonProperty("vhr")
    public VHReportRespSubObject.Vhr getVhr() {
        return vhr;
    }

    /**
     * @param requestId The requestId
     */
    @JsonProperty("requestId")
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * @param responseTime The responseTime
     */
    @JsonProperty("responseTime")
    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    /**
     * @param status The status
     */
    @JsonProperty("status")
    public void setStatus(VHReportRespSubObject.Status status) {
        this.status = status;
    }

    /**
     * @param timestamp The timestamp
     */
    @JsonProperty("timestamp")
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @param vhr The vhr
     */
    @JsonProperty("vhr")
    public void setVhr(VHReportRespSubObject.Vhr vhr) {
        this.vhr = vhr;
    }

}
