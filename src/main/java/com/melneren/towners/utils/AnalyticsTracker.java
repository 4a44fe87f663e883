/*
 * Turns a page name or link URL into an event map through AppInfo and hands that map to com.a.a.d.
 * sendPageView calls com.a.a.d.a with the map's pageName, and sendLinkEvent calls com.a.a.d.b with
 * its linkName. Both methods write the same static eventData field, so the map left there is
 * whichever method ran last.
 */
package com.melneren.towners.utils;

import android.content.Context;

import java.util.HashMap;

public class AnalyticsTracker {
    /**
     * Shared by both methods and replaced on every call that has a non-null context; it is null
     * after a failed page-view lookup.
     */
    private static HashMap<String, Object> eventData;

    public AnalyticsTracker() {
    }

    /**
     * Any exception from AppInfo is swallowed here and treated like a null map, so a failing
     * lookup sends nothing.
     */
    public static void sendPageView(String pageName, Context current) {
        if(current != null) {
            try {
                eventData = AppInfo.getInstance().getAnalyticsData(pageName, current);
            } catch (Exception e) {
                eventData = null;
            }
            if(eventData != null) {
                if (eventData.containsKey("Events")) {
                    String str = eventData.get("Events").toString();
                }
                if (eventData.get("pageName") != null) {
                    // Sent only when pageName is present; a map without it is dropped without
                    // notice.
                    com.a.a.d.a(eventData.get("pageName").toString(), eventData);
                }
            }
        }
    }

    /**
     * Unlike sendPageView, this method does not catch exceptions from AppInfo, so they reach the
     * caller.
     */
    public static void sendLinkEvent(String linkUrl, Context current) {
        if(current != null) {
            eventData = AppInfo.getInstance().getAnalyticsData(linkUrl, current);
            if(eventData != null) {
                if (eventData.containsKey("pageName") && eventData.get("pageName") != null) {
                    String pageName = eventData.get("pageName").toString();
                    if (pageName != null) {
                        // Copies the page name under the "c29" key in the same map before it is
                        // sent, so com.a.a.d.b receives it with the link data.
                        eventData.put("c29", pageName);
                    }
                }
                if (eventData.get("linkName") != null) {
                    com.a.a.d.b(eventData.get("linkName").toString(), eventData);
                }
            }
        }
    }
}
