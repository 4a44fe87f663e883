/*
 * Runs one HTTP request on AsyncTask's thread pool with an Apache HttpClient, while subclasses
 * supply the headers, bodies, form parameters and URL suffix. A public request method fixes the
 * URL and a numeric request type. The background thread then sends the request, reads the body
 * into a string and passes it to onResponse on that same worker thread. Back on the main thread,
 * handleResult calls onRetry if a retrying branch failed to send or read, otherwise
 * onRequestFinished.
 */
package com.melneren.towners.services;

import android.os.AsyncTask;
import android.webkit.URLUtil;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.utils.HttpClientHolder;
import com.melneren.towners.utils.HttpUtils;
import com.melneren.towners.utils.Logger;
import com.melneren.towners.utils.PatchRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class BaseHttpTask extends AsyncTask<Void, Void, String>
{
	String tag = "TAGBaseService";
	private int requestType;
	private String url;
	private HttpPut putRequest;
	private HttpDelete deleteRequest;
	private PatchRequest customRequest;
	/**
	 * Set on the worker thread when a GET, a POST I/O error or a custom request throws, then read
	 * and cleared in handleResult on the main thread.
	 */
	private boolean retryPending = false;
		
	protected abstract Header[] getHeaders();
	protected abstract List<NameValuePair> getParams();
	protected abstract String getBody();
	protected abstract String getPutBody();
	protected abstract String getCustomBody();
	protected abstract String getUrlSuffix();
	protected abstract void onRetry();
	protected abstract void onRequestFinished();
	protected abstract void onResponse(String response);

	public void requestPost(String baseUrl)
	{
		executeRequest(baseUrl, 222);
	}
	
	public void requestGet(String baseUrl)
	{
		executeRequest(baseUrl, 111);
	}

	public void requestCustom(String baseUrl)
	{
		executeRequest(baseUrl, 555);
	}

	private void executeRequest(String baseUrl, int reqType)
	{
		String requestUrl = baseUrl + getUrlSuffix();
		Logger.logInfo("BASE Request URL>>>>", requestUrl);

		// URL and type are stored only before the first run. An AsyncTask runs once, so a second
		// call on the same instance makes executeOnExecutor throw IllegalStateException, which is
		// caught and logged, and nothing is sent.
		if(getStatus() == AsyncTask.Status.PENDING)
		{
			url = requestUrl;
			this.requestType = reqType;
		}

		try
		{
			// The thread pool executor lets several tasks run in parallel rather than one after
			// another.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		catch(IllegalStateException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(Void... params)
	{
		return performRequest(params);
	}

	protected String performRequest(Void... params)
	{
		String res = "";
		HttpResponse response = null;
		HttpEntity entity = null;
		HttpClient client = HttpClientHolder.getClient();
		client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);
		client.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);

		// An invalid URL, including a null one when no request method was called first, returns
		// null without calling onResponse.
		if(URLUtil.isValidUrl(url))
		{
			// 111 GET, 222 POST, 333 PUT, 444 DELETE, 555 PatchRequest
			switch(requestType)
			{
				case 111:
					HttpGet getRequest = new HttpGet(url);
					getRequest.setHeaders(getHeaders());

					try
					{
						response = i.a(client, getRequest);
						entity = response.getEntity();

						if(entity != null)
						{
							InputStream is = entity.getContent();
							res = HttpUtils.readStream(is);
							is.close();
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
						// Any GET failure marks a retry, and res stays the empty string.
						retryPending = true;
					}

					break;

				case 222:
					HttpPost postRequest = new HttpPost(url);
					postRequest.setHeaders(getHeaders());

					try
					{
						String body = getBody();

						// A non-empty body is sent as application/json; otherwise the form
						// parameters are URL-encoded as the body.
						if(body != null && !body.equals(""))
						{
							StringEntity se = new StringEntity(body, HTTP.UTF_8);
							se.setContentType("application/json");
							postRequest.setEntity(se);
						}
						else
						{
							postRequest.setEntity(new UrlEncodedFormEntity(getParams(), HTTP.UTF_8));
						}

						response = i.a(client, postRequest);
						entity = response.getEntity();
						res = EntityUtils.toString(entity);
					}
					catch(UnsupportedEncodingException e)
					{
						// This catch sits before IOException, its superclass, as Java requires.
						// Encoding failures, like any non-I/O exception below, do not mark a
						// retry.
						e.printStackTrace();
					}
					catch(IOException e)
					{
						e.printStackTrace();
						retryPending = true;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					break;

				case 333:
					putRequest = new HttpPut(url);
					putRequest.setHeaders(getHeaders());

					if(url.contains("/c/profile/notification"))
					{
						putRequest.addHeader("X-LIMIT", "15");
						putRequest.addHeader("X-OFFSET", "0");
					}

					StringEntity sn = null;

					try
					{
						sn = new StringEntity(getPutBody(), HTTP.UTF_8);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					sn.setContentType("application/json");
					putRequest.setEntity(sn);

					try
					{
						response = i.a(client, putRequest);
						entity = response.getEntity();

						if(entity != null)
						{
							InputStream is = entity.getContent();
							res = HttpUtils.readStream(is);
							is.close();
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					break;

				case 444:
					deleteRequest = new HttpDelete(url);
					deleteRequest.setHeaders(getHeaders());

					try
					{
						response = i.a(client, deleteRequest);
						entity = response.getEntity();

						if(entity != null)
						{
							InputStream is = entity.getContent();
							res = HttpUtils.readStream(is);
							is.close();
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					break;

				case 555:
					customRequest = new PatchRequest(url);
					customRequest.setHeaders(getHeaders());

					StringEntity cse = null;

					try
					{
						// A null custom body is sent as the empty JSON object "{}".
						cse = new StringEntity(getCustomBody() != null ? getCustomBody() : "{}", HTTP.UTF_8);
						cse.setContentType("application/json");
						customRequest.setEntity(cse);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					try
					{
						response = i.a(client, customRequest);
						entity = response.getEntity();

						if(entity != null)
						{
							InputStream is = entity.getContent();
							res = HttpUtils.readStream(is);
							is.close();
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
						retryPending = true;
					}
			}

			// Any body containing "unauthorized" in any letter case becomes null, e.g.
			// {"msg":"UNAUTHORIZED"}. A request that failed or had no entity leaves res as the
			// empty string instead.
			if(res.toLowerCase().contains("Unauthorized".toLowerCase())) res = null;
			// onResponse runs here on the background thread, before onPostExecute and the retry or
			// finish callback.
			onResponse(res);

			return res;
		}
		else
		{
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result)
	{
		handleResult(result);
	}

	/**
	 * Exactly one of onRetry or onRequestFinished runs: onRetry after a request that failed to
	 * send or read. The flag is cleared after onRetry.
	 */
	protected void handleResult(String result)
	{
		super.onPostExecute(result);

		if(retryPending)
		{
			onRetry();
			retryPending = false;
		}
		else
		{
			onRequestFinished();
		}
	}
}
