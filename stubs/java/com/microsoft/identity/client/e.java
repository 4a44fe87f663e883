/*
 * Stand-in for MSAL's AuthenticationCallback under its obfuscated name e (not served by any
 * registry). Exactly one of the three is called per request.
 */
package com.microsoft.identity.client;

public interface e {

    /** onSuccess. */
    void a(g result);

    /** onError. */
    void a(ae error);

    /** onCancel. */
    void a();
}
