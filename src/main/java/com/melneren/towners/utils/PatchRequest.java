/*
 * A request class that reports "PATCH" as its method so the Apache client can send PATCH with a
 * body. The string constructor throws IllegalArgumentException for text that is not a valid URI.
 */
package com.melneren.towners.utils;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class PatchRequest extends HttpEntityEnclosingRequestBase {

    public PatchRequest(){
        super();
    }

    public PatchRequest(final String uri){
        super();
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod(){
        return "PATCH";
    }
}
