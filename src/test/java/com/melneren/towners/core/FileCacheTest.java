/*
 * Saves three files through FileCache, then back-dates their timestamps in PreferenceStore.
 * loadData must return null once a file is older than its own lifetime, and the saved bytes while
 * it is younger. A file never saved also loads as null.
 */
package com.melneren.towners.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.melneren.towners.db.PreferenceStore;

import com.melneren.towners.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FileCacheTest extends AppTest {

    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void each_file_expires_after_its_own_lifetime() {
        Context context = RuntimeEnvironment.getApplication();
        FileCache cache = FileCache.getInstance(context);
        cache.saveData(context, "events", "events.json");
        cache.saveData(context, "disclaimers", "disclaimers.json");
        cache.saveData(context, "icons", "dashboardicons.json");
        PreferenceStore store = PreferenceStore.getInstance(context);
        long now = System.currentTimeMillis();
        // Events and icons get the same two-hour age, yet only the icons still load. The lifetime
        // therefore depends on the file name, not only on the age.
        store.setFileTimestamp("events.json", now - 2 * HOUR);
        store.setFileTimestamp("dashboardicons.json", now - 2 * HOUR);
        store.setFileTimestamp("disclaimers.json", now - 8 * 24 * HOUR);

        assertNull(cache.loadData(context, "events.json"));
        assertArrayEquals("icons".getBytes(), cache.loadData(context, "dashboardicons.json"));
        assertNull(cache.loadData(context, "disclaimers.json"));
        assertNull(cache.loadData(context, "never-saved.json"));
    }
}
