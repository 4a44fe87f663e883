/*
 * Keeps a set of session-wide values, each in a private static field with a static getter and
 * setter, so one part of the app can record a value and any other part can read it later without
 * passing objects around. There is no instance state: every call works on the one copy per class
 * loader, and each setter overwrites its field, so the last write wins and a value stays until
 * something replaces it. Unset strings and objects read as null, ints as 0 and booleans as false,
 * except the two fields that have initial values. A few accessors are linked: two pairs of m-named
 * accessors share the s-named section fields, and setting tag property 28 also sets the tag
 * property value.
 */
package com.melneren.towners.model;

public class OmnitureValues {
    /**
     * Read by isSignedIn; stays false until setSignedIn(true) is called, and stays true until it
     * is set back.
     */
    private static boolean signedIn;

    private static String sSearchTerm;
    private static String sCustomAddress;
    /**
     * No code in this class assigns this private field after its declaration, so
     * getsPreferredOption always returns "search_results".
     */
    private static String sPreferredOption = "search_results";
    private static String sEventTitle;
    private static String sSection;
    private static String sSubSection;
    private static String sSubSectionAlertsData;
    private static String sSubSectionOptionalData;
    private static String sWarentySection;
    /**
     * An int, so an index that was never set reads as 0 and cannot be told apart from an explicit
     * 0.
     */
    private static int sVideoLinkIndex;
    private static String sVideoTitle;
    private static String sHeader;
    private static String sError;
    private static String sManualName;
    private static String sManualType;
    /**
     * Like sVideoLinkIndex, reads as 0 until set, with no separate marker for "not set".
     */
    private static int sPosition;
    private static String sReason;
    private static String sPreferences;
    private static String sPreferredContactMethod;
    private static String sOfferType;
    private static String sGeoState;
    private static String sSearchCriteria;
    private static String sIncident;
    private static String sLocationType;
    private static String sNotificationCategory;
    private static String sIconType;
    private static String sButtonType;


    /**
     * Holds the caller's object reference, not a copy, so later changes made to that VehicleModel
     * are visible through getsCurrentVehicle.
     */
    private static VehicleModel sCurrentVehicle;
    /**
     * Also a shared reference; its dealer code and name are separate from mDealerCode and
     * mDealerName below.
     */
    private static PreferredDealer sCurrentDealer;
    private static String cta;
    private static String searchKeyword;
    private static String mStatus;
    /**
     * Read and written only through getNotificationPromo and setNotificationPromo, whose names
     * differ from the field's.
     */
    private static String promoTitle;
    private static String paginationVehicleModel;
    private static String paginationVehicleYear;
    private static String step;
    private static String stepName;

    private static String mTileName;
    private static String mDealerName;
    private static String mDealerCode;
    /**
     * Written only by setmTagProperty28, which also copies the same argument into
     * mTagPropertyValue.
     */
    private static String mTagProperty28;
    private static String mTagPropertyValue;
    private static String mEmailOption;
    private static String mSignIn_ButtonName;
    private static String mNavigation_ButtonName;
    private static String mButtonName;
    private static String mButtonType;
    /**
     * Starts true, unlike every other boolean here, so isPersonnelAccount reports true until
     * setPersonnelAccount(false) runs.
     */
    private static boolean isPersonnelAccount=true;

    private static boolean mAddVehicleDoneClick;
    private static String mServiceConnectListAlertStatus;
    /**
     * Defaults to false until isFromMyVehicleSet(true) is called.
     */
    private static boolean isFromMyVehicleSet;
    private static String sCurrentPostalCode;
    private static String sCurrentAddress;
    private static boolean mIsDealerListingPage;
    private static String mDealerOfferType;
    private static String mDealerOfferPosition;
    private static String mDealerContentTitle;
    private static String mPreferedDealerCallClick;
    private static String mProp10;
    private static boolean mIsNearByServiceOffersPage;
    private static String mNearBySearchType;
    private static String mSection;
    private static String mSubSection;

