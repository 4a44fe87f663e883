package com.melneren.towners.services;

import android.content.Intent;
import android.os.Bundle;

import com.melneren.towners.core.ScreenNavigator;
import com.melneren.towners.view.BaseActivity;
import com.melneren.towners.view.HomeActivity;

/**
 * Opens the screen the tapped notification names in its "_od" extra (ScreenNavigator), or else
 * HomeActivity, and finishes immediately, so this activity is not left on the back stack after a
 * notification tap.
 */
public class TONotificationTappedReceiver extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String screen = getIntent().getStringExtra("_od");
        if (screen != null) {
            ScreenNavigator.openScreen(this, screen);
            return;
        }
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(TONotificationTappedReceiver.this,HomeActivity.class);
        startActivity(notificationIntent);
        finish();

    }
}
