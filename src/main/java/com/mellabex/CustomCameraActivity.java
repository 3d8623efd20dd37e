/*
 * Opens the default camera when created, attaches its preview once the surface exists, and on
 * capture writes the JPEG bytes to a timestamped file and finishes with that one path in a list.
 * The camera field is shared by the capture handler, the surface callback and onDestroy. Each of
 * them checks it for null, because opening can fail and leave it unset. The activity finishes
 * after the picture arrives, whether the write succeeded or not.
 */
package com.mellabex;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Camera preview with a capture button. The picture is saved as a JPEG and its path returned
 * under "all_path", the same extra the image picker returns.
 */
public class CustomCameraActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Null when Camera.open throws or finds no camera, and again after release in onDestroy.
     */
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_custom_camera);
        ((SurfaceView) findViewById(R.id.camera_preview)).getHolder().addCallback(this);
        try {
            // Opened before the surface exists; surfaceCreated attaches the preview later, so a
            // camera that failed to open leaves only a blank preview.
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        findViewById(R.id.capture_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera != null) {
                    // Disabled before capturing so a second tap cannot start another capture; it
                    // is never re-enabled, since the picture callback always finishes the
                    // activity.
                    v.setEnabled(false);
                    // Only the JPEG callback is given, so the shutter and raw stages report
                    // nothing.
                    camera.takePicture(null, null, pictureCallback);
                }
            }
        });
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Files go to an app folder at the root of external storage; mkdirs just returns false
            // when the folder already exists.
            File folder = new File(Environment.getExternalStorageDirectory(), "Tipster");
            folder.mkdirs();
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            File picture = new File(folder, "IMG_" + timeStamp + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(picture);
                out.write(data);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no path.
                finish();
                return;
            }
            // A one-item list under the same extra lets the caller read a camera shot exactly like
            // the picker's multi-select result.
            ArrayList<String> paths = new ArrayList<>();
            paths.add(picture.getPath());
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("all_path", paths));
            finish();
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            // Released on destroy so the camera is free for other apps, and set to null so no
            // later callback uses the released object.
            camera.release();
            camera = null;
        }
    }
}
