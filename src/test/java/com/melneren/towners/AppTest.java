/*
 * Puts the app's static state back to its initial values through reflection before each test. Most
 * singletons are set to null so the next getInstance builds a new one. AzureAuthManager and
 * VehicleStore get new objects from their no-argument constructors, and flags go back to their
 * defaults. Then two support-library caches are emptied and Backend is started. JUnit runs this
 * inherited @Before before any @Before of a subclass, so subclasses see the reset state.
 */
package com.melneren.towners;

import android.support.v4.app.JobIntentService;
import android.support.v4.content.FileProvider;

import com.melneren.towners.core.ErrorHandler;
import com.melneren.towners.core.FileCache;
import com.melneren.towners.db.GloveBoxStore;
import com.melneren.towners.db.PreferenceStore;
import com.melneren.towners.model.MyToyotaVehicleImageData;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.ServiceConnectPushNotificationData;
import com.melneren.towners.model.UserProfileImageData;
import com.melneren.towners.network.VolleyRequestManager;
import com.melneren.towners.services.PreferredDealerService;
import com.melneren.towners.services.VolleyManager;
import com.melneren.towners.utils.AppInfo;
import com.melneren.towners.utils.AzureAuthManager;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.MyVehicleActivity;
import com.melneren.towners.view.NearbyDealerDetailsActivity;
import com.melneren.towners.view.PreferredDealerRegScreenActivity;
import com.melneren.towners.view.VehicleServiceHistoryMainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

import backend.Backend;

/**
 * Base of the app's tests. Robolectric gives each test a new Application but keeps the classes
 * loaded, so the app's singletons are put back as a new process would have them, and the backend
 * stand-in is started (or put back to its data file's state).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A renamed or removed field makes getDeclaredField throw here, which fails every test.
     */
    @Before
    public void freshProcess() throws Exception {
        set(RuntimeData.class, "sRuntimeData", null);
        set(GloveBoxStore.class, "instance", null);
        set(GloveBoxStore.class, "database", null);
        set(PreferenceStore.class, "instance", null);
        set(PreferenceStore.class, "context", null);
        set(FileCache.class, "instance", null);
        set(ErrorHandler.class, "instance", null);
        set(AppInfo.class, "instance", null);
        set(VolleyManager.class, "instance", null);
        set(VolleyRequestManager.class, "instance", null);
        set(ToyotaAppUtils.class, "locationAlertDialog", null);
        set(AzureAuthManager.class, "instance", newInstance(AzureAuthManager.class));
        set(VehicleStore.class, "instance", newInstance(VehicleStore.class));
        set(ServiceConnectPushNotificationData.class, "notificationDataData", null);
        set(MyToyotaVehicleImageData.class, "vehicleData", null);
        set(HomeActivity.class, "notificationCount", 0);
        set(HomeActivity.class, "gloveboxSelected", false);
        set(HomeActivity.class, "gloveboxFromMenu", false);
        set(PreferredDealerService.class, "forbidden", false);
        set(RuntimeData.class, "sRecentlyAddedVehicleId", 0);
        set(NearbyDealerDetailsActivity.class, "lastDealerCode", null);
        set(PreferredDealerRegScreenActivity.class, "seeMoreExpanded", false);
        set(MyVehicleActivity.class, "presentationMode", 0);
        set(VehicleServiceHistoryMainActivity.class, "previousActivity", null);
        set(UserProfileImageData.class, "userImageData", null);
        // FileProvider caches each authority's roots, which name the previous test's folders, and
        // JobIntentService each job's scheduler of the first Application.
        ((Map<?, ?>) get(FileProvider.class, "sCache")).clear();
        ((Map<?, ?>) get(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        // Backend is started last, once every static above has been reset.
        Backend.start();
    }

    /**
     * Writes a static field (the receiver is null). It finds only fields declared on owner itself,
     * including private ones.
     */
    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Reads a static field declared on owner, which may be private.
     */
    private static Object get(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Builds an object through its no-argument constructor, even a private one; without such a
     * constructor it throws.
     */
    private static Object newInstance(Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
