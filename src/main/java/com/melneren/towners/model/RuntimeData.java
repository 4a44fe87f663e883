/*
 * A single, lazily created instance holds the app's in-memory session state: the signed-in user,
 * the chosen vehicle and its VIN and Service Connect variants, dealer lists and offers, cached
 * service-history and vehicle-health responses, registered service listeners, and many screen and
 * flow flags. Callers reach it through getInstance(), which builds the instance on its first call;
 * the private constructor then creates the vehicle-spec map, while the other collections stay null
 * until a caller sets them. Most members are plain getters and setters that store and return
 * references as given, so one screen writes a value and a later screen reads it. A few accessors
 * do more: setCurrentvehicle also replaces the preferred dealer, getManualsData and getCurrentUser
 * create empty objects on first read, and the recently added vehicle id lives in a static field.
 * Values persist until a setter overwrites them.
 */
package com.melneren.towners.model;

import com.melneren.towners.services.UserInfoService;
import com.melneren.towners.services.VehicleHealthHistoryService;
import com.melneren.towners.services.VehicleHealthReportService;
import com.melneren.towners.services.VehicleService;
import com.melneren.towners.view.SelectorDialogActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Many flags are public fields that callers read and write directly, while the rest sit behind
 * accessors. Both kinds live on the one instance returned by getInstance(), so a change made in
 * one place is seen by every other caller.
 */
public class RuntimeData {

    /**
     * Holds the one instance and stays null until the first getInstance() call assigns it.
     */
    private static RuntimeData sRuntimeData;
    private DealerData mSelectedDealerData;
    private PreferredDealer mPreferredDealer;
    public boolean noResultForPrefDealer = false;
    /**
     * Latitude and longitude are kept as strings and are never parsed here, so their format is
     * whatever the caller passed to setLat and setLon.
     */
    private String mLat;
    private String mLon;
    /**
     * Null until setDashboardDisclaimers runs, because the constructor does not create it;
     * getDashboardDisclaimersById depends on it being set first.
     */
    private HashMap<String, String> mDashboardDisclaimers;
    public boolean isPhotoAdded= false;
    private String mIncident;
    public String intentFragment;
    public  String isAddvehicleFrom;
    private boolean isVehicleChanged;
    public boolean isAppVisible = false;
    public boolean isLoggedIn = false;
    public boolean isFromHomeScreen = false;
    private String editableEmailAddress;
    public boolean isEditVehicleFlow = false;
    public boolean isNoResult = false;

    public boolean isPma = false;
    public boolean isViewAllDealers = false;
    public boolean isPreferredDealerOffersInitiated = false;
    public boolean mEditableEmailId = false;
    public boolean isFromVehicleScreen = false;
    public boolean isFragmentDestroyed = false;
    /**
     * A public index with no bounds check in this class, so any list lookup that uses it must
     * check its range against the list it indexes.
     */
    public int vehicleIndex = 0;

    public VehicleService getVehicleService() {
        return vehicleService;
    }

    public void setVehicleService(VehicleService vehicleService) {
        this.vehicleService = vehicleService;
    }

    /**
     * Null until setVehicleService stores a reference; the getter returns that same object, not a
     * copy.
     */
    private VehicleService vehicleService;
    /**
     * Starts as an empty string rather than null, so callers can concatenate or compare it before
     * any value is assigned.
     */
    public String userName = "";
    public boolean isRegistrationFlow;
    /**
     * Starts true, so before any vehicle is chosen the state reads as having no VIN.
     */
    public boolean isNoVin = true;// Set to true if selected vehicle has no VIN

    public DealerData getSelectedDealerData() {
        return mSelectedDealerData;
    }

    public void setSelectedDealerData(DealerData selectedDealerData) {
        this.mSelectedDealerData = selectedDealerData;
    }

    public PreferredDealer getPreferredDealer() {
        return mPreferredDealer;
    }

    public void setPreferredDealer(PreferredDealer preferredDealer) {
        this.mPreferredDealer = preferredDealer;
    }

    /**
     * Returns the live map created in the constructor. The field has no setter and is assigned
     * nowhere else, so it is never null, and callers add entries to this shared map directly.
     */
    public HashMap<String, VehicleSpecResponseObj.VehicleSpecResponse> getVehicleSpecHashMap () {
        return vehicleSpecResponseHashMap;
    }

