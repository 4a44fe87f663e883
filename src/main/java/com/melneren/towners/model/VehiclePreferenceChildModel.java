/*
 * Holds one vehicle's preference state as flat fields: the img and rl flags, and three chk
 * checkboxes (email, phone by dealer, push) for each of three groups. It also holds a share flag,
 * a defaultCheckbox flag, isTism and four preference id strings. Callers read and toggle these
 * fields through the accessors. clone and getCopy produce a separate instance with the same
 * values, and because every field is a boolean or an immutable String, the copy shares no mutable
 * state with the source. toString prints most of the flags as text.
 */
package com.melneren.towners.model;

public class VehiclePreferenceChildModel implements Cloneable {
    /**
     * Fields without an access modifier are package-private, so other classes in
     * com.melneren.towners.model can read and write them directly without going through the
     * setters.
     */
    boolean imgVehicle;
    boolean imgVehicleNetwork;

    boolean rlMonthlyVHR;
    boolean rlVehicleMaintenanceAlert;
    boolean rlMaintenanceAlert;
    boolean rlMPOIUVDOptions;

    /**
     * The chk flags come in three groups of three, each holding a separate email, phone-by-dealer
     * and push choice. The groups are independent of each other, and no combination is rejected.
     */
    boolean chkMontlyVHREmail;
    boolean chkVHRPhoneBydealer;
    boolean chkMonthlyVHRPushNotification;

    boolean chkMontlyVMAEmail;
    boolean chkVMAPhoneBydealer;
    boolean chkMonthlyVMAPushNotification;

    boolean chkMontlyMAEmail;
    boolean chkMAPhoneBydealer;
    boolean chkMonthlyMAPushNotification;
    boolean chkShareVehicleInfo;
    /**
     * These four ids stay null until they are set. getCopy and clone carry them over, but toString
     * does not print them.
     */
    private String vHRPrefrenceId;
    private String vMAPrefrenceId;
    private String optInPreferenceId;
    private String optOutPreferenceId;
    /**
     * Because the field is named isTism, its accessors are isTism() and setTism(boolean), which
     * follows the JavaBeans boolean pattern for a property named tism.
     */
    boolean isTism;
    boolean defaultCheckbox;

    /**
     * Object.clone copies field by field, which is a complete copy here because every field is a
     * primitive or an immutable String. The class implements Cloneable, so Object.clone succeeds
     * under normal conditions. Being protected, this method can be called from the same package,
     * as VehiclePreferenceParentModel.clone does.
     */
    @Override
    protected VehiclePreferenceChildModel clone() {
        try {
            return (VehiclePreferenceChildModel) super.clone();
        } catch (CloneNotSupportedException e) {

            // Reached only if Object.clone throws; the hand-built copy gives the same field
            // values.
            return getCopy();
        }
    }

    /**
     * Builds the same result as clone, but by hand: it creates a new instance and assigns every
     * field one at a time. Any field added to the class must also be copied here, or the copy will
     * hold that field's default value (false or null).
     */
    public VehiclePreferenceChildModel getCopy() {

        VehiclePreferenceChildModel vehiclePreferenceChildModel = new VehiclePreferenceChildModel();

        vehiclePreferenceChildModel.chkMontlyVHREmail = chkMontlyVHREmail;
        vehiclePreferenceChildModel.chkVHRPhoneBydealer = chkVHRPhoneBydealer;
        vehiclePreferenceChildModel.chkMonthlyVHRPushNotification = chkMonthlyVHRPushNotification;

        vehiclePreferenceChildModel.chkMontlyVMAEmail = chkMontlyVMAEmail;
        vehiclePreferenceChildModel.chkVMAPhoneBydealer = chkVMAPhoneBydealer;
        vehiclePreferenceChildModel.chkMonthlyVMAPushNotification = chkMonthlyVMAPushNotification;

        vehiclePreferenceChildModel.chkMontlyMAEmail = chkMontlyMAEmail;
        vehiclePreferenceChildModel.chkMAPhoneBydealer = chkMAPhoneBydealer;
        vehiclePreferenceChildModel.chkMonthlyMAPushNotification = chkMonthlyMAPushNotification;
        vehiclePreferenceChildModel.chkShareVehicleInfo = chkShareVehicleInfo;




        vehiclePreferenceChildModel.vHRPrefrenceId = vHRPrefrenceId;
        vehiclePreferenceChildModel.vMAPrefrenceId = vMAPrefrenceId;
        vehiclePreferenceChildModel.optInPreferenceId = optInPreferenceId;
        vehiclePreferenceChildModel.optOutPreferenceId = optOutPreferenceId;
        vehiclePreferenceChildModel.imgVehicle = imgVehicle;
        vehiclePreferenceChildModel.imgVehicleNetwork = imgVehicleNetwork;
        vehiclePreferenceChildModel.rlMonthlyVHR = rlMonthlyVHR;
        vehiclePreferenceChildModel.rlVehicleMaintenanceAlert = rlVehicleMaintenanceAlert;
        vehiclePreferenceChildModel.rlMaintenanceAlert = rlMaintenanceAlert;
        vehiclePreferenceChildModel.rlMPOIUVDOptions = rlMPOIUVDOptions;
        vehiclePreferenceChildModel.isTism = isTism;
        vehiclePreferenceChildModel.defaultCheckbox = defaultCheckbox;


        return vehiclePreferenceChildModel;


    }

