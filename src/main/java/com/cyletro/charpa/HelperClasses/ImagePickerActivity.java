/*
 * Runs as a short-lived screen with no layout. onCreate reads the crop and size options from the
 * launching Intent and at once opens the camera or the gallery. onActivityResult then decodes the
 * picture, crops and scales it in process, writes it, and finishes with the result. The camera
 * writes to one fixed cache file through a FileProvider Uri, while a gallery pick arrives as the
 * returned data Uri. Any failure ends as RESULT_CANCELED with no extra.
 */
package com.cyletro.charpa.HelperClasses;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the gallery, centre-crops it to the asked
 * ratio, caps its size if asked, and returns a JPEG in the cache dir as a file Uri in "path".
 */
public class ImagePickerActivity extends AppCompatActivity {

    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_GALLERY = 1;

    private boolean lockAspectRatio, setBitmapMaxWidthHeight;
    private int ratioX, ratioY, maxWidth, maxHeight;

    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();
    }

    /**
     * Item 0 is the camera and item 1 the gallery, so which maps straight to the listener call;
     * nothing happens if the dialog is dismissed.
     */
    public static void showImagePickerOptions(Context context, final PickerOptionListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("انتخاب تصویر")
                .setItems(new String[]{"دوربین", "گالری"}, (dialog, which) -> {
                    if (which == 0) listener.onTakeCameraSelected();
                    else listener.onChooseGallerySelected();
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        lockAspectRatio = intent.getBooleanExtra("lock_aspect_ratio", false);
        ratioX = intent.getIntExtra("aspect_ratio_x", 1);
        // The extra key is "aspect_ratio_Y" with a capital Y, so callers must spell it the same
        // way or the ratio stays 1.
        ratioY = intent.getIntExtra("aspect_ratio_Y", 1);
        setBitmapMaxWidthHeight = intent.getBooleanExtra("set_bitmap_max_width_height", false);
        maxWidth = intent.getIntExtra("max_width", 1000);
        maxHeight = intent.getIntExtra("max_height", 1000);
        // After a recreation the camera or gallery is already open.
        if (savedInstanceState != null) return;

        // Only option 0 opens the camera; any other value, including a missing extra read as -1,
        // opens the gallery.
        if (intent.getIntExtra("image_picker_option", -1) == 0) {
            // getUriForFile throws unless a FileProvider with this authority is registered and
            // covers the cache directory.
            Uri output = FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraFile());
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // The grant lets the camera app write to a Uri that points into this app's private
            // cache.
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(camera, REQUEST_CAMERA);
        } else {
            Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(gallery, REQUEST_GALLERY);
        }
    }

    private File cameraFile() {
        return new File(getCacheDir(), "camera_capture.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result carries no data, so the picture is read back from the fixed file. For
        // the gallery, null data means no source and a cancelled result.
        Uri source = requestCode == REQUEST_CAMERA ? Uri.fromFile(cameraFile())
                : data != null ? data.getData() : null;
        Uri result = null;
        if (resultCode == RESULT_OK && source != null) {
            try {
                result = process(source);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("path", result));
        }
        finish();
    }

    private Uri process(Uri source) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Centre crop to ratioX:ratioY, in long arithmetic so large sizes do not overflow. For a
        // 4000x3000 photo at 1:1, 4000*1 > 3000*1, so cw = 3000 and the crop starts at x = (4000 -
        // 3000) / 2 = 500, y = 0. For 3000x4000 at 16:9, 27000 is not above 64000, so ch =
        // 3000*9/16 = 1687 and y starts at 1156.
        if (lockAspectRatio && ratioX > 0 && ratioY > 0) {
            int cw = w, ch = h;
            if ((long) w * ratioY > (long) h * ratioX) cw = (int) ((long) h * ratioX / ratioY);
            else ch = (int) ((long) w * ratioY / ratioX);
            bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
            w = cw;
            h = ch;
        }
        if (setBitmapMaxWidthHeight && (w > maxWidth || h > maxHeight)) {
            // One scale keeps the proportions: 3000x3000 with a 500 cap gives scale 500/3000,
            // hence 500x500. Math.max(1, ...) keeps a very thin picture from rounding to zero, as
            // 5000x2 would give 500x0.
            float scale = Math.min((float) maxWidth / w, (float) maxHeight / h);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                    Math.max(1, Math.round(h * scale)), true);
        }
        // The time stamp gives each result its own file name, unlike the reused camera file.
        File out = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return Uri.fromFile(out);
    }
}
