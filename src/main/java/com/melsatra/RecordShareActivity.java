/*
 * Plays a recorded video file passed in through the launching intent, and lets the user share it,
 * mail it, or copy it into the per-user media library. onCreate reads the "videoPath", "videoName"
 * and "needSave" extras, connects the VideoView to a MediaController, builds the navbar and option
 * buttons, and loads the path without starting playback. The save button copies the file on a
 * worker thread and reports the result through a toast posted to the UI thread. hasSave blocks a
 * second copy from the same screen. onPause records the playback position, and onResume restarts
 * playback from it.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.obbelio.R;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.NetViewApp;
import com.melsatra.application.NVAppConfig;
import com.melsatra.fragment.medialibrary.MediaDataBase;
import com.melsatra.fragment.medialibrary.NMediaFile;
import com.melsatra.manager.NVAppManager;
import com.melsatra.sqlite.NVDbException;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordShareActivity extends NVBaseActivity{
	public static final String TAG = "RecordShare";
	public VideoView videView;
	public RelativeLayout loading_ll;
	public TextView loadingTextView;
	/**
	 * Playback position in milliseconds, captured by pauseVideoPlay and replayed by displayRecord.
	 */
	private int stopPosition;
	private MediaController mc;
	private RecordShareActivity mainActivity = null;
	private String videoFilepath;
	/**
	 * Static, so every instance shares one formatter; it yields the fourteen-digit timestamp used
	 * as a saved file's base name.
	 */
	private static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMddHHmmss");
	private String videoName;
	/**
	 * Read from the "needSave" extra, so it is false whenever the launching intent does not carry
	 * it.
	 */
	boolean needSave;
	/**
	 * Written on the save thread; the success path sets it true only after both the copy and the
	 * database update have run.
	 */
	boolean succ = false;
	/**
	 * Once true, later save clicks show an error dialog instead of copying again.
	 */
	boolean hasSave = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	mainActivity = this;
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.record_main_layout);
    	videoFilepath = getIntent().getStringExtra("videoPath");
    	videoName  = getIntent().getStringExtra("videoName");
    	
    	needSave =getIntent().getBooleanExtra("needSave", false);
        videView = (VideoView)this.findViewById(R.id.record_video_id);
        loading_ll = (RelativeLayout)findViewById(R.id.loading_ll);
        loadingTextView = (TextView)findViewById(R.id.loading_tv);
        // The false argument leaves out the fast-forward and rewind buttons.
        mc = new MediaController(this, false);
        mc.setAlpha(0.5f);
        videView.setMediaController(mc);
        mc.setMediaPlayer(videView);
        mc.setAnchorView(videView);
    	buildMainView();
    	// Only loads the file; playback begins in onResume through displayRecord, which runs after
    	// onCreate.
    	setPlayPath(videoFilepath);
	}
	
	/**
	 * A null path is ignored, leaving the view without a source.
	 */
	public void setPlayPath(String path){
		if(path != null){
			videView.setVideoPath(path);
		}
	}
	
	/**
	 * Unlike setPlayPath, this also replaces videoFilepath, so later share, mail and save actions
	 * use the new file.
	 */
	public void startPlay(String path){
		if(path != null){
			videoFilepath = path;
			videView.setVideoPath(path);
			videView.start();
		}
	}
	
	private void nvt2Mp4(String path)
	{
	}
	
	/**
	 * Builds the intent with the two string extras onCreate reads; needSave is not put, so it
	 * defaults to false on the receiving side.
	 */
	public static void gotoRecodShareActivity(Activity activity , String videoPath, String name){
		Intent intent = new Intent(activity, RecordShareActivity.class);
		Bundle b = new Bundle();
		b.putString("videoPath", videoPath); 
		b.putString("videoName", name); 
		intent.putExtras(b);
		activity.startActivity(intent);
	}
	
	public void buildMainView() {
		TextView backView = (TextView)findViewById(R.id.navbar_back_button_tv);
		backView.setVisibility(View.VISIBLE);
		TextView nextView = (TextView)findViewById(R.id.navbar_next_button_tv);
		nextView.setText(R.string.capture_main_shareto_str);
		nextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				// videoFilepath is read at click time, so a path set later by startPlay is the one
				// shared.
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoFilepath)));
				shareIntent.setType("video/mp4");
				startActivity(Intent.createChooser(shareIntent,getResources().getText(R.string.capture_main_share_chooser_str)));
			}
		});
		
		backView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mainActivity.finish();
			}
		});
		
		ImageView shareEmailView = (ImageView)findViewById(R.id.record_opt_mail_id);
		shareEmailView.setImageDrawable(NVBusinessUtilA.getImageStateListDrawable(R.drawable.shareicon_03_active_white, mainActivity));
		shareEmailView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Attaches the same file as the share button and fills the subject and body from
				// string resources; the body starts with two line breaks before the tail text.
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("plain/text");
				String emailAddress[] = {""};
				String emailSubject = mainActivity.getResources().getString(R.string.email_video_subject);
				String emailBody = "\n\n"+mainActivity.getResources().getString(R.string.email_video_texttail);
				email.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddress);
			    email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
			    email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
			    email.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(videoFilepath)));
	            mainActivity.startActivity(Intent.createChooser(email, mainActivity.getResources().getString(R.string.email_chooser_str)));
	          }
		});
		ImageView saveView = (ImageView)findViewById(R.id.record_opt_save_id);
		// The save option is shown only in login mode; the destination folder and the database
		// entry are both keyed by NetViewApp.getUid().
		if (NVAppManager.getInstance().isLoginMode(this)) {
			saveView.setVisibility(View.VISIBLE);
		} else {
			saveView.setVisibility(View.GONE);
		}
		saveView.setImageDrawable(NVBusinessUtilA.getImageStateListDrawable(R.drawable.shareicon_05_active_white, mainActivity));
		saveView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// true so the outcome toast is shown.
				save(true);            
			}
		});
	}
	
	/**
	 * isShow only decides whether a toast appears; the copy and the database write run on a new
	 * thread so the UI thread is not blocked.
	 */
	private void save(final boolean isShow) {
		if(hasSave) {
			NVBusinessUtilA.getErrorAlertDialogWithMessage(getString(R.string.f_exizt), RecordShareActivity.this);
		}else {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					succ = false;
					try {
						String name = sdfDate.format(new Date(System.currentTimeMillis())) + ".mp4";
							// For example, with user id 42 the destination is MEDIALIB_VIDEO_PATH
							// followed by "42/", the timestamp and ".mp4".
							String destFilePath = getLocalVideoPath() + "/" + name;
						succ = NVBusinessUtilA.copyFile(videoFilepath, destFilePath, true);
						// A failed copy reports failure and skips the database update, so hasSave
						// stays false and the user can try again.
						if (!succ) {
							showTast(isShow, succ);
							return;
						}
						// Registers the copied file in the media database for the current user.
						MediaDataBase.getInstanc(mainActivity).updateNMediaFile(new NMediaFile(destFilePath, 1), NetViewApp.getUid());
						succ = true;
						hasSave = true;
						showTast(isShow, succ);
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
						showTast(isShow, succ);
					} catch (IOException e) {
						e.printStackTrace();
						showTast(isShow, succ);
					} catch (NVDbException e) {
						e.printStackTrace();
						showTast(isShow, succ);
					}
				}
			});
			thread.start();
		}
	}
	/**
	 * Posts to the UI thread because save calls it from its worker thread, and a Toast must be
	 * shown from the main thread.
	 */
	private void showTast(final boolean isShow, final boolean isScuess) {
	    runOnUiThread(new Runnable() {
	        public void run() {
	            if (isShow) {
	            	if(isScuess) {
	            		Toast.makeText(mainActivity, R.string.media_lib_scuess, Toast.LENGTH_SHORT).show();
	            	}else {
	            		Toast.makeText(mainActivity, R.string.failed_str, Toast.LENGTH_SHORT).show();
	            	}
	            }
	        }
	    });
	}
	
	/**
	 * Stores the position even when already paused, so onResume returns to the last point shown.
	 */
	private void pauseVideoPlay() {
		if(videView != null) {
			if(videView.isPlaying()) {
				videView.pause();
			}
			stopPosition = videView.getCurrentPosition();
		}
	}
	
	private void displayRecord() {
		if(videView != null) {
			// Only when not already playing, so a running playback is not moved; for example,
			// after a pause at 12000 ms it starts again and jumps to 12000.
			if(!videView.isPlaying()) {
				videView.start();
				videView.seekTo(stopPosition);
			}
		}
	}
	
	/**
	 * The uid is appended directly with no separator; save adds "/" and the file name.
	 */
	public static String getLocalVideoPath() {
		String member = NVAppConfig.MEDIALIB_VIDEO_PATH + NetViewApp.getUid();
		return member;
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    pauseVideoPlay();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    displayRecord();
	}
	
}