    /**
     * Reads the private isFromLoginPage flag, which setIsFromLogin sets and which starts false.
     */
    public boolean getIsFromLogin() {
        return isFromLoginPage;
    }


    /**
     * Returns the model created when the instance is built, so it is non-null unless a caller
     * stores null through the setter.
     */
    public ServiceConnectPreferenceUpdateModel getPreferenceUpdateData() {
        return preferenceUpdateData;
    }

    public void setPreferenceUpdateData(ServiceConnectPreferenceUpdateModel preferenceUpdateData) {
        this.preferenceUpdateData = preferenceUpdateData;
    }

    public void setIsFromLogin(boolean isFromLoginPage) {
        this.isFromLoginPage = isFromLoginPage;
    }

    /**
     * Backing field for getIsFromLogin and setIsFromLogin; unlike the public flags above, it is
     * reached only through those two methods.
     */
    private boolean isFromLoginPage = false;

    private HashMap<String, VehicleSpecResponseObj.VehicleSpecResponse> vehicleSpecResponseHashMap;
    private HashMap<String, ArrayList<VideosResponseObject>> mVideoListMap;
    private HashMap<String, ArrayList<NearByServiceOfferModel>> mDealerOffersMap;
    /**
     * Each key maps to a HashSet, so adding the same string twice to one key keeps a single copy.
     */
    private HashMap<String, HashSet<String>> mModelYearMap;
    private String mLastSearch;
    private String mLastSearchedTerm;
    private ArrayList<DealerData> mDealerDataList;
    private ArrayList<DealerData> mAllDealerList;
    private ArrayList<NearByServiceOfferModel> mOffersList;
    private ArrayList<String> mDefaultVideoList;
    private String mScannedVin;
    /**
     * Defaults to 0 and changes only through setVehicleId; this class checks no range.
     */
    private int mVehicleId = 0;
    private boolean mIsNearByModuleLoaded;
    private ManualsData mManualsData;
    private ArrayList<NotificationResponseObject> mNotificationData;
    private ArrayList<NotificationResponseObject> mPullNotificationData;
    private ArrayList<EventResponseObject> mCommunityEvents;
    private LoginResponseObject mCurentUser;
    private UserSecurityQAObject mUserSecQAForForgotPassObject;
    private Warranty mWarranty;
    private ArrayList<VehicleSHReqObject> mVehicleSHData;
    private boolean mCheckVehicleSHData;
    /**
     * Static, unlike the other fields, yet it is read and written through the instance methods
     * getRecentlyAddedVehicleId and setRecentlyAddedVehicleId.
     */
    private static int sRecentlyAddedVehicleId;
    private HashMap<String, SellingDealer> mSellingDealerMap;
    private String mZipCode;
    private VehicleSHReqObject mVehicleSHDetailsData;
    private ArrayList<VehicleModel> mVehicleData;
    private VehicleModel mCurrentvehicle;
    private ArrayList<VehicleModel> mVinVehicleData;
    private VehicleModel mCurrentVinVehicle;
    private VehicleModel mSelectedModelAndyear;
    /**
     * Public field separate from sRecentlyAddedVehicleId; setting one does not update the other.
     */
    public int addedVehicleId = 0;
    public boolean mReloadDocuments = false;
    private boolean mClickBtnLoadMore = false;
    /**
     * Starts at -1, which is not a valid list index, so it differs from any real position until
     * setCurrentEditDocPosition stores one.
     */
    private int mCurrentEditDocPosition = -1;
    private boolean mLocationLoadedInRSA;
    private String mRSAConfirmStatusCode;
    private UserInfoService userInfo;
    /**
     * Public, but it also has a getter and setter; both routes read and write the same field, so
     * either one sees the other's writes.
     */
    public String odometerReading;// set user entered odometer reading of vehicle

    public GetUserProfilePreferencesRespObject getCachedPreferencesResponseObject() {
        return mCachedPreferencesResponseObject;
    }

    public void setCachedPreferencesResponseObject(GetUserProfilePreferencesRespObject cachedPreferencesResponseObject) {
        mCachedPreferencesResponseObject = cachedPreferencesResponseObject;
    }

    /**
     * Holds the last preferences response that a caller chose to cache; nothing here expires it or
     * checks whether it is stale.
     */
    private GetUserProfilePreferencesRespObject mCachedPreferencesResponseObject;

    private MyGloveBoxDocument mSelectedGLoveBoxDocument;

    private ArrayList<VehicleModel> mServiceConnectVehicleData;

