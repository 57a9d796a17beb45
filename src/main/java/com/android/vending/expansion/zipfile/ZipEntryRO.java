package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public final class ZipEntryRO {

    public final String fileName;
    public final String zipFileName;
    public final File file;

    public int method;
    public long uncompressedLength;
    public long whenModified;
    public long crc32;
    public long compressedLength;
    public long localHeaderOffset;

    public long offset = -1;

    public ZipEntryRO(String zipPath, File file, String entryName) {
        this.fileName = entryName;
        this.zipFileName = zipPath;
        this.file = file;
    }

    /**
     * Reads the local header at localHeaderOffset and sets offset to the first byte of entry
     * data. On a read error or a bad signature it only logs, and offset keeps its earlier value,
     * which starts at -1.
     */
    public void setOffsetFromFile(RandomAccessFile zipFile, ByteBuffer ourBuff) {

        long offset = localHeaderOffset;

        try {
            zipFile.seek(offset);

            // readFully fills the whole backing array, so the buffer's capacity sets how many
            // bytes are read; it must be at least the 30-byte fixed header.
            zipFile.readFully(ourBuff.array());

            // Local file header signature
            if (ourBuff.getInt(0) != 67324752) {
                Log.w("ZipResourceFile", "didn't find signature at start of lfh");
                throw new IOException();
            }

            // Offsets 26 and 28 hold 16-bit lengths. The mask keeps values above 32767 from
            // turning negative.
            int extraFieldLength = (0xFFFF & ourBuff.getShort(28));
            int fileNameLength = (0xFFFF & ourBuff.getShort(26));

            // Data starts after the 30-byte header, the name and the extra field. For example,
            // offset 1000, name 10 and extra 4 give 1044.
            this.offset = offset + 30 + fileNameLength + extraFieldLength;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public long getOffset() {
        return offset;
    }

    /**
     * Same test getAssetFileDescriptor() makes before returning a descriptor.
     */
    public boolean isUncompressed() {
        return method == 0;
    }

    /**
     * The descriptor spans getOffset() through getOffset() + uncompressedLength of the archive
     * file. It is null when method is not 0 or the file cannot be opened.
     */
    public AssetFileDescriptor getAssetFileDescriptor() {

        // The entry must not be compressed.
        if (0 != this.method) {
            return null;
        }

        try {
            ParcelFileDescriptor pfd =
                    ParcelFileDescriptor.open(this.file, ParcelFileDescriptor.MODE_READ_ONLY);

            return new AssetFileDescriptor(pfd, this.getOffset(), this.uncompressedLength);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public File getZipFile() {
        return file;
    }
}
