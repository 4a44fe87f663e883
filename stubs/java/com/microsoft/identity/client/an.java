/*
 * Stand-in for MSAL's PublicClientApplication (the 0.x API) under its obfuscated name an (not
 * served by any registry). A sign-in service is not rebuilt and nothing is contacted:
 * - a(Activity, scopes, callback) (acquireToken) signs in, without showing anything, the account
 *   named by msal-standin.properties on the class path (account.email, account.givenName,
 *   account.familyName) or by setAccount, and completes on the main looper like a real
 *   asynchronous callback;
 * - signed-in accounts are remembered in the app's SharedPreferences file "msal_standin", so a
 *   later process sees them in b() (getUsers); a(bb) (remove) forgets one;
 * - a(scopes, user, callback) (acquireTokenSilentAsync) gives a fresh token for a remembered
 *   account, and ag (UI required) for any other;
 * - a(int, int, Intent) (handleInteractiveRequestRedirect): no browser is involved, so the only
 *   redirect that matters is the one LoginActivity sends when it closes before a result
 *   (request 1001, result 2001), which cancels a request still pending;
 * - a(boolean) (setValidateAuthority) has no authority to check, and is ignored.
 * The id token is an unsigned JWT (alg "none", empty signature) with the claims given_name,
 * family_name, name, emails, iat and exp (now plus token.lifetimeMinutes); the access token is the
 * same string.
 */
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

public class an {

    private static final String SETTINGS_RESOURCE = "msal-standin.properties";
    private static final String PREFS_NAME = "msal_standin";
    private static final String ACCOUNTS_KEY = "accounts";
    private static final int INTERACTIVE_REQUEST_CODE = 1001;
    private static final int RESULT_CANCELLED = 2001;

    private static Properties settings;
    private static bb accountOverride;

    private final SharedPreferences store;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private e pendingInteractive;

    /** new PublicClientApplication(context, clientId, authority). */
    public an(Context context, String clientId, String authority) {
        this.store = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Test-facing: names the account the next interactive sign-ins return. A null email goes back
     * to the account msal-standin.properties names.
     */
    public static synchronized void setAccount(String email, String givenName, String familyName) {
        accountOverride = email == null ? null : new bb(email, givenName, familyName);
    }

    /** setValidateAuthority: ignored, as no authority is contacted. */
    public void a(boolean validateAuthority) {
    }

    /** getUsers(): the remembered accounts, in the order they first signed in. */
    public synchronized List<bb> b() throws ad {
        return readAccounts();
    }

    /** acquireTokenSilentAsync: a fresh token for a remembered account, ag for any other. */
    public void a(String[] scopes, final bb user, final e callback) {
        mainHandler.post(() -> {
            bb remembered;
            try {
                remembered = user == null ? null : find(user.email);
            } catch (ad error) {
                callback.a(error);
                return;
            }
            if (remembered == null) {
                callback.a(new ag("No signed-in account to renew silently; sign in interactively."));
            } else {
                callback.a(result(remembered));
            }
        });
    }

    /** acquireToken: signs in the configured account, without showing anything. */
    public void a(Activity activity, String[] scopes, final e callback) {
        final bb account = configuredAccount();
        pendingInteractive = callback;
        mainHandler.post(() -> {
            if (pendingInteractive != callback) {
                return;
            }
            pendingInteractive = null;
            try {
                remember(account);
            } catch (ad error) {
                callback.a(error);
                return;
            }
            callback.a(result(account));
        });
    }

    /** remove(user): forgets the account. */
    public synchronized void a(bb user) throws ad {
        List<bb> accounts = readAccounts();
        accounts.removeIf(stored -> stored.email.equalsIgnoreCase(user.email));
        writeAccounts(accounts);
    }

    /** handleInteractiveRequestRedirect: cancels a pending sign-in the activity gave up on. */
    public void a(int requestCode, int resultCode, Intent data) {
        if (requestCode == INTERACTIVE_REQUEST_CODE && resultCode == RESULT_CANCELLED
                && pendingInteractive != null) {
            e callback = pendingInteractive;
            pendingInteractive = null;
            callback.a();
        }
    }

    private synchronized bb find(String email) throws ad {
        for (bb stored : readAccounts()) {
            if (stored.email.equalsIgnoreCase(email)) {
                return stored;
            }
        }
        return null;
    }

    private synchronized void remember(bb account) throws ad {
        List<bb> accounts = readAccounts();
        for (int index = 0; index < accounts.size(); index++) {
            if (accounts.get(index).email.equalsIgnoreCase(account.email)) {
                accounts.set(index, account);
                writeAccounts(accounts);
                return;
            }
        }
        accounts.add(account);
        writeAccounts(accounts);
    }

    private List<bb> readAccounts() throws ad {
        List<bb> accounts = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(store.getString(ACCOUNTS_KEY, "[]"));
            for (int index = 0; index < array.length(); index++) {
                JSONObject entry = array.getJSONObject(index);
                accounts.add(new bb(entry.getString("email"), entry.getString("givenName"),
                        entry.getString("familyName")));
            }
        } catch (JSONException error) {
            throw new ad("Stored accounts cannot be read: " + error.getMessage());
        }
        return accounts;
    }

    private void writeAccounts(List<bb> accounts) throws ad {
        JSONArray array = new JSONArray();
        try {
            for (bb account : accounts) {
                array.put(new JSONObject()
                        .put("email", account.email)
                        .put("givenName", account.givenName)
                        .put("familyName", account.familyName));
            }
        } catch (JSONException error) {
            throw new ad("Accounts cannot be stored: " + error.getMessage());
        }
        store.edit().putString(ACCOUNTS_KEY, array.toString()).apply();
    }

    private static g result(bb account) {
        long issuedAtSeconds = System.currentTimeMillis() / 1000L;
        long expiresOnSeconds = issuedAtSeconds + Long.parseLong(setting("token.lifetimeMinutes")) * 60L;
        String claims;
        try {
            claims = new JSONObject()
                    .put("given_name", account.givenName)
                    .put("family_name", account.familyName)
                    .put("name", account.b())
                    .put("emails", new JSONArray().put(account.email))
                    .put("iat", issuedAtSeconds)
                    .put("exp", expiresOnSeconds)
                    .toString();
        } catch (JSONException error) {
            throw new IllegalStateException(error);
        }
        String token = base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64Url(claims) + ".";
        return new g(token, expiresOnSeconds * 1000L, token, account);
    }

    private static String base64Url(String text) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized bb configuredAccount() {
        if (accountOverride != null) {
            return accountOverride;
        }
        return new bb(setting("account.email"), setting("account.givenName"),
                setting("account.familyName"));
    }

    private static synchronized String setting(String key) {
        if (settings == null) {
            Properties loaded = new Properties();
            try (InputStream in = an.class.getClassLoader().getResourceAsStream(SETTINGS_RESOURCE)) {
                if (in == null) {
                    throw new IllegalStateException(SETTINGS_RESOURCE + " is not on the class path");
                }
                loaded.load(in);
            } catch (IOException error) {
                throw new IllegalStateException("Cannot read " + SETTINGS_RESOURCE, error);
            }
            settings = loaded;
        }
        String value = settings.getProperty(key);
        if (value == null) {
            throw new IllegalStateException(SETTINGS_RESOURCE + " has no " + key);
        }
        return value.trim();
    }
}
