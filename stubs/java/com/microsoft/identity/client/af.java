/*
 * Stand-in for MSAL's MsalServiceException under its obfuscated name af (not served by any
 * registry). The stand-in contacts no service, so it never raises one; the app only tests for it.
 */
package com.microsoft.identity.client;

public class af extends ae {

    af(String message) {
        super(message);
    }
}
