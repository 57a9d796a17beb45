// Stands in for the vending library's XAPKFile: one expansion file the licence names (name and size), with its opened zip.
package com.zallalio.vending.expansion;

import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.Serializable;

/**
 * An APK expansion file: its name and size as the licence gives them, and the zip opened from it.
 */
public class XAPKFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileName;
	private long fileSize;
	private transient ZipResourceFile zipFile;

	public XAPKFile(String fileName, long fileSize) {
		this.fileName = fileName;
		this.fileSize = fileSize;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	/** @return the opened zip; null until setZipFile */
	public ZipResourceFile getZipResourceFile() {
		return zipFile;
	}

	public void setZipFile(ZipResourceFile zipFile) {
		this.zipFile = zipFile;
	}
}
