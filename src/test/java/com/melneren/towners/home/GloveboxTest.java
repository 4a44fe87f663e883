/*
 * Walks the glovebox from the home screen: creating the passcode it asks for, adding a document
 * with one camera image and one gallery image, viewing an image full screen, editing, and
 * deleting. Each change is read back from GloveBoxStore for user 1001. The Gallery provider
 * answers the media lookup during a pick with the path held in its static field, which the test
 * sets before registering the provider. The add screen's result belongs to home, so finishAdding
 * hands it across by hand. currentPage lays out the window so the pager has a child page to read.
 */
package com.melneren.towners.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.db.GloveBoxStore;
import com.melneren.towners.model.MyGloveBoxDocument;
import com.melneren.towners.view.EditMyGloveBoxDocumentActivity;
import com.melneren.towners.view.GloveboxFragment;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.MyGloveBoxViewPager;
import com.melneren.towners.view.MyGloveboxImageActivity;
import com.melneren.towners.view.MyGloveboxNewDocumentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/** The glovebox, kept in the user database: browse, add, view full screen, edit and delete. */
public class GloveboxTest extends AppTest {

    /** The gallery's side of a pick: MediaStore answers a picked image's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is registered. query reads it on every call, so it
         * must be set by then.
         */
        static File picked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row with one column, DATA, holding the picked file's path, whatever URI,
            // projection or selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {picked.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the JPEG type.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void a_document_is_added_from_camera_and_gallery_viewed_edited_and_deleted() throws Exception {
        HomeActivity home = openGlovebox();
        // An empty glovebox shows the no-document text and keeps the edit button disabled.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_document).getVisibility());
        assertFalse(home.findViewById(R.id.btnGloveboxEditDocument).isEnabled());

