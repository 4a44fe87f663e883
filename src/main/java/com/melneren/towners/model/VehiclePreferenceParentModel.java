/*
 * Groups one vehicle's display name, VIN, contract id and VehicleModel with a list of
 * VehiclePreferenceChildModel entries and a changed flag. clone and getCopy each build a new
 * parent whose list holds a copy of only the first child. Edits to the copy's preferences
 * therefore leave the source untouched, while the VehicleModel object stays shared between the
 * two.
 */
package com.melneren.towners.model;

import java.util.ArrayList;

public class VehiclePreferenceParentModel implements Cloneable {

    public VehicleModel vehicleModel;
    String txtVehicleName;
    String txtVin;
    boolean isDataChanged;
    private String contractId;
    private ArrayList<VehiclePreferenceChildModel> list;

    public VehiclePreferenceParentModel() {
        list = new ArrayList<>();
    }

    public String getContractId() {
        return contractId;
    }

    /**
     * Unlike clone, leaves isDataChanged at false in the copy. The list must hold at least one
     * child, because get(0) on an empty list throws IndexOutOfBoundsException. Children after the
     * first are dropped, e.g. a source with three children yields a copy with one.
     */
    public VehiclePreferenceParentModel getCopy() {

        VehiclePreferenceParentModel vehiclePreferenceParentModel = new VehiclePreferenceParentModel();

        vehiclePreferenceParentModel.contractId= contractId;
        vehiclePreferenceParentModel.txtVehicleName = txtVehicleName;
        vehiclePreferenceParentModel.txtVin = txtVin;
        vehiclePreferenceParentModel.vehicleModel = vehicleModel;

        VehiclePreferenceChildModel object = getVehiclePreferenceChildModelList().get(0).getCopy();

        vehiclePreferenceParentModel.setVehiclePreferenceChildModelList(new ArrayList<>());

        vehiclePreferenceParentModel.getVehiclePreferenceChildModelList().add(object);

        return vehiclePreferenceParentModel;
    }


    public String getTxtVehicleName() {
        return txtVehicleName;
    }

    public String getTxtVin() {
        return txtVin;
    }

    public VehicleModel getVehicleModel() {
        return vehicleModel;
    }

    public ArrayList<VehiclePreferenceChildModel> getVehiclePreferenceChildModelList() {
        return list;
    }

    public boolean isDataChanged() {
        return isDataChanged;
    }

    @Override
    public VehiclePreferenceParentModel clone() {
        VehiclePreferenceParentModel vehiclePreferenceParentModel;
        try {
            // super.clone copies every field, including isDataChanged and the list reference, so
            // the list is replaced right after to stop both objects sharing it.
            vehiclePreferenceParentModel = (VehiclePreferenceParentModel) super.clone();

            VehiclePreferenceChildModel object = vehiclePreferenceParentModel.getVehiclePreferenceChildModelList().get(0).clone();

            vehiclePreferenceParentModel.setVehiclePreferenceChildModelList(new ArrayList<>());

            vehiclePreferenceParentModel.getVehiclePreferenceChildModelList().add(object);

            return vehiclePreferenceParentModel;

        } catch (CloneNotSupportedException e) {

            // Used when Object.clone refuses; it returns a copy whose isDataChanged is false.
            return getCopy();

        }
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setDataChanged(boolean dataChanged) {
        isDataChanged = dataChanged;
    }

    public void setTxtVehicleName(String txtVehicleName) {
        this.txtVehicleName = txtVehicleName;
    }

    public void setTxtVin(String txtVin) {
        this.txtVin = txtVin;
    }

    public void setVehicleModel(VehicleModel vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setVehiclePreferenceChildModelList(ArrayList<VehiclePreferenceChildModel> arrayList) {
        this.list = arrayList;
    }
}
