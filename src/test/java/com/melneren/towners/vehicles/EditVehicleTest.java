/*
 * Drives the vehicle edit screen that the carousel's settings button opens. It covers the nickname
 * length check and save, adding a VIN to a vehicle that has none, keeping a camera photo, deleting
 * a vehicle without a VIN after a confirmation, and keeping a typed VIN when a scan is cancelled.
 * Each test opens the garage with Garage.open, reaches the screen through edit() and returns
 * through done(). Assertions check both the backend's garage entries and what the carousel rows
 * show afterwards.
 */
package com.melneren.towners.vehicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.MyToyotaVehicleImageData;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.EditVehicleActivity;
import com.melneren.towners.view.MyVehicleActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.Backend;

public class EditVehicleTest extends AppTest {


    /** Taps the settings button of the carousel row of that position. */
    private static EditVehicleActivity edit(MyVehicleActivity garage, int position) throws Exception {
        // Garage.row scrolls the list and lays it out first, so the row's view holder exists
        // before its button is clicked.
        Garage.row(garage, position).findViewById(R.id.img_my_vehicle_btn_setting).performClick();
        // The cast fails the test if the settings button started any screen other than the edit
        // screen.
        return (EditVehicleActivity) TestApp.follow(garage);
    }

    /** Taps Done and follows the app back to My Vehicles, through home. */
    private static MyVehicleActivity done(EditVehicleActivity edit) throws Exception {
        edit.findViewById(R.id.btnVehicleEditDoneLyt).performClick();
        // Waits until the edit screen is finishing, so that the screen it starts next is there for
        // TestApp.follow to pick up.
        TestApp.waitFor(edit::isFinishing);
        return (MyVehicleActivity) TestApp.follow(edit);
    }

    @Test
    public void a_new_nickname_is_saved_and_shown_and_a_too_long_one_is_refused() throws Exception {
        // Row 0 is the vehicle with a VIN, whose backend entry has vehicleId 501, so its VIN entry
        // block is hidden.
        EditVehicleActivity edit = edit(Garage.open(), 0);
        EditText nickname = (EditText) edit.findViewById(R.id.edtVehicleNickname);
        assertEquals("Blue Prius", nickname.getText().toString());
        assertEquals(View.GONE, edit.findViewById(R.id.relativeVinlayout).getVisibility());

        // This 50-character name is refused, while the 12-character "Daily driver" below is
        // accepted.
        nickname.setText("My very own hybrid hatchback for the daily commute");
        // Done is clicked directly rather than through done(), because the screen must stay open
        // after the refusal.
        edit.findViewById(R.id.btnVehicleEditDoneLyt).performClick();
        assertEquals(edit.getString(R.string.nickname_length), Garage.dialogMessage());
        // Dismissing the message leaves the same edit screen open with the same field, ready for
        // the second try.
        Garage.pressOk();

        nickname.setText("Daily driver");
        MyVehicleActivity garage = done(edit);
        // The saved name is checked in the backend entry of vehicle 501 and in the carousel row
        // read again after the return.
        assertEquals("Daily driver", Garage.garageEntry(501).get("nickname").getAsString());
        assertEquals("Daily driver", Garage.text(Garage.row(garage, 0), R.id.txtDisplayNickname));
    }

