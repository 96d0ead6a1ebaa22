/*
 * Drives the MyDesk activity against the stub server: the own-ads grid, the favourites and sales
 * segments, and the avatar upload. open logs a user in, builds MyDesk, and waits until the grid
 * holds the expected number of ads and has laid out rows, because rowText reads child views that
 * must already exist. Popups are reached through static buttons on QuestionPop and
 * ChangeStatusPOP. Each action is checked both on the server record and in the grid.
 */
package com.cyletro.charpa.Others;

import static com.cyletro.charpa.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyletro.charpa.Backend;
import com.cyletro.charpa.HelperClasses.ChangeStatusPOP;
import com.cyletro.charpa.HelperClasses.ImagePickerActivity;
import com.cyletro.charpa.HelperClasses.QuestionPop;
import com.cyletro.charpa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyDeskTest {
    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Opens my desk as the drawer does, for this user, once its own ads have arrived. */
    public static MyDesk open(String user, int ads) throws Exception {
        login(user);
        MyDesk a = Robolectric.buildActivity(MyDesk.class).setup().get();
        // getCount alone is not enough: child views appear only after layout, and rowText reads
        // them.
        waitFor(() -> grid(a).getCount() == ads && grid(a).getChildCount() > 0);
        return a;
    }

    static GridView grid(Activity a) {
        return a.findViewById(R.id.mydesk_grid);
    }

    /**
     * row is a child position on screen, not an adapter position; the two match only while the
     * grid is scrolled to the top.
     */
    static TextView rowText(Activity a, int row, int id) {
        return grid(a).getChildAt(row).findViewById(id);
    }

    @Test
    public void showsOwnAdsAndDeletesOne() throws Exception {
        // User 1 owns six ads in the stub data; row 0 holds ad 14, as the deletion below shows.
        MyDesk a = open("1", 6);
        assertEquals("رضا کریمی", text(a, R.id.mydesk_name));
        assertEquals("1401/03/12", text(a, R.id.mydesk_joiningdate));
        assertEquals("ویدیو سگ", rowText(a, 0, R.id.myads_cell_title).getText());
        assertEquals("در انتظار تایید", rowText(a, 0, R.id.myads_cell_status).getText());

        grid(a).getChildAt(0).findViewById(R.id.myads_cell_garbage).performClick();
        // The garbage button opens a confirmation, and its right button confirms the delete.
        QuestionPop.rightBtn.performClick();
        waitFor(() -> server.find("ads", "id", "14") == null);
        // After the delete the grid reloads, the next ad moves up to row 0, and the count drops
        // from six to five.
        waitFor(() -> rowText(a, 0, R.id.myads_cell_title).getText().equals("عکس گل رز"));
        assertEquals(5, grid(a).getCount());
    }

    @Test
    public void anApprovedAdInARecycledPendingRowCanBeEdited() throws Exception {
        MyDesk a = open("1", 6);
        // "گوسفند افشاری" waits for approval, "ژرمن شپرد" is approved; both are normal ads
        View row = a.myadsadapter.getView(a.myadsList.size() - 2, null, grid(a));
        // Asks the adapter for the second-to-last row with no view to reuse; that ad is pending,
        // so its edit button is hidden.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.myads_cell_edit).getVisibility());
        // Reuses the same row view for the last ad, which is approved; the adapter must make the
        // edit button visible again rather than keep the hidden state of the recycled view.
        a.myadsadapter.getView(a.myadsList.size() - 1, row, grid(a));
        assertEquals(View.VISIBLE, row.findViewById(R.id.myads_cell_edit).getVisibility());
    }

    @Test
    public void favouritesListAndUnfavourite() throws Exception {
        MyDesk a = open("1", 6);
        // Radio1 switches the grid to favourites, which holds two ads for user 1.
        a.findViewById(R.id.mydesk_segment_radio1).performClick();
        waitFor(() -> grid(a).getCount() == 2 && grid(a).getChildCount() > 0);
        assertEquals("واگذاری گربه", rowText(a, 0, R.id.myfav_cell_title).getText());
        grid(a).getChildAt(0).findViewById(R.id.myfav_delete_btn).performClick();
        // Unfavouriting removes the user from ad 9's favs array on the server, and the grid then
        // drops to one row.
        waitFor(() -> server.find("ads", "id", "9").getJSONArray("favs").length() == 0);
        assertEquals(1, grid(a).getCount());
    }

    @Test
    public void sellerMarksASaleDelivered() throws Exception {
        MyDesk a = open("1", 6);
        // The sales segment must be visible for user 1 before it can be chosen.
        View sales = a.findViewById(R.id.mydesk_segment_radio4);
        assertEquals(View.VISIBLE, sales.getVisibility());
        sales.performClick();
        waitFor(() -> grid(a).getCount() == 4 && grid(a).getChildCount() > 0);
        // newest payment first: its items are orders 3 and 4, neither delivered
        TextView status = rowText(a, 0, R.id.invoices_detail_cell_status);
        assertEquals("ارسال نشده", status.getText());
        // Tapping the status opens ChangeStatusPOP, and its right button confirms the delivery.
        status.performClick();
        ChangeStatusPOP.rightBtn.performClick();
        // Row 0 is the first item of the second payment record in the server list, which is the
        // newest payment; st_delivery "1" marks it as delivered.
        waitFor(() -> server.list("payments").getJSONObject(1).getJSONArray("items").getJSONObject(0).getString("st_delivery").equals("1"));
        waitFor(() -> rowText(a, 0, R.id.invoices_detail_cell_status).getText().toString().equals("تحویل شد"));
    }

    @Test
    public void newAvatarReachesTheServer() throws Exception {
        // User 2 owns four ads in the stub data.
        MyDesk a = open("2", 4);
        // Grants camera and storage permissions so the picker can be started without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.mydesk_profile).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Chooses the option at position 1; the picker it leads to does a gallery pick, as the
        // intents below show.
        options.getListView().performItemClick(null, 1, 1);

        // the picker MyDesk starts picks from the gallery and hands back its cropped file
        Intent toPicker = shadowOf(a).getNextStartedActivityForResult().intent;
        // Builds the picker from the exact intent MyDesk sent, so MyDesk's own extras apply.
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker).setup().get();
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        File png = new File(picker.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Hands the picker's result code and intent back to MyDesk as the system would, which
        // starts the upload.
        shadowOf(a).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        JSONObject user = server.find("users", "id", "2");
        waitFor(() -> !user.getString("avatar").isEmpty());
        // The stub server keeps uploads under target/uploads by file name; a non-empty file there
        // shows that the image bytes arrived.
        File stored = new File("target/uploads", new File(user.getString("avatar")).getName());
        assertTrue(stored.length() > 0);
    }
}
