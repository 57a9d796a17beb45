// Stands in for the vending library's DownloadProgressInfo: one progress report of the download.
package com.zallalio.vending.expansion.downloader;

import java.io.Serializable;

/**
 * A progress report: bytes in all and done, milliseconds left and speed in KB/s.
 */
public class DownloadProgressInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public long overallTotal;
	public long overallProgress;
	public long timeRemaining;
	public float currentSpeed;

	public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
		this.overallTotal = overallTotal;
		this.overallProgress = overallProgress;
		this.timeRemaining = timeRemaining;
		this.currentSpeed = currentSpeed;
	}
}
