/*
 * Downloads a video feed with a plain GET on a background thread. On the main thread it then cuts
 * the JSON out of the text, parses the feed entries into VideosResponseObject items and hands them
 * to a VideoFeedCallback. A network error, a non-200 status or a missing field all end in
 * onFeedFailed. When asked, the raw text of a successful download is written to the file cache.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.os.AsyncTask;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.core.FileCache;
import com.melneren.towners.model.VideosResponseObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFeedTask extends AsyncTask<String, Integer, String>
{
	public String tag = "VideoDecodeService";
	Context context;
	private String url;
	public VideoFeedCallback listener = null;
	private ArrayList<VideosResponseObject> videos;
	private boolean fromCache = false;
	/**
	 * When true, a parse that yields at least one video saves the whole downloaded text, not just
	 * the JSON part, as featuredvideos.json.
	 */
	private boolean saveToCache = false;
	
	public VideoFeedTask(Context context, String url, boolean saveToCache, VideoFeedCallback cb)
	{
		this.context = context;
		this.url = url;
		this.listener = cb;
		this.saveToCache = saveToCache;
	}
	
	protected String fetchUrl(String... param)
	{
		String result = null;
		try
		{
			// The URL comes from the constructor; the parameters passed to execute are ignored.
			URL urlObj = new URL(url);
			HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("Content-length", "0");
			urlConnection.setUseCaches(false);
			urlConnection.setAllowUserInteraction(false);
			// Both timeouts are 100000 ms, i.e. 100 seconds.
			urlConnection.setConnectTimeout(100000);
			urlConnection.setReadTimeout(100000);
			
			i.a((URLConnection) urlConnection);
			try
			{
				urlConnection.connect();
				i.b(urlConnection);
			}
			catch(IOException e)
			{
				i.a(urlConnection, e);
				throw e;
			}
			
			i.a((URLConnection) urlConnection);
			int status;
			try
			{
				status = urlConnection.getResponseCode();
				i.c(urlConnection);
			}
			catch(IOException e)
			{
				i.a(urlConnection, e);
				throw e;
			}
			
			// Any other status leaves result null, which onPostExecute reports as a failure.
			if(status == HttpURLConnection.HTTP_OK)
			{
				BufferedReader rd = new BufferedReader(
						new InputStreamReader(i.d(urlConnection)));
				try
				{
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = rd.readLine()) != null) {
						// Every line gets a trailing newline, so the text ends with one, and
						// parseFeed's cut of the last two characters includes it.
						sb.append(line + "\n");
					}
					result = sb.toString();
				}
				finally
				{
					rd.close();
					urlConnection.disconnect();
				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	 protected void onPostExecute(String result)
	{

		super.onPostExecute(result);
		
    	// With no listener, nothing is parsed or reported.
    	if(listener == null || result == null || result.isEmpty())
    	{
    		if(listener != null) listener.onFeedFailed();
    	}
    	else{
    		parseFeed(result);
    	}
	}
	protected void parseFeed(String data)
	{
    	
    	
    	String dataSubstr = null;

		try
		{
			// Keeps everything from the first "{" up to, but not including, the last two
			// characters: p({"feed":{}}) followed by a newline gives {"feed":{}}. With no "{",
			// indexOf returns -1, substring throws, and the feed fails.
			dataSubstr = (data != null) ? data.substring(data.indexOf("{"), data.length() - 2) : null;
		}
		catch(StringIndexOutOfBoundsException e)
		{
			dataSubstr = null;
		}
		
		if(dataSubstr != null && dataSubstr.length() > 0)
		{
			try
			{
				JSONObject object = new JSONObject(dataSubstr);

				if(object != null)
				{
					JSONObject feedObj = object.optJSONObject("feed");
			    	
					if(feedObj != null)
					{
						JSONArray entryArray = feedObj.optJSONArray("entry");
						
						if(entryArray != null && entryArray.length() > 0)
						{
							videos = new ArrayList<VideosResponseObject>();
							
							// Any entry missing id, media$group, media$thumbnail, title or content
							// throws JSONException, which fails the whole feed rather than
							// skipping that entry.
							for(int i = 0; i < entryArray.length(); i++)
							{
								VideosResponseObject item = new VideosResponseObject();
								
								String id = null;
								String idArray[];
								
								// The id is the part after the last slash, e.g. a/b/xyz gives xyz.
								idArray = entryArray.getJSONObject(i).getJSONObject("id").getString("$t").split("\\/");
								id = idArray[idArray.length - 1];
								
								item.id = id;
								
								JSONArray thumbnailArr = entryArray.getJSONObject(i).getJSONObject("media$group").getJSONArray("media$thumbnail");
								
								if(thumbnailArr != null && thumbnailArr.length() > 0)
								{
									int lastWidth = thumbnailArr.getJSONObject(0).getInt("width");
									item.thumbnailUrl = thumbnailArr.getJSONObject(0).getString("url");
									
									// Pick the widest thumbnail
									for(int j = 0; j < thumbnailArr.length(); j++)
									{
										// The comparison is strictly greater, so among equal
										// widths the first thumbnail wins.
										if(thumbnailArr.getJSONObject(j).getInt("width") > lastWidth)
										{
											lastWidth = thumbnailArr.getJSONObject(j).getInt("width");
											
											item.thumbnailUrl = thumbnailArr.getJSONObject(j).getString("url");
										}
									}
								}
								
								item.title = entryArray.getJSONObject(i).getJSONObject("title").getString("$t");
								item.content = entryArray.getJSONObject(i).getJSONObject("content").getString("$t");
								
								// The three-character sequence is replaced before the lone
								// characters below are stripped; stripping first would break it
								// apart so it no longer matched.
								item.title = item.title.replaceAll("\u00e2\u0084\u00a2", "&#8482;");
								item.content = item.content.replaceAll("\u00e2\u0084\u00a2", "&#8482;");
								
								item.title = item.title.replaceAll("\u00e2", "");
								item.title = item.title.replaceAll("\u00c2", "");
								
								item.content = item.content.replaceAll("\u00e2", "");
								item.content = item.content.replaceAll("\u00c2", "");
								
								videos.add(item);
							}
							
							if(!fromCache && videos != null && videos.size() > 0 && saveToCache) FileCache.getInstance(context).saveData(context, data, "featuredvideos.json");
							
							if(this.listener != null) this. listener.onFeedLoaded(videos);
						}
						else
						{
							if(this.listener == null) return;
							
							this.listener.onFeedFailed();
						}
					}
					else
					{
						if(this.listener == null) return;
						
						this.listener.onFeedFailed();
					}
				}
				else
				{
					if(this.listener == null) return;
					
					this.listener.onFeedFailed();
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
				
				if(this.listener == null) return;
				
				this.listener.onFeedFailed();
			}
		}
		else
		{
			if(this.listener == null) return;
			
			this.listener.onFeedFailed();
		}
	}
	
	@Override
	protected String doInBackground(String... params) {
		return fetchUrl(params);
	}
	
	public interface VideoFeedCallback
    {
		public void onFeedLoaded(ArrayList<VideosResponseObject> videos);
		public void onFeedFailed();
    }
}
