/*
 * Plays one video full screen from a path passed in the launching intent, showing a cancelable
 * buffering dialog until the player reports it is prepared. onCreate reads the extras, attaches a
 * MediaController and hands the URI to the VideoView with a Referer header, using the two-argument
 * setVideoURI on Lollipop and later and reflection on older releases. The prepared listener starts
 * playback and closes the dialog, while the error listener closes it, finishes the activity and
 * shows a toast. onPause pauses or stops playback depending on whether the activity is finishing.
 */
package com.quavodor.parent.application;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.quavodor.parent.R;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.utilities.MLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class VideoActivity extends BaseActivity {

    private String TAG = "SessionVideoActivity";
    private VideoView videoView;
    private ProgressDialog dialog;
    private int sessionId;
    private long studyTime = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this precedes
        // super.onCreate and setContentView; calling it later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_video);

        dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
        dialog.setMessage("Buffering....");
        dialog.show();

        videoView = (VideoView) findViewById(R.id.videoView);

        Bundle extras = getIntent().getExtras();
        // The path must have been put as a Serializable String, since the value is cast straight
        // to String.
        String path = (String) extras.getSerializable("passedVideoPath");
        // Falls back to -1 when the launcher supplied no session ID.
        sessionId = extras.getInt("sessionId", -1);
        studyTime = getIntent().getLongExtra("studyTime", -1);

        MediaController mc = new MediaController(this);
        mc.setAnchorView(videoView);

        OnPreparedListener listner = new OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };

        MLog.e(TAG, "path " + path);
        Uri vidUri = Uri.parse(path);
        videoView.setMediaController(mc);


        // The header travels with the media request through setVideoURI, or through the reflected
        // field on older releases.
        Map<String,String> headers = new HashMap<String, String>();
        headers.put("Referer","http://www.videoportal.example");

        // setVideoURI(Uri, Map) is public only from API 21, so earlier releases need the
        // reflective path below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoView.setVideoURI(vidUri,headers);
        }
        else {
            // Older VideoView has no public way to pass headers, so set its private field
            try {
                Field headersField = VideoView.class.getDeclaredField("mHeaders");
                headersField.setAccessible(true);
                headersField.set(videoView, headers);
                videoView.setVideoURI(vidUri);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }

        videoView.start();
        videoView.setOnPreparedListener(listner);

        videoView.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // an OnCompletionListener.
                finish();
                Toast.makeText(VideoActivity.this,"Something went wrong..",Toast.LENGTH_LONG).show();
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish() is called first and the event still passes to super, so the normal back
        // handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onPause() {
        if (videoView != null) {
            // When the activity is finishing, stopPlayback ends playback for good; otherwise a
            // plain pause keeps the position for onResume.
            if (this.isFinishing()) {
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
            } else {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }
        }
        super.onPause();

    }

    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing dialog from outliving the destroyed activity's
        // window.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        long duration = studyTime;

        super.onResume();
    }


    public void onClickRotate(View view){
        // Only portrait and landscape are toggled; any other reported orientation leaves the
        // request unchanged, and once set the request fixes the orientation against sensor
        // rotation.
        switch (this.getResources().getConfiguration().orientation)
        {
            case Configuration.ORIENTATION_PORTRAIT:
                this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }
}
