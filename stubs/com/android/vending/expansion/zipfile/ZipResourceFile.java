/*
 * Stand-in for the APK expansion zip library's ZipResourceFile (Google Play's
 * com.android.vending.expansion.zipfile, not served): the entries of an expansion zip (name,
 * CRC-32, compressed and uncompressed length) and a stream of each entry's content, read with
 * java.util.zip.
 */
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    private final ZipFile mZipFile;
    private final String mFileName;

    public ZipResourceFile(String zipFileName) throws IOException {
        mFileName = zipFileName;
        mZipFile = new ZipFile(zipFileName);
    }

    public static final class ZipEntryRO {
        public final String mFileName;
        public final String mZipFileName;
        public final long mCRC32;
        public final long mCompressedLength;
        public final long mUncompressedLength;

        ZipEntryRO(String zipFileName, ZipEntry entry) {
            mZipFileName = zipFileName;
            mFileName = entry.getName();
            mCRC32 = entry.getCrc();
            mCompressedLength = entry.getCompressedSize();
            mUncompressedLength = entry.getSize();
        }

        public String getZipFileName() {
            return mZipFileName;
        }
    }

    public ZipEntryRO[] getAllEntries() {
        List<ZipEntryRO> list = new ArrayList<ZipEntryRO>();
        for (Enumeration<? extends ZipEntry> e = mZipFile.entries(); e.hasMoreElements(); ) {
            ZipEntry entry = e.nextElement();
            if (!entry.isDirectory()) {
                list.add(new ZipEntryRO(mFileName, entry));
            }
        }
        return list.toArray(new ZipEntryRO[0]);
    }

    /** The entry's uncompressed content, or null when there is no such entry. */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = mZipFile.getEntry(assetPath);
        return entry == null ? null : mZipFile.getInputStream(entry);
    }
}
