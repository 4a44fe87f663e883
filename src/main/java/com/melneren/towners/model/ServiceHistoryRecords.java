/*
 * Serializable record of one service-history entry for a vehicle. It holds identifiers, dates,
 * mileage, status and cost totals, plus nested Dealer and ServiceManager objects and an array of
 * RepairOrderConditions. Every member is a plain field with a getter and setter, with no parsing,
 * validation or computation, so a caller reads each value exactly as it was set. Reference fields
 * start null, the two int fields start at 0 and the three booleans start false, so an unset value
 * cannot be told apart from a real 0 or false. Arrays and nested objects are kept and returned by
 * reference.
 */
package com.melneren.towners.model;

import java.io.Serializable;

/**
 * Java serialization also writes dealer, serviceManager and the condition array, so their classes
 * must be Serializable for writing to succeed when these fields are non-null.
 */
public class ServiceHistoryRecords implements Serializable{
    /**
     * Despite the name, this is a single String, not a collection.
     */
    private String businessExceptionList;
  
    private String warningList;
   
    /**
     * Null until setDealer is called, and the separate dealerFound flag below does not track
     * whether this field is set.
     */
    private Dealer dealer;
   
    private ServiceManager serviceManager;
   
    /**
     * An int defaulting to 0, so an object whose id was never set reads as id 0.
     */
    private int recordId;
  
    private String vin;
    private String repairOrderNumber;
   
    /**
     * Stored as text; nothing here parses or orders dates, and postedDate is held separately under
     * the same rule.
     */
    private String date;
    /**
     * An int, so a mileage that was never set reads as 0.
     */
    private int mileage;
    private String opCode;
    private String serviceHistoryTypeId;
    private String serviceHistoryType;
    private String serviceHistoryDescription;
    /**
     * statusCode, statusType, statusDescription and the boolean status are four independent
     * values; setting one does not change the others.
     */
    private String statusCode;
    private String statusType;
    private String statusDescription;
    private boolean status;
    private String serviceType;
    private String serviceProvider;
    /**
     * Three description forms coexist: serviceDesc and serviceHistoryDescription as single
     * Strings, and serviceDescription as an array; the class does not join or split them.
     */
    private String serviceDesc;
    private String[] serviceDescription;
    private String memberServiceHistoryId;
    private String postedDate;
    private String serviceHistoryOpCodeId;
    /**
     * Both flags default to false and are only changed by their setters.
     */
    private boolean selfRecord;
    private boolean dealerFound;
    /**
     * Totals are Strings, and none is derived from the per-condition costs in
     * repairOrderConditions.
     */
    private String totalCost;
    private String totalCustomerPay;
    private String totalExtendedWarranty;
    private String totalInternalPay;
    private String totalWarrantyPay;
    /**
     * Each element is one RepairOrderConditions; the array may be null or empty, and the getter
     * hands back this same array.
     */
    private RepairOrderConditions [] repairOrderConditions;
    



	public Dealer getDealer() {
		return dealer;
	}
	public void setDealer(Dealer dealer) {
		this.dealer = dealer;
	}
	public ServiceManager getServiceManager() {
		return serviceManager;
	}
	public void setServiceManager(ServiceManager serviceManager) {
		this.serviceManager = serviceManager;
	}
    
    /**
     * Returns the stored array, not a copy, so a caller that replaces an element changes this
     * record.
     */
    public RepairOrderConditions[] getRepairOrderConditions() {
		return repairOrderConditions;
	}
	public void setRepairOrderConditions(RepairOrderConditions[] repairOrderConditions) {
		this.repairOrderConditions = repairOrderConditions;
	}
    public String getBusinessExceptionList() {
        return businessExceptionList;
    }

    public void setBusinessExceptionList(String businessExceptionList) {
        this.businessExceptionList = businessExceptionList;
    }
   
    public String getWarningList() {
        return warningList;
    }

    public void setWarningList(String warningList) {
        this.warningList = warningList;
    }
    
