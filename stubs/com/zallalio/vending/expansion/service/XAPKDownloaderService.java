// Stands in for the vending library's XAPKDownloaderService: "downloads" the expansion files by copying them from the app's local folder files/xapk, reporting states and progress; nothing is fetched from the network.
package com.zallalio.vending.expansion.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.zallalio.vending.expansion.XAPKFile;
import com.zallalio.vending.expansion.downloader.DownloadProgressInfo;
import com.zallalio.vending.expansion.downloader.DownloaderClientStub;
import com.zallalio.vending.expansion.downloader.DownloaderProxy;
import com.zallalio.vending.expansion.downloader.ExpansionFileHelper;
import com.zallalio.vending.expansion.downloader.IDownloaderClient;
import com.zallalio.vending.expansion.downloader.IDownloaderService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The expansion download service. Its source is the folder "xapk" in the app's files folder;
 * each file is copied, CHUNK bytes every STEP_MS milliseconds on the main thread, to its place in
 * the obb folder. Commands arrive as DownloaderProxy messages; states and progress go to the
 * registered client's messenger. On a mobile network the download waits for
 * FLAGS_DOWNLOAD_OVER_CELLULAR.
 */
public class XAPKDownloaderService extends Service implements IDownloaderService, Handler.Callback {

	static final int CHUNK = 512 * 1024;
	static final long STEP_MS = 100;

	private final Handler handler = new Handler(Looper.getMainLooper(), this);
	private final Messenger messenger = new Messenger(handler);
	private Messenger client;
	private XAPKFile[] files;
	private int flags;
	private int state = IDownloaderClient.STATE_IDLE;
	private long overallTotal;
	private long overallProgress;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			copyChunk();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case DownloaderProxy.MSG_REGISTER_CLIENT:
				registerClient(msg.replyTo);
				return true;
			case DownloaderProxy.MSG_SET_DOWNLOAD_FLAGS:
				setDownloadFlags(msg.arg1);
				return true;
			case DownloaderProxy.MSG_CONTINUE:
				continueDownload();
				return true;
			case DownloaderProxy.MSG_PAUSE:
				pauseDownload();
				return true;
			case DownloaderProxy.MSG_ABORT:
				abortDownload();
				return true;
			case DownloaderProxy.MSG_SET_XAPK_FILES:
				setXapkFiles((XAPKFile[]) msg.getData().getSerializable("files"));
				return true;
			default:
				return false;
		}
	}

	/**
	 * Takes the client and tells it the current state; before the files are known that is
	 * STATE_FETCHING_URL, which asks the client for them.
	 */
	@Override
	public void registerClient(Messenger clientMessenger) {
		client = clientMessenger;
		if (files == null) {
			state = IDownloaderClient.STATE_FETCHING_URL;
		}
		sendState();
	}

	@Override
	public void setDownloadFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Starts the download once the files are known, counting what an earlier run copied. Only the
	 * first list counts.
	 */
	@Override
	public void setXapkFiles(XAPKFile[] files) {
		if (this.files == null) {
			this.files = files;
			for (final XAPKFile file : files) {
				if (file != null && file.getFileName() != null) {
					overallTotal += file.getFileSize();
					overallProgress += Math.min(file.getFileSize(),
							new File(ExpansionFileHelper.getFilePath(this, file.getFileName())).length());
				}
			}
			setState(IDownloaderClient.STATE_CONNECTING);
			startCopy();
		}
	}

	/**
	 * Goes on from a pause.
	 */
	@Override
	public void continueDownload() {
		if (state == IDownloaderClient.STATE_PAUSED_BY_REQUEST
				|| state == IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION) {
			startCopy();
		}
	}

	@Override
	public void pauseDownload() {
		if (state == IDownloaderClient.STATE_DOWNLOADING) {
			handler.removeCallbacks(step);
			setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
		}
	}

	/**
	 * Stops the download, deletes what was copied of unfinished files and ends the service.
	 */
	@Override
	public void abortDownload() {
		handler.removeCallbacks(step);
		if (files != null) {
			for (final XAPKFile file : files) {
				if (file != null && file.getFileName() != null) {
					ExpansionFileHelper.doesFileExist(this, file.getFileName(), file.getFileSize(), true);
				}
			}
		}
		setState(IDownloaderClient.STATE_FAILED_CANCELED);
		stopSelf();
	}

	private void startCopy() {
		final NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network != null && network.getType() == ConnectivityManager.TYPE_MOBILE
				&& (flags & FLAGS_DOWNLOAD_OVER_CELLULAR) == 0) {
			setState(IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION);
		} else {
			setState(IDownloaderClient.STATE_DOWNLOADING);
			handler.post(step);
		}
	}

	/**
	 * Copies the next chunk of the first unfinished file and reports progress; when none is left
	 * the download is complete.
	 */
	void copyChunk() {
		for (final XAPKFile file : files) {
			if (file == null || file.getFileName() == null) {
				continue;
			}
			final File target = new File(ExpansionFileHelper.getFilePath(this, file.getFileName()));
			if (target.length() < file.getFileSize()) {
				final File source = new File(new File(getFilesDir(), "xapk"), file.getFileName());
				if (source.length() != file.getFileSize()) {
					Log.e("XAPKDownloaderService", "No source of the size expected for " + source);
					setState(IDownloaderClient.STATE_FAILED_FETCHING_URL);
					stopSelf();
					return;
				}
				try {
					overallProgress += copy(source, target, (int) Math.min(CHUNK, file.getFileSize() - target.length()));
				} catch (IOException e) {
					Log.e("XAPKDownloaderService", "Cannot copy " + source, e);
					setState(IDownloaderClient.STATE_FAILED_FETCHING_URL);
					stopSelf();
					return;
				}
				sendProgress();
				handler.postDelayed(step, STEP_MS);
				return;
			}
		}
		setState(IDownloaderClient.STATE_COMPLETED);
		stopSelf();
	}

	/**
	 * Appends to target the count bytes of source that follow target's present length.
	 *
	 * @return count
	 */
	private static int copy(File source, File target, int count) throws IOException {
		target.getParentFile().mkdirs();
		final byte[] buffer = new byte[count];
		final InputStream in = new FileInputStream(source);
		try {
			in.skip(target.length());
			int read = 0;
			while (read < count) {
				final int n = in.read(buffer, read, count - read);
				if (n < 0) {
					throw new IOException("Source ended early: " + source);
				}
				read += n;
			}
		} finally {
			in.close();
		}
		final OutputStream out = new FileOutputStream(target, true);
		try {
			out.write(buffer);
		} finally {
			out.close();
		}
		return count;
	}

	private void setState(int newState) {
		state = newState;
		sendState();
	}

	private void sendState() {
		send(Message.obtain(null, DownloaderClientStub.MSG_ON_DOWNLOAD_STATE_CHANGED, state, 0));
	}

	private void sendProgress() {
		final float speed = CHUNK / 1024f / (STEP_MS / 1000f);
		final long remaining = (overallTotal - overallProgress) * STEP_MS / CHUNK;
		final Message msg = Message.obtain(null, DownloaderClientStub.MSG_ON_DOWNLOAD_PROGRESS);
		final Bundle data = new Bundle();
		data.putSerializable("progress", new DownloadProgressInfo(overallTotal, overallProgress, remaining, speed));
		msg.setData(data);
		send(msg);
	}

	private void send(Message msg) {
		if (client != null) {
			try {
				client.send(msg);
			} catch (RemoteException e) {
				client = null;
			}
		}
	}
}