    public static VehicleModel getsCurrentVehicle() {
        return sCurrentVehicle;
    }

    /**
     * Stores the given reference as is; passing null clears the current vehicle, and
     * getsCurrentVehicle then returns null.
     */
    public static void setsCurrentVehicle(VehicleModel sCurrentVehicle) {
        OmnitureValues.sCurrentVehicle = sCurrentVehicle;
    }

    public static PreferredDealer getsCurrentDealer() {
        return sCurrentDealer;
    }

    public static void setsCurrentDealer(PreferredDealer sCurrentDealer) {
        OmnitureValues.sCurrentDealer = sCurrentDealer;
    }


    public static String getsCustomAddress() {
        return sCustomAddress;
    }

    public static void setsCustomAddress(String sCustomAddress) {
        OmnitureValues.sCustomAddress = sCustomAddress;
    }

    public static String getPaginationVehicleModel() {
        return paginationVehicleModel;
    }

    /**
     * Model and year are two independent strings; setting one leaves the other at its previous
     * value or null.
     */
    public static void setPaginationVehicleModel(String paginationVehicleModel) {
        OmnitureValues.paginationVehicleModel = paginationVehicleModel;
    }

    public static String getPaginationVehicleYear() {
        return paginationVehicleYear;
    }

    public static void setPaginationVehicleYear(String paginationVehicleYear) {
        OmnitureValues.paginationVehicleYear = paginationVehicleYear;
    }

       /**
        * Writes promoTitle; getNotificationPromo returns the same value until this is called
        * again.
        */
       public static void setNotificationPromo(String promo) {
        promoTitle = promo;
    }

    public static String getNotificationPromo() {
        return promoTitle;
    }

    public static String getCta() {
        return cta;
    }

    public static void setCta(String cta) {
        OmnitureValues.cta = cta;
    }

    public static String getSearchKeyword() {
        return searchKeyword;
    }

    /**
     * Kept apart from sSearchTerm and sSearchCriteria; each has its own setter and none of them
     * updates the others.
     */
    public static void setSearchKeyword(String searchKeyword) {
        OmnitureValues.searchKeyword = searchKeyword;
    }

    public static String getStep() {
        return step;
    }

    /**
     * Step and step name are independent: setting one leaves the other holding whatever an earlier
     * call stored.
     */
    public static void setStep(String ssStep) {
        step = ssStep;
    }

    public static String getStepName() {
        return stepName;
    }

    public static void setStepName(String ssStepName) {
        stepName = ssStepName;
    }

    public static String getsSearchTerm() {
        return sSearchTerm;
    }

    public static void setsSearchTerm(String sSearchTerm) {
        OmnitureValues.sSearchTerm = sSearchTerm;
    }


    public static String getsPreferredOption() {
        return sPreferredOption;
    }

    public static String getsEventTitle() {
        return sEventTitle;
    }

    public static void setsEventTitle(String sEventTitle) {
        OmnitureValues.sEventTitle = sEventTitle;
    }

    public static String getsSection() {
        return sSection;
    }

    public static void setsSection(String sSection) {
        OmnitureValues.sSection = sSection;
    }

    /**
     * Alerts data and optional data have their own fields and never touch sSubSection, although
     * their accessor names drop the s prefix.
     */
    public static String getSubSectionAlertsData() {
        return sSubSectionAlertsData;
    }

    public static void setSubSectionAlertsData(String sSubSectionAlertsData) {
        OmnitureValues.sSubSectionAlertsData = sSubSectionAlertsData;
    }

    public static String getSubSectionOptionalData() {
        return sSubSectionOptionalData;
    }

    public static void setSubSectionOptionalData(String sSubSectionOptionalData) {
        OmnitureValues.sSubSectionOptionalData = sSubSectionOptionalData;
    }

    public static String getsSubSection() {
        return sSubSection;
    }

