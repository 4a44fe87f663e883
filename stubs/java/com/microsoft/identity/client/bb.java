/*
 * Stand-in for MSAL's User under its obfuscated name bb (not served by any registry): a signed-in
 * account, known by its e-mail; b() is its display name.
 */
package com.microsoft.identity.client;

public class bb {

    final String email;
    final String givenName;
    final String familyName;

    bb(String email, String givenName, String familyName) {
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    /** getName(): given name and family name. */
    public String b() {
        return (givenName + " " + familyName).trim();
    }
}
