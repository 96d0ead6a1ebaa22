/*
 * Lets the user create or edit a photo or video entry: choose a type, capture or pick a file,
 * upload it, choose one to three tags, and submit a title, link and description. onCreate reads an
 * optional adsid extra and builds the views. FormMediaAPI then asks the server for all tags and,
 * when adsid is set, for the stored entry, which the FormMedia receiver loads through updateUI.
 * Picking a file goes through a permission check, a source dialog and onActivityResult, which
 * uploads the file at once and keeps the returned server path in fileUrl. saveBtn validates the
 * form into totalInfo and InputFormMediaAPI sends it, while the isUploading flag blocks new
 * uploads and submits as long as either request is running.
 */
package com.cyletro.charpa.Tabs.AddNew;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aigestudio.wheelpicker.WheelPicker;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.cyletro.charpa.HelperClasses.CallAPI;
import com.cyletro.charpa.HelperClasses.CheckInternet;
import com.cyletro.charpa.HelperClasses.ImagePickerActivity;
import com.cyletro.charpa.HelperClasses.NoInternet;
import com.cyletro.charpa.HelperClasses.PanameraIndicator;
import com.cyletro.charpa.HelperClasses.PersianNumber;
import com.cyletro.charpa.R;
import com.tapadoo.alerter.Alerter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The wheel picker listener is implemented only to satisfy setOnItemSelectedListener; the chosen
 * tag is read from the wheel's current position when the OK button is pressed.
 */
public class AddNewMedia extends AppCompatActivity implements WheelPicker.OnItemSelectedListener {

    /**
     * Request code for a captured or picked video; REQUEST_IMAGE is the request code for results
     * coming back from ImagePickerActivity.
     */
    private static final int SELECT_VIDEO = 1;
    /**
     * Local file path of the last chosen video, resolved from the media store by getPath.
     */
    private String selectedVideoPath = "";
    public static final int REQUEST_IMAGE = 100;
    Typeface tfLight;
    Typeface tfNormal;
    Typeface tfBold;
    private WheelPicker wheelCenter;
    /**
     * Empty until a type is chosen; "1" means photo and "2" means video, matching ad_type "4" and
     * "5" in totalInfo.
     */
    private String selectedMediaType = "";
    ImageView uploadMedia;
    TextView uploadPercentage;
    ProgressBar uploadbar;
    TextView uploadDesc, uploadDesc2;
    TextView type;
    TextView tagTitle, tag_text;
    EditText link, title, desc;
    Button next;
    /**
     * Server path of the media file: either the value returned by the last successful upload or
     * the stored avatar when editing. Empty means nothing has been uploaded yet.
     */
    String fileUrl = "";
    /**
     * Id of the entry being edited; an empty string means a new entry, and every edit-only branch
     * tests for it.
     */
    String adsid = "";

    /**
     * Payload that saveBtn fills field by field. When editing, the FormMedia receiver replaces it
     * with the server's Details object, so it also carries the loaded fields.
     */
    JSONObject totalInfo = new JSONObject();
    /**
     * All tags from the server, each an object with at least id and caption; the wheel shows their
     * captions in this same order.
     */
    JSONArray tagList = new JSONArray();
    /**
     * Tags the user has chosen, at most three, compared by caption to keep out duplicates.
     */
    JSONArray tagsSelected = new JSONArray();
    /**
     * True while a file upload or the form submit is in flight.
     */
    Boolean isUploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // M and later use the theme-aware getColor overload, Lollipop uses the older one, and
        // earlier versions keep the default status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, this.getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.activity_add_new_media);

        // A missing extra is turned into an empty string so the many adsid.equals calls below
        // cannot throw.
        adsid = getIntent().getStringExtra("adsid");
        if (adsid == null) {
            adsid = "";
        }

