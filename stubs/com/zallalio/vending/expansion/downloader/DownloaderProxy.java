// Stands in for the vending library's DownloaderProxy: sends a screen's commands to the download service's messenger.
package com.zallalio.vending.expansion.downloader;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.zallalio.vending.expansion.XAPKFile;

/**
 * An IDownloaderService whose commands travel as messages to the service's messenger.
 */
public class DownloaderProxy implements IDownloaderService {

	/** Command: the client's messenger is in replyTo. */
	public static final int MSG_REGISTER_CLIENT = 1;
	/** Command: the flags are in arg1. */
	public static final int MSG_SET_DOWNLOAD_FLAGS = 2;
	public static final int MSG_CONTINUE = 3;
	public static final int MSG_PAUSE = 4;
	public static final int MSG_ABORT = 5;
	/** Command: the XAPKFile array is in the data under "files". */
	public static final int MSG_SET_XAPK_FILES = 6;

	private final Messenger service;

	private DownloaderProxy(Messenger service) {
		this.service = service;
	}

	public static IDownloaderService createProxy(Messenger service) {
		return new DownloaderProxy(service);
	}

	private void send(Message msg) {
		try {
			service.send(msg);
		} catch (RemoteException e) {
			Log.e("DownloaderProxy", "The download service is gone", e);
		}
	}

	@Override
	public void registerClient(Messenger clientMessenger) {
		final Message msg = Message.obtain(null, MSG_REGISTER_CLIENT);
		msg.replyTo = clientMessenger;
		send(msg);
	}

	@Override
	public void setDownloadFlags(int flags) {
		send(Message.obtain(null, MSG_SET_DOWNLOAD_FLAGS, flags, 0));
	}

	@Override
	public void continueDownload() {
		send(Message.obtain(null, MSG_CONTINUE));
	}

	@Override
	public void pauseDownload() {
		send(Message.obtain(null, MSG_PAUSE));
	}

	@Override
	public void abortDownload() {
		send(Message.obtain(null, MSG_ABORT));
	}

	@Override
	public void setXapkFiles(XAPKFile[] files) {
		final Message msg = Message.obtain(null, MSG_SET_XAPK_FILES);
		final Bundle data = new Bundle();
		data.putSerializable("files", files);
		msg.setData(data);
		send(msg);
	}
}
