package com.melneren.towners.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.services.GetOneAppJsonService;
import com.melneren.towners.services.GetOneAppJsonServiceJob;
import com.melneren.towners.utils.AzureAuthManager;

/**
 * The launcher. It marks the process state as set up, starts the one-app mapping fetch, tries to
 * restore the saved sign-in, and goes on to the home screen whatever the outcome.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RuntimeData.getInstance().setStateSaved(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            GetOneAppJsonServiceJob.enqueue(this, new Intent(this, GetOneAppJsonServiceJob.class));
        } else {
            startService(new Intent(this, GetOneAppJsonService.class));
        }
        AzureAuthManager authManager = AzureAuthManager.getInstance();
        authManager.initialize(this);
        authManager.restoreSession();
    }

    public AzureAuthManager.AuthCallback getAuthCallback() {
        return new AzureAuthManager.AuthCallback() {
            @Override
            public void onSuccess(com.microsoft.identity.client.g authenticationResult) {
                // Home loads the restored user's profile and vehicles through its own callback.
                startActivity(new Intent(SplashActivity.this, HomeActivity.class).putExtra("sessionRestored", true));
                finish();
            }

            @Override
            public void onFailure() {
                openHome();
            }

            @Override
            public void onCancel() {
                openHome();
            }
        };
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