    /**
     * Also changes what getmSubSection returns, because both getters read sSubSection.
     */
    public static void setsSubSection(String sSubSection) {
        OmnitureValues.sSubSection = sSubSection;
    }

    public static String getsWarentySection() {
        return sWarentySection;
    }

    public static void setsWarentySection(String sWarentySection) {
        OmnitureValues.sWarentySection = sWarentySection;
    }

    public static int getsVideoLinkIndex() {
        return sVideoLinkIndex;
    }

    /**
     * Any int is accepted, including negatives; nothing here checks it against a list size.
     */
    public static void setsVideoLinkIndex(int sVideoLinkIndex) {
        OmnitureValues.sVideoLinkIndex = sVideoLinkIndex;
    }

    public static String getsVideoTitle() {
        return sVideoTitle;
    }

    public static void setsVideoTitle(String sVideoTitle) {
        OmnitureValues.sVideoTitle = sVideoTitle;
    }

    public static String getsHeader() {
        return sHeader;
    }

    public static void setsHeader(String sHeader) {
        OmnitureValues.sHeader = sHeader;
    }

    public static String getsError() {
        return sError;
    }

    public static void setsError(String sError) {
        OmnitureValues.sError = sError;
    }

    public static String getsManualName() {
        return sManualName;
    }

    public static void setsManualName(String sManualName) {
        OmnitureValues.sManualName = sManualName;
    }

    public static String getsManualType() {
        return sManualType;
    }

    public static void setsManualType(String sManualType) {
        OmnitureValues.sManualType = sManualType;
    }

    public static int getsPosition() {
        return sPosition;
    }

    /**
     * Stored without range checks, the same as the video link index.
     */
    public static void setsPosition(int sPosition) {
        OmnitureValues.sPosition = sPosition;
    }

    public static String getsReason() {
        return sReason;
    }

    public static void setsReason(String sReason) {
        OmnitureValues.sReason = sReason;
    }

    public static String getsPreferences() {
        return sPreferences;
    }

    public static void setsPreferences(String sPreferences) {
        OmnitureValues.sPreferences = sPreferences;
    }

    public static String getsPreferredContactMethod() {
        return sPreferredContactMethod;
    }

    public static void setsPreferredContactMethod(String sPreferredContactMethod) {
        OmnitureValues.sPreferredContactMethod = sPreferredContactMethod;
    }

    public static String getsOfferType() {
        return sOfferType;
    }

    public static void setsOfferType(String sOfferType) {
        OmnitureValues.sOfferType = sOfferType;
    }

    public static String getsGeoState() {
        return sGeoState;
    }

    public static void setsGeoState(String sGeoState) {
        OmnitureValues.sGeoState = sGeoState;
    }

    public static String getsSearchCriteria() {
        return sSearchCriteria;
    }

    public static void setsSearchCriteria(String sSearchCriteria) {
        OmnitureValues.sSearchCriteria = sSearchCriteria;
    }

    public static String getsIncident() {
        return sIncident;
    }

    public static void setsIncident(String sDamageIncident) {
        OmnitureValues.sIncident = sDamageIncident;
    }

    public static String getsLocationType() {
        return sLocationType;
    }

    public static void setsLocationType(String sLocationType) {
        OmnitureValues.sLocationType = sLocationType;
    }

    public static String getsNotificationCategory() {
        return sNotificationCategory;
    }

    public static void setsNotificationCategory(String sNotificationCategory) {
        OmnitureValues.sNotificationCategory = sNotificationCategory;
    }

    public static String getsIconType() {
        return sIconType;
    }

    public static void setsIconType(String sIconType) {
        OmnitureValues.sIconType = sIconType;
    }

    public static String getsButtonType() {
        return sButtonType;
    }

    public static void setsButtonType(String sButtonType) {
        OmnitureValues.sButtonType = sButtonType;
    }

    public static boolean isSignedIn() {
        return signedIn;
    }

