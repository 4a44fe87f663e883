package com.melneren.towners.view;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.melneren.towners.R;

/**
 * Superclass of the app's screens. It holds one progress dialog and one runtime-permission flow;
 * the screens and services reach each under several names.
 */
public class BaseActivity extends FragmentActivity {

    /** Request code of the location permission; its result reaches the granted hooks as 207. */
    private static final int LOCATION_PERMISSION_CODE = 207;

    private ProgressDialog progressDialog;
    private int locationRequestCode;

    public void showProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading_message));
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void dismissProgressDialog() {
        hideProgressDialog();
    }

    public void showProgress() {
        showProgressDialog();
    }

    public void hideProgress() {
        hideProgressDialog();
    }

    public void dismissProgress() {
        hideProgressDialog();
    }

    public void showLoading() {
        showProgressDialog();
    }

    public void hideLoading() {
        hideProgressDialog();
    }

    public void showLoader() {
        showProgressDialog();
    }

    public void hideLoader() {
        hideProgressDialog();
    }

    public void showProgressForUplift() {
        showProgressDialog();
    }

    public void ProgressHidden() {
        hideProgressDialog();
    }

    public void hideKeyboardOrProgress() {
        hideProgressDialog();
    }

    /** Shows the waiting state while a Service Connect request runs. */
    public void waitForServiceConnect() {
        showProgressDialog();
    }

    /**
     * Codes: 203 the camera, 224 external storage, any other a location request. Returns true when
     * the permission is held; otherwise asks for it, and the answer reaches the hooks with the
     * same code.
     */
    protected boolean checkPermission(int requestCode) {
        String[] permissions = permissionsFor(requestCode);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    protected boolean hasPermission(int requestCode) {
        return checkPermission(requestCode);
    }

    protected boolean requestCameraPermission(int requestCode) {
        return checkPermission(requestCode);
    }

    private static String[] permissionsFor(int requestCode) {
        switch (requestCode) {
            case 203:
                return new String[]{Manifest.permission.CAMERA};
            case 224:
                return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionGranted(requestCode);
        } else {
            permissionDenied(requestCode);
        }
    }

    private void permissionGranted(int requestCode) {
        onPermissionGranted(requestCode);
        onRequestResult(requestCode);
        onRequestCompleted(requestCode);
        onLocationPermissionResult(requestCode);
    }

    private void permissionDenied(int requestCode) {
        onPermissionDenied(requestCode);
        onRequestDone(requestCode);
        onRequestFailed(requestCode);
        onRequestIgnored(requestCode);
        onNavigationResult(requestCode);
    }

    protected void onPermissionGranted(int requestCode) {
    }

    protected void onRequestResult(int requestCode) {
    }

    protected void onRequestCompleted(int requestCode) {
    }

    protected void onLocationPermissionResult(int requestCode) {
    }

    protected void onPermissionDenied(int requestCode) {
    }

    protected void onRequestDone(int requestCode) {
    }

    protected void onRequestFailed(int requestCode) {
    }

    protected void onRequestIgnored(int requestCode) {
    }

    protected void onNavigationResult(int requestCode) {
    }

    /** Remembers the code of the location request that ensureLocationPermission starts. */
    public void setLocationRequestCode(int requestCode) {
        locationRequestCode = requestCode;
    }

    /**
     * Asks for the location permission under code 207. When it is already held, the granted hooks
     * hear 207 at once, so the location flow goes on either way.
     */
    public boolean ensureLocationPermission() {
        if (checkPermission(LOCATION_PERMISSION_CODE)) {
            permissionGranted(LOCATION_PERMISSION_CODE);
            return true;
        }
        return false;
    }

    /** Nothing is to be set up before startRequest; kept for the screens that call it first. */
    public void prepareRequest() {
    }

    public void startRequest(int requestCode) {
        setLocationRequestCode(requestCode);
        ensureLocationPermission();
    }

    public void requestLocationUpdates() {
        prepareRequest();
    }

    public void startRefreshTimer(int requestCode) {
        startRequest(requestCode);
    }
}
