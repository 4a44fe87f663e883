/*
 * Jackson data object for a vehicle specification payload: JSON is read through the annotated
 * setters and written through the annotated getters, each pair sharing one private field. Almost
 * every scalar is a String or a Boolean wrapper, so an absent value stays null and, under the
 * class-level NON_NULL rule, is left out of output. JSON keys that match no declared property are
 * caught by the any-setter into one map, which the any-getter writes back as top-level keys, so
 * unknown input survives a read-then-write round trip. No method here validates, converts or
 * derives any value.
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
 * NON_NULL drops any property whose value is null when writing, so a freshly built object
 * serializes only the fields that were set. The order list below fixes the output key order;
 * properties not named in it, such as vehicleMSRP, are written after the listed ones.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "status",
    "requestId",
    "responseTime",
    "timestamp",
    "availableService",
    "vin",
    "make",
    "modelMake",
    "model",
    "year",
    "modelCode",
    "exteriorColorCode",
    "vehicleExteriorColorDescription",
    "interiorColorCode",
    "vehicleInteriorColorDescription",
    "vehicleGrade",
    "vehicleTransmission",
    "vehicleTransmissionDesc",
    "vehicleBodyType",
    "vehicleDriveType",
    "vehicleEngine",
    "vehicleEngineAbbr",
    "bodyStyleDescription",
    "vehicleSellDlrCode",
    "vehicleSellDlrName",
    "vehiclePrefDlrCode",
    "vehicleTotalMSRP",
    "vehiclePortDamage",
    "vehicleOrderDate",
    "vehicleManufacturePlantName",
    "vehicleManufacturePlantSource",
    "vehicleTireSize",
    "vehicleTireBrand",
    "vehicleTireSpareBrand",
    "installationSource",
    "installationSourceType",
    "descriptionTitle",
    "descriptionTitleDesc",
    "keyOffCapableIndicator",
    "enformDiagnosticsLight",
    "enformDiagnosticsLightPlus",
    "enformDiagnosticsFull",
    "safetyConnectInd",
    "entuneEnformInd",
    "remoteServicesIndicator",
    "entune",
    "safetyConnect",
    "isVehicleDataAvl",
    "isVehicleSpecDataAvl",
    "isVehicleDelaersAvl",
    "isVehicleAssociated",
    "vehicleDateOfFirstUse"
})
public class GetVehicleSpecResponseObject {

    // Boolean wrappers rather than primitives let a missing flag stay null and be omitted from
    // output; a primitive would default to false and always be written.
    @JsonProperty("availableService")
    private Boolean availableService;
    @JsonProperty("bodyStyleDescription")
    private String bodyStyleDescription;
    @JsonProperty("enformDiagnosticsFull")
    private Boolean enformDiagnosticsFull;
    @JsonProperty("enformDiagnosticsLight")
    private Boolean enformDiagnosticsLight;
    @JsonProperty("enformDiagnosticsLightPlus")
    private Boolean enformDiagnosticsLightPlus;
    @JsonProperty("entune")
    private Boolean entune;
    @JsonProperty("entuneEnformInd")
    private Boolean entuneEnformInd;
    @JsonProperty("exteriorColorCode")
    private String exteriorColorCode;
    @JsonProperty("interiorColorCode")
    private String interiorColorCode;
    // The is... availability fields are Strings, not Booleans, so the text from the JSON is kept
    // as is and callers must compare text rather than test a flag.
    @JsonProperty("isVehicleAssociated")
    private String isVehicleAssociated;
    @JsonProperty("isVehicleDataAvl")
    private String isVehicleDataAvl;
    // The key string must stay identical on the field, getter and setter; editing it in only one
    // place can make Jackson treat them as separate properties.
    @JsonProperty("isVehicleDelaersAvl")
    private String isVehicleDelaersAvl;
    @JsonProperty("isVehicleSpecDataAvl")
    private String isVehicleSpecDataAvl;
    @JsonProperty("keyOffCapableIndicator")
    private Boolean keyOffCapableIndicator;
    @JsonProperty("make")
    private String make;
    @JsonProperty("model")
    private String model;
    @JsonProperty("modelCode")
    private String modelCode;
    // modelMake is its own key, separate from make and model; nothing here fills one from the
    // others.
    @JsonProperty("modelMake")
    private String modelMake;
    @JsonProperty("remoteServicesIndicator")
    private Boolean remoteServicesIndicator;
    @JsonProperty("requestId")
    private String requestId;
    // responseTime and timestamp, like the date fields below, are held as raw text; nothing here
    // parses or checks their format.
    @JsonProperty("responseTime")
    private String responseTime;
    @JsonProperty("safetyConnect")
    private Boolean safetyConnect;
    @JsonProperty("safetyConnectInd")
    private Boolean safetyConnectInd;
    // status is bound as a nested JSON object whose shape is defined by the Status type; when null
    // it is omitted like any other field.
    @JsonProperty("status")
    private Status status;
    @JsonProperty("timestamp")
    private String timestamp;
    @JsonProperty("vehicleBodyType")
    private String vehicleBodyType;
    @JsonProperty("vehicleDateOfFirstUse")
    private String vehicleDateOfFirstUse;
    @JsonProperty("vehicleDriveType")
    private String vehicleDriveType;
    @JsonProperty("vehicleEngine")
    private String vehicleEngine;
    @JsonProperty("vehicleEngineAbbr")
    private String vehicleEngineAbbr;
    @JsonProperty("vehicleExteriorColorDescription")
    private String vehicleExteriorColorDescription;
    @JsonProperty("vehicleGrade")
    private String vehicleGrade;
    @JsonProperty("vehicleInteriorColorDescription")
    private String vehicleInteriorColorDescription;
    // vehicleMSRP has no annotation and is missing from the order list; Jackson still binds it
    // under the key vehicleMSRP through the public getter and setter, and it is a value separate
    // from vehicleTotalMSRP.
    private String vehicleMSRP;
    @JsonProperty("vehicleManufacturePlantName")
    private String vehicleManufacturePlantName;
    @JsonProperty("vehicleManufacturePlantSource")
    private String vehicleManufacturePlantSource;
    @JsonProperty("vehicleOrderDate")
    private String vehicleOrderDate;
    @JsonProperty("vehiclePortDamage")
    private String vehiclePortDamage;
    @JsonProperty("vehiclePrefDlrCode")
    private String vehiclePrefDlrCode;
    @JsonProperty("vehicleSellDlrCode")
    private String vehicleSellDlrCode;
    @JsonProperty("vehicleSellDlrName")
    private String vehicleSellDlrName;
    @JsonProperty("vehicleTireBrand")
    private String vehicleTireBrand;
    @JsonProperty("vehicleTireSize")
    private String vehicleTireSize;
    @JsonProperty("vehicleTireSpareBrand")
    private String vehicleTireSpareBrand;
    // Kept as text with no number parsing here, so a caller that needs arithmetic must parse it
    // and handle a null.
    @JsonProperty("vehicleTotalMSRP")
    private String vehicleTotalMSRP;
    @JsonProperty("vehicleTransmission")
    private String vehicleTransmission;
    @JsonProperty("vehicleTransmissionDesc")
    private String vehicleTransmissionDesc;
    @JsonProperty("vin")
    private String vin;
    @JsonProperty("year")
    private String year;
    // The four list fields start as null rather than empty, so under NON_NULL they are omitted
    // from output until a setter or input supplies a list; an empty JSON array still reads as an
    // empty list and is written back.
    @JsonProperty("installationSource")
    private List<String> installationSource = null;
    @JsonProperty("installationSourceType")
    private List<String> installationSourceType = null;
    @JsonProperty("descriptionTitle")
    private List<String> descriptionTitle = null;
    @JsonProperty("descriptionTitleDesc")
    private List<String> descriptionTitleDesc = null;
    // Catch-all store for input keys that match no declared property; @JsonIgnore keeps the map
    // itself from being written as a nested property, and since no setter replaces it, it is never
    // null.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // Jackson writes each entry of this map as a top-level key after the declared properties. The
    // live map is returned, so changes a caller makes to it show up in later serialization.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Each getter and setter repeats its field's key so field, getter and setter resolve to one
    // property; the getters only return the stored value.
    @JsonProperty("availableService")
    public Boolean getAvailableService() {
        return availableService;
    }

    @JsonProperty("bodyStyleDescription")
    public String getBodyStyleDescription() {
        return bodyStyleDescription;
    }

    // Returns the stored list reference itself, or null if none was set; edits made through it
    // change this object.
    @JsonProperty("descriptionTitle")
    public List<String> getDescriptionTitle() {
        return descriptionTitle;
    }

    @JsonProperty("descriptionTitleDesc")
    public List<String> getDescriptionTitleDesc() {
        return descriptionTitleDesc;
    }

    // Returns the wrapper, which may be null; unboxing it into a boolean without a check throws
    // NullPointerException.
    @JsonProperty("enformDiagnosticsFull")
    public Boolean getEnformDiagnosticsFull() {
        return enformDiagnosticsFull;
    }


    @JsonProperty("enformDiagnosticsLight")
    public Boolean getEnformDiagnosticsLight() {
        return enformDiagnosticsLight;
    }

    @JsonProperty("enformDiagnosticsLightPlus")
    public Boolean getEnformDiagnosticsLightPlus() {
        return enformDiagnosticsLightPlus;
    }

    @JsonProperty("entune")
    public Boolean getEntune() {
        return entune;
    }

    @JsonProperty("entuneEnformInd")
    public Boolean getEntuneEnformInd() {
        return entuneEnformInd;
    }

    @JsonProperty("exteriorColorCode")
    public String getExteriorColorCode() {
        return exteriorColorCode;
    }

    // installationSource and installationSourceType are separate lists; nothing here keeps their
    // lengths or positions in step.
    @JsonProperty("installationSource")
    public List<String> getInstallationSource() {
        return installationSource;
    }

    @JsonProperty("installationSourceType")
    public List<String> getInstallationSourceType() {
        return installationSourceType;
    }

    @JsonProperty("interiorColorCode")
    public String getInteriorColorCode() {
        return interiorColorCode;
    }

    @JsonProperty("isVehicleAssociated")
    public String getIsVehicleAssociated() {
        return isVehicleAssociated;
    }

    @JsonProperty("isVehicleDataAvl")
    public String getIsVehicleDataAvl() {
        return isVehicleDataAvl;
    }

    @JsonProperty("isVehicleDelaersAvl")
    public String getIsVehicleDelaersAvl() {
        return isVehicleDelaersAvl;
    }

    @JsonProperty("isVehicleSpecDataAvl")
    public String getIsVehicleSpecDataAvl() {
        return isVehicleSpecDataAvl;
    }

    @JsonProperty("keyOffCapableIndicator")
    public Boolean getKeyOffCapableIndicator() {
        return keyOffCapableIndicator;
    }

    @JsonProperty("make")
    public String getMake() {
        return make;
    }

    @JsonProperty("model")
    public String getModel() {
        return model;
    }

    @JsonProperty("modelCode")
    public String getModelCode() {
        return modelCode;
    }

    @JsonProperty("modelMake")
    public String getModelMake() {
        return modelMake;
    }

    @JsonProperty("remoteServicesIndicator")
    public Boolean getRemoteServicesIndicator() {
        return remoteServicesIndicator;
    }

    @JsonProperty("requestId")
    public String getRequestId() {
        return requestId;
    }

    @JsonProperty("responseTime")
    public String getResponseTime() {
        return responseTime;
    }

    @JsonProperty("safetyConnect")
    public Boolean getSafetyConnect() {
        return safetyConnect;
    }

    @JsonProperty("safetyConnectInd")
    public Boolean getSafetyConnectInd() {
        return safetyConnectInd;
    }

    // Returns null when the payload had no status object, so callers should check before reading
    // from it.
    @JsonProperty("status")
    public Status getStatus() {
        return status;
    }

    @JsonProperty("timestamp")
    public String getTimestamp() {
        return timestamp;
    }

    @JsonProperty("vehicleBodyType")
    public String getVehicleBodyType() {
        return vehicleBodyType;
    }

    // Returns the date text exactly as received; parsing and time-zone handling are left to the
    // caller.
    @JsonProperty("vehicleDateOfFirstUse")
    public String getVehicleDateOfFirstUse() {
        return vehicleDateOfFirstUse;
    }

    @JsonProperty("vehicleDriveType")
    public String getVehicleDriveType() {
        return vehicleDriveType;
    }

    @JsonProperty("vehicleEngine")
    public String getVehicleEngine() {
        return vehicleEngine;
    }

    @JsonProperty("vehicleEngineAbbr")
    public String getVehicleEngineAbbr() {
        return vehicleEngineAbbr;
    }

    @JsonProperty("vehicleExteriorColorDescription")
    public String getVehicleExteriorColorDescription() {
        return vehicleExteriorColorDescription;
    }

    @JsonProperty("vehicleGrade")
    public String getVehicleGrade() {
        return vehicleGrade;
    }

    @JsonProperty("vehicleInteriorColorDescription")
    public String getVehicleInteriorColorDescription() {
        return vehicleInteriorColorDescription;
    }

    // Unannotated getter; Jackson finds it by the get prefix, which is what exposes vehicleMSRP in
    // output.
    public String getVehicleMSRP() {
        return this.vehicleMSRP;
    }

    @JsonProperty("vehicleManufacturePlantName")
    public String getVehicleManufacturePlantName() {
        return vehicleManufacturePlantName;
    }

    @JsonProperty("vehicleManufacturePlantSource")
    public String getVehicleManufacturePlantSource() {
        return vehicleManufacturePlantSource;
    }

    @JsonProperty("vehicleOrderDate")
    public String getVehicleOrderDate() {
        return vehicleOrderDate;
    }

    @JsonProperty("vehiclePortDamage")
    public String getVehiclePortDamage() {
        return vehiclePortDamage;
    }

    @JsonProperty("vehiclePrefDlrCode")
    public String getVehiclePrefDlrCode() {
        return vehiclePrefDlrCode;
    }

    @JsonProperty("vehicleSellDlrCode")
    public String getVehicleSellDlrCode() {
        return vehicleSellDlrCode;
    }

    @JsonProperty("vehicleSellDlrName")
    public String getVehicleSellDlrName() {
        return vehicleSellDlrName;
    }

    @JsonProperty("vehicleTireBrand")
    public String getVehicleTireBrand() {
        return vehicleTireBrand;
    }

    @JsonProperty("vehicleTireSize")
    public String getVehicleTireSize() {
        return vehicleTireSize;
    }

    @JsonProperty("vehicleTireSpareBrand")
    public String getVehicleTireSpareBrand() {
        return vehicleTireSpareBrand;
    }

    @JsonProperty("vehicleTotalMSRP")
    public String getVehicleTotalMSRP() {
        return vehicleTotalMSRP;
    }

    @JsonProperty("vehicleTransmission")
    public String getVehicleTransmission() {
        return vehicleTransmission;
    }

    @JsonProperty("vehicleTransmissionDesc")
    public String getVehicleTransmissionDesc() {
        return vehicleTransmissionDesc;
    }

    @JsonProperty("vin")
    public String getVin() {
        return vin;
    }

    @JsonProperty("year")
    public String getYear() {
        return year;
    }

    // Called by Jackson for each input key with no matching property, with the value already
    // turned into a Map, List, String, number, Boolean or null by its default untyped handling. A
    // repeated key replaces the earlier value, since put overwrites.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Setters store the given value as is, null included; a null clears the field so it drops out
    // of the next output.
    @JsonProperty("availableService")
    public void setAvailableService(Boolean availableService) {
        this.availableService = availableService;
    }

    @JsonProperty("bodyStyleDescription")
    public void setBodyStyleDescription(String bodyStyleDescription) {
        this.bodyStyleDescription = bodyStyleDescription;
    }

    // Keeps the caller's list reference rather than a copy, so later changes to that list appear
    // in this object.
    @JsonProperty("descriptionTitle")
    public void setDescriptionTitle(List<String> descriptionTitle) {
        this.descriptionTitle = descriptionTitle;
    }

    @JsonProperty("descriptionTitleDesc")
    public void setDescriptionTitleDesc(List<String> descriptionTitleDesc) {
        this.descriptionTitleDesc = descriptionTitleDesc;
    }

    // The three enformDiagnostics flags are set independently; nothing enforces any relation among
    // them.
    @JsonProperty("enformDiagnosticsFull")
    public void setEnformDiagnosticsFull(Boolean enformDiagnosticsFull) {
        this.enformDiagnosticsFull = enformDiagnosticsFull;
    }

    @JsonProperty("enformDiagnosticsLight")
    public void setEnformDiagnosticsLight(Boolean enformDiagnosticsLight) {
        this.enformDiagnosticsLight = enformDiagnosticsLight;
    }

    @JsonProperty("enformDiagnosticsLightPlus")
    public void setEnformDiagnosticsLightPlus(Boolean enformDiagnosticsLightPlus) {
        this.enformDiagnosticsLightPlus = enformDiagnosticsLightPlus;
    }

    @JsonProperty("entune")
    public void setEntune(Boolean entune) {
        this.entune = entune;
    }

    @JsonProperty("entuneEnformInd")
    public void setEntuneEnformInd(Boolean entuneEnformInd) {
        this.entuneEnformInd = entuneEnformInd;
    }

    @JsonProperty("exteriorColorCode")
    public void setExteriorColorCode(String exteriorColorCode) {
        this.exteriorColorCode = exteriorColorCode;
    }

    @JsonProperty("installationSource")
    public void setInstallationSource(List<String> installationSource) {
        this.installationSource = installationSource;
    }

    @JsonProperty("installationSourceType")
    public void setInstallationSourceType(List<String> installationSourceType) {
        this.installationSourceType = installationSourceType;
    }

    @JsonProperty("interiorColorCode")
    public void setInteriorColorCode(String interiorColorCode) {
        this.interiorColorCode = interiorColorCode;
    }

    // Accepts any text; no check limits it to particular values.
    @JsonProperty("isVehicleAssociated")
    public void setIsVehicleAssociated(String isVehicleAssociated) {
        this.isVehicleAssociated = isVehicleAssociated;
    }

    @JsonProperty("isVehicleDataAvl")
    public void setIsVehicleDataAvl(String isVehicleDataAvl) {
        this.isVehicleDataAvl = isVehicleDataAvl;
    }

    // Bound to the key isVehicleDelaersAvl as spelled; input under any other spelling lands in
    // additionalProperties instead.
    @JsonProperty("isVehicleDelaersAvl")
    public void setIsVehicleDelaersAvl(String isVehicleDelaersAvl) {
        this.isVehicleDelaersAvl = isVehicleDelaersAvl;
    }

    @JsonProperty("isVehicleSpecDataAvl")
    public void setIsVehicleSpecDataAvl(String isVehicleSpecDataAvl) {
        this.isVehicleSpecDataAvl = isVehicleSpecDataAvl;
    }

    @JsonProperty("keyOffCapableIndicator")
    public void setKeyOffCapableIndicator(Boolean keyOffCapableIndicator) {
        this.keyOffCapableIndicator = keyOffCapableIndicator;
    }

    @JsonProperty("make")
    public void setMake(String make) {
        this.make = make;
    }

    @JsonProperty("model")
    public void setModel(String model) {
        this.model = model;
    }

    @JsonProperty("modelCode")
    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    @JsonProperty("modelMake")
    public void setModelMake(String modelMake) {
        this.modelMake = modelMake;
    }

    @JsonProperty("remoteServicesIndicator")
    public void setRemoteServicesIndicator(Boolean remoteServicesIndicator) {
        this.remoteServicesIndicator = remoteServicesIndicator;
    }

    @JsonProperty("requestId")
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @JsonProperty("responseTime")
    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    // safetyConnect and safetyConnectInd are separate keys set independently; neither setter
    // updates the other.
    @JsonProperty("safetyConnect")
    public void setSafetyConnect(Boolean safetyConnect) {
        this.safetyConnect = safetyConnect;
    }

    @JsonProperty("safetyConnectInd")
    public void setSafetyConnectInd(Boolean safetyConnectInd) {
        this.safetyConnectInd = safetyConnectInd;
    }

    // Stores the Status reference directly; a null removes status from output.
    @JsonProperty("status")
    public void setStatus(Status status) {
        this.status = status;
    }

    @JsonProperty("timestamp")
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @JsonProperty("vehicleBodyType")
    public void setVehicleBodyType(String vehicleBodyType) {
        this.vehicleBodyType = vehicleBodyType;
    }

    @JsonProperty("vehicleDateOfFirstUse")
    public void setVehicleDateOfFirstUse(String vehicleDateOfFirstUse) {
        this.vehicleDateOfFirstUse = vehicleDateOfFirstUse;
    }

    @JsonProperty("vehicleDriveType")
    public void setVehicleDriveType(String vehicleDriveType) {
        this.vehicleDriveType = vehicleDriveType;
    }

    @JsonProperty("vehicleEngine")
    public void setVehicleEngine(String vehicleEngine) {
        this.vehicleEngine = vehicleEngine;
    }

    @JsonProperty("vehicleEngineAbbr")
    public void setVehicleEngineAbbr(String vehicleEngineAbbr) {
        this.vehicleEngineAbbr = vehicleEngineAbbr;
    }

    @JsonProperty("vehicleExteriorColorDescription")
    public void setVehicleExteriorColorDescription(String vehicleExteriorColorDescription) {
        this.vehicleExteriorColorDescription = vehicleExteriorColorDescription;
    }

    @JsonProperty("vehicleGrade")
    public void setVehicleGrade(String vehicleGrade) {
        this.vehicleGrade = vehicleGrade;
    }

    @JsonProperty("vehicleInteriorColorDescription")
    public void setVehicleInteriorColorDescription(String vehicleInteriorColorDescription) {
        this.vehicleInteriorColorDescription = vehicleInteriorColorDescription;
    }

    // Unannotated setter that Jackson uses for the vehicleMSRP key on input; it does not touch
    // vehicleTotalMSRP.
    public void setVehicleMSRP(String vehicleMSRP) {
        this.vehicleMSRP = vehicleMSRP;
    }

    @JsonProperty("vehicleManufacturePlantName")
    public void setVehicleManufacturePlantName(String vehicleManufacturePlantName) {
        this.vehicleManufacturePlantName = vehicleManufacturePlantName;
    }

    @JsonProperty("vehicleManufacturePlantSource")
    public void setVehicleManufacturePlantSource(String vehicleManufacturePlantSource) {
        this.vehicleManufacturePlantSource = vehicleManufacturePlantSource;
    }

    @JsonProperty("vehicleOrderDate")
    public void setVehicleOrderDate(String vehicleOrderDate) {
        this.vehicleOrderDate = vehicleOrderDate;
    }

    @JsonProperty("vehiclePortDamage")
    public void setVehiclePortDamage(String vehiclePortDamage) {
        this.vehiclePortDamage = vehiclePortDamage;
    }

    @JsonProperty("vehiclePrefDlrCode")
    public void setVehiclePrefDlrCode(String vehiclePrefDlrCode) {
        this.vehiclePrefDlrCode = vehiclePrefDlrCode;
    }

    @JsonProperty("vehicleSellDlrCode")
    public void setVehicleSellDlrCode(String vehicleSellDlrCode) {
        this.vehicleSellDlrCode = vehicleSellDlrCode;
    }

    @JsonProperty("vehicleSellDlrName")
    public void setVehicleSellDlrName(String vehicleSellDlrName) {
        this.vehicleSellDlrName = vehicleSellDlrName;
    }

    @JsonProperty("vehicleTireBrand")
    public void setVehicleTireBrand(String vehicleTireBrand) {
        this.vehicleTireBrand = vehicleTireBrand;
    }

    @JsonProperty("vehicleTireSize")
    public void setVehicleTireSize(String vehicleTireSize) {
        this.vehicleTireSize = vehicleTireSize;
    }

    @JsonProperty("vehicleTireSpareBrand")
    public void setVehicleTireSpareBrand(String vehicleTireSpareBrand) {
        this.vehicleTireSpareBrand = vehicleTireSpareBrand;
    }

    // Sets only the vehicleTotalMSRP key; vehicleMSRP is read and written separately.
    @JsonProperty("vehicleTotalMSRP")
    public void setVehicleTotalMSRP(String vehicleTotalMSRP) {
        this.vehicleTotalMSRP = vehicleTotalMSRP;
    }

    @JsonProperty("vehicleTransmission")
    public void setVehicleTransmission(String vehicleTransmission) {
        this.vehicleTransmission = vehicleTransmission;
    }

    @JsonProperty("vehicleTransmissionDesc")
    public void setVehicleTransmissionDesc(String vehicleTransmissionDesc) {
        this.vehicleTransmissionDesc = vehicleTransmissionDesc;
    }

    // The VIN is stored with no check on its length or characters.
    @JsonProperty("vin")
    public void setVin(String vin) {
        this.vin = vin;
    }

    // year is text, so a JSON number such as 2019 is stored as the string "2019" through Jackson's
    // scalar-to-string coercion.
    @JsonProperty("year")
    public void setYear(String year) {
        this.year = year;
    }

}