    /**
     * Changes only this flag; the account type in isPersonnelAccount and all other values are left
     * as they were.
     */
    public static void setSignedIn(boolean signedIn) {
        OmnitureValues.signedIn = signedIn;
    }

    public static String getsCurrentAddress() {
        return sCurrentAddress;
    }

    /**
     * Address and postal code are stored separately; setting one does not clear or update the
     * other.
     */
    public static void setsCurrentAddress(String sCurrentAddress) {
        OmnitureValues.sCurrentAddress = sCurrentAddress;
    }

    public static String getsCurrentPostalCode() {
        return sCurrentPostalCode;
    }

    public static void setsCurrentPostalCode(String sCurrentPostalCode) {
        OmnitureValues.sCurrentPostalCode = sCurrentPostalCode;
    }

    /**
     * A setter despite its is-prefix: it writes isFromMyVehicleSet and returns nothing, and the
     * value is read back through isFromMyVehicleGet.
     */
    public static void isFromMyVehicleSet(boolean isFromMyVehicle) {
        isFromMyVehicleSet = isFromMyVehicle;
    }

    public static boolean isFromMyVehicleGet() {
        return isFromMyVehicleSet;
    }

    public static String getmServiceConnectListAlertStatus() {
        return mServiceConnectListAlertStatus;
    }

    public static void setmServiceConnectListAlertStatus(String mServiceConnectListAlertStatus) {
        OmnitureValues.mServiceConnectListAlertStatus = mServiceConnectListAlertStatus;
    }

    public static boolean ismAddVehicleDoneClick() {
        return mAddVehicleDoneClick;
    }

    /**
     * Once set to true it stays true until setmAddVehicleDoneClick(false) is called; no other
     * method in this class resets it.
     */
    public static void setmAddVehicleDoneClick(boolean mAddVehicleDoneClick) {
        OmnitureValues.mAddVehicleDoneClick = mAddVehicleDoneClick;
    }


    public static String getmDealerName() {
        return mDealerName;
    }

    public static String getmDealerCode() {
        return mDealerCode;
    }

    public static String getmTagProperty28() {
        return mTagProperty28;
    }

    public static String getmTagPropertyValue() {
        return mTagPropertyValue;
    }

    public static String getmTileName() {
        return mTileName;
    }

    public static String getmEmailOption() {
        return mEmailOption;
    }

    public static String getmSignIn_ButtonName() {
        return mSignIn_ButtonName;
    }

    public static String getmNavigation_ButtonName() {
        return mNavigation_ButtonName;
    }

    public static String getmButtonName() {
        return mButtonName;
    }

    public static String getmButtonType() {
        return mButtonType;
    }

    public static String getmDealerContentTitle() {
        return mDealerContentTitle;
    }

    public static String getmPreferedDealerCallClick() {
        return mPreferedDealerCallClick;
    }

    public static String getmProp10() {
        return mProp10;
    }

    public static boolean isPersonnelAccount() {
        return isPersonnelAccount;
    }


    /**
     * The dealer listing flag and the nearby service offers flag are separate booleans; setting
     * one does not reset the other, so both can be true at once.
     */
    public static boolean ismIsDealerListingPage() {
        return mIsDealerListingPage;
    }

    public static void setmIsDealerListingPage(boolean mIsDealerListingPage) {
        OmnitureValues.mIsDealerListingPage = mIsDealerListingPage;
    }

    public static String getmDealerOfferType() {
        return mDealerOfferType;
    }

    public static String getmDealerOfferPosition() {
        return mDealerOfferPosition;
    }

    public static boolean ismIsNearByServiceOffersPage() {
        return mIsNearByServiceOffersPage;
    }

    public static void setmIsNearByServiceOffersPage(boolean mIsNearByServiceOffersPage) {
        OmnitureValues.mIsNearByServiceOffersPage = mIsNearByServiceOffersPage;
    }

    public static String getmNearBySearchType() {
        return mNearBySearchType;
    }

