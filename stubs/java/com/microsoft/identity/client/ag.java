/*
 * Stand-in for MSAL's MsalUiRequiredException under its obfuscated name ag (not served by any
 * registry): a silent request cannot be served without an interactive sign-in.
 */
package com.microsoft.identity.client;

public class ag extends ae {

    ag(String message) {
        super(message);
    }
}
