/*
 * Lets the user choose or record one video, enter a category, headline and story, and then upload
 * the video and submit the story with a location. The browse and capture handlers check
 * permissions and open a file picker or the CaptureVideo screen, and onActivityResult shows the
 * chosen file and sets filePath. The upload button validates the form and opens a location dialog,
 * whose submit goes through registration checks to SaveVideoTask. That task posts the video with
 * progress and, when the server returns a usable id, starts ThumbnailUploadTask and SubmitTask,
 * which post a thumbnail and the story details. Fields such as filePath, captureFile,
 * thumbnailPath, uploadedFileId, location and city carry data between these steps, and showResult
 * or showFailure end the flow on an overlay.
 */
package com.mellabex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.mellabex.utils.AesCipher;
import com.mellabex.utils.AppUtils;
import com.mellabex.utils.CutCopyPasteEditText;
import com.mellabex.utils.HistoryStore;
import com.mellabex.utils.LocationUtils;
import com.mellabex.utils.PrefsHelper;
import com.mellabex.utils.FilePicker;
import com.mellabex.utils.TextSizeHelper;
import com.mellabex.webservices.ApiConstants;
import com.mellabex.webservices.ProgressRequestBody;
import com.mellabex.webservices.SubmissionApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoScreen extends BaseActivity {
    /**
     * Request code for the CaptureVideo screen; onActivityResult tells it apart from the file
     * picker and registration results.
     */
    private static final int CAPTURE_VIDEO = 200;
    /**
     * Used when the registration screen is opened; a RESULT_OK coming back under this code resumes
     * the upload through startUploadIfRegistered.
     */
    private static final int CHECK_LOCATION_REQ_CODE = 2;
    /**
     * Request code for asking storage and camera together; onRequestPermissionsResult then needs
     * both grants before recording.
     */
    private static final int CHECK_PERMISSION_REQ_CODE = 4;
    /**
     * Request code for asking storage alone before browsing; a grant opens the file picker.
     */
    private static final int CHECK_STORAGE_PERMISSION_REQ_CODE = 5;
    /**
     * Content type given to the thumbnail part that uploadImage posts.
     */
    private static final MediaType JPEG_TYPE = MediaType.parse("image/jpeg");
    /**
     * Written by getVideoDuration and used only to build durationText.
     */
    private int durationMs;
    /**
     * Set only by displayPickedFile; saveSubmissionHistory records it as the path when the video
     * came from the picker.
     */
    String selectedFilePath;
    /**
     * True after the browse button and false after the capture button; saveSubmissionHistory uses
     * it to choose between the picked path and captureFile.
     */
    Boolean fromFilePicker;
    Context context;
    /**
     * Parallel lists: index 0 holds the placeholder name and id "0", and the spinner position
     * chosen by the user indexes both in SubmitTask.
     */
    ArrayList<String> categoryNames, categoryIds;
    ProgressBar progressBar;
    TextView percentageView;
    FrameLayout fileLayout;
    TextView newMessageView;
    @BindView(R.id.txtMySubmission)
    TextView txtMySubmission;
    @BindView(R.id.txtThanks)
    TextView txtThanks;
    /**
     * Holds the decrypted SaveVideoTask response; "-1" and "0" are treated as outcomes, and any
     * other value is sent on as the uploaded file's id.
     */
    String uploadedFileId;
    /**
     * Created by createOutputFile for each recording and kept across recreation in the saved
     * state.
     */
    File captureFile;
    /**
     * Set on the SaveVideoTask background thread after the upload, then passed to
     * ThumbnailUploadTask and written into the history entry.
     */
    private String thumbnailPath;
    /**
     * durationText keeps its last value, so a failed duration read returns the previous text or
     * null.
     */
    String durationText, categoryName;
    /**
     * Becomes true once a result overlay is shown; from then on onBackPressed does nothing.
     */
    private boolean submissionDone = false;
    @BindView(R.id.walkthrough_generic)
    FrameLayout mWalkThroughLayout;
    @BindView(R.id.file_placeholder)
    TextView mFilePlaceHolder;
    com.mellabex.utils.NetworkChecker networkChecker;
    private boolean uploadFailed = false;
    /**
     * File uri of the recording; it is saved in onSaveInstanceState so showCapturedFile can still
     * read it if the activity is recreated while CaptureVideo is open.
     */
    private Uri captureUri;
    /**
     * Path of the video to upload, or null when none is chosen; removing the file, resetting the
     * form and a finished upload all set it back to null.
     */
    private String filePath = null;
    private Dialog locationDialog;
    private String title;
    private String story;
    private OkHttpClient httpClient;
	/**
	 * location and city come either from the stored address or from the dialog fields, and
	 * SubmitTask sends both.
	 */
	String location;
    private String city;

    /**
     * The part of filePath after the last slash, shown in fileNameView.
     */
    String fileName = null;
    private String pickedFilePath;
    private AppCompatSpinner categorySpinner;
    private EditText titleEditText;
    private CutCopyPasteEditText storyEditText;
    private TextView fileNameView;
    /**
     * Flipped by the two radio buttons and passed unchanged to the submission call.
     */
    private boolean anonymousUser = false;

    @Override
    protected void onStart() {
        super.onStart();
        trackScreen("android_Video Upload Screen");
    }

    /**
     * Opens the picker at once when storage access is already granted; otherwise it shows an
     * explanation whose OK asks for the permission under code 5, and the answer arrives in
     * onRequestPermissionsResult. requestPermissions is only called on API 23 and above, where
     * runtime permissions exist, and the branch where a rationale should be shown only shows its
     * dialog on those versions.
     */
    protected void checkStoragePermissionForBrowse() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    com.mellabex.utils.DialogHelper.createAlertDialog(this, getString(R.string.app_name), getString(R.string.explain_permission_storage), "OK", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CHECK_STORAGE_PERMISSION_REQ_CODE);
                            }
                        }
                    }, null).show();
                }
            } else {
                com.mellabex.utils.DialogHelper.createAlertDialog(this, getString(R.string.app_name), getString(R.string.explain_permission_storage), "OK", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CHECK_STORAGE_PERMISSION_REQ_CODE);
                        }
                    }
                }, null).show();
            }
        } else
            openFilePicker();
    }

    @OnClick(R.id.browsevideo_button)
    protected void browseVideo() {
        // Set before any dialog, because the later result handling and history reading depend on
        // which button started the choice.
        fromFilePicker = true;
        // A visible file box means a video is already chosen, so the user confirms before it is
        // replaced; Cancel leaves the current choice as it is.
        if (fileLayout.getVisibility() == View.VISIBLE) {
            com.mellabex.utils.DialogHelper.createAlertDialog(this, "Tipster Desk", "Your previously selected video will be deleted. Are you sure want to proceed?", "OK", "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    checkStoragePermissionForBrowse();
                }
            }, null).show();
        } else
            checkStoragePermissionForBrowse();
    }

    private void captureVideo() {
        Intent intent = new Intent(this, CaptureVideo.class);
        // Also sets captureFile. Gives null if the folder cannot be created, and then the camera
        // is not opened.
        captureUri = getOutputFileUri(2);
        if (captureUri == null) {
            showAlert(getString(R.string.error_capture_video));
            return;
        }
        // CaptureVideo records to TextSizeHelper.videoCaptureUri.
        TextSizeHelper.videoCaptureUri = captureUri;
        // MediaStore treats quality 0 as low quality, and the duration limit is in seconds, so
        // recordings are asked to stop after 60 seconds; the result arrives under CAPTURE_VIDEO.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        startActivityForResult(intent, CAPTURE_VIDEO);
    }

    private void startUploadIfRegistered() {
        // A stored UserId of "0" is taken as an unregistered user, who is sent to the registration
        // screen; a RESULT_OK from it calls this method again from onActivityResult.
        if (!PrefsHelper.getStringFlagDefaultFalse(this, "UserId").equalsIgnoreCase("0")) {
            new SaveVideoTask().execute("");
        } else {
            startActivityForResult(new Intent(this, RegistrationInfoActivity.class), CHECK_LOCATION_REQ_CODE);
            Toast.makeText(this, getString(R.string.error_invalid_registration), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Recording needs both CAMERA and WRITE_EXTERNAL_STORAGE; when either is missing, both are
     * requested together under code 4, after an explanation dialog.
     */
    protected void checkCapturePermissions() {
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int capturePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (capturePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {
            captureVideo();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            com.mellabex.utils.DialogHelper.createAlertDialog(this, getString(R.string.app_name), getString(R.string.explain_permission_camera), "OK", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, CHECK_PERMISSION_REQ_CODE);
                    }
                }
            }, null).show();
        } else {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                com.mellabex.utils.DialogHelper.createAlertDialog(this, getString(R.string.app_name), getString(R.string.explain_permission_camera), "OK", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, CHECK_PERMISSION_REQ_CODE);
                        }
                    }
                }, null).show();
            }
        }
    }

    @OnClick(R.id.capturevideo_button)
    protected void onCaptureClicked() {
        // Marks the coming file as a recording, so saveSubmissionHistory later reads captureFile
        // instead of the picked path.
        fromFilePicker = false;
        if (fileLayout.getVisibility() == View.VISIBLE) {
            com.mellabex.utils.DialogHelper.createAlertDialog(this, "Tipster Desk", "Your previously selected video will be deleted. Are you sure want to proceed?", "OK", "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    checkCapturePermissions();
                }
            }, null).show();
        } else
            checkCapturePermissions();
    }

    @OnClick(R.id.vresetphoto_button)
    protected void onResetClicked() {
        trackScreen("android_Video Upload/Reset");
        // Clears the fields and the chosen file but leaves the anonymous choice and the location
        // as they are.
        resetForm();
    }

    @OnClick(R.id.vcross_imageview)
    protected void onRemoveFileClicked() {
        // Only after OK is the selection cleared; the file on disk is left in place and only the
        // screen state and path fields are reset.
        com.mellabex.utils.DialogHelper.createAlertDialog(this, "Tipster Desk", "Are you sure you want to delete selected Video?", "OK", "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                fileLayout.setVisibility(View.GONE);
                mFilePlaceHolder.setVisibility(View.VISIBLE);
                fileNameView.setText("");
                filePath = null;
                fileName = null;
            }
        }, null).show();
    }

    @OnClick(R.id.vuploadphoto_button)
    protected void onUploadClicked() {
        // Checks run in order (category, file, headline, story, network) and the first failing one
        // shows its alert; only when all pass and the device is online does the location dialog
        // open. For example, with a category and file chosen but an empty headline, the headline
        // error is shown and nothing else happens.
        trackScreen("android_Video Upload/Submit");

        if (categorySpinner.getSelectedItem().toString().trim().equals("Choose category") || categorySpinner.getSelectedItem().toString().length() == 0)
            showAlert(getString(R.string.error_select_category));
        else if (fileNameView.getText().toString().trim().equals("") || fileNameView.getText().toString().trim().length() == 0)
            showAlert(getString(R.string.select_file));
        else if (titleEditText.getText().toString().trim().equals("") || titleEditText.getText().toString().trim().length() == 0)
            showAlert(getString(R.string.error_headline));
        else if (storyEditText.getText().toString().trim().equals("") || titleEditText.getText().toString().trim().length() == 0)
            showAlert(getString(R.string.error_story));
        else if (networkChecker.isConnected())
            showLocationDialog();
        else showAlert(getString(R.string.error_internet));
    }

    @OnCheckedChanged(R.id.rbAsUser)
    void onUserChangedSetRegUser(boolean checked) {
        if (checked) anonymousUser = false;
    }

    @OnCheckedChanged(R.id.rbAsAnonymousUser)
    void onUserChangedSetAnonyUser(boolean checked) {
        if (checked) anonymousUser = true;
    }

    /**
     * Finds the form views, starts with no file shown, and fills the category spinner from the
     * stored JSON; onCreate must create the category lists before calling this.
     */
    private void setupViews() {
        // The empty listeners make the result and loading overlays consume taps, so touches do not
        // reach the form underneath while an overlay is shown.
        findViewById(R.id.success).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.loadingProgress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        categorySpinner = (AppCompatSpinner) findViewById(R.id.vdropdownphoto_spinner);
        titleEditText = (EditText) findViewById(R.id.vtitlephoto_edittext);
        storyEditText = (CutCopyPasteEditText) findViewById(R.id.vaddstoryphoto_edittext);
        fileNameView = (TextView) findViewById(R.id.vfilename_edittext);
        // The file name field is only a display filled by code, so it is disabled for typing.
        fileNameView.setEnabled(false);
        fileLayout = (FrameLayout) findViewById(R.id.vfile_layout);
        newMessageView = (TextView) findViewById(R.id.tvmsgnew);

        fileLayout.setVisibility(View.GONE);
        mFilePlaceHolder.setVisibility(View.VISIBLE);

        storyEditText.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {
                // The length counts untrimmed text after the paste; at 1000 characters or more an
                // alert is shown, but the pasted text is kept. For example, pasting 20 characters
                // into a 990-character story gives 1010 and the alert.
                int textLength = storyEditText.getText().toString().length();
                if (textLength >= 1000)
                    com.mellabex.utils.DialogHelper.createAlertDialog(VideoScreen.this, VideoScreen.this.getString(R.string.alert_heading), VideoScreen.this.getString(R.string.error_words_limit), "OK", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null).show();

            }
        });

        String categoryJson = PrefsHelper.getStringFlagDefaultFalse(VideoScreen.this, "Category");
        // PrefsHelper returns the string "false" when no category JSON is stored, and the spinner
        // then lists only the placeholder. Categories come from data[0].Value; a parse error keeps
        // whatever entries were already added.
        if (!categoryJson.equalsIgnoreCase("false")) {
            try {
                JSONObject object = new JSONObject(categoryJson);
                JSONArray dataArray = object.getJSONArray("data").getJSONObject(0).getJSONArray("Value");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject category = dataArray.getJSONObject(i);
                    categoryNames.add(category.getString("Name"));
                    categoryIds.add(category.getString("Id_Category"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Position 0 is always the "Choose category" placeholder, which onUploadClicked rejects.
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(VideoScreen.this, R.layout.item_drop_down, categoryNames);
        categorySpinner.setAdapter(categoryAdapter);
    }

    public void showLocationDialog() {
        // The dialog cannot be dismissed by back or outside taps, so it closes only through its
        // buttons.
        locationDialog = new Dialog(VideoScreen.this);
        locationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        locationDialog.setContentView(R.layout.customconfirm_dialog);
        locationDialog.setCancelable(false);

        final EditText locationEditText = (EditText) locationDialog.findViewById(R.id.loaction_edittext);
        final EditText streetEditText = (EditText) locationDialog.findViewById(R.id.street_edittext);
        final EditText areaEditText = (EditText) locationDialog.findViewById(R.id.area_edittext);
        // Posting waits until the dialog views are attached; because the last requestFocus wins,
        // focus ends on the area field.
        areaEditText.post(new Runnable() {
            @Override
            public void run() {
                locationEditText.clearFocus();
                streetEditText.requestFocus();
                areaEditText.requestFocus();
            }
        });
        final Button submitButton = (Button) locationDialog.findViewById(R.id.submit_button);
        final Button cancelButton = (Button) locationDialog.findViewById(R.id.cancel_button);
        submitButton.setTextSize(TextSizeHelper.largeTextSize);
        cancelButton.setTextSize(TextSizeHelper.largeTextSize);
        TextView messageTextView = (TextView) locationDialog.findViewById(R.id.message_textview);
        TextView exampleTextView = (TextView) locationDialog.findViewById(R.id.example_textview);
        TextView textView = (TextView) locationDialog.findViewById(R.id.text);
        messageTextView.setTextSize(TextSizeHelper.smallTextSize);
        exampleTextView.setTextSize(TextSizeHelper.smallTextSize);
        textView.setTextSize(TextSizeHelper.smallTextSize);
        Log.e("gps", "" + PrefsHelper.getStringFlagDefaultTrue(this, "GPSenable").equals("true"));
        // With GPS enabled the stored address is shown and taken as the default location, and the
        // cancel button is hidden, so submit is the only way out; otherwise the explanatory text
        // is hidden and the user must type an address.
        if (PrefsHelper.getStringFlagDefaultTrue(this, "GPSenable").equals("true")) {
            messageTextView.setText("Your current location");
            Log.d("address", "format address:inside TEXTScreen" + PrefsHelper.getStringFlagDefaultFalse(this, "Address"));
            exampleTextView.setText(PrefsHelper.getStringFlagDefaultFalse(VideoScreen.this, "Address"));
            location = PrefsHelper.getStringFlagDefaultFalse(VideoScreen.this, "Address");
            city = PrefsHelper.getString(VideoScreen.this, "CITY");
            cancelButton.setVisibility(View.GONE);
        } else
            textView.setVisibility(View.GONE);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationDialog.dismiss();

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Hides the soft keyboard before any result or registration screen appears.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if (PrefsHelper.getStringFlagDefaultTrue(VideoScreen.this, "GPSenable").equals("true")) {
                    if (networkChecker.isConnected()) {
                        // With all three fields filled, city becomes "street,location" and
                        // location becomes "area,street,location". For example, area "A", street
                        // "B" and location "C" give city "B,C" and location "A,B,C".
                        if (!TextUtils.isEmpty(locationEditText.getText().toString().trim()) && !TextUtils.isEmpty(streetEditText.getText().toString().trim()) && !TextUtils.isEmpty(areaEditText.getText().toString().trim())) {
                            location = streetEditText.getText().toString() + "," + locationEditText.getText().toString().trim();
                            city = location;
                            try {
                                location = areaEditText.getText().toString() + "," + streetEditText.getText().toString() + "," + locationEditText.getText().toString().trim();
                                if (location.startsWith(","))
                                    location = location.substring(1, location.length());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // One or two filled fields keep the dialog open with a hint; all three
                            // empty falls back to the stored address and city.
                            if (isPartiallyFilled(streetEditText, locationEditText, areaEditText)) {
                                Toast.makeText(VideoScreen.this, getString(R.string.alert_manual_location), Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                location = PrefsHelper.getStringFlagDefaultFalse(VideoScreen.this, "Address");
                                city = PrefsHelper.getString(VideoScreen.this, "CITY");
                            }
                        }
                        // Without a stored existing user, the registration screen opens first, and
                        // its RESULT_OK continues through startUploadIfRegistered in
                        // onActivityResult.
                        if (!PrefsHelper.getBoolean(VideoScreen.this, "USER_EXISTS")) {
                            Intent in = new Intent(VideoScreen.this, RegistrationInfoActivity.class);
                            startActivityForResult(in, CHECK_LOCATION_REQ_CODE);
                        } else startUploadIfRegistered();
                    } else {
                        showAlert(getString(R.string.alert_server_not_responding));
                    }
                } else {

                    // Without GPS, all three fields are required before anything else is checked;
                    // the dialog is closed as soon as the device is online.
                    if (!TextUtils.isEmpty(locationEditText.getText().toString().trim()) && !TextUtils.isEmpty(streetEditText.getText().toString().trim()) && !TextUtils.isEmpty(areaEditText.getText().toString().trim())) {

                        if (networkChecker.isConnected()) {
                            locationDialog.dismiss();
                            if (isPartiallyFilled(streetEditText, locationEditText, areaEditText)) {
                                Toast.makeText(VideoScreen.this, getString(R.string.alert_manual_location), Toast.LENGTH_LONG).show();
                                return;
                            } else
                                location = streetEditText.getText().toString() + "," + locationEditText.getText().toString().trim();
                            city = location;
                            try {
                                location = areaEditText.getText().toString() + "," + streetEditText.getText().toString() + "," + locationEditText.getText().toString().trim();
                                if (location.startsWith(","))
                                    location = location.substring(1, location.length());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (!PrefsHelper.getBoolean(VideoScreen.this, "USER_EXISTS")) {
                                Intent in = new Intent(VideoScreen.this, RegistrationInfoActivity.class);
                                startActivityForResult(in, CHECK_LOCATION_REQ_CODE);
                            } else {
                                startUploadIfRegistered();
                            }
                        } else {
                            showAlert(getString(R.string.alert_server_not_responding));
                        }
                    } else {
                        Toast.makeText(VideoScreen.this, getString(R.string.alert_manual_location), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // The dialog closes on every path except a partially filled address or one with an
                // empty field; there the early return keeps it open so the user can fix the fields.
                locationDialog.dismiss();
            }
        });
        locationDialog.show();

    }

    /**
     * True when at least one but not every trimmed field has text. For example, only a street "B"
     * gives true, while all empty or all filled gives false.
     */
    private boolean isPartiallyFilled(EditText street, EditText location, EditText area) {
        return (!TextUtils.isEmpty(location.getText().toString().trim()) || !TextUtils.isEmpty(street.getText().toString().trim()) || !TextUtils.isEmpty(area.getText().toString().trim())) && (TextUtils.isEmpty(location.getText().toString().trim()) || TextUtils.isEmpty(street.getText().toString().trim()) || TextUtils.isEmpty(area.getText().toString().trim()));
    }

    void confirmCancel() {
        // The dialog cannot be dismissed by back or outside taps; "Yes" sits on the negative
        // button and leaves for the option screen, and "No" only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to cancel this news submission?");
        builder.setCancelable(false);
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goToOptionScreen();
            }
        });
        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video);
        // Binding must come before mWalkThroughLayout is read below, since the field is filled by
        // Butter Knife.
        ButterKnife.bind(this);

        // The walkthrough overlay shows only on the first run; the flag is saved as false right
        // away, so later launches hide it.
        if (PrefsHelper.getBooleanDefaultTrue(this, "WALK_THROUGH_GENERIC_FIRST_RUN")) {
            mWalkThroughLayout.setVisibility(View.VISIBLE);
            PrefsHelper.saveBoolean(this, "WALK_THROUGH_GENERIC_FIRST_RUN", false);
        } else
            mWalkThroughLayout.setVisibility(View.GONE);
        context = this;
        // The placeholder is added at index 0 of both lists before setupViews appends the stored
        // categories after it.
        categoryNames = new ArrayList<>();
        categoryIds = new ArrayList<>();
        categoryNames.add("Choose category");
        categoryIds.add("0");
        networkChecker = new com.mellabex.utils.NetworkChecker(context);
        // Offline, the TextSizeHelper flag is switched off; online, location permission is checked
        // through the base activity.
        if (!networkChecker.isConnected()) {
            if (TextSizeHelper.enabled)
                TextSizeHelper.enabled = false;
        } else {
            checkLocationPermission();
        }
        setupViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // fromFilePicker may still be null here; it is stored and restored as a Serializable, so
        // null survives recreation as null.
        outState.putParcelable("file_uri", captureUri);
        outState.putSerializable("capture_file", captureFile);
        outState.putSerializable("from_file_picker", fromFilePicker);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // get the file uri
        captureUri = savedInstanceState.getParcelable("file_uri");
        captureFile = (File) savedInstanceState.getSerializable("capture_file");
        fromFilePicker = (Boolean) savedInstanceState.getSerializable("from_file_picker");
    }

    /**
     * Returns null when createOutputFile gives no file, which captureVideo treats as a failure.
     */
    public Uri getOutputFileUri(int type) {
        File outputFile = createOutputFile(type);
        return outputFile == null ? null : Uri.fromFile(outputFile);
    }

    /**
     * Builds a path in a fixed folder on external storage, named "Video_" plus a yyyyMMdd_HHmmss
     * timestamp in the default locale and ".mp4"; two recordings started in the same second get
     * the same name.
     */
    private File createOutputFile(int type) {
        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStorageDirectory(),
                "Tipster");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("Tipster", "Oops! "
                        + "Failed create Tipster directory.");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());
        File mediaFile = null;
        // Only type 2 yields a file and sets captureFile; any other type returns null.
        if (type == 2) {
            captureFile = new File(mediaStorageDir.getPath() + File.separator
                    + "Video_" + timeStamp + ".mp4");
            mediaFile = captureFile;
        }

        return mediaFile;
    }

    private void displayPickedFile(Uri uri) {
        fileLayout.setVisibility(View.VISIBLE);
        mFilePlaceHolder.setVisibility(View.GONE);
        // FilePicker turns the content uri into a file path; a null or empty path shows a toast
        // and leaves filePath unusable for upload.
        filePath = FilePicker.getPathFromUri(this, uri);
        if (filePath != null && filePath.length() > 0) {

            selectedFilePath = filePath;
            // The name is the text after the last slash, so "/sdcard/DCIM/clip.mp4" gives
            // "clip.mp4"; a path without a slash gives lastIndexOf -1 and the whole string.
            int lastSlashIndex = filePath.lastIndexOf("/");
            fileName = filePath.substring(lastSlashIndex + 1);

            fileLayout.setVisibility(View.VISIBLE);
            mFilePlaceHolder.setVisibility(View.GONE);
            fileNameView.setText(fileName);
            pickedFilePath = filePath;
        } else {
            Toast.makeText(getApplicationContext(),
                    "Sorry! Failed to get image.", Toast.LENGTH_SHORT).show();
        }
    }

    private void showCapturedFile() {
        try {
            fileLayout.setVisibility(View.VISIBLE);
            mFilePlaceHolder.setVisibility(View.GONE);
            // A null captureUri throws here, and the catch leaves the file box visible without a
            // new name.
            filePath = captureUri.getPath();
            int lastSlashIndex = filePath.lastIndexOf("/");
            fileName = filePath.substring(lastSlashIndex + 1);
            fileNameView.setText(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openFilePicker() {
        FilePicker.launchFilePicker(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The request asked for storage then camera, so index 0 and 1 must both be granted
            // before recording starts; any denial shows the capture error as a snackbar.
            case CHECK_PERMISSION_REQ_CODE:
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED & (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    captureVideo();
                } else {
                    com.mellabex.utils.DialogHelper.showSnackbar(findViewById(android.R.id.content), getString(R.string.error_capture_video), com.mellabex.utils.DialogHelper.Duration.LONG);
                }
                break;
            // Only the single storage result is checked; a denial shows the same capture error
            // text.
            case CHECK_STORAGE_PERMISSION_REQ_CODE:
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFilePicker();
                } else {
                    com.mellabex.utils.DialogHelper.showSnackbar(findViewById(android.R.id.content), getString(R.string.error_capture_video), com.mellabex.utils.DialogHelper.Duration.LONG);
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker and capture results both call the base activity's
        // checkLocationPermissionForUpdates before the result is handled.
        if (FilePicker.isFilePickerRequest(requestCode, resultCode)) {
            checkLocationPermissionForUpdates();
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK without data changes nothing.
                if (data != null) {
                    Uri uri = data.getData();
                    Log.d("SAF", "Uri: " + uri.toString());
                    displayPickedFile(uri);
                } else if (resultCode == RESULT_CANCELED) {
                    filePath = null;
                    fileName = null;
                }
            }

        } else if (requestCode == CAPTURE_VIDEO) {
            checkLocationPermissionForUpdates();
            if (resultCode == RESULT_OK)
                showCapturedFile();
            else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(
                        getApplicationContext(),
                        "you cancelled video recording",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to record video.", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == CHECK_LOCATION_REQ_CODE) {
            if (resultCode == RESULT_OK)
                startUploadIfRegistered();
        } else {
            checkLocationPermissionForUpdates();
            Toast.makeText(getApplicationContext(),
                    "Video not set.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Waits two seconds on a new thread, then on the UI thread starts the location service if
     * location is turned on; an interrupted sleep is logged and the check still runs.
     */
    private void startLocationUpdatesDelayed() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                VideoScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LocationUtils.isLocationEnabled(VideoScreen.this)) {
                            VideoScreen.this.saveGpsState(true);
                            VideoScreen.this.startLocationService();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a user who turns on location elsewhere and comes back gets the
        // service started.
        startLocationUpdatesDelayed();
    }

    @OnClick(R.id.walkthrough_generic)
    protected void onWalkthroughGenericClicked() {
        // Fades the walkthrough overlay out over 500 ms.
        com.mellabex.utils.ViewFadeHelper.fadeOut(mWalkThroughLayout, 500L);
    }

    public void saveSubmissionHistory() {
        // Date is "dd-MM-yyyy" and time is a 12-hour "hh:mm" with an am/pm marker.
        String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        String currentTime = (String) DateFormat.format("hh:mm aaa", Calendar.getInstance().getTime());
        try {
            JSONObject newHistory = new JSONObject();
            JSONArray newHistoryArray = new JSONArray();
            JSONObject mainObject = new JSONObject();
            newHistory.put("type", "Video");
            // categoryName is set by SubmitTask before its onPostExecute calls this method.
            newHistory.put("category", categoryName);
            newHistory.put("tittle", title);
            newHistory.put("story", story);
            // fromFilePicker is a Boolean that is null until a browse or capture button is
            // pressed, and is kept across recreation; unboxing null would throw
            // NullPointerException.
            if (fromFilePicker) {
                newHistory.put("path", selectedFilePath);
                newHistory.put("thumbnail", thumbnailPath);
            } else {
                Log.e("path", captureFile.toString());
                newHistory.put("path", captureFile.toString());
                Log.e("thumbnail", thumbnailPath.toString());
                newHistory.put("thumbnail", thumbnailPath.toString());
            }
            if (fromFilePicker)
                newHistory.put("videoDuration", getVideoDuration(selectedFilePath));
            else
                newHistory.put("videoDuration", getVideoDuration(captureFile.toString()));
            newHistory.put("date", currentDate);
            newHistory.put("time", currentTime);
            // The new entry is placed first and the old entries are appended after it, so the
            // history stays newest first; for example [A, B] becomes [new, A, B]. With no stored
            // history, the array holds only the new entry.
            newHistoryArray.put(newHistory);
            Log.e("nofile", "" + HistoryStore.readHistory(this));
            if (HistoryStore.readHistory(this) != null) {
                JSONObject oldHistory = new JSONObject(HistoryStore.readHistory(this));
                JSONArray existingArray = oldHistory.getJSONArray("history");
                for (int i = 0; i < existingArray.length(); i++) {
                    newHistoryArray.put(existingArray.getJSONObject(i));
                }
            }
            // The whole list is written back under "history"; a JSONException leaves the stored
            // history unchanged.
            mainObject.put("history", newHistoryArray);
            Log.e("history", mainObject.toString());
            HistoryStore.saveHistory(mainObject.toString(), this);
            Log.e("output", HistoryStore.readHistory(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @OnClick(R.id.back_button)
    public void onBackPressed() {
        // After a result screen, or while the loading overlay is visible, back does nothing, so an
        // upload in progress cannot be left this way. super is never called, so the system back
        // key never finishes the activity directly.
        if (!submissionDone) {
            if (findViewById(R.id.loadingProgress).getVisibility() == View.VISIBLE) {
                Log.d("Test", "TEst");
            } else {
                try {
                    // An untouched form leaves at once; any entered category, headline, story or
                    // file asks for confirmation first, and any exception falls back to leaving.
                    if (categorySpinner.getSelectedItem().toString().trim().equals("Choose category") && titleEditText.getText().toString().trim().equals("") && storyEditText.getText().toString().trim().equals("") && fileNameView.getText().toString().trim().equals("")) {
                        goToOptionScreen();
                    } else
                        confirmCancel();
                } catch (Exception e) {
                    goToOptionScreen();
                    e.printStackTrace();
                }
            }
        }
    }

    @OnClick(R.id.settings_button)
    protected void onSettingsClicked() {
        Intent myIntent = new Intent(VideoScreen.this, SettingsRedesignScreen.class);
        // Starts the settings screen with the "back" extra set to "video" and keeps this activity
        // open.
        myIntent.putExtra("back", "video");
        startActivity(myIntent);
    }

    public void resetForm() {
        // Restores the empty form, with the placeholder category at position 0; the anonymous
        // choice, location and fromFilePicker are left unchanged.
        fileLayout.setVisibility(View.GONE);
        mFilePlaceHolder.setVisibility(View.VISIBLE);
        categorySpinner.setSelection(0);
        titleEditText.setText("");
        storyEditText.setText("");
        fileNameView.setText("");
        filePath = null;
        fileName = null;
    }

    public void goToOptionScreen() {
        // Starts the option screen and finishes this one, so back will not return here.
        Intent myIntent = new Intent(VideoScreen.this, OptionScreen.class);
        startActivity(myIntent);
        finish();
    }

    /**
     * Replaces the loading overlay with the result overlay in its retry look and marks the
     * submission done. All three buttons leave this screen; the two text buttons also clear the
     * shared pendingList, and txtMySubmission opens the history screen with the "back" extra set
     * to "other".
     */
    public void showFailure() {
        findViewById(R.id.loadingProgress).setVisibility(View.GONE);
        findViewById(R.id.success).setVisibility(View.VISIBLE);
        submissionDone = true;
        ImageView okButton = (ImageView) findViewById(R.id.ok_button);
        ImageView messageImage = (ImageView) findViewById(R.id.message_imageview);
        messageImage.setImageResource(R.drawable.retry);
        okButton.setImageResource(R.drawable.retrybtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                VideoScreen.this.resetForm();
                Intent Op = new Intent(VideoScreen.this, OptionScreen.class);
                startActivity(Op);
                finish();


            }
        });

        txtThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TOICitizenReporterApp.pendingList.clear();
                Intent Op = new Intent(VideoScreen.this, com.mellabex.OptionScreen.class);
                startActivity(Op);
                finish();

            }
        });
        txtMySubmission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.submissionsOpenedFromResult = true;
                TOICitizenReporterApp.pendingList.clear();
                Intent Op = new Intent(VideoScreen.this, com.mellabex.LocalHistory.class);
                Op.putExtra("back", "other");
                startActivity(Op);
                finish();

            }
        });
    }

    /**
     * Runs on a background thread from ThumbnailUploadTask and posts the image as a multipart form
     * with a 240-second connect and read timeout. The file id is encrypted into the query; if that
     * fails the bare url is used. A null path returns "" without a request.
     */
    private String uploadImage(final String filePath, String fileId) throws Exception {
        String url = ApiConstants.saveImageUrl;
        try {
            String key = "id=" + fileId + "&Source=" + ApiConstants.SOURCE;
            Log.d("VideoScreen", "encrypt params : " + AesCipher.encrypt(key));
            key = URLEncoder.encode(AesCipher.encrypt(key), "UTF-8");
            url = url + ApiConstants.DATA_PARAM_PREFIX + key;
            Log.d("VideoScreen", "Encrypted Url : " + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("url", url);
        String response_str = "";
        if (filePath != null) {
            final File imageFile = new File(filePath);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(240, TimeUnit.SECONDS);
            builder.readTimeout(240, TimeUnit.SECONDS);
            httpClient = builder.build();
            RequestBody fileBody;
            if (imageFile.getName() != null && imageFile.getName().length() > 0)
                fileBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("type", "image")
                        .addFormDataPart("filed", "notfiled")
                        .addFormDataPart("image", imageFile.getName(),
                                RequestBody.create(JPEG_TYPE, new File(filePath)))
                        .build();
            else
                fileBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("type", "image")
                        .addFormDataPart("filed", "notfiled")
                        .addFormDataPart("image", "xyz.jpeg",
                                RequestBody.create(JPEG_TYPE, imageFile))
                        .build();
            // The "param" header carries the encrypted user id wrapped in the API's fixed prefix
            // and suffix.
            String keyToBeEncrypted = ApiConstants.KEY_PREFIX + PrefsHelper.getStringFlagDefaultFalse(this, "UserId") + ApiConstants.KEY_SUFFIX;
            String keyStr = AesCipher.encrypt(keyToBeEncrypted);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("param", keyStr)
                    .post(fileBody)
                    .build();

            Response response = httpClient.newCall(request).execute();
            // A non-success status throws IOException, which ThumbnailUploadTask catches and turns
            // into null.
            if (!response.isSuccessful())
                throw new IOException("Unexpected code " + response);
            String responseBody = response.body().string();
            Log.i("VideoScreen", responseBody);
            response_str = "";
            try {
                // A failed decryption only logs, so the method returns "" rather than null in that
                // case.
                response_str = AesCipher.decrypt(responseBody.replaceAll(",,", "/").replaceAll("~", "+"));
                Log.d("VideoScreen", "response decrypted : " + response_str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("VideoScreen", response_str);
        }

        return response_str;
    }

    /**
     * Shows the result overlay and marks the submission done; "success" (in any letter case) gets
     * the success images and the extra message, and any other text gets the retry image. The
     * loading overlay is not hidden here. The buttons behave as in showFailure.
     */
    public void showResult(String result) {
        findViewById(R.id.success).setVisibility(View.VISIBLE);
        submissionDone = true;
        ImageView okButton = (ImageView) findViewById(R.id.ok_button);
        ImageView messageImage = (ImageView) findViewById(R.id.message_imageview);
        if (result.equalsIgnoreCase("success")) {
            newMessageView.setVisibility(View.VISIBLE);
            okButton.setImageResource(R.drawable.successbtn);
            messageImage.setImageResource(R.drawable.success);

        } else {
            messageImage.setImageResource(R.drawable.retry);
            okButton.setImageResource(R.drawable.successbtn);

        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                VideoScreen.this.resetForm();
                Intent Op = new Intent(VideoScreen.this, com.mellabex.OptionScreen.class);
                startActivity(Op);
                finish();


            }
        });

        txtThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TOICitizenReporterApp.pendingList.clear();
                Intent Op = new Intent(VideoScreen.this, com.mellabex.OptionScreen.class);
                startActivity(Op);
                finish();

            }
        });
        txtMySubmission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.submissionsOpenedFromResult = true;
                TOICitizenReporterApp.pendingList.clear();
                Intent Op = new Intent(VideoScreen.this, LocalHistory.class);
                Op.putExtra("back", "other");
                startActivity(Op);
                finish();

            }
        });

    }

    /**
     * Reads the duration through MediaPlayer and formats it as "MM : SS". For example, 125000 ms
     * gives 2 minutes and 125 - 120 = 5 seconds, so "02 : 05". If the player cannot be created the
     * exception is caught and the previous durationText is returned.
     */
    public String getVideoDuration(String filePath) {
        try {
            MediaPlayer mp = MediaPlayer.create(this, Uri.parse(filePath));
            durationMs = mp.getDuration();
            mp.release();
            durationText = String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes(durationMs), TimeUnit.MILLISECONDS.toSeconds(durationMs) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) durationMs)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return durationText;
    }

    /**
     * A modal alert that closes only through its OK button.
     */
    public void showAlert(String alertText) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Tipster Desk");
        alertDialog.setMessage(alertText);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Uploads the chosen video. onPreExecute shows the loading overlay on the UI thread,
     * doInBackground posts the file and reports progress, and onPostExecute picks the next step
     * from the decrypted reply; null means the request or its decryption failed.
     */
    public class SaveVideoTask extends AsyncTask<String, String, String> {
        /**
         * Every video part is sent with this content type, whatever the file's extension.
         */
        private final MediaType videoType = MediaType.parse("video/3gp");
        private OkHttpClient client;

        @Override
        protected void onPreExecute() {
            progressBar = (ProgressBar) findViewById(R.id.pBar);
            percentageView = (TextView) findViewById(R.id.tvUploadPercentage);
            progressBar.setProgress(0);
            percentageView.setText("0%");
            findViewById(R.id.loadingProgress).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onCancelled() {
            // Puts the progress display back to zero when the task is cancelled.
            progressBar.setProgress(0);
            percentageView.setText("0%");
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... params) {
            String response_str = "";
            try {
                String url = ApiConstants.saveVideoUrl;
                try {
                    // The query carries the encrypted user id and source, URL-encoded; if
                    // encryption fails the bare url is used.
                    String key = "id=" + PrefsHelper.getStringFlagDefaultFalse(VideoScreen.this.context, "UserId") + "&Source=" + ApiConstants.SOURCE;
                    Log.d("SaveVideoTask", "encrypt params : " + AesCipher.encrypt(key));
                    key = URLEncoder.encode(AesCipher.encrypt(key), "UTF-8");
                    url = url + ApiConstants.DATA_PARAM_PREFIX + key;
                    Log.d("SaveVideoTask", "Encrypted Url : " + url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no chosen file the task returns an empty string without sending anything.
                if (VideoScreen.this.filePath == null) return response_str;
                final File videoFile = new File(VideoScreen.this.filePath);
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(240, TimeUnit.SECONDS);
                builder.readTimeout(240, TimeUnit.SECONDS);
                client = builder.build();

                MultipartBody fileBody;

                if (videoFile.getName() != null && videoFile.getName().length() > 0) {
                    fileBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("type", "video")
                            .addFormDataPart("dateTime", PrefsHelper.getCurrentDateTime())
                            .addFormDataPart("videoFile", videoFile.getName(),
                                    RequestBody.create(videoType, new File(VideoScreen.this.filePath)))
                            .build();
                } else {
                    fileBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("type", "video")
                            .addFormDataPart("dateTime", PrefsHelper.getCurrentDateTime())
                            .addFormDataPart("videoFile", "xyz.mp4",
                                    RequestBody.create(videoType, videoFile))
                            .build();
                }

                ProgressRequestBody requestBody = new ProgressRequestBody(fileBody, new ProgressRequestBody.ProgressListener() {
                    @Override
                    public void onProgress(long current, long total) {
                        // Float math turns bytes into a percentage; for example 2,500,000 of
                        // 10,000,000 bytes gives 25. The value is passed as text to
                        // onProgressUpdate on the UI thread.
                        int progressValue = (int) (100.0F * current / total);
                        SaveVideoTask.this.publishProgress(progressValue + "");
                    }
                });

                String keyToBeEncrypted = ApiConstants.KEY_PREFIX + PrefsHelper.getStringFlagDefaultFalse(VideoScreen.this.context, "UserId") + ApiConstants.KEY_SUFFIX;
                String keyStr = AesCipher.encrypt(keyToBeEncrypted);
                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("param", keyStr)
                        .post(requestBody)
                        .build();

                Response response = client.newCall(request).execute();
                // The response is closed before throwing, and the outer catch turns the error into
                // null, which leads to showFailure.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                String responseBody = response.body().string();
                Log.i("SaveVideoTask", responseBody);
                try {
                    // The response text has ",," swapped back to "/" and "~" back to "+" before
                    // decryption, undoing a substitution that keeps the ciphertext safe to send.
                    // If decryption throws, the task returns null and onPostExecute shows the
                    // failure.
                    response_str = AesCipher.decrypt(responseBody.replaceAll(",,", "/").replaceAll("~", "+"));
                    Log.d("SaveVideoTask", "response decrypted : " + response_str);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                Log.i("SaveVideoTask", response_str);
                //create thumbnail from video for displaying in my submissions
                try {
                    // The thumbnail is taken from the uploaded video and saved as JPEG at quality
                    // 90 under the external storage root, named by the current milliseconds. Any
                    // failure is only logged and leaves thumbnailPath unchanged.
                    Bitmap bMap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    thumbnailPath = Environment.getExternalStorageDirectory().toString() + "/" + System.currentTimeMillis() + ".jpeg";
                    FileOutputStream outStream = new FileOutputStream(thumbnailPath);
                    try {
                        bMap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                        outStream.flush();
                    } finally {
                        outStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                response_str = null;
            }
            return response_str;
        }

        /**
         * null shows the failure screen; "-1" shows the unsuccessful result; "0" hides the loading
         * overlay and reports that the file already exists. Any other value is the new file id and
         * leads to the thumbnail and detail uploads.
         */
        protected void onPostExecute(String result) {
            try {
                if (result == null)
                    showFailure();
                else {
                    Log.d("File Uploading", result);
                    uploadedFileId = result;
                    if (uploadedFileId.equals("-1")) {
                        showResult("unsucess");
                        uploadFailed = true;
                    } else if (uploadedFileId.equals("0")) {
                        findViewById(R.id.loadingProgress).setVisibility(View.GONE);
                        showAlert("File already exists.");
                    } else {
                        // A media scan of external storage is requested; from KitKat on through
                        // ACTION_MEDIA_SCANNER_SCAN_FILE, on older versions through
                        // ACTION_MEDIA_MOUNTED.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Intent intent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(Environment
                                    .getExternalStorageDirectory()));
                            VideoScreen.this.sendBroadcast(intent);
                        } else {
                            VideoScreen.this.sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_MOUNTED, Uri
                                    .parse("file://"
                                            + Environment
                                            .getExternalStorageDirectory())));
                        }
                        // AsyncTask.execute runs tasks one at a time on a shared background
                        // executor on current platforms, so the thumbnail upload runs before the
                        // detail submission; both onPostExecute methods update the result overlay,
                        // so the later one decides what is shown.
                        new ThumbnailUploadTask(thumbnailPath).execute(uploadedFileId);
                        // title and story are saved from the fields here so saveSubmissionHistory
                        // can record them after SubmitTask finishes.
                        title = VideoScreen.this.titleEditText.getText().toString().trim();
                        story = VideoScreen.this.storyEditText.getText().toString().trim();
                        new SubmitTask().execute("");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                showResult("unsuccess");
            }
        }

        protected void onProgressUpdate(String... progress) {
            // The bar gets the raw value, while the text is capped at 100; for example "103" shows
            // as "100%".
            progressBar.setProgress(Integer.parseInt(progress[0]));
            String progressPercentage = progress[0] + "";
            int progressInt = Integer.parseInt(progressPercentage);
            progressPercentage = progressInt > 100 ? "100" : progressPercentage;
            percentageView.setText(progressPercentage + "%");
            super.onProgressUpdate(progress);
        }
    }

    /**
     * Uploads the thumbnail at the path given to the constructor for the file id passed as
     * params[0], then shows the result.
     */
    public class ThumbnailUploadTask extends AsyncTask<String, String, String> {
        String path;

        public ThumbnailUploadTask(String path) {
            this.path = path;
        }

        @Override
        protected String doInBackground(String... params) {
            String returnResult = null;
            try {
                Log.i("path", path);
                try {
                    // Any failure, including a non-success status, leaves returnResult null.
                    returnResult = uploadImage(path, params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    returnResult = null;
                }
                Log.e("responsethumbnail", returnResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return returnResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // null shows the failure screen; any other reply, including an empty one, clears
                // the chosen file and shows success.
                if (result == null)
                    showFailure();
                else {
                    filePath = null;
                    fileName = null;
                    showResult("success");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showResult("unsuccess");
            }
        }
    }

    //Submits the entered story details together with the uploaded file id
    public class SubmitTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        /**
         * Reads the form from the spinner and fields and sends it with the uploaded file id,
         * location, city and anonymous flag. A missing unique id becomes "0", and the spinner
         * position indexes categoryIds in step with categoryNames. A JSONException leaves the
         * response null.
         */
        protected String submitData(String... params) {
            String response = null;
            String uniqueId = PrefsHelper.getString(VideoScreen.this,
                    "KEY_UNIQUE_ID");
            if (uniqueId == null)
                uniqueId = "0";
            int position = VideoScreen.this.categorySpinner.getSelectedItemPosition();
            // Stored for saveSubmissionHistory, which runs after this task finishes.
            categoryName = VideoScreen.this.categorySpinner.getItemAtPosition(position).toString();
            Log.e("count", " " + categoryName);
            Log.v("Count", "" + position);
            try {
                response = SubmissionApi.submitVideo(uniqueId, PrefsHelper.getStringFlagDefaultFalse(VideoScreen.this, "UserId"), VideoScreen.this.categoryIds.get(position).toString().trim(), VideoScreen.this.titleEditText.getText().toString().trim(), VideoScreen.this.storyEditText.getText().toString().trim(), PrefsHelper.getStringFlagDefaultFalse(VideoScreen.this, "UserId"), VideoScreen.this.uploadedFileId, location, city, anonymousUser);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * null shows an error alert; otherwise the chosen file is cleared and the reply's
         * data.ErrorId decides the outcome. "114" saves the history entry and shows success, for
         * example {"data":{"ErrorId":"114"}}; any other code shows the failure screen; an
         * unparsable reply shows the unsuccessful result.
         */
        protected void onPostExecute(String result) {
            try {
                if (result == null) {
                    showAlert("There was an error while processing the request.");
                } else {
                    filePath = null;
                    fileName = null;
                    try {
                        JSONObject object = new JSONObject(result);
                        String errorCode = object.getJSONObject("data").getString("ErrorId");
                        if (errorCode.trim().equals("114")) {
                            saveSubmissionHistory();
                            showResult("success");
                        } else
                            showFailure();
                    } catch (JSONException e) {
                        showResult("unsuccess");
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showResult("unsuccess");
            }
        }

        @Override
        protected String doInBackground(String... files) {
            // All the work happens in submitData on the background thread.
            return submitData(files);
        }
    }
}
