// Stands in for the vendor player (com.Player.Core.PlayerCore), a renderer and device client:
// connects to Series:Port over TCP, shows a plain frame, snapshots, records, PTZ and alarms.
package com.Player.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PlayerCore {
	/** The last alarm a device sent; Address stays null until one comes. */
	public static class AlarmFrame {
		public String Address;
		public int nAlarmType;
		public int Channel;
		public byte minute;
		public byte second;
	}

	public static AlarmFrame LastAlarmFrame = new AlarmFrame();

	public int MediaStreamType;
	public int CurrentChanel;

	private Context context;
	private String series;
	private int port;
	private String user;
	private String password;
	private String udidFlag;
	private int parserType;
	private boolean pptMode;
	private boolean openLog;
	private String albumPath;
	private String videoPath;
	private int playModel;
	private boolean audio;
	private boolean pptAudio;
	private boolean paused;

	private volatile int state = 0;
	private volatile Socket socket;
	private volatile PrintWriter out;
	private Bitmap frame;
	private volatile FileOutputStream video;
	private int session = 0;

	public PlayerCore(Context context, int type) {
		this.context = context;
	}

	public void InitParam(String series, int port, String user, String password, int streamType) {
		this.series = series;
		this.port = port;
		this.user = user;
		this.password = password;
		this.MediaStreamType = streamType;
	}

	public void SetudidFlag(String flag) {
		udidFlag = flag;
	}

	public void SetStreamParserType(int type) {
		parserType = type;
	}

	public void SetPPtMode(boolean mode) {
		pptMode = mode;
	}

	public void SetOpenLog(boolean log) {
		openLog = log;
	}

	public void SetAlbumPath(String path) {
		albumPath = path;
		makeDir(path);
	}

	public void SetVideoPath(String path) {
		videoPath = path;
		makeDir(path);
	}

	private static void makeDir(String path) {
		if (path != null) {
			new File(path).mkdirs();
		}
	}

	public void SetPlayModel(int model) {
		playModel = model;
	}

	public void OpenAudio() {
		audio = true;
	}

	public void CloseAudio() {
		audio = false;
	}

	public void StartPPTAudio() {
		pptAudio = true;
	}

	public void StopPPTAudio() {
		pptAudio = false;
	}

	public int GetPlayerState() {
		return state;
	}

	public synchronized void Play(int channel, final ImageView view) {
		closeConnection();
		CurrentChanel = channel;
		state = 4;
		final int mySession = ++session;
		final String s = series;
		final int p = port;
		final String line = "LOGIN " + user + " " + password + " " + channel + " " + MediaStreamType;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				connect(mySession, s, p, line, view);
			}
		}, "PlayerCore-connect");
		t.setDaemon(true);
		t.start();
	}

	private void connect(int mySession, String s, int p, String login, ImageView view) {
		Socket sock = null;
		if (s != null && s.contains(".")) {
			sock = new Socket();
			try {
				sock.connect(new InetSocketAddress(s, p), 3000);
				PrintWriter w = new PrintWriter(sock.getOutputStream(), true);
				w.println(login);
				synchronized (this) {
					if (mySession != session) {
						sock.close();
						return;
					}
					socket = sock;
					out = w;
				}
				startReader(sock, s);
			} catch (Exception e) {
				try {
					sock.close();
				} catch (Exception e2) {
				}
				synchronized (this) {
					if (mySession == session) {
						state = 3;
					}
				}
				return;
			}
		}
		synchronized (this) {
			if (mySession != session) {
				return;
			}
			frame = makeFrame(s, CurrentChanel);
			showFrame(view, frame);
			state = 1;
		}
	}

	private void startReader(final Socket sock, final String s) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(
							sock.getInputStream(), "UTF-8"));
					String line;
					while ((line = in.readLine()) != null) {
						String[] p = line.trim().split("\\s+");
						if (p.length >= 3 && p[0].equals("ALARM")) {
							Calendar now = Calendar.getInstance();
							AlarmFrame a = LastAlarmFrame;
							a.nAlarmType = Integer.parseInt(p[1]);
							a.Channel = Integer.parseInt(p[2]);
							a.minute = (byte) now.get(Calendar.MINUTE);
							a.second = (byte) now.get(Calendar.SECOND);
							a.Address = s;
						}
					}
				} catch (Exception e) {
					// connection closed
				}
			}
		}, "PlayerCore-reader");
		t.setDaemon(true);
		t.start();
	}

	private static Bitmap makeFrame(String s, int channel) {
		Bitmap b = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.rgb(32, 32, 32));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(20);
		c.drawText(s + " CH" + String.format(Locale.US, "%02d", channel + 1), 16, 96, paint);
		return b;
	}

	private static void showFrame(final ImageView view, final Bitmap b) {
		if (view == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				view.setImageBitmap(b);
			}
		});
	}

	private synchronized void closeConnection() {
		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
		socket = null;
		out = null;
	}

	public synchronized void Stop() {
		session++;
		SetSnapVideo(false);
		closeConnection();
		state = 2;
	}

	public synchronized void StopandRelease() {
		Stop();
		frame = null;
	}

	/**
	 * Pause and Resume only flip a flag that nothing in this stub reads, so the frame and the
	 * connection carry on unchanged, unlike the vendor player, which pauses the stream it plays.
	 */
	public void Pause() {
		paused = true;
	}

	public void Resume() {
		paused = false;
	}

	public void SetPtzEx(int command, int value) {
		PrintWriter w = out;
		if (w != null) {
			w.println("PTZ " + command + " " + value);
		}
	}

	private String fileName(String ext) {
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date())
				+ "_CH" + String.format(Locale.US, "%02d", CurrentChanel + 1) + ext;
	}

	private byte[] frameBytes() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		return bytes.toByteArray();
	}

	public synchronized void SetSnapPicture(boolean snap) {
		if (!snap || state != 1 || frame == null || albumPath == null) {
			return;
		}
		makeDir(albumPath);
		try {
			OutputStream o = new FileOutputStream(new File(albumPath, fileName(".jpg")));
			o.write(frameBytes());
			o.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void SetSnapVideo(boolean snap) {
		if (!snap) {
			if (video != null) {
				try {
					video.close();
				} catch (Exception e) {
				}
				video = null;
			}
			return;
		}
		if (state != 1 || video != null || frame == null || videoPath == null) {
			return;
		}
		makeDir(videoPath);
		try {
			// The file gets a .h264 name, but this stub writes the same JPEG of the still frame
			// into it once a second, so it holds no H.264 video, unlike the vendor player's
			// recording.
			video = new FileOutputStream(new File(videoPath, fileName(".h264")));
			final byte[] data = frameBytes();
			video.write(data);
			final FileOutputStream mine = video;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							return;
						}
						synchronized (PlayerCore.this) {
							if (video != mine) {
								return;
							}
							try {
								mine.write(data);
							} catch (Exception e) {
								return;
							}
						}
					}
				}
			}, "PlayerCore-record");
			t.setDaemon(true);
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
			video = null;
		}
	}

	public boolean GetIsSnapVideo() {
		return video != null;
	}
}
