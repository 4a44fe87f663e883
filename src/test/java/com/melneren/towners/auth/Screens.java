package com.melneren.towners.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melneren.towners.TestApp;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** What the account tests share: opening a screen the way the app does, typing and tapping. */
final class Screens {

    private Screens() {
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /**
     * Taps a view, waits until the progress it may have shown is gone (the app's requests have
     * been answered) and follows what the screen started.
     */
    static Activity tap(Activity screen, int view) throws Exception {
        screen.findViewById(view).performClick();
        TestApp.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
        return TestApp.follow(screen);
    }

    /** The message of the alert dialog shown last. */
    static String alert() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The sign-in state the backend keeps for a user. */
    static JsonObject account(String email) {
        return Backend.find("accounts", "email", email);
    }

    /** How many mails of the kind the backend has sent to the address. */
    static int mails(String to, String kind) {
        int count = 0;
        for (JsonElement mail : Backend.state().getAsJsonArray("mails")) {
            JsonObject sent = mail.getAsJsonObject();
            count += sent.get("to").getAsString().equals(to) && sent.get("kind").getAsString().equals(kind) ? 1 : 0;
        }
        return count;
    }
}