    public int getRecordId() {
        return recordId;
    }
    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }
  
   public String getVin() {
        return vin;
    }
    public void setVin(String vin) {
        this.vin = vin;
    }

	public String getRepairOrderNumber() {
		return repairOrderNumber;
	}
	public void setRepairOrderNumber(String repairOrderNumber) {
		this.repairOrderNumber = repairOrderNumber;
	}
    
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
    
    public int getMileage() {
        return mileage;
    }
    public void setMileage(int mileage) {
        this.mileage = mileage;
    }
    
    public String getOpCode() {
        return opCode;
    }
    public void setOpCode(String opCode) {
        this.opCode = opCode;
    }
    
    public String getServiceHistoryTypeId() {
        return serviceHistoryTypeId;
    }
    public void setServiceHistoryTypeId(String serviceHistoryTypeId) {
        this.serviceHistoryTypeId = serviceHistoryTypeId;
    }
   
    public String getServiceHistoryType() {
        return serviceHistoryType;
    }
    public void setServiceHistoryType(String serviceHistoryType) {
        this.serviceHistoryType = serviceHistoryType;
    }
    
    public String getServiceHistoryDescription() {
        return serviceHistoryDescription;
    }
    public void setServiceHistoryDescription(String serviceHistoryDescription) {
        this.serviceHistoryDescription = serviceHistoryDescription;
    }

    public String getStatusCode() {
        return statusCode;
    }
    
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
    
    public String getStatusType() {
        return statusType;
    }
    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public String getStatusDescription() {
        return statusDescription;
    }
    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }
    
    /**
     * Boolean getters here use a get prefix rather than is, so bean-style tools look up the names
     * getStatus, getSelfRecord and getDealerFound.
     */
    public boolean getStatus() {
        return status;
    }
    public void setStatus(boolean status) {
        this.status = status;
    }
    
    public String getServiceType() {
        return serviceType;
    }
    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
    
    public String getServiceProvider() {
        return serviceProvider;
    }
    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }
    
    public String getServiceDesc() {
        return serviceDesc;
    }
    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }
    
    public String[] getServiceDescription() {
        return serviceDescription;
    }
    /**
     * Stores the caller's array; later changes to that array by the caller show through
     * getServiceDescription.
     */
    public void setServiceDescription(String[] serviceDescription) {
        this.serviceDescription = serviceDescription;
    }
    
    public String getMemberServiceHistoryId() {
        return memberServiceHistoryId;
    }
    public void setMemberServiceHistoryId(String memberServiceHistoryId) {
        this.memberServiceHistoryId = memberServiceHistoryId;
    }
   
    public String getPostedDate() {
        return postedDate;
    }
    
    public void setPostedDate(String postedDate) {
        this.postedDate = postedDate;
    }
    
    public String getServiceHistoryOpCodeId() {
        return serviceHistoryOpCodeId;
    }
    public void setServiceHistoryOpCodeId(String serviceHistoryOpCodeId) {
        this.serviceHistoryOpCodeId = serviceHistoryOpCodeId;
    }
    
    public boolean getSelfRecord() {
        return selfRecord;
    }
    public void setSelfRecord(boolean selfRecord) {
        this.selfRecord = selfRecord;
    }
    
    public boolean getDealerFound() {
        return dealerFound;
    }
    public void setDealerFound(boolean dealerFound) {
        this.dealerFound = dealerFound;
    } 
    
    /**
     * Returns the total as text exactly as set; callers must parse it before any arithmetic and
     * handle null.
     */
    public String getTotalCost() {
        return totalCost;
    }
    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }
    
    public String getTotalCustomerPay() {
        return totalCustomerPay;
    }
    public void setTotalCustomerPay(String totalCustomerPay) {
        this.totalCustomerPay = totalCustomerPay;
    }
    
    public String getTotalExtendedWarranty() {
        return totalExtendedWarranty;
    }
    public void setTotalExtendedWarranty(String totalExtendedWarranty) {
        this.totalExtendedWarranty = totalExtendedWarranty;
    }
    
    public String getTotalInternalPay() {
        return totalInternalPay;
    }
    public void setTotalInternalPay(String totalInternalPay) {
        this.totalInternalPay = totalInternalPay;
    }
    
    public String getTotalWarrantyPay() {
        return totalWarrantyPay;
    }
    public void setTotalWarrantyPay(String totalWarrantyPay) {
        this.totalWarrantyPay = totalWarrantyPay;
    }
    
    
   
}