        // Views must be bound before the request goes out, because its receiver may call updateUI,
        // which writes into them.
        fingingView();
        FormMediaAPI();
    }

    /**
     * Loads the light, normal and bold typefaces from assets; fingingView calls this first because
     * the fonts are applied throughout.
     */
    public void getFonts() {
        tfLight = Typeface.createFromAsset(getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSBW.ttf");
    }

    View bgpicker;
    View pickerview;
    Button btnok;

    /**
     * Binds every view, applies fonts and wires the click listeners for the tag picker, upload
     * area, type chooser, tag field and save button.
     */
    public void fingingView() {
        getFonts();

        wheelCenter = findViewById(R.id.wheel_center_media);
        wheelCenter.setOnItemSelectedListener(this);
        wheelCenter.setTypeface(tfLight);

        pickerview = findViewById(R.id.picker_view_media);
        pickerview.setVisibility(View.INVISIBLE);

        bgpicker = findViewById(R.id.bg_picker_media);
        bgpicker.setVisibility(View.INVISIBLE);
        bgpicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePicker();
            }
        });

        btnok = findViewById(R.id.btn_select_item_media);
        btnok.setTypeface(tfNormal);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel position indexes tagList directly, because openPicker was given the
                // captions in tagList order.
                Integer selectedPos = wheelCenter.getCurrentItemPosition();
                // A fourth tag is refused before the duplicate check runs.
                if (tagsSelected.length() == 3) {
                    showError("حداکثر می توانید ۳ تگ مرتبط انتخاب کنید!");
                    return;
                }

                try {
                    // Duplicates are found by comparing captions, not ids.
                    for (int i = 0; i < tagsSelected.length(); i++) {

                        if (tagsSelected.getJSONObject(i).getString("caption").equals(tagList.getJSONObject(selectedPos).getString("caption"))) {
                            showError("این تگ را قبلا انتخاب کرده اید!");
                            return;
                        }

                    }

                    // The chosen tag object is appended and the whole chip row is rebuilt from
                    // tagsSelected.
                    tagsSelected.put(tagList.getJSONObject(selectedPos));
                    createTagView(tagsSelected);
                    closePicker();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        // The left navigation button closes the screen without saving.
        findViewById(R.id.navigationbar2_leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.navigationbar2_rightBtn).setVisibility(View.INVISIBLE);

        TextView navTitle = findViewById(R.id.navigatioBar2_title);
        navTitle.setTypeface(tfBold);
        navTitle.setText("درج نمایشی");

        uploadMedia = findViewById(R.id.addNewMedia_upload);
        uploadMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a request runs. A type must be chosen first, because the
                // source dialog and the result handling both branch on selectedMediaType.
                if (!isUploading) {
                    if (selectedMediaType.equals("")) {
                        Alerter.create(AddNewMedia.this)
                                .setTitle("توجه")
                                .setText("ابتدا نوع نمایشی را انتخاب کنید")
                                .setTextTypeface(tfNormal)
                                .setTitleTypeface(tfBold)
                                .setContentGravity(Gravity.RIGHT)
                                .setIcon(R.drawable.ic_notifications)
                                .setBackgroundColorRes(R.color.red)
                                .show();
                    } else {
                        chooseImageView();
                    }
                }
            }
        });

        uploadPercentage = findViewById(R.id.addNewMedia_upload_percentage);
        uploadbar = findViewById(R.id.addNewMedia_progressBar);

        uploadDesc = findViewById(R.id.addNewMedia_upload_desc);
        uploadDesc2 = findViewById(R.id.addNewMedia_upload_desc2);
        // Opens a fixed web page in an external browser.
        uploadDesc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://media-portal.example/?r=privacy")));
            }
        });

        type = findViewById(R.id.addNewMedia_type);
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseMediaType();
            }
        });

        tagTitle = findViewById(R.id.addNewMedia_Tag_title);
        tag_text = findViewById(R.id.addNewMedia_Tag);
        tag_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the caption list on every tap so it reflects the current tagList.
                ArrayList<String> cachedListPersian = new ArrayList<String>();
                for (int i = 0; i < tagList.length(); i++) {
                    try {
                        cachedListPersian.add(tagList.getJSONObject(i).getString("caption"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                openPicker(cachedListPersian);
            }
        });


        link = findViewById(R.id.addNewMedia_link);

        title = findViewById(R.id.addNewMedia_title);

        desc = findViewById(R.id.addNewMedia_desc);

        next = findViewById(R.id.addNewMedia_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    saveBtn();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        uploadPercentage.setTypeface(tfNormal);
        uploadDesc.setTypeface(tfLight);
        uploadDesc2.setTypeface(tfLight);
        type.setTypeface(tfNormal);
        tagTitle.setTypeface(tfNormal);
        tag_text.setTypeface(tfNormal);
        link.setTypeface(tfLight);
        title.setTypeface(tfLight);
        desc.setTypeface(tfNormal);
        next.setTypeface(tfNormal);
        ((TextView) findViewById(R.id.addNewMedia_title_title)).setTypeface(tfNormal);

    }

    /**
     * Fills the form from the loaded Details in totalInfo. It is called only from the FormMedia
     * receiver after tagList is set, since the stored tag ids are resolved against tagList.
     */
    private void updateUI() throws JSONException {
        // ad_type "4" is photo; any other value is shown and treated as video.
        if (totalInfo.getString("ad_type").equals("4")) {
            type.setText("نوع : عکس");
            selectedMediaType = "1";
        } else {
            type.setText("نوع : ویدئو");
            selectedMediaType = "2";
        }
        // Setting this lets saveBtn pass its empty-file check without a new upload, and makes the
        // next upload send the stored path as filedelete.
        fileUrl = totalInfo.getString("avatar");

        // The stored path becomes a full address by removing every "./" and adding the server's
        // base address. The ph drawable shows while loading and on failure.
        Glide.with(this)
                .load("https://media-portal.example/" + totalInfo.getString("avatar").replace("./", ""))
                .apply(RequestOptions.placeholderOf(R.drawable.ph).error(R.drawable.ph))
                .into(uploadMedia);


        title.setText(totalInfo.getString("ad_title"));

        // "0" is stored when there is no link, so in that case the field is left empty.
        if (!totalInfo.getString("ad_link").equals("0")) {
            link.setText(totalInfo.getString("ad_link"));
        }

        // Example: tags_id "7,3" with tagList ids 3, 7 and 9 gives the tag objects for 7 and then
        // 3, and ids missing from tagList are dropped.
        JSONArray oldTagsApi = new JSONArray();
        String[] tags = totalInfo.getString("tags_id").split(",");
        for (int i = 0; i < tags.length; i++) {
            String item = tags[i];
            for (int b = 0; b < tagList.length(); b++) {
                if (item.equals(tagList.getJSONObject(b).getString("id"))) {
                    oldTagsApi.put(tagList.getJSONObject(b));
                }
            }
        }
        // This replaces any earlier selection, so the loaded tags are the ones the chips remove
        // from and the ones that get submitted.
        tagsSelected = oldTagsApi;
        createTagView(oldTagsApi);


        desc.setText(totalInfo.getString("description"));
    }

    /**
     * Checks the fields in screen order and copies each one into totalInfo once it passes. The
     * first failure shows an error and returns, leaving the fields written so far in place.
     */
    private void saveBtn() throws JSONException {
        if (isUploading) {
            return;
        }

        if (selectedMediaType.equals("")) {
            showError("ابتدا نوع نمایشی را انتخاب کنید");
            return;
        }
        // Maps the screen type to the server value: "1" (photo) becomes "4", and anything else
        // becomes "5".
        if (selectedMediaType.equals("1")) {
            totalInfo.put("ad_type", "4");
        } else {
            totalInfo.put("ad_type", "5");
        }

        // Only when editing, the file must match the chosen type by extension: ".jpg" for photo
        // and ".mp4" for video. fileUrl is the stored avatar until a new file is uploaded.
        if (!adsid.equals("")) {
            if (totalInfo.getString("ad_type").equals("4")) {
                if (!fileUrl.contains(".jpg")) {
                    showError("فایل انتخاب شده با نوع نمایشی آن سازگاری ندارد");
                    return;
                }
            }

            if (totalInfo.getString("ad_type").equals("5")) {
                if (!fileUrl.contains(".mp4")) {
                    showError("فایل انتخاب شده با نوع نمایشی آن سازگاری ندارد");
                    return;
                }
            }
        }

        // A new entry cannot be saved until an upload has succeeded and set fileUrl.
        if (fileUrl.equals("")) {
            showError("فایل نمایشی را انتخاب کنید");
            return;
        }
        totalInfo.put("avatar", fileUrl);


        // Fewer than two characters counts as no title.
        if (title.getText().length() < 2) {
            showError("عنوان را انتخاب کنید");
            return;
        }
        totalInfo.put("ad_title", title.getText());


        // The link is optional and is stored exactly as typed.
        totalInfo.put("ad_link", link.getText());


        // At least one tag is required, and btnok caps the list at three.
        if (tagsSelected.length() == 0) {
            showError("حداقل یک تگ مرتبط انتخاب کنید!");
            return;
        }
        // Joins the tag ids with commas and no trailing comma, so ids 3, 7 and 12 give "3,7,12".
        String tags = "";
        ArrayList<Integer> array = new ArrayList<>();
        for (int i = 0; i < tagsSelected.length(); i++) {
            tags += tagsSelected.getJSONObject(i).getInt("id");
            if (i != tagsSelected.length() - 1) {
                tags += ",";
            }
        }


        // Stored under tagsid, while loaded Details use tags_id; InputFormMediaAPI reads tagsid.
        totalInfo.put("tagsid", tags);


        if (desc.getText().length() < 2) {
            showError("توضیحات را وارد کنید!");
            return;
        }
        // The description is sent as body, while loaded Details hold it under description.
        totalInfo.put("body", desc.getText());

        // Loaded Details carry the entry id under id, and it is copied to adsid only when no adsid
        // key exists yet.
        if (!totalInfo.has("adsid") && totalInfo.has("id")) {
            totalInfo.put("adsid", totalInfo.getString("id"));
        }

        // Runs only once every check above has passed.
        InputFormMediaAPI();
    }

    /**
     * Orange rounded background for a tag chip. The eight values are x and y radius pairs for the
     * four corners, 20 px each.
     */
    private Drawable getDrawableWithRadius() {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
        drawable.setColor(getResources().getColor(R.color.charpaOrange));
        return drawable;
    }

    /**
     * Clears the chip row and rebuilds it from the given array, one chip per tag with its caption
     * and a close icon.
     */
    private void createTagView(JSONArray Tags) throws JSONException {
        LinearLayout tagsContainer = findViewById(R.id.media_form_tags_layout);

        if (tagsContainer.getChildCount() > 0) {
            tagsContainer.removeAllViews();
        }

        for (int i = 0; i < Tags.length(); i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            // The index is stored on the chip so a tap knows which entry to remove. After a
            // removal the row is rebuilt, so the remaining chips get fresh indexes.
            linearLayout.setTag(i);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            // Chips have a fixed height of 80 px and wrap their width to the caption.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 80);
            layoutParams.setMargins(5, 2, 5, 2);
            linearLayout.setPadding(12, 5, 5, 5);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes from tagsSelected rather than from the Tags argument; every caller
                    // here passes tagsSelected itself, so both name the same array.
                    int pos = (int) v.getTag();
                    tagsSelected.remove(pos);

                    try {
                        createTagView(tagsSelected);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            linearLayout.setBackground(getDrawableWithRadius());

            TextView caption = new TextView(this);
            caption.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            caption.setText(Tags.getJSONObject(i).getString("caption"));
            caption.setTypeface(tfLight);
            caption.setBackgroundColor(Color.TRANSPARENT);
            caption.setTextColor(Color.WHITE);
            linearLayout.addView(caption);

            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(50, 50));
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setImageResource(R.drawable.ic_close);
            linearLayout.addView(imageView);


            tagsContainer.addView(linearLayout);
        }

    }

    /**
     * Shows a red alert with a bold title and right-aligned message; every validation and upload
     * failure in this screen goes through it.
     */
    private void showError(String message) {
        Alerter.create(this)
                .setTitle("توجه")
                .setText(message)
                .setTextTypeface(tfNormal)
                .setTitleTypeface(tfBold)
                .setContentGravity(Gravity.RIGHT)
                .setIcon(R.drawable.ic_notifications)
                .setBackgroundColorRes(R.color.red)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent ends handling for both request codes.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_IMAGE) {
            // ImagePickerActivity returns the cropped image's Uri under the "path" extra.
            Uri uri = data.getParcelableExtra("path");
            if (uri != null) {
                try {

                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                    uploadMedia.setImageBitmap(bitmap);

                    // The Uri's path is used as a file path for the upload, and the current
                    // fileUrl is sent along as filedelete.
                    File imageFile = new File(uri.getPath());

                    uploadFile(imageFile, fileUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (requestCode == SELECT_VIDEO) {
            // Resolves the returned content Uri to a file path through the media store's DATA
            // column; nothing happens when no path is found.
            String file = getPath(data.getData());
            if (file != null) {
                selectedVideoPath = getPath(data.getData());
                File videoFile = new File(file);
                if (selectedVideoPath != null) {
                    // Shows a small frame of the video as a preview before the upload starts.
                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(selectedVideoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                    uploadMedia.setImageBitmap(thumb);
                    uploadMedia.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    uploadFile(videoFile, fileUrl);
                }
            }
        }
    }


    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {

    }

    /**
     * Returns the DATA column of the first row for the Uri, or null when the Uri or cursor is
     * null. managedQuery ties the cursor to this activity's lifecycle.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        if (uri != null) {
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            if (cursor != null) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            }
        }
        return null;
    }

    /**
     * Shows a bottom dialog with photo and video buttons, each of which sets selectedMediaType,
     * the matching ad_type in totalInfo and the type label.
     */
    public void ChooseMediaType() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);


        dialog.setContentView(R.layout.select_media);
        Button photo = dialog.findViewById(R.id.select_media_type_Photo);
        photo.setTypeface(tfNormal);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMediaType = "1";
                dialog.dismiss();
                type.setText("نوع نمایشی انتخاب شده : عکس");
                try {
                    totalInfo.put("ad_type", "4");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        Button video = dialog.findViewById(R.id.select_media_type_Video);
        video.setTypeface(tfNormal);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMediaType = "2";
                dialog.dismiss();
                type.setText("نوع نمایشی انتخاب شده : ویدئو");
                try {
                    totalInfo.put("ad_type", "5");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The dialog is six sevenths of the screen width: a 1080 px screen gives 6480 / 7 = 925 px
        // after integer division.
        dialog.getWindow().setLayout(width * 6 / 7, ViewGroup.LayoutParams.WRAP_CONTENT);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        dialog.show();
    }

    /**
     * Offers camera or gallery. Photos go through ImagePickerActivity and videos through the
     * system capture or pick intents, and all of them return to onActivityResult.
     */
    public void ChooseMediaSource() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);


        dialog.setContentView(R.layout.select_media_source);
        ((TextView) dialog.findViewById(R.id.update_avatar_title)).setTypeface(tfBold);

        Button camera = dialog.findViewById(R.id.select_media_source_camera);
        camera.setTypeface(tfNormal);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMediaType.equals("1")) {
                    launchCameraIntent();
                }
                if (selectedMediaType.equals("2")) {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, -1);
                    startActivityForResult(intent, SELECT_VIDEO);
                }

                dialog.dismiss();
            }
        });

        Button gallery = dialog.findViewById(R.id.select_media_source_gallery);
        gallery.setTypeface(tfNormal);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMediaType.equals("1")) {
                    launchGalleryIntent();
                }
                if (selectedMediaType.equals("2")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, -1);
                    startActivityForResult(intent, SELECT_VIDEO);
                }

                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(width * 6 / 7, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }

    /**
     * Option 0 opens the camera in ImagePickerActivity with a locked 1:1 crop and the bitmap
     * capped at 1000 by 1000.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(AddNewMedia.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Launching gallery
     */
    private void launchGalleryIntent() {
        // Option 1 picks from the gallery with the same locked 1:1 crop but no size cap.
        if (selectedMediaType.equals("1")) {
            Intent intent = new Intent(AddNewMedia.this, ImagePickerActivity.class);
            intent.putExtra("image_picker_option", 1);

            // setting aspect ratio
            intent.putExtra("lock_aspect_ratio", true);
            intent.putExtra("aspect_ratio_x", 1);
            intent.putExtra("aspect_ratio_Y", 1);
            startActivityForResult(intent, REQUEST_IMAGE);
        }
    }

    /**
     * Results for this code reach onActivityResult, which acts only on REQUEST_IMAGE and
     * SELECT_VIDEO, so returning from settings triggers nothing here.
     */
    private static final int REQUEST_CODE_SETTINGS = 101;

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));
        builder.setPositiveButton(getString(R.string.go_to_settings), (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();

    }

    // navigating user to app settings
    private void openSettings() {
        // Opens the system details page for this app's own package.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }

    /**
     * Asks for camera and storage permissions through Dexter before opening the source dialog.
     */
    public void chooseImageView() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            // The source dialog opens only when both permissions are granted.
                            ChooseMediaSource();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the request lets the system prompt appear again instead of
                        // leaving the request pending.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    /**
     * Loads the captions into the wheel, shows the dim background and the panel, then slides the
     * panel up from its own height below into place over 500 ms. Fill-after keeps it at the end
     * position.
     */
    public void openPicker(ArrayList<String> item) {
        wheelCenter.setData(item);
        wheelCenter.setCyclic(false);

        bgpicker.setVisibility(View.VISIBLE);
        pickerview.setVisibility(View.VISIBLE);

        final TranslateAnimation animation = new TranslateAnimation(
                0.0f, 0.0f, pickerview.getHeight(), 0.0f);
        animation.setDuration(500); // animation duration
        animation.setFillAfter(true);
        pickerview.startAnimation(animation);

    }

    /**
     * Slides the panel down by its own height. The panel stays VISIBLE and held at that offset by
     * fill-after, and the background hides at 600 ms, once the 500 ms slide has ended.
     */
    public void closePicker() {

        final TranslateAnimation animation = new TranslateAnimation(
                0.0f, 0.0f, 0.0f, pickerview.getHeight());
        animation.setDuration(500); // animation duration
        animation.setFillAfter(true);
        pickerview.startAnimation(animation);

        bgpicker.postDelayed(new Runnable() {
            @Override
            public void run() {
                bgpicker.setVisibility(View.INVISIBLE);
            }
        }, 600);

    }

    /**
     * Sends the file as a multipart upload with the saved UserID and Token, and shows the progress
     * views while it runs. fileDelete is the previous server path, which is empty on a new entry's
     * first upload.
     */
    public void uploadFile(File file, String fileDelete) {

        isUploading = true;

        uploadPercentage.setVisibility(View.VISIBLE);
        uploadbar.setVisibility(View.VISIBLE);

        String user = PreferenceManager.getDefaultSharedPreferences(this).getString("UserID", "");
        String token = PreferenceManager.getDefaultSharedPreferences(this).getString("Token", "");

        AndroidNetworking.upload(CallAPI.server + "business/apiuploader.php")
                .addMultipartFile("fileupload", file)
                .addMultipartParameter("userid", user)
                .addMultipartParameter("token", token)
                .addMultipartParameter("filedelete", fileDelete)
                .addMultipartParameter("fileupload", "fileupload.jpg")
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                        // Example: 512000 of 2048000 bytes gives 0.25 × 100 = 25.
                        int progress = (int) ((bytesUploaded / (float) totalBytes) * 100);
                        uploadPercentage.setText(PersianNumber.replacePersianNumbers(String.valueOf(progress) + " % آپلود شده "));
                        // The animated setProgress overload exists only from N, so earlier
                        // versions update only the percentage text.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uploadbar.setProgress(progress, true);
                        }
                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        isUploading = false;
                        uploadPercentage.setVisibility(View.GONE);
                        uploadbar.setVisibility(View.GONE);

                        try {
                            JSONObject info = response.getJSONObject("Response");
                            // Status 1 puts the new server path in fileUrl; any other status shows
                            // a size or format error and fileUrl keeps its previous value.
                            if (info.getInt("status") == 1) {
                                fileUrl = info.getString("data");
                            } else {
                                showError("حجم فایل بیشتر از حد مجاز است ویا فرمت فایل ارسالی غیر مجاز است");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Clears the flag so the user can try the upload again.
                        isUploading = false;
                        showError("اشکال در اپلود فایل لطفا بعد چک کردن اتصال خود به اینترنت دوباره تلاش کنید");
                    }
                });
    }

    /**
     * Handles the reply to FormMediaAPI. It unregisters itself first, so each request is handled
     * once.
     */
    private BroadcastReceiver FormMedia = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PanameraIndicator.hide();
            LocalBroadcastManager.getInstance(AddNewMedia.this).unregisterReceiver(FormMedia);
            String response = intent.getStringExtra("response");
            try {
                JSONObject info = new JSONObject(response);
                if (info.getJSONObject("Response").getInt("status") == 1) {
                    // tagList is set before updateUI runs, because updateUI resolves the stored
                    // tag ids against it.
                    tagList = info.getJSONObject("Response").getJSONObject("data").getJSONArray("alltag");
                    if (!adsid.equals("")) {
                        totalInfo = info.getJSONObject("Response").getJSONObject("data").getJSONObject("Details");
                        updateUI();
                    }
                } else {
                    // Any status other than 1 shows the no-internet screen, and its retry button
                    // reruns the request only when a network is connected.
                    NoInternet.show(AddNewMedia.this);
                    NoInternet.retryBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CheckInternet.isNetworkConnected(AddNewMedia.this)) {
                                NoInternet.hide(AddNewMedia.this);
                                FormMediaAPI();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the progress indicator, then registers the receiver under the same action name that
     * CallAPI is given before sending, so the receiver is in place for the reply broadcast.
     */
    public void FormMediaAPI() {
        PanameraIndicator.show(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "apiinput/FormMedia");
        if (!adsid.equals("")) {
            params.put("adsid", adsid);
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(FormMedia,
                new IntentFilter("apiinput/FormMedia"));
        CallAPI.GetDataWithParam(params, AddNewMedia.this, "apiinput/FormMedia");
    }

    /**
     * Handles the reply to InputFormMediaAPI. It clears isUploading and unregisters itself before
     * parsing the response.
     */
    private BroadcastReceiver InputFormMedia = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isUploading = false;
            PanameraIndicator.hide();
            LocalBroadcastManager.getInstance(AddNewMedia.this).unregisterReceiver(InputFormMedia);
            String response = intent.getStringExtra("response");

            try {
                JSONObject info = new JSONObject(response);
                if (info.getJSONObject("Response").getInt("status") == 1) {
                    Alerter.create(AddNewMedia.this)
                            .setTitle("تبریک!")
                            .setText("نمایشی شما با موفقیت ثبت شد!")

                            .setTextTypeface(tfNormal)
                            .setTitleTypeface(tfBold)
                            .setContentGravity(Gravity.RIGHT)
                            .setIcon(R.drawable.ic_photo_camera)
                            .setBackgroundColorRes(R.color.green)
                            .setDuration(1500)
                            .show();
                    // MyDesk reloads its list after an edit.
                    if (!adsid.equals("")) {
                        LocalBroadcastManager.getInstance(AddNewMedia.this).sendBroadcast(new Intent("MyDeskRefresh"));
                    }

                    // Closes the screen after 2 s, just after the 1.5 s success alert ends.
                    Timer myTimer = new Timer();
                    myTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);

                } else {
                    // On failure, retry resends the same totalInfo once a network is connected.
                    NoInternet.show(AddNewMedia.this);
                    NoInternet.retryBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CheckInternet.isNetworkConnected(AddNewMedia.this)) {
                                NoInternet.hide(AddNewMedia.this);
                                try {
                                    InputFormMediaAPI();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends a fixed set of fields read from totalInfo, so saveBtn must have put every one of them
     * first; getString throws JSONException if any is missing.
     */
    public void InputFormMediaAPI() throws JSONException {
        isUploading = true;
        PanameraIndicator.show(this);
        Gson gson = new Gson();
        Map<String, String> totalParams = gson.fromJson(totalInfo.toString(), HashMap.class);
        totalParams.put("method", "apiinput/InputFormMedia");

        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "apiinput/InputFormMedia");
        if (!adsid.equals("")) {
            params.put("adsid", adsid);
        }
        // The title, link and body were put as editable text and are read back here as strings.
        params.put("ad_title", totalInfo.getString("ad_title"));
        params.put("ad_link", totalInfo.getString("ad_link"));
        params.put("body", totalInfo.getString("body"));
        params.put("ad_type", totalInfo.getString("ad_type"));
        params.put("avatar", totalInfo.getString("avatar"));
        params.put("tagsid", totalInfo.getString("tagsid"));


        LocalBroadcastManager.getInstance(this).registerReceiver(InputFormMedia,
                new IntentFilter("apiinput/InputFormMedia"));
        CallAPI.GetDataWithParam(params, AddNewMedia.this, "apiinput/InputFormMedia");
    }

}
