// Stands in for the vending library's DownloaderClientStub: binds a screen to the download service and hands it the service's reports.
package com.zallalio.vending.expansion.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * The client end of the download service: binds to it, and passes the states and progress the
 * service sends to its messenger on to the IDownloaderClient, on the main thread.
 */
public class DownloaderClientStub {

	/** Message from the service: the state is in arg1. */
	public static final int MSG_ON_DOWNLOAD_STATE_CHANGED = 10;
	/** Message from the service: a DownloadProgressInfo is in the data under "progress". */
	public static final int MSG_ON_DOWNLOAD_PROGRESS = 11;

	final IDownloaderClient client;
	private final Class<?> serviceClass;
	private boolean bound;

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_ON_DOWNLOAD_STATE_CHANGED:
					client.onDownloadStateChanged(msg.arg1);
					break;
				case MSG_ON_DOWNLOAD_PROGRESS:
					client.onDownloadProgress((DownloadProgressInfo) msg.getData().getSerializable("progress"));
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	});

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			client.onServiceConnected(new Messenger(service));
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	DownloaderClientStub(IDownloaderClient client, Class<?> serviceClass) {
		this.client = client;
		this.serviceClass = serviceClass;
	}

	/** @return the messenger the service reports to */
	public Messenger getMessenger() {
		return messenger;
	}

	public void connect(Context context) {
		bound = context.bindService(new Intent(context, serviceClass), connection, Context.BIND_AUTO_CREATE);
	}

	public void disconnect(Context context) {
		if (bound) {
			context.unbindService(connection);
			bound = false;
		}
	}
}