    @Test
    public void a_vin_entered_for_a_vehicle_without_one_adds_it_with_its_nickname() throws Exception {
        // Row 1 is the vehicle without a VIN, so its VIN entry block is visible.
        EditVehicleActivity edit = edit(Garage.open(), 1);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.relativeVinlayout).getVisibility());
        ((EditText) edit.findViewById(R.id.edtAddVehicleVin)).setText(Garage.CAMRY_2018_VIN);
        ((EditText) edit.findViewById(R.id.edtVehicleNickname)).setText("Red one");

        MyVehicleActivity garage = done(edit);
        JsonArray entries = Backend.userByEmail("ann.lee@example.com").getAsJsonArray("garage");
        // The garage still holds two entries, and the second one now carries both the typed VIN
        // and the nickname.
        assertEquals(2, entries.size());
        JsonObject camry = entries.get(1).getAsJsonObject();
        assertEquals(Garage.CAMRY_2018_VIN, camry.get("vin").getAsString());
        assertEquals("Red one", camry.get("nickname").getAsString());
        // After the return, row 0 of the carousel shows the edited vehicle with its new VIN and
        // nickname.
        View row = Garage.row(garage, 0);
        assertEquals("VIN: " + Garage.CAMRY_2018_VIN, Garage.text(row, R.id.text_vin));
        assertEquals("Red one", Garage.text(row, R.id.txtDisplayNickname));
    }

    @Test
    public void a_photo_taken_with_the_camera_is_kept_for_the_vehicle() throws Exception {
        // Both permissions are granted up front so that the photo path reaches the camera request
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditVehicleActivity edit = edit(Garage.open(), 0);
        edit.findViewById(R.id.btnEditVehicleAddPhoto).performClick();
        // Idling lets the photo source dialog show before its first item is clicked.
        TestApp.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Garage.nextResultRequest clears both started-activity queues, so later peeks in the same
        // test start from an empty queue.
        Intent camera = Garage.nextResultRequest(edit);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The camera's output is supplied as a real 640x480 JPEG named temp.jpg in external
        // storage, and mkdirs creates the directory in the test file system.
        File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The result carries no data intent, so the photo can only reach the screen through the
        // file written above.
        TestApp.deliverResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.imgEditVehicle).getVisibility());

        MyVehicleActivity garage = done(edit);
        // Exactly one image is now kept for the vehicle, looked up under the string id "501".
        assertEquals(1, MyToyotaVehicleImageData.getInstance(garage).getVehicleImage("501").size());
        assertEquals(View.VISIBLE, Garage.row(garage, 0).findViewById(R.id.imgVehicle_my_vehicle).getVisibility());
    }

    @Test
    public void deleting_a_vehicle_without_vin_asks_first_and_removes_it() throws Exception {
        // Deleting the VIN-less vehicle in row 1 shows a confirmation dialog instead of opening
        // the remove screen that RemoveVehicleTest reaches from a vehicle with a VIN.
        EditVehicleActivity edit = edit(Garage.open(), 1);
        edit.findViewById(R.id.btnDeleteVehicle).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels, and no screen is started.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        assertNull(shadowOf(edit).peekNextStartedActivity());

        edit.findViewById(R.id.btnDeleteVehicle).performClick();
        // Confirming removes entry 502 and records a removal whose reason is "never".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(edit::isFinishing);
        MyVehicleActivity garage = (MyVehicleActivity) TestApp.follow(edit);
        assertNull(Garage.garageEntry(502));
        assertEquals("never", Backend.state().getAsJsonArray("vehicleRemovals").get(0).getAsJsonObject().get("reason").getAsString());
        // Both the runtime vehicle list and the carousel adapter drop to a single vehicle.
        assertEquals(1, RuntimeData.getInstance().getVehicleData().size());
        assertEquals(1, ((android.support.v7.widget.RecyclerView) garage.findViewById(R.id.recyclerMyVehicles)).getAdapter().getItemCount());
    }

    @Test
    public void a_typed_vin_is_kept_when_the_scanner_is_left_without_a_scan() throws Exception {
        // Only the camera permission is needed for the scanner to be requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EditVehicleActivity edit = edit(Garage.open(), 1);
        EditText vin = (EditText) edit.findViewById(R.id.edtAddVehicleVin);
        vin.setText(Garage.CAMRY_2018_VIN);

        // The scanner is opened and left with back: the screen pauses and resumes.
        edit.findViewById(R.id.btnAddVehicleScan).performClick();
        Intent scan = Garage.nextResultRequest(edit);
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // A cancelled scan with no data must leave the VIN typed before the scan untouched.
        TestApp.deliverResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals(Garage.CAMRY_2018_VIN, vin.getText().toString());
    }
}
