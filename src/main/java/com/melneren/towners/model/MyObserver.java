/*
 * Singleton hub that joins two separately arriving results, a vehicle list and a login response,
 * and hands them to one FromHome listener once both are present and a listener is registered. Data
 * that arrives before the listener is cached and replayed in setFromHome. A pair of setCount calls
 * made with no listener is likewise delivered as updateHomeCalled when one registers. Only one
 * listener is held, and a later setFromHome replaces it.
 */
package com.melneren.towners.model;

import android.util.Log;

import java.util.ArrayList;

public class MyObserver {

    String TAG="TAGMyObserver";

    FromHome fromHome;
    ArrayList<VehicleModel> vehicles;
    LoginResponseObject result;
    int count;
    private MyObserver()
    {
        /*
         * EMPTY CONSTRUCTOR
         */
    }

    /**
     * INSTANCE is built when MyObserverHelper is first loaded, on the first getInstance call, and
     * JVM class initialization runs that creation once.
     */
    public static MyObserver getInstance() {
        return MyObserverHelper.INSTANCE;
    }

    public void setUserInfoNVehicleInfoCome(ArrayList<VehicleModel> vehicles, LoginResponseObject result){
        // A null argument does not clear the cached value, so the vehicles and the login result
        // may come in separate calls in either order; every call made once both are present sends
        // them to the listener again.
        if(vehicles != null)
            this.vehicles = vehicles;
        if(result != null)
            this.result = result;

            if(this.vehicles != null && this.result != null && fromHome != null){
                Log.i(TAG, this.getClass().getSimpleName()
                        + "-->setUserInfoNVehicleInfoCome: both data ");
                    fromHome.fromHomeCalled(this.vehicles, this.result);
            }
    }

    /**
     * With no listener registered, the failure is neither stored nor replayed later.
     */
    public void setError(){
        if(fromHome != null){
            Log.i(TAG, this.getClass().getSimpleName()
                    + "-->setError: msal exception on fection of silent token");
            fromHome.onLoginFailure();

        }
    }

    public void setFromHome(FromHome object){

        Log.i(TAG, this.getClass().getSimpleName()
                + "-->setFromHome: initialized");

        this.fromHome = object;
        if(vehicles != null && result != null) {
            Log.i(TAG, this.getClass().getSimpleName()
                    + "-->setFromHome: with vehicle and user info data");
            fromHome.fromHomeCalled(this.vehicles, this.result);
        }

        // Delivers a pending update left by two setCount calls that ran while no listener was set,
        // then resets the counter.
        if(count == 2){
            Log.i(TAG, this.getClass().getSimpleName()
                    + "-->setFromHome: count: "+count);
            fromHome.updateHomeCalled();
            count = 0;
        }
    }

    public void setCount(){
        count++;

        if(count == 2 && fromHome != null){
            Log.i(TAG, this.getClass().getSimpleName()
                    + "-->setCount: count:"+count);
            fromHome.updateHomeCalled();
            count = 0;
        }
    }
    public interface FromHome{
        void fromHomeCalled(ArrayList<VehicleModel> vehicles, LoginResponseObject result);
        void updateHomeCalled();
        void onLoginFailure();
    }

    private static class MyObserverHelper {
        private static final MyObserver INSTANCE = new MyObserver();
    }
}
