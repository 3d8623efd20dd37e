/*
 * Plays one audio story passed in the launching Intent and shows its title and scrollable text.
 * onCreate finds the views and calls loadHistory, which reads a HistoryBean from the "KEY_DATA"
 * extra and creates the MediaPlayer. It then wires the play button to pause the player or call
 * startPlayback. startPlayback fills the total-time label and seek bar and schedules
 * progressUpdater, which refreshes them every 100 ms. Back stops playback and resets the shared
 * maxSetFlag; onDestroy cancels the updates and releases the player.
 */
package com.mellabex;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mellabex.utils.HistoryBean;

import java.util.concurrent.TimeUnit;

public class AudioConsumptionActivity extends AppCompatActivity{
	
	TextView titleView;
	TextView descriptionView;
	private MediaPlayer mediaPlayer;
	private ImageView playButton;
	private SeekBar seekBar;
	private TextView startTimeView,endTimeView;
	private Handler handler = new Handler();
	private double currentPosition = 0.0, duration = 0.0;
	/**
	 * Static, so it is shared by every instance: once set to 1, later starts skip setMax until
	 * onBackPressed or the next onCreate resets it to 0.
	 */
	public static  int maxSetFlag =0;
	private Unbinder unbinder;
	
	/**
	 * method to load data from extras
	 * @param intent
	 */
	private void loadHistory(Intent intent){
		
		if (intent != null && intent.hasExtra("KEY_DATA")) {

			final HistoryBean bean = intent.getParcelableExtra("KEY_DATA");

			if (bean != null) {
				titleView.setText(bean.getTitle());
				descriptionView.setText(bean.getStory());
				descriptionView.setMovementMethod(new ScrollingMovementMethod());
				// MediaPlayer.create returns null when the source cannot be prepared, which also
				// leaves the play button inert. A player made by an earlier call is kept.
				if (mediaPlayer == null) {
					mediaPlayer = MediaPlayer.create(this, Uri.parse(bean.getPath()));
				}
			}
		}
	}
	
	/**
	 * Reposts itself every 100 ms with no stop condition, so it keeps running while paused. Only
	 * removeCallbacks in onDestroy ends it.
	 */
	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			
			currentPosition  = mediaPlayer.getCurrentPosition();
			// Whole minutes plus the seconds left over, without zero padding. For example, 65,000
			// ms gives toMinutes 1 and toSeconds 65 - 60 = 5, which shows as "1:5".
			String timeText = String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
			    TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) - 
		         TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition)));
			endTimeView.setText(timeText);
			// The seek bar max was set to the duration in milliseconds, so the position in
			// milliseconds maps straight onto the progress.
			seekBar.setProgress((int)currentPosition);
			handler.postDelayed(this, 100);
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbinder.unbind();
		descriptionView = null;
		titleView = null;
		// Removing the callbacks before release stops progressUpdater from querying a released
		// player.
		handler.removeCallbacks(progressUpdater);
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	
	}

	/**
	 * method to start playback
	 */
	private void startPlayback(){
		// Callers must ensure mediaPlayer is non-null, as the play listener checks. startTimeView
		// and endTimeView are assigned at the end of onCreate, before any click can arrive.
		mediaPlayer.start();
		duration = mediaPlayer.getDuration();
			
		currentPosition  = mediaPlayer.getCurrentPosition();
		
		if(maxSetFlag==0) {
			seekBar.setMax((int)duration);
			maxSetFlag =1;
		}
		String durationText = String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes((long) duration),
		    TimeUnit.MILLISECONDS.toSeconds((long) duration) - 
	         TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration)));
	
		// startTimeView receives the total duration, and endTimeView receives the elapsed time.
		startTimeView.setText(durationText);

		String timeText = String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
		    TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) - 
	         TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition)));
		
		endTimeView.setText(timeText);
		seekBar.setProgress((int)currentPosition);
		handler.postDelayed(progressUpdater,100);

	}
	
	@Override
	@OnClick
	public void onBackPressed() {
		super.onBackPressed();
		
		if(mediaPlayer!=null) 
		{
			// The player is only stopped here; onDestroy releases it.
			mediaPlayer.stop();
			maxSetFlag =0;
			
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_consumption);
		// Installs the generated binder that sends back_button clicks to onBackPressed. onDestroy
		// later undoes this with unbinder.unbind().
		unbinder = ButterKnife.bind(this);
		// Because the flag is static, it is reset so this screen sets the seek bar max from its
		// own track.
		maxSetFlag = 0;

		descriptionView = (TextView) findViewById(R.id.tvdescriptionfull);
		titleView = (TextView)findViewById(R.id.tvtitlefull);

		loadHistory(getIntent());
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
		playButton = (ImageView)findViewById(R.id.imgPlay);
		// loadHistory runs a second time here; it keeps the MediaPlayer the first call made.
		loadHistory(getIntent());
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// check if mediaPlayer is already initiated
				if (mediaPlayer != null) {
					// if already playing pause else start
					if (mediaPlayer.isPlaying()) {
						playButton.setImageResource(R.drawable.play_icon);

						mediaPlayer.pause();
					} else {
						startPlayback();
						
						playButton.setImageResource(R.drawable.pause_icon);
						
					
					}
				}
			}
		});
		// These labels are found after the play listener is attached, but before any click can
		// trigger startPlayback.
		startTimeView = (TextView) findViewById(R.id.txtStart); 
		endTimeView = (TextView) findViewById(R.id.txtEnd); 
		
		
	}
}
