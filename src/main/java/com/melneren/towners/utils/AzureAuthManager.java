/*
 * Handles sign-in as a single shared instance built around the client held in msalClient.
 * initialize must run first: it stores the context, creates the client only once from loaded
 * properties, and prefixes the scopes. restoreSession then picks a stored user and either reports
 * success at once or asks for tokens silently, while login starts an interactive request. Both
 * paths end in saveTokens, which fills RuntimeData and the "com.azure.token" preferences, and
 * parseIdToken, which sets names, e-mail and tokenExpiry. Results go to AuthCallback objects, and
 * the callback field is cleared after its first use.
 */
package com.melneren.towners.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.microsoft.identity.client.ad;
import com.microsoft.identity.client.ae;
import com.microsoft.identity.client.af;
import com.microsoft.identity.client.ag;
import com.microsoft.identity.client.an;
import com.microsoft.identity.client.bb;
import com.melneren.towners.PropertiesLoader;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.SplashActivity;

import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class AzureAuthManager {
    /**
     * Created eagerly; with the private constructor, getInstance always returns this one object.
     */
    private static AzureAuthManager instance = new AzureAuthManager();
    SharedPreferences prefs;
    /**
     * Set by restoreSession to the chosen position in the users list and reused by signOut when
     * exactly one user exists.
     */
    int currentUserIndex = 0;
    boolean tokenExpired;
    private an msalClient = null;
    Context context;
    /**
     * Receives results of login only; it is not cleared after use.
     */
    AuthCallback interactiveCallback  = null;
    /**
     * Receives results of restoreSession and the silent request. It comes from the activity or
     * from setCallback, and is set to null after one call, so each registration fires at most
     * once.
     */
    AuthCallback callback;
    String tag = "TAGAzureUtils";
    /**
     * Epoch milliseconds, already moved ten minutes earlier by parseIdToken. It stays 0 until
     * parseIdToken or setTokenExpiry sets it, and 0 reads as expired.
     */
    private long tokenExpiry;
    private String userName;
    /**
     * Rewritten in place by the first initialize call, so after that each entry holds the
     * configured prefix plus a fixed path and the bare word.
     */
    String[] scopes = {"read" ,"write"};

    public an getClient() {
        return msalClient;
    }

    private AzureAuthManager() {

    }

    public static AzureAuthManager getInstance() {
        return instance;
    }

    /**
     * Compares tokenExpiry with the current time and also caches the answer in tokenExpired. For
     * example, when tokenExpiry is 0, 0 minus now is negative, so the result is true.
     */
    public boolean isTokenExpired() {
        long currentTime = System.currentTimeMillis();
        tokenExpired = tokenExpiry - currentTime <= 0;
        return tokenExpired;
    }

    /**
     * The context is replaced on every call, but the client and the scope prefixes are built only
     * while msalClient is null, so repeated calls never prefix the scopes twice.
     */
    public void initialize(Context context) {
        this.context = context;
        if(msalClient == null) {
            Properties properties = new PropertiesLoader().loadProperties();
            // The "authority" property is used as a format string, filled with the tenant and
            // policy property values.
            msalClient = new an(context.getApplicationContext(), properties.getProperty("clientId"),
                    String.format(properties.getProperty("authority"), properties.getProperty("tenant"), properties.getProperty("policySignupOrSigninToyota")));
            msalClient.a(false);

            String scopePrefix = properties.getProperty("scopeAccessToken");
            for (int i = 0; i < scopes.length; i++) {
                scopes[i] = scopePrefix + "toyotaowners/" + scopes[i];
            }
        }

        Log.i(tag, getClass().getSimpleName() + "-->initializeMSAL: pca object created");
    }

    /**
     * Needs initialize to have run first, because it reads context and msalClient. The outcome
     * goes to callback through onFailure, onSuccess(null) or the silent request's result.
     */
    public void restoreSession() {
        // A HomeActivity or SplashActivity context supplies its own callback. For any other
        // context, the value given to setCallback is used.
        if (context instanceof HomeActivity) {
            HomeActivity activity = ((HomeActivity)context);
            callback = activity.getAuthCallback();
            Log.i(tag, getClass().getSimpleName() + ":" + (context instanceof SplashActivity) + "-->initializeMSAL:azureLogin " + callback);
        }
        if (context instanceof SplashActivity) {
            SplashActivity activity = ((SplashActivity)context);
            callback = activity.getAuthCallback();
            Log.i(tag, getClass().getSimpleName() + ":" + (context instanceof SplashActivity) + "-->initializeMSAL:azureLogin " + callback);
        }

        int size;
        try {
            prefs = context.getSharedPreferences("com.azure.token", Activity.MODE_PRIVATE);
            userName = prefs.getString("TOUserName","");
            List<bb> users = msalClient.b();
            // With no users, sign-in is needed, so the caller gets onFailure and nothing else is
            // tried.
            if (users == null || users.size() == 0) {
                Log.i(tag,"initializeMSAL: user need to sign");
                if (callback != null) {
                    callback.onFailure();
                    callback = null;
                    return;
                }
                return;
            }

            size = users.size();
            currentUserIndex = 0;
            if (size > 1) {
                // Pick the stored user, falling back to the first one
                currentUserIndex = Math.max(0, users.indexOf(new Object() {
                    @Override
                    public boolean equals(Object obj) {
                        if (!(obj instanceof bb)) {
                            return false;
                        }
                        bb user = (bb) obj;
                        return userName.equalsIgnoreCase(user.b());
                    }
                }));
            }
            bb currentUser = users.get(currentUserIndex);
            // The in-memory name now follows the chosen user rather than the stored preference.
            userName = currentUser.b();

            // An expiry that was never set counts as expired, so a fresh start asks silently.
            if(isTokenExpired()) {
                Log.i(tag,"initializeMSAL:getAuthSilentCallback");
                // The result arrives in createSilentCallback, which saves the tokens before
                // notifying callback.
                msalClient.a(scopes, currentUser, createSilentCallback());
            } else if (callback != null) {
                // The token is still valid: the session goes on as it is.
                callback.onSuccess(null);
                callback = null;
            }
        }catch (ad exception) {
            Log.i(tag, "initializeMSAL MSAL Exception Generated while getting users: " + exception.toString());
            if (callback != null) {
                callback.onFailure();
                callback = null;
            }
        }catch (IndexOutOfBoundsException e) {
            Log.i(tag, "initializeMSAL User at this position does not exist: " + e.toString());
            if (callback != null) {
                callback.onFailure();
                callback = null;
            }
        }
    }

    /**
     * If initialize never created the client, nothing is requested and the callback is never
     * invoked.
     */
    public void login(Activity context, AuthCallback callback) {
        interactiveCallback = callback;
        if (msalClient != null) {
            msalClient.a(context, scopes, createInteractiveCallback());
        }
    }

    /**
     * Routes the three overloads to interactiveCallback: the result overload saves tokens and then
     * calls onSuccess, the ae overload calls onFailure, and the no-argument overload calls
     * onCancel.
     */
    private com.microsoft.identity.client.e createInteractiveCallback() {
        return new com.microsoft.identity.client.e() {
            @Override
            public void a(com.microsoft.identity.client.g authenticationResult) {
                saveTokens(authenticationResult);
                interactiveCallback.onSuccess(authenticationResult);
            }

            @Override
            public void a(ae exception) {
                Log.i(tag, "getAuthInteractiveCallback: Authentication failed: " + exception.toString());
                if (exception instanceof ad) {
                } else if (exception instanceof af) {
                }
                interactiveCallback.onFailure();
            }

            @Override
            public void a() {
                Log.i(tag, "getAuthInteractiveCallback:User cancelled login.");
                interactiveCallback.onCancel();
            }
        };
    }

    /**
     * Callback for the silent token request.
     */
    private com.microsoft.identity.client.e createSilentCallback() {
        // Same routing as the interactive callback, but it targets callback, checks it for null
        // and clears it after one call.
        return new com.microsoft.identity.client.e() {
            @Override
            public void a(com.microsoft.identity.client.g authenticationResult) {
                saveTokens(authenticationResult);
                if (callback != null) {
                    callback.onSuccess(authenticationResult);
                    callback = null;
                }
            }

            @Override
            public void a(ae exception) {
                Log.i(tag, "getAuthSilentCallback Authentication failed: " + exception.toString());

                if (exception instanceof ad) {
                } else if (exception instanceof af) {
                } else if (exception instanceof ag) {
                }
                if (callback != null) {
                    callback.onFailure();
                    callback = null;
                }
            }

            @Override
            public void a() {
                Log.i(tag, "getAuthSilentCallback: User cancelled login.");
                if (callback != null) {
                    callback.onCancel();
                    callback = null;
                }
            }
        };
    }

    /**
     * setUserNames first sets upper-case names from d().b(). parseIdToken then overwrites first
     * and last name from the token's claims and sets tokenExpiry, so the token's values win where
     * both exist.
     */
    void saveTokens(com.microsoft.identity.client.g authenticationResult) {
        RuntimeData appData = RuntimeData.getInstance();
        appData.isLoggedIn = true;
        appData.setIsTokenInvalid(false);
        appData.setUserToken(authenticationResult.c());
        String user = authenticationResult.d().b();
        setUserNames(user, appData.getCurrentUser());
        SharedPreferences.Editor editor;
        // Fetched again here because login can reach this method before restoreSession has ever
        // set prefs.
        prefs = context.getSharedPreferences("com.azure.token", Activity.MODE_PRIVATE);
        editor = prefs.edit();
        parseIdToken(authenticationResult.c(), appData.getCurrentUser());
        editor.putBoolean("isTOUserLogin", true);
        editor.putString("TOUserName", user);
        editor.putString("access_token", authenticationResult.a());
        editor.putString("id_token", authenticationResult.c());
        // Stored ten minutes before the time from b().getTime(): a value of 1,000,000 ms is stored
        // as 400,000.
        editor.putLong("id_token_duration", authenticationResult.b().getTime() - 600000);
        // apply writes the preferences in the background and does not report failure.
        editor.apply();
    }

    /**
     * With exactly one user, only the entry at currentUserIndex is passed to msalClient.a. With
     * several, every user is passed in turn. Every exception is logged and swallowed, so the
     * caller cannot tell whether sign-out succeeded.
     */
    public void signOut() {
        try {
            List<bb> users = msalClient.b();

            if (users != null)  {
                if (users.size() == 1) {
                    msalClient.a(users.get(currentUserIndex));
                } else {
                    for (int i = 0; i < users.size(); i++) {
                        msalClient.a(users.get(i));
                    }
                }
            }

            // Cleared so that a later restoreSession reloads the name from preferences.
            userName = null;
            Toast.makeText(context.getApplicationContext(), "Signed Out!", Toast.LENGTH_SHORT).show();
        }catch (ad exception) {
            Log.i(tag, "MSAL Exception Generated while getting users: " + exception.toString());
        }catch (IndexOutOfBoundsException e) {
            Log.i(tag, "User at this position does not exist: " + e.toString());
        } catch (Exception e) {
            Log.i(tag, "-->onSignOutClicked: Exception:" + e);
        }
    }

    public void setTokenExpiry(long expiry) {
        tokenExpiry  = expiry;
    }

    /**
     * restoreSession can call onSuccess with null when the stored token is still valid, so
     * implementations must accept a null result.
     */
    public interface AuthCallback {
        void onSuccess(com.microsoft.identity.client.g authenticationResult);
        void onFailure();
        void onCancel();
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    /**
     * Upper-cases the full name and takes its first and last space-separated words. For example,
     * "a b c" gives first "A" and last "C", and a single word fills both fields. A null name is
     * ignored.
     */
    public void setUserNames(String user, LoginResponseObject me) {
        if (user != null) {
            try {
                user = user.toUpperCase();
                me.setmUserName(user);
                String[] split = user.split(" ");
                me.setmFirstName(split[0]);
                me.setmLastName(split[split.length - 1]);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reads the middle dot-separated part of the token as URL-safe Base64, decodes it as UTF-8
     * JSON, and copies given_name, family_name, exp and the first entry of emails into the user.
     * Any failure is swallowed, leaving whatever fields were already set.
     */
    public void parseIdToken(String idToken, LoginResponseObject me) {
        try {

            Log.i(tag, getClass().getSimpleName() + "-->decoded: start");
            String[] split = idToken.split("\\.");
            String dataToDecode = split[1];

            byte[] decodedBytes = Base64.decode(dataToDecode, Base64.URL_SAFE);

            String decodedTokenInput = new String(decodedBytes, "UTF-8");
            Log.i(tag, getClass().getSimpleName() + "-->encoded: end");

            JSONObject inoutObject = new JSONObject(decodedTokenInput);

            String family_name = inoutObject.optString("family_name");
            String given_name = inoutObject.optString("given_name");
            String name = inoutObject.optString("name");

            me.setmFirstName(given_name.toUpperCase());
            me.setmLastName(family_name.toUpperCase());
            userName = (me.getmFirstName() + " " + me.getmLastName());
            // exp is in seconds. For example, exp 1000 gives 1,000,000 ms, minus 600,000 is
            // 400,000. A missing exp reads as 0 and stays 0, which counts as expired.
            tokenExpiry = inoutObject.optLong("exp") * 1000;
            tokenExpiry = tokenExpiry > 0 ? tokenExpiry - 600000 :0;
            isTokenExpired();

            // Without an "emails" array, asArray is null and the resulting exception is swallowed;
            // names and expiry are already set by then, but the e-mail and user name are not.
            JSONArray asArray = inoutObject.optJSONArray("emails");
            String email = asArray.optString(0);
            me.setmEmailId(email);
            me.setmUserName(email);

            Log.i(tag, getClass().getSimpleName() + "-->decoded: end");

        }
        catch (Exception ignored) {

        }
    }

}