    public String getOptInPreferenceId() {
        return optInPreferenceId;
    }

    public String getOptOutPreferenceId() {
        return optOutPreferenceId;
    }

    public String getvHRPrefrenceId() {
        return vHRPrefrenceId;
    }

    public String getvMAPrefrenceId() {
        return vMAPrefrenceId;
    }

    public boolean isChkMAPhoneBydealer() {
        return chkMAPhoneBydealer;
    }

    public boolean isChkMonthlyMAPushNotification() {
        return chkMonthlyMAPushNotification;
    }

    public boolean isChkMonthlyVHRPushNotification() {
        return chkMonthlyVHRPushNotification;
    }

    public boolean isChkMonthlyVMAPushNotification() {
        return chkMonthlyVMAPushNotification;
    }

    public boolean isChkMontlyMAEmail() {
        return chkMontlyMAEmail;
    }

    public boolean isChkMontlyVHREmail() {
        return chkMontlyVHREmail;
    }

    public boolean isChkMontlyVMAEmail() {
        return chkMontlyVMAEmail;
    }

    public boolean isChkShareVehicleInfo() {
        return chkShareVehicleInfo;
    }

    public boolean isChkVHRPhoneBydealer() {
        return chkVHRPhoneBydealer;
    }

    public boolean isChkVMAPhoneBydealer() {
        return chkVMAPhoneBydealer;
    }

    public boolean isDefaultCheckbox() {
        return defaultCheckbox;
    }

    public boolean isImgVehicle() {
        return imgVehicle;
    }

    public boolean isImgVehicleNetwork() {
        return imgVehicleNetwork;
    }

    public boolean isRlMPOIUVDOptions() {
        return rlMPOIUVDOptions;
    }

    public boolean isRlMaintenanceAlert() {
        return rlMaintenanceAlert;
    }

    public boolean isRlMonthlyVHR() {
        return rlMonthlyVHR;
    }

    public boolean isRlVehicleMaintenanceAlert() {
        return rlVehicleMaintenanceAlert;
    }

    public boolean isTism() {
        return isTism;
    }

    public void setChkMAPhoneBydealer(boolean chkMAPhoneBydealer) {
        this.chkMAPhoneBydealer = chkMAPhoneBydealer;
    }

    public void setChkMonthlyMAPushNotification(boolean chkMonthlyMAPushNotification) {
        this.chkMonthlyMAPushNotification = chkMonthlyMAPushNotification;
    }

    public void setChkMonthlyVHRPushNotification(boolean chkMonthlyVHRPushNotification) {
        this.chkMonthlyVHRPushNotification = chkMonthlyVHRPushNotification;
    }

    public void setChkMonthlyVMAPushNotification(boolean chkMonthlyVMAPushNotification) {
        this.chkMonthlyVMAPushNotification = chkMonthlyVMAPushNotification;
    }

