/*
 * Records camera video with microphone audio to a 3GP file while previewing on this surface. Each
 * constructor configures a MediaRecorder at once; the surface callback then attaches the preview
 * and prepares it, startRecording begins capture, and stopRecording, called directly or when the
 * surface goes away, frees recorder and camera.
 */
package com.mellabex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mellabex.utils.TextSizeHelper;

/**
 * Camera preview surface that records audio and video into the path taken from
 * TextSizeHelper.videoCaptureUri.
 */
public class VideoCapture extends SurfaceView implements
		SurfaceHolder.Callback {

	private SurfaceHolder surfaceHolder;
	private MediaRecorder recorder;
	private Camera camera;
	/**
	 * Starts true, so a surface destroyed before startRecording still runs stopRecording and frees
	 * the camera and recorder.
	 */
	boolean isRecording = true;
	public Context context;

	/**
	 * Read once when the class initializes; setupRecorder reads the path again on each
	 * construction.
	 */
	public static String outputPath = TextSizeHelper.videoCaptureUri.getPath();

	public VideoCapture(Context context) {
		super(context);
		this.context = context;
		setupRecorder();
	}

	public VideoCapture(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupRecorder();
	}

	public VideoCapture(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setupRecorder();
	}

	private Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open();
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c;
	}

	@SuppressLint("NewApi")
	public void setupRecorder() {

		try {
			recorder = new MediaRecorder();

			surfaceHolder = getHolder();
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			camera = getCameraInstance();

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
				camera.setDisplayOrientation(0);

			// The camera must be unlocked before the recorder can take it over; stopRecording
			// locks it again.
			camera.unlock();

			recorder.setCamera(camera);

			// MediaRecorder needs its sources set before the output format, and encoders and
			// output file after it; reordering these calls makes them throw.
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);

			recorder.setOutputFile(TextSizeHelper.videoCaptureUri.getPath());

		} catch (Exception e) {
			e.printStackTrace();
			// On failure the camera, if opened, is released so it can be opened again; the
			// recorder stays unconfigured.
			if (camera != null) {
				camera.release();
			}

		}

	}

	public void stopRecording() {
		try {
			isRecording = false;

			// Stop, reset and release free the recorder; the camera is locked back before release.
			// A recorder that never started fails to stop, and still goes on to be released. Any
			// failure is only logged.
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.reset();
			recorder.release();
			camera.lock();
			camera.release();

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void startRecording() {

		try {
			recorder.start();
			isRecording = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Preparing needs the preview surface, so it waits until the surface exists;
			// startRecording works only after this has run.
			recorder.setPreviewDisplay(surfaceHolder.getSurface());
			recorder.prepare();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (isRecording) {
			try {
				stopRecording();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	}

}
