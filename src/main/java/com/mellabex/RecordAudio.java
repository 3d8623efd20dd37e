/*
 * Records one audio clip from the microphone to external storage, then lets the user play it back,
 * discard it or go on to another screen. A click on the record view checks permissions and calls
 * startRecording, which starts a MediaRecorder and a ten-minute CountDownTimer; stopRecording ends
 * both, shows the length and reveals the play and next views. Playback uses a MediaPlayer plus a
 * Runnable reposted on a main-thread Handler that shows progress until the recorded length is
 * reached. Recording, playback and the exit paths share the isRecorderActive, isRecording and
 * isPlaying flags, segmentStartTime and the static filePath, and the exit paths stop whatever is
 * active before leaving.
 */
package com.mellabex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellabex.utils.DialogHelper;
import com.mellabex.utils.TextSizeHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RecordAudio extends Activity {
    /**
     * Path of the current recording, held statically; startRecording sets it and the cancel,
     * settings and back paths reset it to null. stopRecording and startPlayback read it, so they
     * depend on startRecording having run first.
     */
    public static String filePath = null;
    /**
     * File-name part of filePath, shown in filePathView after recording; the cancel, settings and
     * back paths set it to an empty string.
     */
    public static String fileName;

    private TextView filePathView, timerView;
    private ImageView recordButton,cancelImageView,playImageView,nextImageView,backImageView,playPauseImageView;

    Context context;
    private CountDownTimer recordingTimer;


    TextView playTimeView,captionView;

    /**
     * Recording length in milliseconds, estimated once per second by onTick and then set exactly
     * by stopRecording; progressUpdater ends playback when the playback time reaches this value.
     */
    private long timerElapsedMillis;
    private MediaRecorder recorder;
    boolean isRecording = false;
    /**
     * One uptime reference used in turn by recording and playback; whichever of startRecording or
     * startPlayback ran last owns it.
     */
    private long segmentStartTime = 0L;
    /**
     * Created while the activity is being built, so it posts to the UI thread and progressUpdater
     * can change views directly.
     */
    private Handler handler = new Handler();


    private void initViews() {
        captionView = (TextView) findViewById(R.id.caption_textview);
        filePathView = (TextView) findViewById(R.id.filepath_textview);
        timerView = (TextView) findViewById(R.id.timer_textView1);
        recordButton = (ImageView) findViewById(R.id.startaudio_imageview);
        cancelImageView = (ImageView) findViewById(R.id.reccross_imageview);
        playImageView = (ImageView) findViewById(R.id.playaudio_imageview);
        nextImageView = (ImageView) findViewById(R.id.nextbtn_imageview);
        backImageView = (ImageView) findViewById(R.id.back_imageView);
        playTimeView = (TextView) findViewById(R.id.playTime);
        // Uses the same id as playImageView, so both fields refer to one view: one is used to show
        // or hide it, the other to swap its play and stop icon.
        playPauseImageView = (ImageView) findViewById(R.id.playaudio_imageview);
        // Next, play and cancel stay hidden until a recording exists; stopRecording later reveals
        // next and play.
        nextImageView.setVisibility(View.GONE);
        playImageView.setVisibility(View.GONE);
        cancelImageView.setVisibility(View.GONE);
    }
    /**
     * Elapsed time of the current playback run, written by progressUpdater and added to
     * accumulatedMillis in stopRecording.
     */
    long segmentMillis = 0;
    public void stopRecording() {
        // Exact length from the start reference set in startRecording replaces the per-tick
        // estimate; for example, starting at uptime 10000 and stopping at 75400 gives 65400 ms.
        timerElapsedMillis = SystemClock.uptimeMillis() - segmentStartTime;
        isRecorderActive = false;
        playTimeView.setVisibility(View.VISIBLE);
        timerView.setVisibility(View.GONE);
        String minutes = "" + TimeUnit.MILLISECONDS.toMinutes( timerElapsedMillis);
        // Seconds within the minute: 65400 ms is 65 s, minus 60 s for the one whole minute, so "1"
        // and "5" become "01" and "05" after the padding below.
        String seconds = "" + (TimeUnit.MILLISECONDS.toSeconds(timerElapsedMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timerElapsedMillis)));
        if (minutes.length() == 1) {
            minutes = "0" + minutes;
        }
        if (seconds.length() == 1) {
            seconds = "0" + seconds;
        }

        // A length under one minute with seconds "01" is shown as "00"; the check below then
        // shows such short recordings as "00:01".
        if (minutes.equals("00") && seconds.equals("01")) {
            seconds = "00";
        }

        // very short recordings are always shown as one second
        if(timerElapsedMillis<=2000){
            playTimeView.setText("00:01");
        }else{
            playTimeView.setText("" + String.format("%s:%s", minutes, seconds));
        }
        // stop, reset and release free the native recorder, and the next recording uses the new
        // MediaRecorder created in startRecording.
        recorder.stop();
        recorder.reset();
        recorder.release();
        try
        {
            // recordingTimer is not running when stopRecording is called from onFinish; the cancel
            // is kept inside try so a failure there cannot skip the rest of the cleanup.
            recordingTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isRecording = false;

        // The record view is disabled and hidden; nothing in this class makes it visible again, so
        // only one recording is made per visit to this screen.
        recordButton.setEnabled(false);

        nextImageView.setVisibility(View.VISIBLE);
        playImageView.setVisibility(View.VISIBLE);
        backImageView.setEnabled(true);
        recordButton.setImageResource(R.drawable.startaudiobtn);
        recordButton.setVisibility(View.GONE);

        // lastIndexOf finds the last separator, so "/dir/Audio_X.mp3" yields "Audio_X.mp3"; a path
        // with no "/" gives index -1, and the substring from 0 keeps the whole string.
        int fileNameSeperator = filePath.lastIndexOf("/");
        fileName = filePath.substring(fileNameSeperator + 1);
        filePathView.setText(fileName);
        // Adds whatever playback time progressUpdater last stored; this stays 0 if no playback has
        // run.
        accumulatedMillis += segmentMillis;

        try{
            // Loads the file into the player made in onCreate; errors are only logged, and
            // startPlayback replaces this player before playing.
            player.setDataSource(filePath);
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }catch(SecurityException e){
            e.printStackTrace();
        }catch(IllegalStateException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Progress loop for playback: each run measures the time since startPlayback, shows the total
     * as mm:ss and reposts itself until the recorded length is reached. For example, 65400 ms is
     * 65 s, which is 1 min 5 s and is shown as "01:05".
     */
    private Runnable progressUpdater = new Runnable(){
        @Override
        public void run(){
           segmentMillis = SystemClock.uptimeMillis() - segmentStartTime;

            totalElapsedMillis = accumulatedMillis + segmentMillis;
            Log.i("updatedTime", ""+totalElapsedMillis);
            int secs = (int) (totalElapsedMillis / 1000);

            int mins = secs / 60;
            secs = secs % 60;


            // Minutes up to 9 are zero-padded; from 10 on the number already has two digits, as in
            // "10:05".
            if (mins <= 9) {
                playTimeView.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));

            } else {
                playTimeView.setText(mins + ":" + String.format("%02d", secs));
            }

            // stop once the recorded length has been played
            if (totalElapsedMillis >= timerElapsedMillis) {
                resetPlayback();
            } else {
                // A zero delay puts the next run at the end of the UI thread's queue, so the
                // display updates as often as the looper allows; stopPlayback removes any pending
                // run.
                handler.postDelayed(this, 0);
            }

        }
    };
    /**
     * Playback time carried into progressUpdater's total; only stopRecording changes it.
     */
    long accumulatedMillis = 0;
    long totalElapsedMillis = 0;

    /**
     * True while the MediaRecorder is started; the exit paths check it to decide whether the
     * recorder must be stopped and released.
     */
    boolean isRecorderActive = false;

    public void startRecording() {
        try {
            // A timestamp to the second in the default locale names the file, which is placed in
            // the root of external storage.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String fileName = "Audio_" + timeStamp + ".mp3";
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName;
            // Also stored in TextSizeHelper's static field, so code outside this activity can
            // reach the latest recording.
            TextSizeHelper.lastRecordingPath = filePath.toString();

            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder and output file, then
            // prepare and start; calling them out of order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);

            recorder.prepare();
            recorder.start();
            // Both flags are set only after start succeeds; if prepare or start throws, the
            // recorder is released and neither the timer nor the recording starts.
            isRecorderActive = true;
            isRecording = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // The failed recorder is released and the method returns before the back view, the
            // timer or the icon change, so the screen stays ready to record.
            recorder.release();
            return;
        }
        catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            return;
        }

        backImageView.setEnabled(false);

        // stopRecording measures the recording length from here; startPlayback resets it for the
        // progress timer.
        segmentStartTime = SystemClock.uptimeMillis();

        // Starts the ten-minute countdown built in onCreate; onTick updates the time shown and
        // onFinish stops the recording at the limit.
        recordingTimer.start();

        recordButton.setImageResource(R.drawable.stoprecordbtn);

    }

    /**
     * startPlayback sets isPlaying, which tells the exit paths that a player must be stopped; the
     * play click sets isPlaybackStarted, which decides whether the next click starts or stops
     * playback. resetPlayback clears both.
     */
    boolean isPlaying = false;
    boolean isPlaybackStarted = false;

    /**
     * Stops the player and the progress loop, clears both playback flags and restores the play
     * icon; both the play toggle and progressUpdater call it, the latter when playback reaches the
     * recorded length.
     */
    void resetPlayback() {

        stopPlayback();

        isPlaybackStarted = false;
        isPlaying = false;
        playPauseImageView.setImageResource(R.drawable.startbtn);

    }

    @Override
    @OnClick(R.id.back_button)
    public void onBackPressed() {
        showCancelDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recordaudio_layout);
        // Binds the settings and back buttons through the generated binder; the Unbinder it
        // returns is not kept.
        ButterKnife.bind(this);

        context = this;
        // Initial player, so stopRecording can set its data source; startPlayback releases it and
        // makes a new one.
        player = new MediaPlayer();
        initViews();
        // recordings are limited to ten minutes
        recordingTimer = new CountDownTimer(600000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                String minutes = "" + TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                String seconds = "" + (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                if (minutes.length() == 1) {
                    minutes = "0" + minutes;
                }
                if (seconds.length() == 1) {
                    seconds = "0" + seconds;
                }

                // Same rounding as in stopRecording: a last remaining second is displayed as
                // "00:00".
                if (minutes.equals("00") && seconds.equals("01")) {
                    seconds = "00";
                }
                timerView.setText("" + String.format("%s:%s", minutes, seconds));
                // Elapsed recording time is derived from the countdown: with 600000 ms total and
                // 595000 ms left, 5000 ms have been recorded. Updated only once per tick;
                // stopRecording sets the exact length.
                timerElapsedMillis = 600000 - millisUntilFinished + 0;
            }

            @Override
            public void onFinish() {
                // Reaching the ten-minute limit stops the recording just as the stop click does.
                stopRecording();
            }
        };

    }

    /**
     * Each playback creates a fresh MediaPlayer because stopPlayback releases and nulls the
     * previous one; the one made in onCreate is released here.
     */
    public void startPlayback() throws  IllegalArgumentException, SecurityException, IllegalStateException,IOException{
        isPlaying = true;
        try {
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            // Failures while releasing or loading the file are only logged; prepare stays outside
            // the try, so its exceptions reach the caller's catch blocks.
            player.setDataSource(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.prepare();

        // The post is made before start but runs only after this method returns on the UI thread,
        // so segmentStartTime below is already set when progressUpdater first measures.
        handler.postDelayed(progressUpdater, 0);
        player.start();
        playPauseImageView.setImageResource(R.drawable.stoprecordbtn);
        segmentStartTime = SystemClock.uptimeMillis();
    }

    void stopPlayback() {
        // Leaves player null, so after this only startPlayback, which creates a new player, may
        // use it; removeCallbacks ends the progress loop.
        player.stop();
        player.reset();
        player.release();
        player = null;
        handler.removeCallbacks(progressUpdater);
    }


    /**
     * Discards the current recording state, stops an active recorder and any playback, then opens
     * AudioScreen and finishes this activity. An IllegalStateException from the recorder calls is
     * logged, and the timer is still cancelled.
     */
    public void exitToAudioScreen() {
        filePath = null;
        fileName = "";
        if (isRecorderActive) {
            try {
                recorder.stop();
                recorder.reset();
                recorder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            recordingTimer.cancel();
            isRecorderActive = false;
            isRecording = false;
        }
        if (isPlaying) {
            try {

                resetPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Intent intent = new Intent(RecordAudio.this, AudioScreen.class);

        startActivity(intent);
        finish();
    }

    /**
     * Puts "Yes" on the negative button and "No" on the positive one; only "Yes" leaves, through
     * exitToAudioScreen.
     */
    void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to cancel recording?");
        // the dialog can only be closed with its buttons
        builder.setCancelable(false);
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                exitToAudioScreen();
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

    @OnClick(R.id.settings_button)
    protected void onSettingsClicked() {
        filePath = null;
        fileName = "";
        if (isRecorderActive) {
            try {
                recorder.stop();
                recorder.reset();
                recorder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            recordingTimer.cancel();
            isRecorderActive = false;
            isRecording = false;
        }
        if (isPlaying) {
            resetPlayback();
        }

        Intent intent = new Intent(this, SettingsRedesignScreen.class);
        intent.putExtra("back", "recording");
        startActivity(intent);
    }

    /**
     * Dispatches clicks on this screen's views by id; the record and play cases each toggle their
     * action based on a flag.
     */
    public void onButtonClicks(View v) {

    switch (v.getId()) {
        case R.id.back_imageView:

            // Back view: same cleanup as onSettingsClicked, but it opens SettingsScreen, and this
            // activity stays open.
            filePath = null;
            fileName = "";

            if (isRecorderActive) {
                try {
                    recorder.stop();
                    recorder.reset();
                    recorder.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                recordingTimer.cancel();
                isRecorderActive = false;
                isRecording = false;
            }
            if (isPlaying) {
                resetPlayback();
            }

            Intent intent = new Intent(this, SettingsScreen.class);
            intent.putExtra("back", "recording");
            startActivity(intent);
            break;
        case R.id.startaudio_imageview:
            // isRecording decides whether this click stops the running recording or starts a new
            // one after the permission check.
            if (isRecording) {
                captionView.setText("Recorded Audio");
                stopRecording();
            } else {
                checkPermissionsAndRecord();
            }
            break;
        case R.id.playaudio_imageview:

            try {
                // The flag is set just before startPlayback runs, so the next click takes this
                // branch and stops playback through resetPlayback.
                if (isPlaybackStarted) {
                    try {
                        resetPlayback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    isPlaybackStarted = true;
                    startPlayback();

                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            break;
        case R.id.nextbtn_imageview:

            if (isPlaying) {
                try {
                    resetPlayback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Intent audioScreenIntent = new Intent(this, AudioScreen.class);
            // AudioScreen gets INTENT_DATA_SHOW_LOCATION_DIALOG=true, and finish removes this
            // activity, so back does not return here.
            audioScreenIntent.putExtra("INTENT_DATA_SHOW_LOCATION_DIALOG", true);
            startActivity(audioScreenIntent);
            finish();
            break;
    }

    }

    protected void checkPermissionsAndRecord() {
        // Recording needs both microphone and storage permission, and it starts at once only when
        // both are already granted.
        int writeExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int recordAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (recordAudio == PackageManager.PERMISSION_GRANTED && writeExternalStorage == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)
                && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DialogHelper.createAlertDialog(this,
                        getString(R.string.app_name),
                        getString(R.string.explain_permission_audio),
                        "OK",
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    RecordAudio.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 3);
                                }
                            }
                        }, null).show();
            }
        } else {
            DialogHelper.createAlertDialog(this,
                    getString(R.string.app_name),
                    getString(R.string.explain_permission_audio),
                    "OK",
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                RecordAudio.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 3);
                            }
                        }
                    }, null).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3: {
                // grantResults follows the order of the requested array, so index 0 is storage and
                // index 1 is the microphone, and both must be granted.
                if (grantResults != null
                        && grantResults.length > 0
                        && ((grantResults[0] == PackageManager.PERMISSION_GRANTED) &
                        (grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                    startRecording();
                } else {
                    // On denial the error_audio_record string is shown in a long snackbar, and no
                    // recording state changes.
                    DialogHelper.showSnackbar(findViewById(android.R.id.content), getString(R.string.error_audio_record), DialogHelper.Duration.LONG);
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * Current player; it is null between stopPlayback and the next startPlayback.
     */
    private MediaPlayer player;
}