    // Shares its value with getsSection/setsSection
    public static String getmSection() {
        return sSection;
    }

    /**
     * Overwrites sSection, replacing any value from setsSection; whichever of the two setters ran
     * last decides what getsSection and getmSection both return.
     */
    public static void setmSection(String mSection) {
        OmnitureValues.sSection = mSection;
    }

    /**
     * Dealer name and code here are plain strings apart from sCurrentDealer; setting the current
     * dealer does not fill them, nor does setting them change that object.
     */
    public static void setmDealerName(String mDealerName) {
        OmnitureValues.mDealerName = mDealerName;
    }

    public static void setmDealerCode(String mDealerCode) {
        OmnitureValues.mDealerCode = mDealerCode;
    }

    /**
     * Writes the same argument to both fields; for example, setmTagProperty28("x") makes
     * getmTagProperty28 and getmTagPropertyValue both return "x". A later setmTagPropertyValue
     * call changes only the value field, so the two can then differ.
     */
    public static void setmTagProperty28(String mTagProperty28) {
        OmnitureValues.mTagProperty28 = mTagProperty28;
        setmTagPropertyValue(mTagProperty28);
    }

    public static void setmTagPropertyValue(String mTagPropertyValue) {
        OmnitureValues.mTagPropertyValue = mTagPropertyValue;
    }

    public static void setmTileName(String mTileName) {
        OmnitureValues.mTileName = mTileName;
    }

    public static void setmEmailOption(String emailOption) {
        mEmailOption = emailOption;
    }

    public static void setmSignIn_ButtonName(String SignIn_ButtonName) {
        // Each button-name setter writes its own field; mSignIn_ButtonName, mNavigation_ButtonName
        // and mButtonName never share storage.
        mSignIn_ButtonName = SignIn_ButtonName;
    }

    public static void setmNavigation_ButtonName(String Navigation_ButtonName) {
        mNavigation_ButtonName = Navigation_ButtonName;
    }

    // Shares its value with getsSubSection/setsSubSection
    public static String getmSubSection() {
        return sSubSection;
    }

    /**
     * Overwrites sSubSection, so getsSubSection returns this value too, and a later setsSubSection
     * replaces it.
     */
    public static void setmSubSection(String mSubSection) {
        OmnitureValues.sSubSection = mSubSection;
    }

    public static void setmButtonName(String buttonName) {
        mButtonName = buttonName;
    }

    /**
     * mButtonType is separate from sButtonType; this setter does not change what getsButtonType
     * returns.
     */
    public static void setmButtonType(String buttonType) {
        mButtonType = buttonType;
    }

    public static void setPersonnelAccount(boolean isPersonnelAccount) {
        OmnitureValues.isPersonnelAccount = isPersonnelAccount;
    }

    public static void setmDealerContentTitle(String dealerContentTitle) {
        mDealerContentTitle = dealerContentTitle;
    }

    /**
     * Stores the argument in mDealerOfferType only; mDealerContentTitle is left unchanged.
     */
    public static void setmDealerOfferType(String dealerContentTitle) {
        mDealerOfferType = dealerContentTitle;
    }

    public static void setmDealerOfferPosition(String dealerOfferPosition) {
        mDealerOfferPosition = dealerOfferPosition;
    }

    public static void setmPreferedDealerCallClick(String preferedDealerCallClick) {
        mPreferedDealerCallClick = preferedDealerCallClick;
    }

    public static void setmProp10(String prop10) {
        mProp10 = prop10;
    }

    /**
     * Stored as given; getmNearBySearchType returns null until this is first called.
     */
    public static void setmNearBySearchType(String mNearBySearchType) {
        OmnitureValues.mNearBySearchType = mNearBySearchType;
    }

    /**
     * getmStatus returns null until this is called, then the last value passed here.
     */
    public static void setmStatus(String mStatus) {
        OmnitureValues.mStatus = mStatus;
    }

    public static String getmStatus() {
        return mStatus;
    }

}