        // Add: a name, a photo from the camera and a second one from the gallery.
        MyGloveboxNewDocumentActivity add = startAdding(home);
        type(add, R.id.edt_add_document_name, "Registration");
        type(add, R.id.edt_add_document_notes, "Renew in May");
        add.findViewById(R.id.img_btn_add_image_button_one).performClick();
        // Item 0 of the image-source menu leads to the camera, as the next assertion checks.
        chooseItem(0);
        ShadowActivity.IntentForResult capture = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture intent names a fixed temp file under external storage as its output path.
        assertEquals("/external/tempPhoto.jpg", output.getPath());
        // No camera runs, so the test writes a 40 by 30 JPEG to the path the screen asked the
        // camera to fill.
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "tempPhoto.jpg"))) {
            photo(40, 30).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result carries no data intent, so the image can only be found through that
        // output path.
        shadowOf(add).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) add.findViewById(R.id.img_view_add_document_image_one)).getDrawable());

        add.findViewById(R.id.img_btn_add_image_button_one).performClick();
        // Item 4 starts a chooser that wraps the pick, so the pick's action is read from
        // EXTRA_INTENT.
        chooseItem(4);
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The gallery file is written first. The provider is then registered under the media
        // authority, so the screen's MediaStore lookup reaches Gallery.
        Gallery.picked = new File(Environment.getExternalStorageDirectory(), "IMG_0001.jpg");
        try (OutputStream out = new FileOutputStream(Gallery.picked)) {
            photo(30, 60).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Only the media authority in this URI matters, because Gallery ignores the path.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Once a second image is added, its photo slot becomes visible.
        assertEquals(View.VISIBLE, add.findViewById(R.id.rlPhoto2).getVisibility());

        add.findViewById(R.id.btnGloveBoxAddDoneLyt).performClick();
        finishAdding(home, add);
        // Stored images keep their sizes: 40 wide from the camera photo and 60 high from the
        // gallery photo.
        List<MyGloveBoxDocument> stored = GloveBoxStore.getInstance(home).loadDocuments("1001");
        assertEquals(1, stored.size());
        assertEquals("Registration", stored.get(0).getName());
        assertEquals(40, stored.get(0).getFirstImageID().getWidth());
        assertEquals(60, stored.get(0).getSecondImageID().getHeight());
        View page = currentPage(home);
        assertEquals("Registration", ((TextView) page.findViewById(R.id.edt_document_name_edit)).getText().toString());
        // With a stored document, the edit button is enabled.
        assertTrue(home.findViewById(R.id.btnGloveboxEditDocument).isEnabled());

        // The second image full screen.
        page.findViewById(R.id.img_view_document_image_two).performClick();
        // follow returns the full-screen image activity that the tap started.
        MyGloveboxImageActivity image = (MyGloveboxImageActivity) TestApp.follow(home);
        assertNotNull(((ImageView) image.findViewById(R.id.iv_doc_image_fullview)).getDrawable());
        image.findViewById(R.id.btnGloveboxBack).performClick();
        // Following the closed image screen brings home back to the front.
        TestApp.follow(image);

        // Edit: the editor opens the first image too, and saves a new name.
        home.findViewById(R.id.btnGloveboxEditDocument).performClick();
        EditMyGloveBoxDocumentActivity edit = (EditMyGloveBoxDocumentActivity) TestApp.follow(home);
        // Only checks which screen the tap would start; that screen is not followed.
        edit.findViewById(R.id.img_view_document_image_one).performClick();
        assertEquals(MyGloveboxImageActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        type(edit, R.id.edt_document_name_edit, "Insurance");
        edit.findViewById(R.id.btnGloveBoxEditDoneLyt).performClick();
        TestApp.follow(edit);
        // The new name is saved to the store and also shown on the refreshed page.
        assertEquals("Insurance", GloveBoxStore.getInstance(home).loadDocuments("1001").get(0).getName());
        assertEquals("Insurance", ((TextView) currentPage(home).findViewById(R.id.edt_document_name_edit)).getText().toString());

        // Delete, after confirming.
        home.findViewById(R.id.btnGloveboxEditDocument).performClick();
        edit = (EditMyGloveBoxDocumentActivity) TestApp.follow(home);
        edit.findViewById(R.id.btnGloveBoxDeleteRecord).performClick();
        // The positive button of the confirmation alert carries out the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.follow(edit);
        List<MyGloveBoxDocument> left = GloveBoxStore.getInstance(home).loadDocuments("1001");
        // The store may answer null instead of an empty list once its last document is gone, so
        // both count as empty.
        assertTrue(left == null || left.isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_document).getVisibility());
    }

    @Test
    public void a_document_name_that_is_empty_or_too_long_is_refused() throws Exception {
        HomeActivity home = openGlovebox();
        MyGloveboxNewDocumentActivity add = startAdding(home);
        TextView error = (TextView) add.findViewById(R.id.txtNameError);
        // An empty name and a sixteen-character name both fail with the same message, and the
        // screen stays open.
        for (String name : new String[] {"", "Sixteen letters!"}) {
            type(add, R.id.edt_add_document_name, name);
            add.findViewById(R.id.btnGloveBoxAddDoneLyt).performClick();
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals(add.getString(R.string.err_document_name), error.getText().toString());
            assertFalse(add.isFinishing());
        }
        // A fifteen-character name is accepted: the screen finishes and one document is stored, so
        // the limit falls between 15 and 16 characters.
        type(add, R.id.edt_add_document_name, "Fifteen letters");
        add.findViewById(R.id.btnGloveBoxAddDoneLyt).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(add.isFinishing());
        assertEquals(1, GloveBoxStore.getInstance(home).loadDocuments("1001").size());
    }

    @Test
    public void after_editing_a_later_document_the_glovebox_returns_to_its_page() throws Exception {
        // Two documents for user 1001 go straight into the store before the glovebox opens, so the
        // pager starts with two pages.
        for (String name : new String[] {"Registration", "Insurance"}) {
            ContentValues document = new ContentValues();
            document.put("docname", name);
            document.put("docdate", "03/04/2025");
            document.put("userid", "1001");
            GloveBoxStore.getInstance(RuntimeEnvironment.getApplication()).insertDocument(document);
        }
        HomeActivity home = openGlovebox();
        // Lays out the screen so the pager has its pages before it is moved to the second one.
        currentPage(home);
        MyGloveBoxViewPager pager = (MyGloveBoxViewPager) home.findViewById(R.id.document_pager);
        pager.setCurrentItem(1);
        home.findViewById(R.id.btnGloveboxEditDocument).performClick();
        EditMyGloveBoxDocumentActivity edit = (EditMyGloveBoxDocumentActivity) TestApp.follow(home);
        assertEquals("Insurance", ((TextView) edit.findViewById(R.id.edt_document_name_edit)).getText().toString());
        type(edit, R.id.edt_document_notes_edit, "Due in June");
        edit.findViewById(R.id.btnGloveBoxEditDoneLyt).performClick();
        TestApp.follow(edit);
        // After saving, the pager still shows page 1. The new notes went to the second stored
        // document.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Due in June", GloveBoxStore.getInstance(home).loadDocuments("1001").get(1).getNotes());
    }

    /** Signs in, opens the glovebox from the drawer and creates the passcode it asks for. */
    private static HomeActivity openGlovebox() throws Exception {
        HomeActivity home = TestApp.signIn();
        TestApp.clickRow(home, "Glovebox");
        // The first opening asks for a new passcode in an alert whose custom view is the entry
        // field.
        AlertDialog passcode = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(passcode).getView()).setText("2468");
        passcode.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // The glovebox fragment fills home's container only after the passcode is accepted and the
        // main looper has idled.
        assertTrue(home.getFragmentManager().findFragmentById(R.id.homeContainer) instanceof GloveboxFragment);
        return home;
    }

    private static MyGloveboxNewDocumentActivity startAdding(HomeActivity home) throws Exception {
        // Grants camera and storage permission first, so the add flow does not stop at a
        // permission request.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.btnAddDocument).performClick();
        return (MyGloveboxNewDocumentActivity) TestApp.follow(home);
    }

    /** The host hands the closed screen's result back to home, which started it. */
    private static void finishAdding(HomeActivity home, MyGloveboxNewDocumentActivity add) throws Exception {
        assertTrue(add.isFinishing());
        TestApp.follow(add);
        // Passes on the add screen's own result code and data. The intent is the one home started
        // the add screen with, by its class.
        shadowOf(home).receiveResult(new Intent(home, MyGloveboxNewDocumentActivity.class),
                shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        TestApp.idle();
    }

    private static void type(Activity screen, int field, String text) {
        EditText edit = (EditText) screen.findViewById(field);
        // Gives the field focus on the view and also in the shadow activity's current-focus record
        // before setting the text.
        edit.requestFocus();
        shadowOf(screen).setCurrentFocus(edit);
        edit.setText(text);
    }

    private static void chooseItem(int item) {
        // Clicks a list item in the latest alert, which here is the image-source menu.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static Bitmap photo(int width, int height) {
        // A blank ARGB bitmap: only its width and height matter to the assertions.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** The pager's shown page, once the screen is laid out. */
    private static View currentPage(HomeActivity home) {
        View root = home.getWindow().getDecorView();
        // Measures and lays out the whole window at exactly 1080 by 1920 so the pager creates its
        // child views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        MyGloveBoxViewPager pager = (MyGloveBoxViewPager) home.findViewById(R.id.document_pager);
        // Reads the pager's first child as the page being shown.
        return pager.getChildAt(0);
    }
}
