/*
 * Plays the video at the "video_url" intent extra in a VideoView with playback controls, showing a
 * buffering dialog until the player is ready. onCreate reads the URL into the field before
 * building the URI; the prepared listener then closes the dialog and starts playback.
 */
package com.mellabex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoViewActivity extends Activity {

	String videoUrl;

	VideoView videoView;
	ProgressDialog progressDialog;

	protected String readVideoUrl() {

		videoUrl = getIntent().getStringExtra("video_url");

		return videoUrl;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.videoview_main);
		videoView = (VideoView) findViewById(R.id.VideoView);

		readVideoUrl();

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("");
		progressDialog.setMessage("Buffering...");
		progressDialog.setIndeterminate(false);
		// Cancelable, so the user can dismiss the dialog with back while buffering continues.
		progressDialog.setCancelable(true);
		progressDialog.show();

		try {
			// Start the MediaController
			MediaController mediacontroller = new MediaController(this);
			mediacontroller.setAnchorView(videoView);

			Uri video = Uri.parse(videoUrl);
			videoView.setMediaController(mediacontroller);
			videoView.setVideoURI(video);

		} catch (Exception e) {
			// If building the URI or controller fails, the error is logged and the dialog is
			// closed rather than left waiting.
			Log.e("Error", e.getMessage());
			e.printStackTrace();
			progressDialog.dismiss();
		}

		videoView.requestFocus();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			// Close the progress dialog and play the video
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressDialog.dismiss();
				videoView.start();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here too so the dialog is not left attached to the finished activity's window.
		progressDialog.dismiss();
	}

}
