/*
 * Caches string data as files in the app cache directory and records each file's write time in the
 * preference store so later reads can expire it. saveData trims the directory to stay under 5 MB,
 * writes the bytes, then stores the timestamp. loadData checks that timestamp against a lifetime
 * chosen by file name and either deletes the stale file or reads it back. Write and read errors
 * surface as warning dialogs, and loadData then returns null.
 */
package com.melneren.towners.core;

import android.content.Context;

import com.melneren.towners.db.PreferenceStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * FileCache is responsible for reading and writing application data
 * to local device file system.
 * 
 */
public class FileCache {
	private static FileCache instance;
	private static final int MAX_CACHE_SIZE = (5 * 1024 * 1024);

	private FileCache(){
		
	}
	
	public static FileCache getInstance(Context context){
		if(instance == null){
			instance = new FileCache();
		}
		return instance;
	}

	/**
	 * The time is taken before writing but stored only after writeFile returns, so a failed write
	 * keeps the old timestamp.
	 */
	public synchronized void saveData(Context context, String data, String fileName) {
		long newtimestamp = System.currentTimeMillis();
		try {
			writeFile(context,data.getBytes(), fileName);
			PreferenceStore.getInstance(context).setFileTimestamp(fileName, newtimestamp);
		} catch (Exception e) {
			ErrorHandler.getInstance(context).handleError(context, ErrorHandler.WARNING_DIALOG,"unable to write cache data!");
		}
	}

	public synchronized byte[] loadData(Context context, String fileName) {
		long newtimestamp = System.currentTimeMillis();
		long pastTimestamp = PreferenceStore.getInstance(context).getFileTimestamp(fileName);
		long requiredexpiry = getExpiryMillis(fileName);
		// Zero is the preference default, meaning this file name has never been saved.
		if(pastTimestamp == 0 ){
			return null;
		}
		else if((newtimestamp -pastTimestamp)>requiredexpiry)
		{
			// Example: events.json saved 61 minutes ago exceeds its one-hour lifetime, so the file
			// is deleted and null is returned.
			File cacheDir = context.getCacheDir();
			File file = new File(cacheDir, fileName);
			file.delete();
			return null;
		} else {
			try {
				return readFile(context, fileName);
			} catch (IOException e) {
				ErrorHandler.getInstance(context).handleError(context, ErrorHandler.WARNING_DIALOG,"unable to get data!");
				return null;
			}
		}
		
	}
	
	
	private static void writeFile(Context context, byte[] bytes, String fileName) throws Exception {
		File cacheDir = context.getCacheDir();
		long currentCacheSize = directorySize(cacheDir);
		long fileSize = 0;
		fileSize = currentCacheSize + bytes.length;
		// Only the overflow is freed: 5,000,000 bytes cached plus a 500,000-byte write is
		// 5,500,000, which exceeds 5,242,880 by 257,120, so at least that many bytes are deleted
		// first.
		if (fileSize > MAX_CACHE_SIZE) {
			trimCache(cacheDir, fileSize - MAX_CACHE_SIZE);
		}
		File file = new File(cacheDir, fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.flush();
			out.close();
		}
	}

	/*
	 * Total size of the regular files directly inside the directory.
	 */
	private static long directorySize(File directory) {

		long length = 0;
		if (directory != null) {
			for (File file : directory.listFiles()) {
				if (file.isFile())
					length += file.length();
			}
		}

		return length;
	}

	/**
	 * Delete files in the selected directory until enough bytes are freed
	 * 
	 * @param cacheDir
	 *            - directory to remove files from.
	 * @param cacheSize
	 *            - number of bytes to free.
	 */
	private static void trimCache(File cacheDir, long cacheSize) {
		long bytesDeleted = 0;
		File[] files = cacheDir.listFiles();
		// Files go in listFiles order, which is unspecified, so any cached file may be removed,
		// and each whole file counts toward the target even if it overshoots it.
		for (File file : files) {
			bytesDeleted += file.length();
			file.delete();
			if (bytesDeleted >= cacheSize) {
				break;
			}
		}
	}

	private static byte[] readFile(Context context, String fileName) throws IOException {
		File cacheDir = context.getCacheDir();
		
		File file = new File(cacheDir, fileName);
		if (file.exists() == false) {
			return null;
		}
		byte[] bytes = new byte[(int) file.length()];
		FileInputStream fis = new FileInputStream(file);
		try {
			fis.read(bytes);
		} finally {
			fis.close();
		}
		return bytes;
	}

	private long getExpiryMillis(String fileName) {

		
		// One hour for events.json, one day for warrantyinfo.json and dashboardicons.json, seven
		// days otherwise; seven days is 604,800,000 ms, within int range.
		if (fileName.equals("events.json"))
			return 1 * 60 *60 * 1000;
		if (fileName.equals("warrantyinfo.json"))
			return 24 * 60 * 60 * 1000;
		if (fileName.equals("dashboardicons.json"))
			return 24 * 60 * 60 * 1000;
		
		return 7 * 24 * 60 * 60 * 1000;
	}
}
