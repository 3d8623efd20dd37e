/*
 * Records one video of at most 60 seconds. Start hides itself, shows Stop, and begins both the
 * countdown and the recording. The countdown shows the remaining time each second. When it
 * finishes, or when Stop cancels it early, recording stops, RESULT_OK is set and the activity
 * closes. onDestroy cancels the timer so it cannot fire after the screen is gone.
 */
package com.mellabex;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

public class CaptureVideo extends Activity {

	private TextView timeView;
	private VideoCapture videoCapture;
	private Button stopButton, startButton;

	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

		public void onTick(long millisUntilFinished) {

			String min = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) + "";
			// Seconds within the current minute, padded to two digits below. For example, 65,000
			// ms gives "01" and 65 - 60 = 5, padded to "05", shown as "01:05".
			String sec = (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))) + "";

			if (min.length() == 1)
				min = "0" + min;

			if (sec.length() == 1)
				sec = "0" + sec;

			// With under two seconds remaining, the display already reads "00:00".
			if (sec.equals("01"))
				sec = "00";

			timeView.setText("" + String.format("%s:%s", min, sec));
		}

		public void onFinish() {
			
			// Reached 60,000 ms after countDownTimer.start(), unless Stop cancelled the timer
			// first.
			videoCapture.stopRecording();

			setResult(Activity.RESULT_OK);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_capture);

		videoCapture = (VideoCapture) findViewById(R.id.videoView);
		stopButton = (Button) findViewById(R.id.stop);
		startButton = (Button) findViewById(R.id.start);
		timeView = (TextView) findViewById(R.id.tvTime);

		stopButton.setVisibility(View.GONE);

		stopButton.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				try {
					countDownTimer.cancel();
				} catch (Exception ex) 
				{
					ex.printStackTrace();
				}

				videoCapture.stopRecording();
				setResult(Activity.RESULT_OK);
				finish();
			}
		});

		startButton.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				stopButton.setVisibility(View.VISIBLE);
				startButton.setVisibility(View.GONE);
				countDownTimer.start();
				videoCapture.startRecording();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		countDownTimer.cancel();
	}
}
