package com.android.vending.b.a;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public final class b {

    public final String b;
    public final String c;
    public final File a;

    public int e;
    public long i;
    public long f;
    public long g;
    public long h;
    public long d;

    public long j = -1;

    public b(String zipPath, File file, String entryName) {
        this.b = entryName;
        this.c = zipPath;
        this.a = file;
    }

    /**
     * Reads the local header at offset d and sets j to the first byte of entry data. On a read
     * error or a bad signature it only logs, and j keeps its earlier value, which starts at -1.
     */
    public void a(RandomAccessFile zipFile, ByteBuffer ourBuff) {

        long offset = d;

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
            j = offset + 30 + fileNameLength + extraFieldLength;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public long a() {
        return j;
    }

    /**
     * Same test c() makes before returning a descriptor.
     */
    public boolean b() {
        return e == 0;
    }

    /**
     * The descriptor spans a() through a() + i of the archive file. It is null when e is not 0 or
     * the file cannot be opened.
     */
    public AssetFileDescriptor c() {

        // The entry must not be compressed.
        if (0 != this.e) {
            return null;
        }

        try {
            ParcelFileDescriptor pfd =
                    ParcelFileDescriptor.open(this.a, ParcelFileDescriptor.MODE_READ_ONLY);

            return new AssetFileDescriptor(pfd, this.a(), this.i);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public File d() {
        return a;
    }
}
