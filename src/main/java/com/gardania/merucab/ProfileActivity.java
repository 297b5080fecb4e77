/*
 * Shows the signed-in user's profile screen by filling its fields from the "login_cred"
 * preferences, and opens separate editors for name, email, tracking number and emergency contacts,
 * refilling the fields when they return. For the photo, a picker dialog appears only once camera
 * and image-read permissions are held. It leads to either a camera capture into a temporary file
 * or a gallery pick; the image is decoded at reduced size on a worker thread, cropped square,
 * turned by its stored orientation, saved as JPEG and shown. The field imagePath carries the
 * result from processCapturedBitmap to loadImage and to UploadProfileImageTask, which posts it as
 * multipart data and stores the returned path. Permission results and returning from settings both
 * lead back into showImagePickerDialog.
 */
package com.gardania.merucab;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import bitmap.cache.ImageLoader;

import com.appsflyer.AppsFlyerLib;
import com.google.android.material.textfield.TextInputLayout;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dialogs.CustomDialog;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.MultipartRequest;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uses members it does not declare (midLayout, layoutInflater, messageHelper, setupHeader,
 * showDialogOnUiThread, getAppComponent, isSettingsOpened), so it only works as a BaseActivity
 * subclass; setupViews is its entry point for building the screen.
 */
public class ProfileActivity extends BaseActivity {

