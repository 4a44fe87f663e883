/*
 * Stand-in for Google Play services' Api (see GoogleApiClient): names one API a client is built
 * with.
 */
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