    private String mRSAEnterPhoneNumber;
    private VehicleModel mCurrentServiceConnectVinVehicle;

    public String getOdometerReading() {
        return odometerReading;
    }

    public void setOdometerReading(String odometerReading) {
        this.odometerReading = odometerReading;
    }

    public UserInfoService getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoService userInfo){
        this.userInfo = userInfo;
    }

    public VehicleSHReqObject getVehicleSHDetailsData() {
            return mVehicleSHDetailsData;
    }

    public void setVehicleSHDetailsData(VehicleSHReqObject mVehicleSHDetailsData) {
        this.mVehicleSHDetailsData = mVehicleSHDetailsData;
    }

    public Warranty getWarranty() {
        return mWarranty;
    }

    public void setWarranty(Warranty mWarranty) {
        this.mWarranty = mWarranty;
    }

    /**
     * These accessors keep the m prefix in their names, so callers must use
     * getmRSAConfirmStatusCode and setmRSAConfirmStatusCode exactly as spelled.
     */
    public String getmRSAConfirmStatusCode() {
        return mRSAConfirmStatusCode;
    }

    public void setmRSAConfirmStatusCode(String mRSAConfirmStatusCode) {
        this.mRSAConfirmStatusCode = mRSAConfirmStatusCode;
    }

    public void setmLocationLoadedInRSA(boolean mLocationLoadedInRSA) {
        this.mLocationLoadedInRSA = mLocationLoadedInRSA;
    }

    /**
     * Returns the flag stored by setmLocationLoadedInRSA; it defaults to false.
     */
    public boolean ismLocationLoadedInRSA() {

        return mLocationLoadedInRSA;
    }

    public int getCurrentEditDocPosition() {
        return mCurrentEditDocPosition;
    }

    public void setCurrentEditDocPosition(int currentEditDocPosition) {
        mCurrentEditDocPosition = currentEditDocPosition;
    }

    public boolean isClickBtnLoadMore() {

        return mClickBtnLoadMore;
    }

    public void setClickBtnLoadMore(boolean clickBtnLoadMore) {
        mClickBtnLoadMore = clickBtnLoadMore;
    }

    private boolean mIsPreferredDealerChanged;

    public boolean isPreferredDealerChanged() {
        return mIsPreferredDealerChanged;
    }

    public void setPreferredDealerChanged(boolean preferredDealerChanged) {
        mIsPreferredDealerChanged = preferredDealerChanged;
    }
    /**
     * Defaults to 0. No method here increments it; a caller must read it with getmResponseCounter
     * and write the new count back with setmResponseCounter.
     */
    private int mResponseCounter;

    private boolean mIsPreferredDealerInitiated;

    public boolean isPreferredDealerInitiated() {
        return mIsPreferredDealerInitiated;
    }

    public void setPreferredDealerInitiated(boolean preferredDealerInitiated) {
        mIsPreferredDealerInitiated = preferredDealerInitiated;
    }

    public VehicleModel getCurrentvehicle() {
        return mCurrentvehicle;
    }

    /**
     * Stores the vehicle and, when it is non-null, overwrites the preferred dealer with the one
     * that vehicle carries. For example, choosing a vehicle whose preferred dealer is D makes
     * getPreferredDealer() return D until setPreferredDealer or another non-null vehicle replaces
     * it. The preferred-dealer-changed flag is not touched here.
     */
    public void setCurrentvehicle(VehicleModel currentvehicle) {
        this.mCurrentvehicle = currentvehicle;
        // A null vehicle clears the current vehicle but leaves the previous preferred dealer in
        // place, because the copy is skipped.
        if (currentvehicle != null) {
            mPreferredDealer = currentvehicle.getmPreferredDealer();
        }
    }

    private boolean mIsPasswordChanged;

    public boolean isPasswordChanged() {
        return mIsPasswordChanged;
    }

    public void setIsPasswordChanged(boolean isPasswordChanged) {
        mIsPasswordChanged = isPasswordChanged;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public void setZipCode(String zipCode) {
        mZipCode = zipCode;
    }

    /**
     * Only a stored flag; it is not derived from mUserToken, so the two can disagree unless
     * callers update both.
     */
    public boolean isTokenInvalid() {
        return mIsTokenInvalid;
    }

    public void setIsTokenInvalid(boolean isTokenInvalid) {
        mIsTokenInvalid = isTokenInvalid;
    }

    private boolean mIsTokenInvalid;



    public UserSecurityQAObject getUserSecQAForForgotPassObject() {
        return mUserSecQAForForgotPassObject;
    }

    public void setUserSecQAForForgotPassObject(UserSecurityQAObject userSecQAForForgotPassObject) {
        mUserSecQAForForgotPassObject = userSecQAForForgotPassObject;
    }

    /***
     * To set SINGELTON Instance
     */
    private RuntimeData() {
        // The constructor is private, so getInstance() is the only way to build an instance, and
        // this call runs exactly once for it.
        initialiseVariables();
    }



    /***
     * Static method to get the Instance
     * @return RuntimeData
     */
    public static RuntimeData getInstance() {
        // The first call creates the instance and every later call returns the same object.
        if (sRuntimeData == null) {
            sRuntimeData = new RuntimeData();
        }
        return sRuntimeData;
    }

    /***
     * To initialise variables from RuntimeData
     */
    private void initialiseVariables() {
        // The vehicle-spec map is the only collection created eagerly; every other map and list
        // starts null.
        vehicleSpecResponseHashMap = new HashMap<>();

    }


    /***
     * To get Vehicle Data List
     * @return ArrayList<VehicleModel>
     */
    public ArrayList<VehicleModel> getVehicleData() {
        // Returns the stored list itself, so adding to or removing from the result changes what
        // every later caller sees.
        return mVehicleData;
    }

    /***
     * To set Vehicle Data
     * @param vehicleData
     */
    public void setVehicleData(ArrayList<VehicleModel> vehicleData) {
        this.mVehicleData = vehicleData;
    }

    public String getRSAEnterPhoneNumber() {
        return mRSAEnterPhoneNumber;
    }

    /**
     * The string passed in is stored as the value that getRSAEnterPhoneNumber returns, whatever
     * the parameter is named.
     */
    public void setRSAEnterPhoneNumber(String mRSAServiceCode) {
        this.mRSAEnterPhoneNumber = mRSAServiceCode;
    }

    public HashMap<String, ArrayList<VideosResponseObject>> getVideoListMap() {
        return mVideoListMap;
    }

    public void setVideoListMap(HashMap<String, ArrayList<VideosResponseObject>> mappedVideos) {
        mVideoListMap = mappedVideos;
    }

    public HashMap<String, ArrayList<NearByServiceOfferModel>> getDealerOffers() {
        return mDealerOffersMap;
    }

    /**
     * Replaces the whole map reference; entries from an earlier map are not merged in.
     */
    public void setDealerOffers(HashMap<String,ArrayList<NearByServiceOfferModel>> dealerOffersHashMap) {
      mDealerOffersMap = dealerOffersHashMap;
    }

    public HashMap<String, HashSet<String>> getModelYearMap() {
        return mModelYearMap;
    }

    public void setModelYearMap(HashMap<String, HashSet<String>> modelYearMap) {
        mModelYearMap = modelYearMap;
    }

    /**
     * mLastSearch and mLastSearchedTerm are separate fields, so setting one leaves the other
     * unchanged.
     */
    public String getLastSearchText() {
        return mLastSearch;
    }

    public void setLastSearchText(String lastSearch) {
        this.mLastSearch = lastSearch;
    }

    public String getLastSearchedTerm() {
        return mLastSearchedTerm;
    }

    public void setLastSearchedTerm(String lastSearchedTerm) {
        this.mLastSearchedTerm = lastSearchedTerm;
    }


    /**
     * The dealer list and the all-dealer list are stored independently; setting one does not
     * filter or update the other.
     */
    public ArrayList<DealerData> getDealerDataList() {
        return mDealerDataList;
    }

    public void setDealerDataList(ArrayList<DealerData> dealerDataList) {
        this.mDealerDataList = dealerDataList;
    }

    public ArrayList<DealerData> getAllDealerList() {
        return mAllDealerList;
    }

    public void setAllDealerList(ArrayList<DealerData> allDealerList) {
        this.mAllDealerList = allDealerList;
    }

    public ArrayList<NearByServiceOfferModel> getOffersList() {
        return mOffersList;
    }

    public void setOffersList(ArrayList<NearByServiceOfferModel> offersList) {
        this.mOffersList = offersList;
    }

    public ArrayList<String> getDefaultVideoList() {
        return mDefaultVideoList;
    }

    public void setDefaultVideoList(ArrayList<String> defaultVideoList) {
        this.mDefaultVideoList = defaultVideoList;
    }

    /**
     * Kept exactly as given; no VIN format or length check happens here.
     */
    public String getScannedVin() {
        return mScannedVin;
    }

    public void setScannedVin(String scannedVin) {
        this.mScannedVin = scannedVin;
    }

    public ArrayList<IconsResponseObject> getDashboardIconsList() {
        return mDashboardIconsList;
    }

    public void setDashboardIconsList(ArrayList<IconsResponseObject> dashboardIconsList) {
        this.mDashboardIconsList = dashboardIconsList;
    }

    private ArrayList<IconsResponseObject> mDashboardIconsList;

    public int getVehicleId() {
        return mVehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.mVehicleId = vehicleId;
    }

    public boolean isNearByModuleLoaded() {
        return mIsNearByModuleLoaded;
    }

    public void setNearByModuleLoaded(boolean nearByModuleLoaded) {
        mIsNearByModuleLoaded = nearByModuleLoaded;
    }

    public SafetyRecall getSelectedRecall() {
        return mSelectedRecall;
    }

    public void setSelectedRecall(SafetyRecall selectedRecall) {
        this.mSelectedRecall = selectedRecall;
    }

    private SafetyRecall mSelectedRecall;


    /**
     * Creates an empty ManualsData on first read, so this getter never returns null. After
     * setManualsData(null), the next call builds a fresh empty object instead.
     */
    public ManualsData getManualsData() {
        if(mManualsData==null) {
            mManualsData = new ManualsData();
        }
        return mManualsData;
    }

    public void setManualsData(ManualsData manualsData) {
        this.mManualsData = manualsData;
    }

    public ArrayList<NotificationResponseObject> getNotificationData() {
        return mNotificationData;
    }

    public void setNotificationData(ArrayList<NotificationResponseObject> notificationData) {
        this.mNotificationData = notificationData;
    }

    public ArrayList<NotificationResponseObject> getPullNotificationData() {
        return mPullNotificationData;
    }

    public void setPullNotificationData(ArrayList<NotificationResponseObject> pullNotificationData) {
        this.mPullNotificationData = pullNotificationData;
    }
    public ArrayList<EventResponseObject> getCommunityEvents() {
        return mCommunityEvents;
    }

    public void setCommunityEvents(ArrayList<EventResponseObject> communityEvents) {
        this.mCommunityEvents = communityEvents;
    }

    /**
     * Creates an empty LoginResponseObject when none is stored, so the result is never null. For
     * the same reason, a null check on the result cannot tell whether a real user was ever set.
     */
    public LoginResponseObject getCurrentUser() {
        if (mCurentUser ==null){

            mCurentUser = new LoginResponseObject();
        }
        return mCurentUser;
    }

    public void setCurrentUser(LoginResponseObject currentUser) {
        mCurentUser = currentUser;
    }


    public void setVehicleSHData(ArrayList<VehicleSHReqObject> objVehicleSHData) {

        mVehicleSHData = objVehicleSHData;
    }
    public ArrayList<VehicleSHReqObject> getVehicleSHData() {

        return mVehicleSHData;
    }

    public void setCheckVehicleSHData(boolean sCheckVehicleSHData) {
        mCheckVehicleSHData = sCheckVehicleSHData;
    }

    /**
     * Returns the flag set by setCheckVehicleSHData; the doubled s in the method name must be used
     * as spelled.
     */
    public boolean issCheckVehicleSHData() {
        return mCheckVehicleSHData;
    }

    /**
     * Reads the static field, so the value is shared at class level rather than stored on the
     * instance.
     */
    public int getRecentlyAddedVehicleId() {
        return sRecentlyAddedVehicleId;
    }

    public void setRecentlyAddedVehicleId(int recentlyAddedVehicleId) {
        sRecentlyAddedVehicleId = recentlyAddedVehicleId;
    }

    /**
     * Defaults to false and changes only through setStateSaved.
     */
    private boolean isStateSaved;

    public boolean isStateSaved() {
        return isStateSaved;
    }

    public void setStateSaved(boolean stateSaved) {
        isStateSaved = stateSaved;
    }

    public int getmResponseCounter() {
        return mResponseCounter;
    }

    public void setmResponseCounter(int mResponseCounter) {
        this.mResponseCounter = mResponseCounter;
    }

    public HashMap<String, SellingDealer> getmSellingDealerMap() {
        return mSellingDealerMap;
    }
    public void setmSellingDealerMap(HashMap<String, SellingDealer> mSellingDealerMap) {
        this.mSellingDealerMap = mSellingDealerMap;
    }

    /**
     * Holds the callback reference for as long as it stays stored; it is replaced only by the next
     * call to setVehicleSelectedCallBack.
     */
    public SelectorDialogActivity.VehicleSelectedCallback getVehicleSelectedCallBack() {
        return mVehicleSelectedCallBack;
    }

    public void setVehicleSelectedCallBack(SelectorDialogActivity.VehicleSelectedCallback vehicleSelectedCallBack) {
        mVehicleSelectedCallBack = vehicleSelectedCallBack;
    }
    private SelectorDialogActivity.VehicleSelectedCallback mVehicleSelectedCallBack;

    /**
     * The VIN vehicle is tracked apart from mCurrentvehicle, and setting it does not change the
     * preferred dealer.
     */
    public VehicleModel getCurrentVinVehicle() {
        return mCurrentVinVehicle;
    }

    public void setCurrentVinVehicle(VehicleModel currentVinVehicle) {
        this.mCurrentVinVehicle = currentVinVehicle;
    }

    public ArrayList<VehicleModel> getVinVehicleData() {
        return mVinVehicleData;
    }

    public void setVinVehicleData(ArrayList<VehicleModel> vinVehicleData) {
        this.mVinVehicleData = vinVehicleData;
    }

    public VehicleModel getSelectedModelAndyear() {
        return mSelectedModelAndyear;
    }

    public void setSelectedModelAndyear(VehicleModel selectedModelAndyear) {
        this.mSelectedModelAndyear = selectedModelAndyear;
    }

    public String getEditableEmailAddress() {
        return editableEmailAddress;
    }

    public void setEditableEmailAddress(String editableEmailAddress) {
        this.editableEmailAddress = editableEmailAddress;
    }

    /**
     * Private, unlike most neighbouring flags, so it can be changed only through
     * setVehicleChanged.
     */
    public boolean isVehicleChanged() {
        return isVehicleChanged;
    }

    public void setVehicleChanged(boolean vehicleChanged) {
        isVehicleChanged = vehicleChanged;
    }

    public String getIsAddvehicleFrom() {
        return isAddvehicleFrom;
    }

    public void setIsAddvehicleFrom(String isAddvehicleFrom) {
        this.isAddvehicleFrom = isAddvehicleFrom;
    }	public String getIncident() {
        return mIncident;
    }

    public void setIncident(String incident) {
        mIncident = incident;
    }

    public String getIntentFragment() {
        return intentFragment;
    }

    public void setIntentFragment(String intentFragment) {
        this.intentFragment = intentFragment;
    }

    /**
     * The map is stored as given; keys and values are whatever the caller built.
     */
    public HashMap<String,String> getSecQuestionsObject() {
        return mSecQuestionsObject;
    }

    public void setSecQuestionsObject(HashMap<String,String> secQuestionsObject) {
        this.mSecQuestionsObject = secQuestionsObject;
    }

    private HashMap<String,String> mSecQuestionsObject;


    /**
     * Keep the cache of Vehicle Service History details
     */
    private HashMap<String, ArrayList<VehicleSHReqObject>> mCacheServiceHistoryListMap;

    /**
     * Null until a caller stores a map; this class never creates it, so readers must handle null
     * before adding entries.
     */
    public HashMap<String, ArrayList<VehicleSHReqObject>> getCacheServiceHistoryListMap() {
        return mCacheServiceHistoryListMap;
    }
    public void setCacheServiceHistoryListMap(HashMap<String, ArrayList<VehicleSHReqObject>> mCacheSHListMap) {
        this.mCacheServiceHistoryListMap = mCacheSHListMap;
    }

    /**
     * HashMap to Keep Cache of Vehicle Health report list
     */
    private HashMap<String, VehicleHealthReportRespObject> mCacheVehicleHealthReportListMap;

    /**
     * Null until set, like the other caches, and keyed by strings that the caller chooses.
     */
    public HashMap<String, VehicleHealthReportRespObject> getCacheVehicleHealthReportListMap() {
        return mCacheVehicleHealthReportListMap;
    }

    public void setCacheVehicleHealthReportListMap(HashMap<String, VehicleHealthReportRespObject> mCacheVehicleHealthReportListMap) {
        this.mCacheVehicleHealthReportListMap = mCacheVehicleHealthReportListMap;
    }

    /**
     * HashMap to Keep Cache of Vehicle Health history list
     */
    private HashMap<String, VehicleHealthHistoryRespObject> mCacheVehicleHealthHistoryListMap;

    /**
     * Null until set; replacing it discards the old map reference along with every entry it held.
     */
    public HashMap<String, VehicleHealthHistoryRespObject> getCacheVehicleHealthHistoryListMap() {
        return mCacheVehicleHealthHistoryListMap;
    }

    public void setCacheVehicleHealthHistoryListMap(HashMap<String, VehicleHealthHistoryRespObject> mCacheVehicleHealthHistoryListMap) {
        this.mCacheVehicleHealthHistoryListMap = mCacheVehicleHealthHistoryListMap;
    }

    private boolean mIsVehicleHealthReportAPICalled;

    /**
     * Only records whether a caller marked the health report call as made; nothing here resets it.
     */
    public boolean isVehicleHealthReportAPICalled() {
        return mIsVehicleHealthReportAPICalled;
    }

    public void setVehicleHealthReportAPICalled(boolean vehicleHealthReportAPICalled) {
        mIsVehicleHealthReportAPICalled = vehicleHealthReportAPICalled;
    }

    private boolean mIsVehicleHealthReportHistoryAPICalled;

    public boolean isVehicleHealthReportHistoryAPICalled() {
        return mIsVehicleHealthReportHistoryAPICalled;
    }

    public void setVehicleHealthReportHistoryAPICalled(boolean vehicleHealthReportHistoryAPICalled) {
        mIsVehicleHealthReportHistoryAPICalled = vehicleHealthReportHistoryAPICalled;
    }

    private boolean isUpliftAPICalled;

    public boolean isUpliftAPICalled() {
        return isUpliftAPICalled;
    }

    public void setUpliftAPICalled(boolean upliftAPICalled) {
        isUpliftAPICalled = upliftAPICalled;
    }

    /**
     * Stores one listener at a time; each set replaces the previous listener.
     */
    public VehicleHealthHistoryService.HistoryListener getOnVehicleHealthReportHistoryResponse() {
        return onVehicleHealthReportHistoryResponse;
    }

    public void setOnVehicleHealthReportHistoryResponse(VehicleHealthHistoryService.HistoryListener onVehicleHealthReportHistoryResponse) {
        this.onVehicleHealthReportHistoryResponse = onVehicleHealthReportHistoryResponse;
    }

    public VehicleHealthReportService.ReportListener getOnVehicleHealthReportResponse() {
        return onVehicleHealthReportResponse;
    }

    public void setOnVehicleHealthReportResponse(VehicleHealthReportService.ReportListener onVehicleHealthReportResponse) {
        this.onVehicleHealthReportResponse = onVehicleHealthReportResponse;
    }

    private VehicleHealthHistoryService.HistoryListener onVehicleHealthReportHistoryResponse;

    private VehicleHealthReportService.ReportListener onVehicleHealthReportResponse;

    /**
     * Starts false and changes only through setFetchAllServiceHistoryCalled.
     */
    public boolean isFetchAllServiceHistoryCalled() {
        return isFetchAllServiceHistoryCalled;
    }

    public void setFetchAllServiceHistoryCalled(boolean fetchAllServiceHistoryCalled) {
        isFetchAllServiceHistoryCalled = fetchAllServiceHistoryCalled;
    }

    private boolean isFetchAllServiceHistoryCalled = false;

    /**
     * Holds a single response object with no key, so a caller that switches vehicles must replace
     * it with that vehicle's response.
     */
    public ServiceHistoryResponseObj getServiceHistoryObjForCurrentVehicle() {
        return serviceHistoryObjForCurrentVehicle;
    }

    public void setServiceHistoryObjForCurrentVehicle(ServiceHistoryResponseObj serviceHistoryObjForCurrentVehicle) {
        this.serviceHistoryObjForCurrentVehicle = serviceHistoryObjForCurrentVehicle;
    }

    private ServiceHistoryResponseObj serviceHistoryObjForCurrentVehicle;

    /**
     * Kept apart from mNotificationData and mPullNotificationData; each list is set on its own.
     */
    public ArrayList<NotificationResponseObject> getServiceConnectPushNotificationData() {
        return mServiceConnectPushNotificationData;
    }

    public void setServiceConnectPushNotificationData(ArrayList<NotificationResponseObject> serviceConnectPushNotificationData) {
        mServiceConnectPushNotificationData = serviceConnectPushNotificationData;
    }

    private ArrayList<NotificationResponseObject> mServiceConnectPushNotificationData;

    public MyGloveBoxDocument getmSelectedGLoveBoxDocument() {
        return mSelectedGLoveBoxDocument;
    }

    public void setmSelectedGLoveBoxDocument(MyGloveBoxDocument mSelectedGLoveBoxDocument) {
        this.mSelectedGLoveBoxDocument = mSelectedGLoveBoxDocument;
    }

    public boolean isNavigateToServiceConnect() {
        return navigateToServiceConnect;
    }

    public void setNavigateToServiceConnect(boolean navigateToServiceConnect) {
        this.navigateToServiceConnect = navigateToServiceConnect;
    }

    /**
     * A one-shot flag: set just before the Service Connect screens open the services hub or a
     * record, and cleared by the screen that reads it.
     */
    private boolean navigateToServiceConnect = false;

    public String getmSelectedWarranty() {
        return mSelectedWarranty;
    }

    public void setmSelectedWarranty(String mSelectedWarranty) {
        this.mSelectedWarranty = mSelectedWarranty;
    }

    /**
     * Starts as an empty string rather than null, so callers can call string methods on it before
     * any setter runs.
     */
    private String mSelectedWarranty = "";

    public String getLat() {
        return mLat;
    }

    public void setLat(String lat) {
        this.mLat = lat;
    }

    public String getLon() {
        return mLon;
    }

    public void setLon(String lon) {
        this.mLon = lon;
    }

    public HashMap<String, String> getDashboardDisclaimers() {
        return mDashboardDisclaimers;
    }
    /**
     * Needs setDashboardDisclaimers to have stored a map first, because the lookup uses the field
     * directly; an id missing from the map returns null.
     */
    public String getDashboardDisclaimersById(String id) {
        return mDashboardDisclaimers.get(id);
    }

    public void setDashboardDisclaimers(HashMap<String, String> mDashboardDisclaimers) {
        this.mDashboardDisclaimers = mDashboardDisclaimers;
    }

    public boolean isNavigateUserLogin() {
        return mNavigateUserLogin;
    }

    public void setNavigateUserLogin(boolean navigateUserLogin) {
        mNavigateUserLogin = navigateUserLogin;
    }

    /**
     * Both flags start false and change only through their setters.
     */
    private boolean mNavigateUserLogin = false;
    private boolean mIsPermissionMessageShowing = false;

    public boolean isPermissionMessageShowing() {
        return mIsPermissionMessageShowing;
    }

    public void setPermissionMessageShowing(boolean permissionMessageShowing) {
        mIsPermissionMessageShowing = permissionMessageShowing;
    }

    /**
     * The Service Connect vehicle is tracked separately from both the current vehicle and the
     * current VIN vehicle.
     */
    public VehicleModel getCurrentServiceConnectVinVehicle() {
        return mCurrentServiceConnectVinVehicle;
    }

    public void setCurrentServiceConnectVinVehicle(VehicleModel vehicle) {
        mCurrentServiceConnectVinVehicle = vehicle;
    }

    /**
     * Null until setServiceConnectVehicleData stores a list; the list reference is returned as
     * stored.
     */
    public ArrayList<VehicleModel> getServiceConnectVehicleData() {
        return mServiceConnectVehicleData;
    }

    public void setServiceConnectVehicleData(ArrayList<VehicleModel> serviceConnectVehicleData) {
        mServiceConnectVehicleData = serviceConnectVehicleData;
    }

    /**
     * Kept as a plain string and returned exactly as stored.
     */
    private String mRsaKey;

    public String getRsaKey() {
        return mRsaKey;
    }

    public void setRsaKey(String rsaKey) {
        mRsaKey = rsaKey;
    }
    /**
     * Stored as given; setting a new token does not clear mIsTokenInvalid.
     */
    private String mUserToken;

    public String getUserToken() {
        return mUserToken;
    }

    public void setUserToken(String userToken) {
        mUserToken = userToken;
    }

    /**
     * Created by a field initializer when the instance is built, before the constructor body runs,
     * so it is already non-null when getInstance() returns.
     */
    private ServiceConnectPreferenceUpdateModel preferenceUpdateData = new ServiceConnectPreferenceUpdateModel();
}