    private static final String TAG = ProfileActivity.class.getSimpleName();
    /**
     * Scratch value shared by every pre-Lollipop layout listener; each listener overwrites it with
     * its own card's height just before computing that card's radius, so afterwards it only holds
     * whichever card laid out last.
     */
    int cardHeight = 0;
    @BindView(R.id.ll_corporate_layout)
    LinearLayout ll_corporate_layout;
    @BindView(R.id.layoutPersonal)
    LinearLayout layoutPersonal;
    @BindView(R.id.layoutInfo)
    LinearLayout layoutInfo;
    @BindView(R.id.layout_favourites)
    LinearLayout layout_favourites;
    @BindView(R.id.cardPersonal)
    CardView cardPersonal;
    @BindView(R.id.cardInfo)
    CardView cardInfo;
    @BindView(R.id.card_favourites)
    CardView card_favourites;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.email)
    EditText email;
    /**
     * Lives inside ll_corporate_layout, which populateProfileFields only makes visible for
     * corporate users with a stored corporate email.
     */
    @BindView(R.id.corp_email)
    EditText corp_email;
    @BindView(R.id.mobile)
    EditText mobile;
    @BindView(R.id.emergency)
    EditText emergency;
    @BindView(R.id.favourites)
    TextView favourites;
    @BindView(R.id.tracking)
    EditText tracking;
    /**
     * Placeholder field shown instead of tracking and input_layout_tracking when no tracking
     * number is stored; populateProfileFields switches between the two on every call.
     */
    @BindView(R.id.tracking1)
    EditText tracking1;
    @BindView(R.id.nameEdit)
    ImageView nameEdit;
    @BindView(R.id.emailEdit)
    ImageView emailEdit;
    @BindView(R.id.capture)
    ImageView capture;
    @BindView(R.id.emergencyEdit)
    ImageView emergencyEdit;
    @BindView(R.id.favouritesEdit)
    ImageView favouritesEdit;
    @BindView(R.id.trackingEdit)
    ImageView trackingEdit;
    @BindView(R.id.btnLogout)
    Button btnLogout;
    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.input_layout_emergency)
    TextInputLayout input_layout_emergency;
    @BindView(R.id.input_layout_mobile)
    TextInputLayout input_layout_mobile;
    @BindView(R.id.input_layout_name)
    TextInputLayout input_layout_name;
    @BindView(R.id.input_layout_email)
    TextInputLayout input_layout_email;
    @BindView(R.id.input_layout_tracking)
    TextInputLayout input_layout_tracking;
    /**
     * Placeholder field shown instead of emergency and input_layout_emergency when no first
     * contact number is stored; populateProfileFields switches between them.
     */
    @BindView(R.id.emergency1)
    EditText emergency1;
    @BindView(R.id.emergencyInfo)
    ImageView emergencyInfo;
    @BindView(R.id.trackingInfo)
    ImageView trackingInfo;
    @BindView(R.id.profilePic)
    ImageView profilePic;
    /**
     * Request codes for the camera and gallery intents; they differ from 200, 400 and 9999 used by
     * the other launches, so onActivityResult can tell each result apart.
     */
    private static final int REQUEST_CAMERA = 999;
    private static final int REQUEST_GALLERY = 99;
    /**
     * Holds whichever dialog was created last, either the image picker or the trip tracker; each
     * new dialog replaces the reference, and the click handlers dismiss through it.
     */
    private CustomDialog popupDialog;
    /**
     * Path of the latest image: set to the camera file when the camera returns, then replaced by
     * the processed copy from processCapturedBitmap; loadImage shows it, uploadProfileImage sends
     * it, and saveBitmapToFile deletes the file it names before writing the next one.
     */
    private String imagePath;
    /**
     * Camera output path, filled before the capture intent starts and reset to "" if the launch
     * fails; only a RESULT_OK camera return copies it into imagePath.
     */
    private String tempImagePath;
    /**
     * createTempFile puts these around a timestamp in yyyyMMdd_HHmmss form plus its own random
     * digits, giving names shaped like IMG_<timestamp>_<digits>.jpg.
     */
    private static final String IMAGE_FILE_PREFIX = "IMG_";
    private static final String IMAGE_FILE_SUFFIX = ".jpg";
    @SuppressLint("SetTextI18n")
    @Override
    public void setupViews() {
        // Must come first: it inflates the layout into midLayout and binds the views that every
        // following line uses.
        initialize();
        // The header's back action simply finishes this activity.
        setupHeader("My Profile",
                view -> finish(), true,
                true, "");

        populateProfileFields();
        // Before Lollipop, CardView corners are set by hand from the measured height, which is
        // only known after the first layout pass.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cardPersonal.setUseCompatPadding(true);
            cardPersonal.setPreventCornerOverlap(false);

            cardInfo.setUseCompatPadding(true);
            cardInfo.setPreventCornerOverlap(false);

            card_favourites.setUseCompatPadding(true);
            card_favourites.setPreventCornerOverlap(false);

            ViewTreeObserver vto = cardPersonal.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    cardHeight = cardPersonal.getHeight();
                    ViewTreeObserver obs = cardPersonal.getViewTreeObserver();
                    // Removing the listener inside the callback makes each radius get computed
                    // once, on the first layout, not on every relayout.
                    obs.removeOnGlobalLayoutListener(this);
                    // Integer division: a 300 px tall card gets radius 50, while a card shorter
                    // than 6 px gets radius 0.
                    cardPersonal.setRadius(cardHeight / 6);
                }
            });
            ViewTreeObserver vto1 = cardInfo.getViewTreeObserver();
            vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    cardHeight = cardInfo.getHeight();
                    ViewTreeObserver obs1 = cardInfo.getViewTreeObserver();
                    obs1.removeOnGlobalLayoutListener(this);
                    // Same one-shot pattern with a fifth of the height, so a 250 px card gets
                    // radius 50.
                    cardInfo.setRadius(cardHeight / 5);
                }
            });
            ViewTreeObserver vto2 = card_favourites.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    cardHeight = card_favourites.getHeight();
                    ViewTreeObserver obs1 = card_favourites.getViewTreeObserver();
                    obs1.removeOnGlobalLayoutListener(this);
                    // A quarter of the height here, so a 200 px card gets radius 50.
                    card_favourites.setRadius(cardHeight / 4);
                }
            });
        }

        // The "Type" extra tells EditActivity which value to edit: 2 for email here, 3 for
        // tracking and 1 for name below. All three use request code 200, so onActivityResult
        // refills the fields on any return from them, whatever the result code.
        emailEdit.setOnClickListener(v -> {
            trackAnalyticsEvent("Click_Menu_Profile_EditEmail");
            Intent in = new Intent(ProfileActivity.this, EditActivity.class);

            in.putExtra("Type", 2);
            startActivityForResult(in, 200);
        });
        // Request code 400 makes onActivityResult refill the fields when the contact editor
        // closes, whatever its result.
        emergencyEdit.setOnClickListener(v -> {
            trackAnalyticsEvent("Click_Menu_Profile_EditICE");
            Intent in = new Intent(ProfileActivity.this, UpdateIceContactDetails.class);
            startActivityForResult(in, 400);
        });

        trackingEdit.setOnClickListener(v -> {
            trackAnalyticsEvent("Click_Menu_Profile_EditTrackingNumber");
            Intent in = new Intent(ProfileActivity.this, EditActivity.class);
            in.putExtra("Type", 3);
            startActivityForResult(in, 200);
        });
        nameEdit.setOnClickListener(v -> {
            trackAnalyticsEvent("Click_Menu_Profile_EditName");
            Intent in = new Intent(ProfileActivity.this, EditActivity.class);
            in.putExtra("Type", 1);
            startActivityForResult(in, 200);
        });
        // The picker dialog checks permissions itself and requests them instead of showing when
        // they are missing.
        capture.setOnClickListener(v1 -> {
            trackAnalyticsEvent("Click_Menu_Profile_EditPhoto");
            showImagePickerDialog();
        });


        // Saves the "isFirstTime" flag before opening the web page; request code 9999 then refills
        // the fields on return. The same number is the permission request code, but activity
        // results and permission results arrive through different callbacks.
        emergencyInfo.setOnClickListener(v -> {
            PrefUtils.savePreference("IceAlertOption",
                    new PreferenceItem("isFirstTime", "true", 104));
            Intent in = new Intent(ProfileActivity.this, IceWebViewActivity.class);
            startActivityForResult(in, 9999);

        });
        // Favourites open only with a network connection; otherwise a toast is shown. No result is
        // expected back, so plain startActivity is used.
        layout_favourites.setOnClickListener(v -> {
            if (NetworkUtils.isNetworkAvailable(ProfileActivity.this)) {
                trackAnalyticsEvent("Click_Menu_Profile_EditFavourites");
                Intent in = new Intent(ProfileActivity.this, FavouritesActivity.class);
                in.putExtra("From", "Profile");
                startActivity(in);
            } else {
                messageHelper.showCustomToast(getString(R.string.internet_msg));
            }
        });

        // Tapping the card anywhere runs the same network check and launch as tapping the inner
        // layout.
        card_favourites.setOnClickListener(view -> layout_favourites.performClick());

        trackingInfo.setOnClickListener(v -> showTripTrackerDialog());

        // Only asks for confirmation here; the last argument tags which action the confirmation
        // runs.
        btnLogout.setOnClickListener(v ->
                showDialogOnUiThread("Sign Out", "Are you sure you want to sign out?", "Yes", "No", "LogOut"));

        PrefUtils prefUtils = new PrefUtils();
        // Falls back to "" when no image is stored, and loadImage then leaves the placeholder
        // image in place.
        String profile_pic = prefUtils.getStringOrDefault("login_cred", "profile_image", "");
        loadImage(profile_pic, profilePic);
    }

    private void initialize() {
        // The content is added to midLayout filling both directions, so this screen's views live
        // under the base activity's frame.
        ScrollView view = (ScrollView) layoutInflater.inflate(R.layout.content_profile, null);
        midLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        Analytics.logScreen("My Profile", this);
        ButterKnife.bind(this);

        // If the package lookup fails, the error is logged and the version label keeps its layout
        // text.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            this.version.setText("Version " + version);
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Does nothing for a null or empty path. Otherwise the image view is tagged with the parsed
     * Uri and the bitmap is set only if getBitmap hands one back at once; a null return leaves the
     * current image showing.
     */
    private void loadImage(String path, ImageView imageView) {
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(path);
            imageView.setTag(uri);
            if (uri != null) {
                Bitmap cachedImg = getAppComponent().getBitmap(new ImageLoader.ImageRequest(uri, imageView, path), true);
                if (cachedImg != null) {
                    imageView.setImageBitmap(cachedImg);
                }
            }
        }
    }

    /**
     * Runs decoding, cropping and saving on a new thread, since they read and write files, and
     * posts the display and upload back with runOnUiThread. The caller passes imagePath itself, so
     * filePath and imagePath name the same camera file here.
     */
    private void loadCapturedImage(final String filePath) {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    if (!TextUtils.isEmpty(filePath)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A bounds-only pass fills outWidth and outHeight without allocating
                        // pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePath, options);
                        int imageSize = 1000;
                        int outWidth = options.outWidth;
                        int outHeight = options.outHeight;
                        options = new BitmapFactory.Options();
                        // The shorter side is the one limited; any value above 1000 is capped to
                        // 1000 just below.
                        int sizeToLimit = outWidth < outHeight ? outWidth : outHeight;
                        int inSampleSize = 1;

                        if (sizeToLimit > imageSize) {
                            inSampleSize = calculateInSampleSize(options, imageSize, imageSize);
                            sizeToLimit = imageSize;
                        }
                        options.inSampleSize = inSampleSize;

                        BitmapFactory.decodeFile(imagePath, options);
                        outWidth = options.outWidth;
                        outHeight = options.outHeight;
                        int finalOutWidth = sizeToLimit;
                        int finalOutHeight = sizeToLimit;
                        // Both targets equal sizeToLimit, so the guard avoids dividing by zero
                        // when the sizes read back as zero or less. For a 3000 by 4000 photo whose
                        // second decode reports those sizes, the limit is 1000 and the sample is
                        // min(3, 4) = 3.
                        inSampleSize = (finalOutWidth <= 0 && finalOutHeight <= 0) ? 1 : Math.min(outWidth / finalOutWidth, outHeight / finalOutHeight);
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = inSampleSize;
                        options.inPurgeable = true;
                        Bitmap preparedBitmap = BitmapFactory.decodeFile(filePath, options);
                        // Yields degrees 0, 90, 180 or 270, or -1 when unknown;
                        // processCapturedBitmap skips rotation only for -1.
                        int rotateCount = getExifRotation(filePath);
                        processCapturedBitmap(preparedBitmap, rotateCount);
                    }
                    // Views may only be touched on the main thread, so showing the new image and
                    // starting the upload are posted there. Without a network no upload starts and
                    // a toast explains why.
                    runOnUiThread(() -> {
                        loadImage(imagePath, profilePic);

                        if (NetworkUtils.isNetworkAvailable(ProfileActivity.this)) {
                            messageHelper.showLoader("");
                            new UploadProfileImageTask().execute();
                        } else {
                            messageHelper.showCustomToast(getString(R.string.internet_msg));
                        }
                        messageHelper.hideLoader();
                    });
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                    messageHelper.hideLoader();
                }
            }
        };
        Thread mythread = new Thread(runnable);
        mythread.start();
    }

    private void loadGalleryImage(Uri selectedUri) {
        final Uri uri = selectedUri;
        // Shown on the main thread before the worker starts; the worker's UI post hides it again
        // once the image is handled.
        messageHelper.showLoader("");

        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    // Reads the DATA column to turn the picked content Uri into a file path that
                    // BitmapFactory and ExifInterface can open.
                    String[] projection = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        String filePath = cursor.getString(columnIndex);
                        cursor.close();

                        if (!TextUtils.isEmpty(filePath)) {
                            // Gallery images take their rotation from the media store's
                            // ORIENTATION column in degrees, not from EXIF, and rotateBitmap
                            // accepts degrees too.
                            int rotate = getImageOrientation(uri);

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(filePath, options);
                            int outWidth = options.outWidth;
                            int outHeight = options.outHeight;
                            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                            int sizeToLimit = outWidth < outHeight ? outWidth : outHeight;
                            int imageSize = 1000;
                            // Only images whose shorter side exceeds 1000 are subsampled. For 3000
                            // by 4000, calculateInSampleSize returns 2, so the decode comes out at
                            // 1500 by 2000.
                            if (sizeToLimit > imageSize) {
                                decodeOptions.inSampleSize = calculateInSampleSize(options, imageSize, imageSize);
                            }
                            Bitmap preparedBitmap = BitmapFactory.decodeFile(filePath, decodeOptions);
                            processCapturedBitmap(preparedBitmap, rotate);
                        }

                        runOnUiThread(() -> {
                            loadImage(imagePath, profilePic);

                            if (NetworkUtils.isNetworkAvailable(ProfileActivity.this)) {
                                new UploadProfileImageTask().execute();
                            } else {
                                messageHelper.showCustomToast(getString(R.string.internet_msg));
                            }
                            messageHelper.hideLoader();
                        });
                    }
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                    messageHelper.hideLoader();
                }
            }
        };
        Thread mythread = new Thread(runnable);
        mythread.start();
    }

    /**
     * The timestamp makes names sort by creation time, and createTempFile adds random digits so
     * two captures within the same second still get distinct files. The folder is the app's own
     * external Pictures directory.
     */
    public File createImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = IMAGE_FILE_PREFIX + timeStamp + "_";
        File imageFile = File.createTempFile(imageFileName, IMAGE_FILE_SUFFIX, getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        return imageFile;
    }

    public File createCaptureFile() throws IOException {
        return createImageFile();
    }

    /**
     * On API 33 and above it checks READ_MEDIA_IMAGES plus CAMERA, and READ_EXTERNAL_STORAGE plus
     * CAMERA below that. With both granted it launches the camera into a fresh file; otherwise it
     * requests them with code 9999, which onRequestPermissionsResult handles.
     */
    private void startCameraCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    File file = createCaptureFile();
                    // Stored before launching so the path is still known when onActivityResult
                    // fires for REQUEST_CAMERA, since the camera's result intent is not read for
                    // it.
                    tempImagePath = file.getAbsolutePath();
                    // The file is shared through the FileProvider authority
                    // "com.gardania.merucab.provider". The camera app then writes into this app's
                    // Pictures directory by URI rather than by raw path.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                            "com.gardania.merucab.provider", file));

                    // A missing camera app or a FileProvider path error lands in the catches
                    // below, which clear tempImagePath so a failed launch cannot leave a path
                    // behind.
                    startActivityForResult(intent, REQUEST_CAMERA);
                } catch (IOException e) {
                    AppLogger.log(TAG, e.getMessage());
                    tempImagePath = "";
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                    tempImagePath = "";
                }
            } else {
                // Both rationale branches request the same set, so the outcome does not depend on
                // the rationale answer; READ_MEDIA_VIDEO is asked along with the image permission
                // on this API level.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_VIDEO}, 9999);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_VIDEO}, 9999);
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    File file = createCaptureFile();
                    tempImagePath = file.getAbsolutePath();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                            "com.gardania.merucab.provider", file));

                    startActivityForResult(intent, REQUEST_CAMERA);
                } catch (IOException e) {
                    AppLogger.log(TAG, e.getMessage());
                    tempImagePath = "";
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                    tempImagePath = "";
                }
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 9999);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 9999);
                }
            }
        }
    }

    /**
     * The picked image comes back as a content Uri in the result intent, handled under
     * REQUEST_GALLERY.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Builds the camera/gallery chooser only when both permissions are held; otherwise it requests
     * them, and a full grant brings the flow back here through onRequestPermissionsResult.
     */
    private void showImagePickerDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                View view = LayoutInflater.from(this).inflate(R.layout.select_img_dialog, null);
                LinearLayout takePicLayout = view.findViewById(R.id.take_pic_ll);
                LinearLayout galleryLayout = view.findViewById(R.id.take_frm_gal_ll);

                // Each option is at least two thirds of the screen width, so on a 1080 px wide
                // screen both rows are at least 720 px wide.
                takePicLayout.setMinimumWidth(getResources().getDisplayMetrics().widthPixels * 2 / 3);
                galleryLayout.setMinimumWidth(getResources().getDisplayMetrics().widthPixels * 2 / 3);

                popupDialog = new CustomDialog(this, view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                if (popupDialog != null && popupDialog.isShowing()) {
                    popupDialog.dismiss();
                }

                galleryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissed before acting so the chooser is gone when the gallery or
                        // camera screen opens.
                        popupDialog.dismiss();
                        openGallery();
                    }
                });

                takePicLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupDialog.dismiss();
                        startCameraCapture();
                    }
                });

                // Showing a dialog on a finishing activity would fail to attach a window, so it is
                // skipped then.
                if (!isFinishing()) {
                    popupDialog.show();
                }
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA,
                            Manifest.permission.READ_MEDIA_VIDEO}, 9999);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA,
                            Manifest.permission.READ_MEDIA_VIDEO}, 9999);
                }
            }
        } else {
            // Same chooser for devices below API 33, gated on READ_EXTERNAL_STORAGE instead of
            // READ_MEDIA_IMAGES.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                View view = LayoutInflater.from(this).inflate(R.layout.select_img_dialog, null);
                LinearLayout takePicLayout = view.findViewById(R.id.take_pic_ll);
                LinearLayout galleryLayout = view.findViewById(R.id.take_frm_gal_ll);

                takePicLayout.setMinimumWidth(getResources().getDisplayMetrics().widthPixels * 2 / 3);
                galleryLayout.setMinimumWidth(getResources().getDisplayMetrics().widthPixels * 2 / 3);

                popupDialog = new CustomDialog(this, view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                if (popupDialog != null && popupDialog.isShowing()) {
                    popupDialog.dismiss();
                }

                galleryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupDialog.dismiss();
                        openGallery();
                    }
                });

                takePicLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupDialog.dismiss();
                        startCameraCapture();
                    }
                });

                if (!isFinishing()) {
                    popupDialog.show();
                }
            } else {
                // Both branches request the same pair, so the result is the same either way.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 9999);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 9999);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 200 (the EditActivity launches), 400 (contact editor) and 9999 (web page) all just
        // refill the fields, whatever the result code; gallery and camera results are handled only
        // on RESULT_OK.
        if (requestCode != 200) {
            if (requestCode == 400 || requestCode == 9999) {
                populateProfileFields();
            } else if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
                try {
                    if (data != null) {
                        // A null intent or null Uri is ignored, so the loader is never shown for
                        // an empty pick.
                        Uri uri = data.getData();
                        if (uri != null) {
                            loadGalleryImage(uri);
                        }
                    }
                } catch (Exception e) {
                    messageHelper.hideLoader();
                    AppLogger.log(TAG, e.getMessage());
                }
            } else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
                try {
                    // The camera writes to the EXTRA_OUTPUT file instead of returning data, so the
                    // path comes from tempImagePath.
                    imagePath = tempImagePath;
                    loadCapturedImage(imagePath);
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                    messageHelper.hideLoader();
                }
            }
        } else {
            populateProfileFields();
        }
    }

    /**
     * Accepts either an EXIF orientation constant or an angle in degrees. ORIENTATION_NORMAL and
     * any unmatched value return the input untouched; otherwise the input is recycled after a
     * successful transform, so callers must keep only the returned bitmap.
     */
    public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        if (orientation == ExifInterface.ORIENTATION_NORMAL) {
            return bitmap;
        }
        // values of 90 and above are angles in degrees, applied as a plain rotation
        int degrees = 0;
        if (orientation >= 90) {
            // 270 becomes -90, the same turn expressed the other way. For 180, degrees is 180 and
            // orientation is forced to NORMAL, so the switch reaches setRotate(180). An input of 0
            // skips this block and falls to the default case, returning the bitmap unchanged.
            if (orientation == 270) {
                orientation = -90;
            }
            degrees = orientation;
            orientation = ExifInterface.ORIENTATION_NORMAL;
        }
        try {
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    matrix.setRotate(degrees);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(-90);
                    break;
                // Flip cases mirror horizontally with a scale of -1 on x, combined with a rotation
                // where the EXIF value also implies one.
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.setRotate(180);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
                default:
                    return bitmap;
            }
            try {
                // The filter flag smooths the resampled pixels. If memory runs out, the original
                // unrotated bitmap is returned and not recycled.
                Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                return bmRotated;
            } catch (OutOfMemoryError e) {
                AppLogger.log(TAG, e.getMessage());
                return bitmap;
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
                return bitmap;
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
            return bitmap;
        }
    }

    /**
     * Maps the EXIF orientation tag to degrees: 0, 90, 180 or 270. A missing tag reads as
     * ORIENTATION_NORMAL and gives 0; an unreadable file, or any other tag value such as a flip,
     * leaves -1.
     */
    public static int getExifRotation(String filePath) {
        int rotation = -1;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            AppLogger.log(TAG, e.getMessage());
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        return rotation;
    }

    /**
     * Crops the centre to a square whose side is the shorter edge capped at 800; a 1500 by 2000
     * bitmap becomes 800 by 800. A null bitmap, from a failed decode, leaves imagePath unchanged.
     */
    private void processCapturedBitmap(Bitmap bitmap, int rotate) {
        if (bitmap != null) {
            int dimension = bitmap.getWidth() >= bitmap.getHeight() ? bitmap.getHeight() : bitmap.getWidth();
            if (dimension > 800) {
                dimension = 800;
            }
            // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the source, so only the returned
            // bitmap may be used after this.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, dimension, dimension, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            if (rotate != -1) {
                bitmap = rotateBitmap(rotate, bitmap);
            }
            // currentTimeMillis is a long and getInt an int, so they are added numerically before
            // ".jpg" is appended: millis 5000 and user id 42 give "5042.jpg". A failed save
            // returns null into imagePath.
            imagePath = saveBitmapToFile(bitmap, System.currentTimeMillis() + PrefUtils.getInt("login_cred", "user_id") + ".jpg");
        }
    }

    /**
     * Returns the largest power of two that still keeps both halved dimensions above the requested
     * size, using bounds from a prior bounds-only decode. For 3000 by 4000 and 1000 by 1000, the
     * halves are 1500 and 2000, so the loop reaches 2 and stops because 2000/2 is not above 1000.
     * Images already within the limits get 1.
     */
    static public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Handles only request code 9999 and looks at the first two requested permissions: the storage
     * or media-image one, then CAMERA. It acts when either no longer needs a rationale: both
     * granted reopen the chooser, both denied lead to the settings dialog, and a split result does
     * nothing. An empty array from an interrupted request throws on indexing and is logged by the
     * catch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        try {
            if (requestCode == 9999 &&
                    (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) ||
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1]))) {
                if (ContextCompat.checkSelfPermission(this, permissions[1]) ==
                        PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, permissions[0]) ==
                                PackageManager.PERMISSION_GRANTED) {
                    showImagePickerDialog();
                } else if (ContextCompat.checkSelfPermission(this, permissions[1])
                        != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, permissions[0])
                        == PackageManager.PERMISSION_GRANTED) {

                } else if (ContextCompat.checkSelfPermission(this, permissions[0]) !=
                        PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, permissions[1])
                        == PackageManager.PERMISSION_GRANTED) {

                } else if (ContextCompat.checkSelfPermission(this, permissions[0]) !=
                        PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, permissions[1])
                        != PackageManager.PERMISSION_GRANTED) {
                    showPermissionSettingsDialog();
                }
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Reads the media store's ORIENTATION column, an angle in degrees, and returns 0 when the
     * cursor is null, empty or the value is null. The lint suppression covers reading the column
     * by an index that lint cannot prove is non-negative.
     */
    @SuppressLint("Range")
    public int getImageOrientation(Uri selectedImage) {
        int orientation = 0;

        String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor = getContentResolver().query(selectedImage, projection, null, null, null);

        if (cursor != null) {
            int orientationColumnIndex = cursor.
                    getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

            if (cursor.moveToFirst() && !cursor.isNull(orientationColumnIndex)) {
                orientation = cursor.getInt(orientationColumnIndex);
            }

            cursor.close();
        }
        return orientation;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The picker rechecks permissions itself, so coming back from settings without granting
        // only triggers a new request. The flag is cleared so later resumes do not reopen it.
        if (isSettingsOpened) {
            showImagePickerDialog();
            isSettingsOpened = false;
        }
    }

    /**
     * Runs at setup and again after each editor returns, so every branch sets both the visible and
     * the hidden variant each time. The corporate block is the exception: it only ever shows its
     * layout and never hides it again.
     */
    public void populateProfileFields() {
        name.setText(PrefUtils.getString("login_cred", "name"));
        email.setText(PrefUtils.getString("login_cred", "email"));
        if (BaseActivity.isCorporateUser() && !TextUtils.isEmpty(PrefUtils.getString("login_cred", "corp_user_email"))) {
            ll_corporate_layout.setVisibility(View.VISIBLE);
            corp_email.setText(PrefUtils.getString("login_cred", "corp_user_email"));
        }
        mobile.setText(PrefUtils.getString("login_cred", "mobile_num"));
        if (!TextUtils.isEmpty(PrefUtils.getString("login_cred", "contactNumber1"))) {
            // With both contacts stored the field reads "first, second"; with only the first it
            // shows that number alone.
            if (!TextUtils.isEmpty(PrefUtils.getString("login_cred", "contactNumber2"))) {

                emergency.setText(PrefUtils.getString("login_cred", "contactNumber1") + ", " + PrefUtils.getString("login_cred", "contactNumber2"));
            } else {
                emergency.setText(PrefUtils.getString("login_cred", "contactNumber1"));
            }
            emergency.setHint("Emergency Contact Number");
            input_layout_emergency.setHint("Emergency Contact Number");
            input_layout_emergency.setHintEnabled(true);
            emergency.setVisibility(View.VISIBLE);
            input_layout_emergency.setVisibility(View.VISIBLE);
            emergency1.setVisibility(View.GONE);
        } else {
            emergency.setText("Emergency Contact Number");
            input_layout_emergency.setHintEnabled(false);
            emergency.setVisibility(View.GONE);
            input_layout_emergency.setVisibility(View.GONE);
            emergency1.setVisibility(View.VISIBLE);
        }
        favourites.setText("Favourites");
        // Same switch as the contact numbers: a stored tracking number shows the labelled field,
        // and otherwise tracking1 stands in for it.
        if (!TextUtils.isEmpty(PrefUtils.getString("login_cred", "tracking_num"))) {
            tracking.setText(PrefUtils.getString("login_cred", "tracking_num"));
            tracking.setHint("Tracking Number");
            input_layout_tracking.setHint("Tracking Number");
            input_layout_tracking.setHintEnabled(true);
            tracking.setVisibility(View.VISIBLE);
            input_layout_tracking.setVisibility(View.VISIBLE);
            tracking1.setVisibility(View.GONE);
        } else {
            input_layout_tracking.setHintEnabled(false);
            tracking.setText("Enter Tracking Number");
            tracking.setVisibility(View.GONE);
            input_layout_tracking.setVisibility(View.GONE);
            tracking1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skips null or empty names, strips spaces from the event name and attaches the current time
     * in milliseconds as "DateTime" before sending it to the AppsFlyer SDK.
     */
    private void trackAnalyticsEvent(String event) {
        if (!TextUtils.isEmpty(event)) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("DateTime", System.currentTimeMillis());
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(),
                    event.replaceAll(" ", ""), eventValue);
        }
    }

    /**
     * Builds a one-button explanation dialog from the shared common layout and stores it in
     * popupDialog, replacing any chooser reference held there; the OK button cancels it.
     */
    private void showTripTrackerDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.custom_common_dialog, null);
        TextView message2 = view.findViewById(R.id.message);
        Button btnYes = view.findViewById(R.id.btnYes);
        CardView mainCard = view.findViewById(R.id.mainCard);
        btnYes.setText("OK");
        message2.setLineSpacing(1.3f, 1.3f);

        message2.setText("Travelling alone will no longer be daunting with our 'Trip-Tracker-Service'. Just enter your trusted person's mobile number and the person will get an SMS notification of your whereabouts every 15 minutes of your journey from start to end.");
        popupDialog = new CustomDialog(this, view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupDialog.setCancelable(true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mainCard.setUseCompatPadding(true);
            mainCard.setPreventCornerOverlap(false);

            ViewTreeObserver vto = mainCard.getViewTreeObserver();
            // Same one-shot pre-Lollipop rounding as the profile cards, using an eighth of the
            // height, so a 400 px card gets radius 50.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    cardHeight = mainCard.getHeight();
                    ViewTreeObserver obs = mainCard.getViewTreeObserver();
                    obs.removeOnGlobalLayoutListener(this);
                    mainCard.setRadius(cardHeight / 8);
                }
            });
        }

        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }

        btnYes.setOnClickListener(v -> popupDialog.cancel());

        if (!isFinishing()) {
            popupDialog.show();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 70 into the app's external Pictures folder and returns
     * the new path, or null after logging any failure. The file named by imagePath is emptied and
     * deleted first, so in the camera flow the raw capture is removed once its processed copy
     * exists.
     */
    private String saveBitmapToFile(Bitmap image, String name) {
        String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/";
        File parent = new File(path);
        // mkdirs makes sure the folder exists; when it already does it just returns false, which
        // is ignored.
        parent.mkdirs();
        try {
            String img_path = (parent.toString() + name);
            if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                FileOutputStream myOutWriter = new FileOutputStream(imagePath);
                myOutWriter.write("".getBytes());
                myOutWriter.close();
                new File(imagePath).delete();
            }

            FileOutputStream fos = new FileOutputStream(img_path);
            BufferedOutputStream outStream = new BufferedOutputStream(fos);
            image.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
            outStream.flush();
            outStream.close();
            return img_path;
        } catch (FileNotFoundException e) {
            AppLogger.log(TAG, e.getMessage());
        } catch (IOException e) {
            AppLogger.log(TAG, e.getMessage());
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Blocking network call, so it runs only from doInBackground. It sends user_id, image_type and
     * the file as "someFile", and returns whatever finish yields, or "" after any failure;
     * onPostExecute then fails to parse "" and shows the connectivity toast.
     */
    public String uploadProfileImage() {
        String uploadImage = "";
        // If imagePath is null after a failed save, this throws outside the try; the exception
        // reaches doInBackground's catch, which returns null.
        File sourceFile = new File(imagePath);
        try {
            MultipartRequest multipart = new MultipartRequest(
                    new URL(ApiEndpoints.API_BASE_URL +
                            "user/profile/image_upload"),
                    "233",
                    Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID),
                    "1",
                    PrefUtils.getStringOrDefault("login_cred",
                            "auth_key", ""),
                    PrefUtils.getStringOrDefault("login_cred",
                            "mobile_num", ""),
                    "1");

            multipart.addFormField("user_id", "" +
                    PrefUtils.getInt("login_cred",
                            "user_id"));
            multipart.addFormField("image_type", "1");
            multipart.addFilePart("someFile", sourceFile);
            AppLogger.log("UploadImageFunc------> ", multipart.toString());
            uploadImage = multipart.finish();
        } catch (IOException e) {
            AppLogger.log(TAG, e.getMessage());
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        return uploadImage;
    }

    /**
     * Moves the upload off the main thread: doInBackground returns the raw response text and
     * onPostExecute parses it back on the main thread. The string arguments are never read.
     */
    private class UploadProfileImageTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... duration) {
            try {
                return uploadProfileImage();

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null or non-JSON result throws here and ends in the connectivity toast in the
                // catch.
                JSONObject jObj = new JSONObject(result);
                int code = jObj.getInt("code");
                // Only code 200 with status "success" stores the returned "data" as profile_image,
                // which the next setupViews loads through loadImage; any other reply just hides
                // the loader and keeps the old stored path.
                if (code == 200 && jObj.getString("status").equals("success")) {
                    String image_path = jObj.getString("data");
                    PrefUtils.savePreference("login_cred",
                            new PreferenceItem("profile_image", image_path, 104));
                    AppLogger.logVerbose("user_image_path", "" + image_path);
                }
                messageHelper.hideLoader();
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
                messageHelper.showCustomToast(getString(R.string.connectivity_issue));
            }
        }
    }
}
