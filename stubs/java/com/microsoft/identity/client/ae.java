/*
 * Stand-in for MSAL's MsalException under its obfuscated name ae (not served by any registry):
 * the checked base of the sign-in errors ad, af and ag.
 */
package com.microsoft.identity.client;

public class ae extends Exception {

    ae(String message) {
        super(message);
    }
}
