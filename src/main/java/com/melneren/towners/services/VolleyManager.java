/*
 * Holds one app-wide Volley request queue and an image loader whose bitmaps are cached in memory,
 * sized to an eighth of the heap limit.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyManager
{
	private static VolleyManager instance;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private VolleyManager(Context context)
	{
		requestQueue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
	}

	public static VolleyManager getInstance(Context context)
	{
		// Created lazily without synchronization; only the context from the first call is used.
		if(instance == null) instance = new VolleyManager(context);
		return instance;
	}

	public RequestQueue getRequestQueue()
	{
		return requestQueue;
	}

	public ImageLoader getImageLoader()
	{
		return imageLoader;
	}

	/**
	 * With a 256 MB heap limit: 268435456 / 1024 = 262144 KB, and an eighth of that is 32768 KB.
	 */
	public static int getCacheSize()
	{
		// maxSize in kilo bytes
		return (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
	}

	public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache
	{

		public BitmapLruCache()
		{
			this(getCacheSize());
		}

		public BitmapLruCache(int maxSize)
		{
			super(maxSize);
		}

		@Override
		public Bitmap getBitmap(String url)
		{
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap)
		{
			put(url, bitmap);
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap)
		{
			// Sizes are in KB to match getCacheSize and are rounded down, so a bitmap under 1 KB
			// counts as zero.
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}
	}
}
