/*
 * Serializable record of one repair condition: identifying codes, cost and hour figures kept as
 * Strings, and arrays of parts and operations. Nothing here computes a value. Totals such as
 * totalConditionCost are stored as given and never derived from the other cost fields or the parts
 * array. Accessor names copy the field spellings exactly, so they keep the same letters as the
 * fields.
 */
package com.melneren.towners.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure, and adding,
 * removing or retyping a field changes it.
 */
public class RepairOrderConditions implements Serializable{
	private String authenticiationNumber;
	private String authenticiationType;
	private String claimNumber;
	private String conditionCategoryDesc;
	private String conditionCateogy;
	/**
	 * Cost and hour values are Strings, so any arithmetic on them must parse them first, and they
	 * may hold any text, including null.
	 */
	private String conditionFluidCost;
	private String conditionLaborCost;
	private String conditionNumber;
	private String conditionRepairIdentify;
	private String conditionShopCost;
	private String conditionSubletCost;
	private String laborCode;
	private String laborCodeDesc;
	private String typeDesc;
	private String totalConditionCost;
	private String totalConditionHours;
	private String totalPartsCost;
	/**
	 * Java serialization writes these arrays by element, so serializing fails with
	 * NotSerializableException when an element's class does not implement Serializable.
	 */
	private ServiceRecordPartsDetail[] parts;
	private Operation[] operation;
	
	
	public String getAuthenticiationNumber() {
		return authenticiationNumber;
	}
	public String getAuthenticiationType() {
		return authenticiationType;
	}
	public String getClaimNumber() {
		return claimNumber;
	}
	public String getConditionCategoryDesc() {
		return conditionCategoryDesc;
	}
	public String getConditionCateogy() {
		return conditionCateogy;
	}
	public String getConditionFluidCost() {
		return conditionFluidCost;
	}
	public String getConditionLaborCost() {
		return conditionLaborCost;
	}
	public String getConditionNumber() {
		return conditionNumber;
	}
	public String getConditionRepairIdentify() {
		return conditionRepairIdentify;
	}
	public String getConditionShopCost() {
		return conditionShopCost;
	}
	public String getConditionSubletCost() {
		return conditionSubletCost;
	}
	public String getLaborCode() {
		return laborCode;
	}
	public String getLaborCodeDesc() {
		return laborCodeDesc;
	}
	/**
	 * Returns the stored array itself, so changes a caller makes to its elements are seen by this
	 * object.
	 */
	public Operation[] getOperation() {
		return operation;
	}
	public ServiceRecordPartsDetail[] getParts() {
		return parts;
	}
	/**
	 * Returns whatever total was set; it is not the sum of the labor, fluid, shop, sublet and
	 * parts costs.
	 */
	public String getTotalConditionCost() {
		return totalConditionCost;
	}
	public String getTotalConditionHours() {
		return totalConditionHours;
	}
	public String getTotalPartsCost() {
		return totalPartsCost;
	}
	public String getTypeDesc() {
		return typeDesc;
	}
	public void setAuthenticiationNumber(String authenticiationNumber) {
		this.authenticiationNumber = authenticiationNumber;
	}
	public void setAuthenticiationType(String authenticiationType) {
		this.authenticiationType = authenticiationType;
	}
	public void setClaimNumber(String claimNumber) {
		this.claimNumber = claimNumber;
	}
	public void setConditionCategoryDesc(String conditionCategoryDesc) {
		this.conditionCategoryDesc = conditionCategoryDesc;
	}
	public void setConditionCateogy(String conditionCateogy) {
		this.conditionCateogy = conditionCateogy;
	}
	public void setConditionFluidCost(String conditionFluidCost) {
		this.conditionFluidCost = conditionFluidCost;
	}
	public void setConditionLaborCost(String conditionLaborCost) {
		this.conditionLaborCost = conditionLaborCost;
	}
	public void setConditionNumber(String conditionNumber) {
		this.conditionNumber = conditionNumber;
	}
	public void setConditionRepairIdentify(String conditionRepairIdentify) {
		this.conditionRepairIdentify = conditionRepairIdentify;
	}
	public void setConditionShopCost(String conditionShopCost) {
		this.conditionShopCost = conditionShopCost;
	}
	public void setConditionSubletCost(String conditionSubletCost) {
		this.conditionSubletCost = conditionSubletCost;
	}
	public void setLaborCode(String laborCode) {
		this.laborCode = laborCode;
	}
	public void setLaborCodeDesc(String laborCodeDesc) {
		this.laborCodeDesc = laborCodeDesc;
	}
	public void setOperation(Operation[] operation) {
		this.operation = operation;
	}
	/**
	 * Keeps the caller's array reference, with no copy and no null check; passing null leaves
	 * getParts returning null.
	 */
	public void setParts(ServiceRecordPartsDetail[] parts) {
		this.parts = parts;
	}
	public void setTotalConditionCost(String totalConditionCost) {
		this.totalConditionCost = totalConditionCost;
	}
	public void setTotalConditionHours(String totalConditionHours) {
		this.totalConditionHours = totalConditionHours;
	}
	public void setTotalPartsCost(String totalPartsCost) {
		this.totalPartsCost = totalPartsCost;
	}
	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}
	
	
	
}
