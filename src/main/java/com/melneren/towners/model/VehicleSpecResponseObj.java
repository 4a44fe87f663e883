/*
 * Holds a vehicle-specification response as a mutable bean: a top-level request id, response time
 * and timestamp, plus three nested parts for status, VIN validity and vehicle details. The nested
 * classes are non-static inner classes, so each instance must be created from an existing outer
 * instance (for example outer.new StatusClass()) and keeps a hidden reference to it. No method
 * computes anything; each getter returns the stored field and each setter overwrites it, so any
 * field never set reads as null.
 */
package com.melneren.towners.model;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM derives one from the
 * class shape, and adding or changing fields can make forms serialized earlier fail to
 * deserialize.
 */
public class VehicleSpecResponseObj implements Serializable{

	/**
	 * Serializing an instance of this inner class also writes its enclosing
	 * VehicleSpecResponseObj, because the hidden outer reference is part of the object.
	 */
	public class ValidVehicleResponse implements Serializable {
		
		public String getRequestId() {
			return requestId;
		}
		public String getTimestamp() {
			return timestamp;
		}
		/**
		 * Returns a Boolean wrapper, so null means the value was never set; unboxing it into a
		 * boolean throws NullPointerException.
		 */
		public Boolean getVinValid() {
			return vinValid;
		}
		public void setRequestId(String requestId) {
			this.requestId = requestId;
		}
		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}
		public void setVinValid(Boolean vinValid) {
			this.vinValid = vinValid;
		}
		/**
		 * These requestId and timestamp fields are separate from the outer object's fields of the
		 * same names; setting one never changes the other.
		 */
		private String requestId;
		private String timestamp;
		private Boolean vinValid;
	
	}
	
	/**
	 * One message entry inside StatusClass's messages list, holding a code and two levels of
	 * description text.
	 */
	public class Messagees implements Serializable {

		private String code;
		private String description;
		private String detailedDescription;
		public String getCode() {
			return code;
		}
		public String getDescription() {
			return description;
		}
		public String getDetailedDescription() {
			return detailedDescription;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public void setDetailedDescription(String detailedDescription) {
			this.detailedDescription = detailedDescription;
		}

	}

	public class StatusClass implements Serializable {

		private String code;
		/**
		 * Typed as Object, so it can hold any value stored by a caller or mapper; readers must
		 * check its runtime type before casting.
		 */
		private Object errorCode;
		/**
		 * Stays null until setMessages is called, so getMessages can return null rather than an
		 * empty list.
		 */
		private List<Messagees> messages = null;

		public String getCode() {
			return code;
		}

		public Object getErrorCode() {
			return errorCode;
		}

		/**
		 * Returns the stored list itself, so additions or removals made by a caller change this
		 * status object.
		 */
		public List<Messagees> getMessages() {
			return messages;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setErrorCode(Object errorCode) {
			this.errorCode = errorCode;
		}

		public void setMessages(List<Messagees> messages) {
			this.messages = messages;
		}
		
	}

	/**
	 * Holds the vehicle details; every field is a reference type (Boolean, String or Object), so
	 * null is a possible value for each one.
	 */
	public class VehicleSpecResponse implements Serializable {
		
		private Boolean availableService;

		/**
		 * colorCode is Object while exteriorColorCode is String; the two are stored independently
		 * and nothing here keeps them in step.
		 */
		private Object colorCode;

		private Boolean enformDiagnosticsFull;

		private Boolean enformDiagnosticsLight;
		
		private Boolean enformDiagnosticsLightPlus;
		
		private Boolean entune;
		
		private Boolean entuneEnformInd;
		
		private String exteriorColorCode;

		private Boolean keyOffCapableIndicator;

		private String make;

		private String model;

		private String modelCode;

		/**
		 * modelDescription, modelEdition and modelMake are Object, unlike make, model and
		 * modelCode, which are String; callers must cast them.
		 */
		private Object modelDescription;

		private Object modelEdition;

		private Object modelMake;

		private Boolean remoteServicesIndicator;
		
		private Boolean safetyConnect;
		
		private Boolean safetyConnectInd;
		
		private String sellingDealerCode;
		
		private String vehicleBodyType;
		
		private String vehicleDriveType;
		
		private String vehicleEngine;
		
		private String vehicleExteriorColorDescription;
		
		private String vehicleGrade;
		
		private String vehicleInteriorColorDescription;
		
		private String vehicleTransmission;
		
		private String vin;
		
		private String year;

		public Boolean getAvailableService() {
			return availableService;
		}

		public Object getColorCode() {
			return colorCode;
		}

		public Boolean getEnformDiagnosticsFull() {
			return enformDiagnosticsFull;
		}

		public Boolean getEnformDiagnosticsLight() {
			return enformDiagnosticsLight;
		}

		public Boolean getEnformDiagnosticsLightPlus() {
			return enformDiagnosticsLightPlus;
		}

		public Boolean getEntune() {
			return entune;
		}

		public Boolean getEntuneEnformInd() {
			return entuneEnformInd;
		}

		public String getExteriorColorCode() {
			return exteriorColorCode;
		}

		public Boolean getKeyOffCapableIndicator() {
			return keyOffCapableIndicator;
		}

		public String getMake() {
			return make;
		}

		public String getModel() {
			return model;
		}

		public String getModelCode() {
			return modelCode;
		}

		public Object getModelDescription() {
			return modelDescription;
		}

		public Object getModelEdition() {
			return modelEdition;
		}

		public Object getModelMake() {
			return modelMake;
		}

		public Boolean getRemoteServicesIndicator() {
			return remoteServicesIndicator;
		}

		public Boolean getSafetyConnect() {
			return safetyConnect;
		}

		public Boolean getSafetyConnectInd() {
			return safetyConnectInd;
		}

		public String getSellingDealerCode() {
			return sellingDealerCode;
		}

		public String getVehicleBodyType() {
			return vehicleBodyType;
		}

		public String getVehicleDriveType() {
			return vehicleDriveType;
		}

		public String getVehicleEngine() {
			return vehicleEngine;
		}

		public String getVehicleExteriorColorDescription() {
			return vehicleExteriorColorDescription;
		}

		public String getVehicleGrade() {
			return vehicleGrade;
		}

		public String getVehicleInteriorColorDescription() {
			return vehicleInteriorColorDescription;
		}

		public String getVehicleTransmission() {
			return vehicleTransmission;
		}

		public String getVin() {
			return vin;
		}

		public String getYear() {
			return year;
		}

		/**
		 * Accepts null, which leaves the flag unset as distinct from false.
		 */
		public void setAvailableService(Boolean availableService) {
			this.availableService = availableService;
		}

		public void setColorCode(Object colorCode) {
			this.colorCode = colorCode;
		}

		public void setEnformDiagnosticsFull(Boolean enformDiagnosticsFull) {
			this.enformDiagnosticsFull = enformDiagnosticsFull;
		}

		public void setEnformDiagnosticsLight(Boolean enformDiagnosticsLight) {
			this.enformDiagnosticsLight = enformDiagnosticsLight;
		}

		public void setEnformDiagnosticsLightPlus(Boolean enformDiagnosticsLightPlus) {
			this.enformDiagnosticsLightPlus = enformDiagnosticsLightPlus;
		}

		public void setEntune(Boolean entune) {
			this.entune = entune;
		}

		public void setEntuneEnformInd(Boolean entuneEnformInd) {
			this.entuneEnformInd = entuneEnformInd;
		}

		public void setExteriorColorCode(String exteriorColorCode) {
			this.exteriorColorCode = exteriorColorCode;
		}

		public void setKeyOffCapableIndicator(Boolean keyOffCapableIndicator) {
			this.keyOffCapableIndicator = keyOffCapableIndicator;
		}

		public void setMake(String make) {
			this.make = make;
		}

		public void setModel(String model) {
			this.model = model;
		}

		public void setModelCode(String modelCode) {
			this.modelCode = modelCode;
		}

		public void setModelDescription(Object modelDescription) {
			this.modelDescription = modelDescription;
		}

		public void setModelEdition(Object modelEdition) {
			this.modelEdition = modelEdition;
		}

		public void setModelMake(Object modelMake) {
			this.modelMake = modelMake;
		}

		public void setRemoteServicesIndicator(Boolean remoteServicesIndicator) {
			this.remoteServicesIndicator = remoteServicesIndicator;
		}

		public void setSafetyConnect(Boolean safetyConnect) {
			this.safetyConnect = safetyConnect;
		}

		public void setSafetyConnectInd(Boolean safetyConnectInd) {
			this.safetyConnectInd = safetyConnectInd;
		}

		public void setSellingDealerCode(String sellingDealerCode) {
			this.sellingDealerCode = sellingDealerCode;
		}

		public void setVehicleBodyType(String vehicleBodyType) {
			this.vehicleBodyType = vehicleBodyType;
		}

		public void setVehicleDriveType(String vehicleDriveType) {
			this.vehicleDriveType = vehicleDriveType;
		}

		public void setVehicleEngine(String vehicleEngine) {
			this.vehicleEngine = vehicleEngine;
		}

		public void setVehicleExteriorColorDescription(
				String vehicleExteriorColorDescription) {
			this.vehicleExteriorColorDescription = vehicleExteriorColorDescription;
		}

		public void setVehicleGrade(String vehicleGrade) {
			this.vehicleGrade = vehicleGrade;
		}

		public void setVehicleInteriorColorDescription(
				String vehicleInteriorColorDescription) {
			this.vehicleInteriorColorDescription = vehicleInteriorColorDescription;
		}

		public void setVehicleTransmission(String vehicleTransmission) {
			this.vehicleTransmission = vehicleTransmission;
		}

		public void setVin(String vin) {
			this.vin = vin;
		}

		public void setYear(String year) {
			this.year = year;
		}

	}

	/**
	 * Top-level fields; all start null and change only through the setters below.
	 */
	private String requestId;
	private String responseTime;
	/**
	 * status, validVehicleResponse and vehicleSpecResponse each hold an inner-class instance,
	 * which must be built from some VehicleSpecResponseObj, not necessarily this one.
	 */
	private  StatusClass status;
	private  String timestamp;
	private  ValidVehicleResponse validVehicleResponse;
	private  VehicleSpecResponse vehicleSpecResponse;
	public String getRequestId() {
		return requestId;
	}
	public String getResponseTime() {
		return responseTime;
	}
	public StatusClass getStatus() {
		return status;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public ValidVehicleResponse getValidVehicleResponse() {
		return validVehicleResponse;
	}
	public VehicleSpecResponse getVehicleSpecResponse() {
		return vehicleSpecResponse;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public void setResponseTime(String responseTime) {
		this.responseTime = responseTime;
	}
	/**
	 * Stores the given reference, so later changes to that StatusClass are visible through
	 * getStatus.
	 */
	public void setStatus(StatusClass status) {
		this.status = status;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public void setValidVehicleResponse(ValidVehicleResponse validVehicleResponse) {
		this.validVehicleResponse = validVehicleResponse;
	}
	public void setVehicleSpecResponse(VehicleSpecResponse vehicleSpecResponse) {
		this.vehicleSpecResponse = vehicleSpecResponse;
	}
	
}
