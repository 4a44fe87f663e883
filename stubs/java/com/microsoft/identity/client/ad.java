/*
 * Stand-in for MSAL's MsalClientException under its obfuscated name ad (not served by any
 * registry): a failure on the client side, here an unreadable store of signed-in accounts.
 */
package com.microsoft.identity.client;

public class ad extends ae {

    ad(String message) {
        super(message);
    }
}
