/*
 * Tests the showcase form for new posts and for edits of existing ads. open builds the screen for
 * user 1 and waits for the loading dialog to close. photoType, pickTag and gallery then act as the
 * user would, and the stub server's ads table is checked afterwards. In a new photo post, the
 * permission request runs through Dexter's activity. In an edit, the permissions are granted
 * beforehand. refreshed is set from a local broadcast receiver to prove that an edit refreshes the
 * desk.
 */
package com.cyletro.charpa.Tabs.AddNew;

import static com.cyletro.charpa.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletro.charpa.HelperClasses.ImagePickerActivity;
import com.cyletro.charpa.HelperClasses.PanameraIndicator;
import com.cyletro.charpa.R;
import com.karumi.dexter.DexterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddNewMediaTest {
    /**
     * Set to true by the MyDeskRefresh receiver registered in the edit test. It starts false for
     * each test instance.
     */
    boolean refreshed;

    @After
    public void tearDown() {
        stop();
    }

    /** Opens the form as AddNew (no adsid) or PlaysDetail's edit button (adsid) do, once its tags have come. */
    static Activity open(String adsid) throws Exception {
        login("1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddNewMedia.class);
        // With no adsid the screen acts as a new post, and with one it loads that ad for editing.
        if (adsid != null) i.putExtra("adsid", adsid);
        Activity a = Robolectric.buildActivity(AddNewMedia.class, i).setup().get();
        // The tags arrive while the loading dialog shows, so the form is returned only once that
        // dialog has closed.
        waitFor(() -> !PanameraIndicator.dialog.isShowing());
        return a;
    }

    static void photoType(Activity a) {
        a.findViewById(R.id.addNewMedia_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_media_type_Photo).performClick();
    }

    static void pickTag(Activity a, int row) {
        a.findViewById(R.id.addNewMedia_Tag).performClick();
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.wheel_center_media)).getChildAt(0)).getChildAt(row).performClick();
        a.findViewById(R.id.btn_select_item_media).performClick();
    }

    /** In the source dialog, picks a photo from the gallery as the image picker returns it, and waits for its upload. */
    static void gallery(Activity a) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.select_media_source_gallery).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The gallery choice must start ImagePickerActivity. Its result is then faked instead of
        // running it.
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        File jpg = new File(a.getCacheDir(), "showcase.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // Writes a real 60×60 JPEG, so the upload has a non-empty file to send.
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(jpg)));
        // The progress bar showing counts as the upload running, so the picture counts as uploaded
        // once the bar is hidden.
        waitFor(() -> a.findViewById(R.id.addNewMedia_progressBar).getVisibility() != View.VISIBLE);
    }

    @Test
    public void newPhotoShowcaseReachesServerWithItsTags() throws Exception {
        Activity a = open(null);
        photoType(a);
        // the permissions are asked for in Dexter's activity, which must resolve as on a device
        a.findViewById(R.id.addNewMedia_upload).performClick();
        // The upload click starts Dexter's activity, since the permissions have not been granted
        // yet.
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertNotNull(a.getPackageManager().resolveActivity(ask, 0));
        Activity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        // Grants exactly what was asked for and answers the request with all-zero results, which
        // equal PERMISSION_GRANTED. Idling the main looper then lets the form go on to its source
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
        gallery(a);
        pickTag(a, 0);
        pickTag(a, 4);
        ((EditText) a.findViewById(R.id.addNewMedia_title)).setText("عکس توله");
        ((EditText) a.findViewById(R.id.addNewMedia_desc)).setText("توله ژرمن در باغ");
        a.findViewById(R.id.addNewMedia_next).performClick();
        waitFor(() -> server.find("ads", "ad_title", "عکس توله") != null);
        JSONObject ad = server.find("ads", "ad_title", "عکس توله");
        // Tag rows 0 and 4 are stored as ids 1 and 5, in the order they were picked.
        assertEquals("1,5", ad.getString("tags_id"));
        assertEquals("4", ad.getString("ad_type"));
        // A new showcase is expected to be stored with type 4 and status -1.
        assertEquals("-1", ad.getString("ad_status"));
        // The avatar path's file name must exist as a non-empty file under target/uploads.
        assertTrue(new File("target/uploads", new File(ad.getString("avatar")).getName()).length() > 0);
    }

    @Test
    public void showcaseWithoutFileIsRefused() throws Exception {
        Activity a = open(null);
        // The ad count is taken before submitting, so the test can tell whether a refused submit
        // still reached the server.
        int ads = server.list("ads").length();
        photoType(a);
        pickTag(a, 0);
        ((EditText) a.findViewById(R.id.addNewMedia_title)).setText("عکس بدون فایل");
        a.findViewById(R.id.addNewMedia_next).performClick();
        // Title, type and tag are all set, so the missing file alone explains this alert. The
        // count check confirms that nothing was stored.
        assertEquals("فایل نمایشی را انتخاب کنید", AddNewTest.alert(a));
        assertEquals(ads, server.list("ads").length());
    }

    @Test
    public void editedShowcaseIsStoredAndRefreshesMyDesk() throws Exception {
        // Ad 13 comes from the stub data and is expected to load with its title and exactly one
        // tag.
        Activity a = open("13");
        assertEquals("عکس گل رز", text(a, R.id.addNewMedia_title));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.media_form_tags_layout)).getChildCount());
        // The receiver is registered before the submit, so it cannot miss the broadcast.
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed = true;
            }
        }, new IntentFilter("MyDeskRefresh"));
        ((EditText) a.findViewById(R.id.addNewMedia_title)).setText("گل رز هلندی");
        a.findViewById(R.id.addNewMedia_next).performClick();
        waitFor(() -> refreshed);
        assertEquals("گل رز هلندی", server.find("ads", "id", "13").getString("ad_title"));
        // Only the title was changed, so the stored tag list must keep its single tag 4.
        assertEquals("4", server.find("ads", "id", "13").getString("tags_id"));
    }

    @Test
    public void editedVideoTurnedPhotoIsSavedWithItsNewPicture() throws Exception {
        Activity a = open("14");
        photoType(a);
        // The permissions are granted up front, so the upload click leads directly to the source
        // dialog that gallery taps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.addNewMedia_upload).performClick();
        gallery(a);
        a.findViewById(R.id.addNewMedia_next).performClick();
        // Ad 14 starts as another type. The change counts as saved once its type reads 4, and its
        // avatar must then be the newly picked JPEG.
        waitFor(() -> server.find("ads", "id", "14").getString("ad_type").equals("4"));
        assertTrue(server.find("ads", "id", "14").getString("avatar").endsWith(".jpg"));
    }
}
