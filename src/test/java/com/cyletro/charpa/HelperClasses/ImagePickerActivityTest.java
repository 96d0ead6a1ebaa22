/*
 * Runs ImagePickerActivity with a gallery pick, a locked 1:1 aspect ratio and a 100 pixel cap,
 * then returns a 400 by 250 PNG to it as the gallery result. It checks that the picker finishes
 * with RESULT_OK and a file path to a square image no wider than 100 pixels. Native graphics mode
 * is used so that bitmaps are really encoded and decoded.
 */
package com.cyletro.charpa.HelperClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerActivityTest {

    @Test
    public void galleryPickIsCroppedSquareAndCapped() throws Exception {
        // Option 1 is the gallery pick, as the assertion below shows; the lock and cap extras ask
        // for a square result of at most 100 by 100.
        Intent intent = new Intent().putExtra("image_picker_option", 1)
                .putExtra("lock_aspect_ratio", true).putExtra("aspect_ratio_x", 1).putExtra("aspect_ratio_Y", 1)
                .putExtra("set_bitmap_max_width_height", true).putExtra("max_width", 100).putExtra("max_height", 100);
        intent.setClassName("com.cyletro.charpa", ImagePickerActivity.class.getName());
        Activity activity = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        // The picker starts the gallery pick as soon as it is created; capturing that intent lets
        // the test answer it.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The source is not square (400 by 250), so a pass requires the picker to crop, not just
        // scale.
        Bitmap source = Bitmap.createBitmap(400, 250, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File png = new File(activity.getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file as if the gallery had picked it; the picker's result is already set
        // when this call returns.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The result carries the cropped image as a file Uri in the path extra.
        Uri path = shadowOf(activity).getResultIntent().getParcelableExtra("path");
        assertEquals("file", path.getScheme());
        Bitmap result = BitmapFactory.decodeStream(new FileInputStream(path.getPath()));
        // Equal sides prove the 1:1 crop, and the width check proves the 100 pixel cap.
        assertEquals(result.getWidth(), result.getHeight());
        assertTrue(result.getWidth() <= 100);
    }
}
