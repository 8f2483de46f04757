/*
 * Wraps one player core in a RelativeLayout tile that holds the video image and a hidden red REC
 * label, so a screen can position, size and drive several video views. initInfo must run first: it
 * creates the player, picks the stream parser type from the device series and loads connection
 * parameters; setData, Play and the other controls then go straight to that player. The static
 * StreamData.StreamParserType is shared by every tile. Flags isAudio, isRecording and isPPT track
 * what Stop has to undo, and UI changes from Stop's path go through the handler.
 */
package com.torteLio.Entity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Core.PlayerCore;
import com.SearchSource.Utility;
import com.torteLio.Config;
import com.torteLio.Device.DeviceInfo;
import com.torteLio.R;
import com.torteLio.StreamData;

/**
 * Owns the tile's views and its player; the public flags mirror player state so callers can query
 * them without asking the core.
 */
public class VideoCanvas {
	private Context context = null;
	public PlayerCore player = null;
	private RelativeLayout rlBackground;
	public TextView tvisRecordingStatus;

	
	private final int SHOW=1;
	private final int DISMISS=2;
	private final int UPDATEMSG=3;
	private final int HIDESTATE=4;
	
    private OnStateChangeListener mStateChange;
    private String imageDir="",videoDir="";
	public ScaleableImageview imgVideo;
	
	public DeviceInfo info = null;
	public int currentChannel = 0;
	public boolean isAudio=false;
	public boolean isRecording=false;
	public boolean isPPT=false;
	public boolean isRun=false;
	private int lastState=0;
	
	
	/**
	 * Background padding of 1 pixel on each side leaves the frame drawable visible around the
	 * image, which fills the rest with FIT_XY stretching.
	 */
	public VideoCanvas(int Width, int Heigt, Context context) {
		this.context = context;
		rlBackground = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				Width, Heigt);
		rlBackground.setLayoutParams(lp);
		rlBackground.setBackgroundResource(R.drawable.fourview_0);
		rlBackground.setPadding(1, 1, 1, 1);
		
		this.imgVideo = new ScaleableImageview(context);
		imgVideo.setScaleType(ImageView.ScaleType.FIT_XY);

		imgVideo.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		
		tvisRecordingStatus = new TextView(context);
		tvisRecordingStatus.setTextColor(ColorStateList.valueOf(Color.RED));
		RelativeLayout.LayoutParams pRecording = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pRecording.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		pRecording.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tvisRecordingStatus.setPadding(0, 0, 4, 4);
		tvisRecordingStatus.setText("\u25CFREC");
		tvisRecordingStatus.setTextSize(14);
		tvisRecordingStatus.setLayoutParams(pRecording);
		tvisRecordingStatus.setVisibility(View.GONE);