    public void setChkMontlyMAEmail(boolean chkMontlyMAEmail) {
        this.chkMontlyMAEmail = chkMontlyMAEmail;
    }

    public void setChkMontlyVHREmail(boolean chkMontlyVHREmail) {
        this.chkMontlyVHREmail = chkMontlyVHREmail;
    }

    public void setChkMontlyVMAEmail(boolean chkMontlyVMAEmail) {
        this.chkMontlyVMAEmail = chkMontlyVMAEmail;
    }

    public void setChkShareVehicleInfo(boolean chkShareVehicleInfo) {
        this.chkShareVehicleInfo = chkShareVehicleInfo;
    }

    public void setChkVHRPhoneBydealer(boolean chkVHRPhoneBydealer) {
        this.chkVHRPhoneBydealer = chkVHRPhoneBydealer;
    }

    public void setChkVMAPhoneBydealer(boolean chkVMAPhoneBydealer) {
        this.chkVMAPhoneBydealer = chkVMAPhoneBydealer;
    }

    public void setDefaultCheckbox(boolean defaultCheckbox) {
        this.defaultCheckbox = defaultCheckbox;
    }

    public void setImgVehicle(boolean imgVehicle) {
        this.imgVehicle = imgVehicle;
    }

    public void setImgVehicleNetwork(boolean imgVehicleNetwork) {
        this.imgVehicleNetwork = imgVehicleNetwork;
    }

    public void setOptInPreferenceId(String optInPreferenceId) {
        this.optInPreferenceId = optInPreferenceId;
    }

    public void setOptOutPreferenceId(String optOutPreferenceId) {
        this.optOutPreferenceId = optOutPreferenceId;
    }

    public void setRlMPOIUVDOptions(boolean rlMPOIUVDOptions) {
        this.rlMPOIUVDOptions = rlMPOIUVDOptions;
    }

    public void setRlMaintenanceAlert(boolean rlMaintenanceAlert) {
        this.rlMaintenanceAlert = rlMaintenanceAlert;
    }

    public void setRlMonthlyVHR(boolean rlMonthlyVHR) {
        this.rlMonthlyVHR = rlMonthlyVHR;
    }

    public void setRlVehicleMaintenanceAlert(boolean rlVehicleMaintenanceAlert) {
        this.rlVehicleMaintenanceAlert = rlVehicleMaintenanceAlert;
    }

    public void setTism(boolean tism) {
        isTism = tism;
    }

    public void setvHRPrefrenceId(String prefrenceId) {
        this.vHRPrefrenceId = prefrenceId;
    }

    public void setvMAPrefrenceId(String prefrenceId) {
        this.vMAPrefrenceId = prefrenceId;
    }

    @Override
    public String toString() {
        // Prints both img flags, rlMonthlyVHR, rlMPOIUVDOptions and all ten chk flags. It leaves
        // out the other two rl flags, the preference ids, isTism and defaultCheckbox, so two
        // models that print the same text can still differ.
        return "VehiclePreferenceChildModel:[imgVehicle:" + imgVehicle +
                ",imgVehicleNetwork:" + imgVehicleNetwork + ",rlMonthlyVHR:" + rlMonthlyVHR +
                ",rlMPOIUVDOptions:" + rlMPOIUVDOptions + ",chkMontlyVHREmail:" + chkMontlyVHREmail +
                ",kVHRPhoneBydealer:" + chkVHRPhoneBydealer + ",chkMonthlyVHRPushNotification:" + chkMonthlyVHRPushNotification +
                ",chkMontlyVMAEmail:" + chkMontlyVMAEmail + ",chkVMAPhoneBydealer:" + chkVMAPhoneBydealer +
                ",chkMonthlyVMAPushNotification:" + chkMonthlyVMAPushNotification + ",chkMontlyMAEmail:" + chkMontlyMAEmail +
                ",chkMAPhoneBydealer:" + chkMAPhoneBydealer + ",chkMonthlyMAPushNotification:" + chkMonthlyMAPushNotification +
                ",chkShareVehicleInfo:" + chkShareVehicleInfo + "]";

    }

}
