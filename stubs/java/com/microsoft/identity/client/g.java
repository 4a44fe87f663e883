/*
 * Stand-in for MSAL's AuthenticationResult under its obfuscated name g (not served by any
 * registry): the tokens of one sign-in and the account they belong to.
 */
package com.microsoft.identity.client;

import java.util.Date;

public class g {

    private final String accessToken;
    private final long expiresOnMillis;
    private final String idToken;
    private final bb user;

    g(String accessToken, long expiresOnMillis, String idToken, bb user) {
        this.accessToken = accessToken;
        this.expiresOnMillis = expiresOnMillis;
        this.idToken = idToken;
        this.user = user;
    }

    /** getAccessToken(). */
    public String a() {
        return accessToken;
    }

    /** getExpiresOn(). */
    public Date b() {
        return new Date(expiresOnMillis);
    }

    /** getIdToken(). */
    public String c() {
        return idToken;
    }

    /** getUser(). */
    public bb d() {
        return user;
    }
}