		rlBackground.addView(imgVideo);
		rlBackground.addView(tvisRecordingStatus);
		
		
		// Default listener turns connection events into handler messages: ToConnect sends SHOW,
		// and stop, playing and failure all send DISMISS.
		mStateChange=new OnStateChangeListener() {
			
			@Override
			public void ToStop() {
				handler.sendEmptyMessage(DISMISS);
			}

			@Override
			public void ToPlaying() {
				handler.sendEmptyMessage(DISMISS);
			}

			
			@Override
			public void ToConnectFail() {
				handler.sendEmptyMessage(DISMISS);
			}

			@Override
			public void ToConnect() {
				handler.sendEmptyMessage(SHOW);
			}
		};
		
	}
	
	/**
	 * The player is built only once, so calling this again reuses it and just reconfigures it. The
	 * DeviceInfo is copied, so later changes to the caller's object do not reach this tile.
	 */
	public void initInfo(DeviceInfo info) {
			if (player == null) {
				player = new PlayerCore(context, 0);
			}
			player.SetudidFlag("GIGA###");
			this.info =  new DeviceInfo(info);

			if (player != null) {
				// Any series containing a dot selects HZXM, otherwise HZXMNAT; the choice is
				// written to the static field, so it also applies to later setData calls on any
				// tile.
				if(info.Series.contains("."))
				{
					StreamData.StreamParserType = StreamData.HZXM;
				}else {
					StreamData.StreamParserType = StreamData.HZXMNAT;
				}
				player.SetStreamParserType(StreamData.StreamParserType);
			}
			
			// CurrentC and Port are parsed as decimal ints; a non-numeric value throws
			// NumberFormatException before InitParam runs.
			currentChannel = Integer.parseInt(info.CurrentC);
			player.SetPPtMode(true);
			player.SetOpenLog(false);
			player.SetAlbumPath(StreamData.ALBUM_PATH);
			videoDir = Config.ReadyVideo;
			player.SetVideoPath(videoDir);
			player.CloseAudio();
			player.SetPlayModel(1);
			player.InitParam(info.Series, Integer.parseInt(info.Port), info.UserName,
					info.Password, StreamData.MediaStreamType);
		}


	/**
	 * Same setup as initInfo but without creating the player or choosing a new parser type, so
	 * initInfo must have run first and the parser type last chosen by any tile is reused.
	 */
	public void setData(DeviceInfo info) {
		this.info =  new DeviceInfo(info);
		player.SetudidFlag("GIGA###");
		if (player != null) {
			player.SetStreamParserType(StreamData.StreamParserType);
		}
		
		currentChannel = Integer.parseInt(info.CurrentC);
		player.SetPPtMode(true);
		player.SetOpenLog(false);
		player.SetAlbumPath(StreamData.ALBUM_PATH);
		videoDir = Config.ReadyVideo;
		player.SetVideoPath(videoDir);
		player.CloseAudio();
		player.SetPlayModel(1);
		player.InitParam(info.Series, Integer.parseInt(info.Port), info.UserName,
				info.Password, StreamData.MediaStreamType);
	}

	
	/**
	 * Right and bottom margins are set to minus twice the size, e.g. a 320x240 tile gets -640 and
	 * -480, which is also what setSize applies.
	 */
	public void setPosition(int left,int top) 
	   { 
	       RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams(); 
	       p.leftMargin = left; 
	       p.topMargin = top; 
	       p.setMargins(left, top, p.width*-2, p.height*-2); 
	       rlBackground.setLayoutParams(p); 	        
	   }
	
	public void anim()
	{
	}
	
	/**
	 * Updates the image view's screen size and its initial bounds from the current left and top
	 * margins, so setPosition should run first for those bounds to match, e.g. left 10, top 20,
	 * size 320x240 gives bounds 10,20 to 330,260.
	 */
	public void setSize(int width,int heigth)
	{
	    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams(); 
	    p.width = width; 
	    p.height = heigth; 
	    p.rightMargin = width*-2; 
	    p.bottomMargin = heigth*-2; 
	    imgVideo.setScreen_W(width);
	    imgVideo.setScreen_H(heigth);
	    imgVideo.setInitaValue(getleft(), gettop(), getleft()+width, gettop()+heigth);
	    rlBackground.setLayoutParams(p);
	}
	
	/**
	 * These getters, lowercase and capitalised alike, read straight from the layout params, so
	 * they report margins and size as last set, not measured values.
	 */
	public int getleft()
	{
	    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams(); 
	    return p.leftMargin;
	}
	
	public int getright()
	{
	    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams(); 
	    return p.rightMargin;
	}
	
	public int gettop()
	{
	    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams(); 
	    return p.topMargin;
	}
	
	public int getbottom()
	{
	    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams(); 
	    return p.bottomMargin;
	}
	
	public int getwidth()
	{
	    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams(); 
	    return p.width;
	}
	
	public int getheight()
	{
	    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams(); 
	    return p.height;
	}
	
	public int getLeft()
	{
	    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams(); 
	    return p.leftMargin;
	}
	
	public int getTop()
	{
	    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams(); 
	    return p.topMargin;
	}
	
	public int getWidth()
	{
	    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams(); 
	    return p.width;
	}
	
	public int getHeight()
	{
	    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams(); 
	    return p.height;
	}

	/**
	 * True only when the tile is prepared and the core reports state 1, the same state Snap,
	 * Record and StopRecord require.
	 */
	public boolean isPlayed() {
		if(isPrepared())
			return player.GetPlayerState()==1;
		else
			return false;
	}
	
	public void SetBackground(int ResID) {
		rlBackground.setBackgroundResource(ResID);
	}

	/**
	 * Needs a non-null player and a non-empty series; info itself must already be set.
	 */
	public boolean isPrepared() {
		return this.player!=null&&!TextUtils.isEmpty(info.Series);
	}
	
	public int getPlayState() {
		return player.GetPlayerState();
	}
	
	/**
	 * Marks the stored DeviceInfo copy as played; the channel variant below does not set that flag
	 * but writes the channel back into CurrentC.
	 */
	public synchronized void Play() {
		
		player.Play(currentChannel, imgVideo);
		info.hasPlayed = true;
		isRun=true;
	}
	
	public synchronized void Play(int channel) {
		currentChannel = channel;
		player.Play(currentChannel, imgVideo);
		isRun=true;
		info.CurrentC = String.valueOf(channel);
	}

	
	
	/**
	 * Recording, audio and talk are shut down before the player stops, since StopRecord only acts
	 * while the core still reports state 1.
	 */
	public synchronized void Stop() {
		if(player.GetIsSnapVideo())
		{
			StopRecord();
		}
		if (isAudio)
		{
			CloseAudio();
		}
		if(isPPT)
		{
			StopPPT();
		}
		isRun=false;
		player.Stop();

	}
	
	public void StopandRelease()
	{

		player.StopandRelease();
	}

	public void Pause()
	{
		player.Pause();
	}
	public void Resume()
	{
		player.Resume();
	}
	
	public void OpenAudio() {
			isAudio=true;
			player.OpenAudio();
	}

	public void CloseAudio() {
			isAudio=false;
			player.CloseAudio();
	}
	

	public void OpenPPT() {
		
		
		player.StartPPTAudio();
		
		isPPT=true;
	}
	public void StopPPT() {
		player.StopPPTAudio();
		isPPT=false;
	}
	
	
	
	/**
	 * Commands reach the core only while playing; otherwise they are dropped without notice.
	 */
	public void SetPtz(int command,int value) {
		if (isPlayed()){
			player.SetPtzEx(command, value);
			Log.e("SetPTZ", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0328\u05b8\ufffd\ufffd  "+command);
		}
	}
	
	public void SetPlayMode(int mode) {
		player.SetPlayModel(mode);
	}

	/**
	 * Restarts the stream with the new type: stop if playing, store the type, send it through
	 * SetPtzEx with command 100, reload parameters, then Play even if the tile was not playing
	 * before.
	 */
	public void SetMediaStreamType(int type) {
		if (isPlayed())
			Stop();
		player.MediaStreamType=type;
		player.SetPtzEx(100, type);
		player.InitParam(info.Series, Integer.parseInt(info.Port), info.UserName,
						info.Password, type);
		Play();
	}
	
	/**
	 * Toggles between the two types: 1 becomes 0, any other value becomes 1.
	 */
	public void ChangeMediaStreamType() {
		int stream = player.MediaStreamType;
		if (stream==1)
			SetMediaStreamType(0);
		else
			SetMediaStreamType(1);
	}
	
	public RelativeLayout getView() {
		return this.rlBackground;
	}

	
	public OnStateChangeListener getmStateChange() {
		return mStateChange;
	}
	public void setmStateChange(OnStateChangeListener mStateChange) {
		this.mStateChange = mStateChange;
	}
	
	/**
	 * Does nothing unless the core reports state 1; the toast reports the save as soon as the snap
	 * flag is set.
	 */
	public void Snap()
	{
		if (getPlayState() == 1) {
			if (!Utility.isSDCardAvaible()) {
				Toast.makeText(context, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
				return;
			}
			player.SetSnapPicture(true);
			Toast.makeText(context, R.string.savedphotos,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * One call toggles recording, based on the core's GetIsSnapVideo rather than isRecording.
	 * Starting shows the REC label; stopping hides it and shows the video directory in a toast.
	 */
	public void Record()
	{
		if (player.GetPlayerState() == 1) {
			if (!player.GetIsSnapVideo()) {
				if (!Utility.isSDCardAvaible()) {
					Toast.makeText(context, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
					return;
				}
				player.SetSnapVideo(true);
				isRecording=true;
				tvisRecordingStatus.setVisibility(View.VISIBLE);
			} else {
				player.SetSnapVideo(false);
				tvisRecordingStatus.setVisibility(View.GONE);
				Toast.makeText(context,
						context.getString(R.string.video_save_in) + videoDir,
						Toast.LENGTH_SHORT).show();
				isRecording=false;
			}
		}
	}
	
	/**
	 * Called from Stop; it acts only while playing and recording, and clears isRecording at once
	 * while the view changes wait for the handler.
	 */
	public void StopRecord()
	{
		if(player.GetPlayerState() == 1&&player.GetIsSnapVideo())
		{
			
			player.SetSnapVideo(false);
			// Stop may run off the UI thread, so the label and toast go through the handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					tvisRecordingStatus.setVisibility(View.GONE);
					Toast.makeText(context,
							context.getString(R.string.video_save_in) + videoDir,
							Toast.LENGTH_SHORT).show();
				}
			});
			isRecording=false;
		}
		
	}
	
	
	/**
	 * Created without an explicit Looper, so it binds to the looper of the thread that builds the
	 * VideoCanvas; posted runnables and messages run there.
	 */
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			}
			return false;
		}

	});

}
