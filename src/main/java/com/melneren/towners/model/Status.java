/*
 * Maps a status block, a code and a list of messages, to and from JSON through Jackson, and keeps
 * any other JSON properties in a map so they survive being read and written back.
 */
package com.melneren.towners.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NON_NULL leaves code and messages out of the written JSON while they are null, and messages
 * starts out null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "code",
    "messages"
})
class Status {

    @JsonProperty("code")
    private String code;
    @JsonProperty("messages")
    private List<VHReportRespObjectModel.Message> messages = null;
    // Unknown incoming properties land here through setAdditionalProperty; a later put with the
    // same name replaces the earlier value, and the any-getter returns this live map.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("code")
    public String getCode() {
        return code;
    }

    @JsonProperty("messages")
    public List<VHReportRespObjectModel.Message> getMessages() {
        return messages;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @JsonProperty("code")
    public void setCode(String code) {
        this.code = code;
    }

    @JsonProperty("messages")
    public void setMessages(List<VHReportRespObjectModel.Message> messages) {
        this.messages = messages;
    }

}
