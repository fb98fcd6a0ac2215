/*
 * Plays a video whose address arrives in the intent extra "trailor", full screen and without a
 * title bar. Once the player reports it is prepared, the progress bar and text view are hidden and
 * playback starts. A null or empty address skips playback and shows a confirm alert instead. The
 * back key finishes the activity.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.pellevel.tools.AlertTools;

public class VideoActivity extends Activity {
	private VideoView videoView;
	TextView textView;
	ProgressBar progressBar;
	private String trailor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which otherwise throws; the
		// fullscreen flag then hides the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video);

		trailor = getIntent().getStringExtra("trailor");
		System.out.println("trailor: " + trailor + "------------>");
		
		videoView = (VideoView) this.findViewById(R.id.VideoView);
		textView = (TextView) this.findViewById(R.id.text);
		progressBar = (ProgressBar) this.findViewById(R.id.VideoBuffer);
		MediaController mediaController = new MediaController(this);
		// Registered before the URI is set, so this callback is already in place when loading
		// completes; it hides the buffering views and starts the player.
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				progressBar.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				mediaPlayer.start();
			}
		});
		if (null != trailor && !"".equals(trailor)) {
			mediaController.setAnchorView(videoView);
			videoView.setMediaController(mediaController);
			videoView.setVideoURI(Uri.parse(trailor));
			videoView.requestFocus();
			videoView.start();
		} else {
			AlertTools.showConfirmAlert(this, "提示", "视屏文件未找到!");
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode)
		{
		    case KeyEvent.KEYCODE_BACK :
			    finish();
    		    break;
			
		}
		return super.onKeyDown(keyCode, event);
	}
}
