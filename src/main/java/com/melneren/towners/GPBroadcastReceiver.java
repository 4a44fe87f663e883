/*
 * Passes every received broadcast's context and intent straight to com.a.a.d.a, with no filtering.
 */
package com.melneren.towners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GPBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        com.a.a.d.a(context, intent);
    }
}
