// Stands in for the APK expansion library's ZipResourceFile: reads a zip's central directory into ZipEntryRO entries and opens them as streams.
package com.android.vending.expansion.zipfile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * A zip archive read through its central directory, each entry kept as a ZipEntryRO.
 */
public class ZipResourceFile {

    private final HashMap<String, ZipEntryRO> entries = new HashMap<String, ZipEntryRO>();

    /**
     * Reads the entries of the archive.
     *
     * @throws IOException if the file cannot be read or is not a zip archive
     */
    public ZipResourceFile(String zipFileName) throws IOException {
        final File file = new File(zipFileName);
        final RandomAccessFile zipFile = new RandomAccessFile(file, "r");
        try {
            // The end record is 22 bytes plus a comment of up to 65535 bytes, at the end of the file.
            final int tail = (int) Math.min(zipFile.length(), 22 + 65535);
            final ByteBuffer end = ByteBuffer.allocate(tail).order(ByteOrder.LITTLE_ENDIAN);
            zipFile.seek(zipFile.length() - tail);
            zipFile.readFully(end.array());
            int pos = tail - 22;
            while (pos >= 0 && end.getInt(pos) != 0x06054b50) {
                pos--;
            }
            if (pos < 0) {
                throw new IOException("Not a zip archive: " + zipFileName);
            }
            final int count = 0xFFFF & end.getShort(pos + 10);
            final ByteBuffer dir = ByteBuffer.allocate(end.getInt(pos + 12)).order(ByteOrder.LITTLE_ENDIAN);
            zipFile.seek(0xFFFFFFFFL & end.getInt(pos + 16));
            zipFile.readFully(dir.array());

            final ByteBuffer header = ByteBuffer.allocate(30).order(ByteOrder.LITTLE_ENDIAN);
            int offset = 0;
            for (int n = 0; n < count; n++) {
                if (dir.getInt(offset) != 0x02014b50) {
                    throw new IOException("Bad central directory entry in " + zipFileName);
                }
                final int nameLength = 0xFFFF & dir.getShort(offset + 28);
                final String name = new String(dir.array(), offset + 46, nameLength, "UTF-8");
                final ZipEntryRO entry = new ZipEntryRO(zipFileName, file, name);
                entry.method = 0xFFFF & dir.getShort(offset + 10);
                // DOS time and date of the last change
                entry.whenModified = 0xFFFFFFFFL & dir.getInt(offset + 12);
                entry.crc32 = 0xFFFFFFFFL & dir.getInt(offset + 16);
                entry.compressedLength = 0xFFFFFFFFL & dir.getInt(offset + 20);
                entry.uncompressedLength = 0xFFFFFFFFL & dir.getInt(offset + 24);
                entry.localHeaderOffset = 0xFFFFFFFFL & dir.getInt(offset + 42);
                entry.setOffsetFromFile(zipFile, header);
                entries.put(name, entry);
                offset += 46 + nameLength + (0xFFFF & dir.getShort(offset + 30)) + (0xFFFF & dir.getShort(offset + 32));
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Opens an entry, read whole from the archive; a deflated one is inflated as it is read.
     *
     * @return the entry's content; null when the archive has no such entry
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        final ZipEntryRO entry = entries.get(assetPath);
        if (entry == null) {
            return null;
        }
        // One byte more than the data, as the inflater without zlib header may ask for it.
        final byte[] data = new byte[(int) entry.compressedLength + 1];
        final RandomAccessFile zipFile = new RandomAccessFile(entry.getZipFile(), "r");
        try {
            zipFile.seek(entry.getOffset());
            zipFile.readFully(data, 0, (int) entry.compressedLength);
        } finally {
            zipFile.close();
        }
        if (entry.isUncompressed()) {
            return new ByteArrayInputStream(data, 0, (int) entry.compressedLength);
        }
        return new InflaterInputStream(new ByteArrayInputStream(data), new Inflater(true));
    }
}
