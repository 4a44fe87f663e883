/*
 * Holds one service operation's details as seven independent strings, filled through setters after
 * the default constructor and read back unchanged through getters; no field is derived from
 * another. Hours and codes are kept as text, so any arithmetic on them needs parsing first.
 * Implementing Serializable lets instances be written and read with standard Java serialization.
 */
package com.melneren.towners.model;

import java.io.Serializable;

/**
 * Class that represents a service operation
 */
public class Operation implements Serializable
{

    private String serviceOperationDescription;
    private String comboCode;
    /**
     * Combo-code labor hours are a separate string from opCodeHours; setting one does not change
     * the other.
     */
    private String comboCodeLaborHours;
    private String opCodeNumber;
    private String opCodeHours;
    private String opCodeDescription;
    private String technician;

    public String getComboCode()
    {
        return comboCode;
    }

    public String getComboCodeLaborHours()
    {
        return comboCodeLaborHours;
    }

    public String getOpCodeDescription()
    {
        return opCodeDescription;
    }

    public String getOpCodeHours()
    {
        return opCodeHours;
    }

    public String getOpCodeNumber()
    {
        return opCodeNumber;
    }

    public String getServiceOperationDescription()
    {
        return serviceOperationDescription;
    }

    public String getTechnician()
    {
        return technician;
    }

    public void setComboCode(String comboCode)
    {
        this.comboCode = comboCode;
    }

    public void setComboCodeLaborHours(String comboCodeLaborHours)
    {
        this.comboCodeLaborHours = comboCodeLaborHours;
    }

    public void setOpCodeDescription(String opCodeDescription)
    {
        this.opCodeDescription = opCodeDescription;
    }

    public void setOpCodeHours(String opCodeHours)
    {
        this.opCodeHours = opCodeHours;
    }

    public void setOpCodeNumber(String opCodeNumber)
    {
        this.opCodeNumber = opCodeNumber;
    }

    public void setServiceOperationDescription(String serviceOperationDescription)
    {
        this.serviceOperationDescription = serviceOperationDescription;
    }

    public void setTechnician(String technician)
    {
        this.technician = technician;
    }

}
