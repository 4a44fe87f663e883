/*
 * Receives either the response body string or the VolleyError for a request.
 */
package com.melneren.towners.network;

import com.android.volley.VolleyError;

public interface ApiCallback {

	void onResponse(String reponse);
	void onError(VolleyError error);

}
