/*
 * Extracts a zip archive into a target directory. The constructor appends '/' to the target and
 * creates it. unzip() then walks the entries, passes every path through entryFile, which rejects
 * paths resolving outside the target, creates the directories each entry needs, and copies the
 * file data out of the stream.
 */
package com.privotec.publishingsdk.core.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipDecompress {
	private String mZipFile;
	private String mLocation;
	
	public ZipDecompress(String zipFile, String location) {
		mZipFile = zipFile;
		mLocation = location + "/";
		dirChecker("");
	}

	/**
	 * Returns true only once every entry is extracted; any exception, including a rejected path,
	 * returns false and leaves the entries already written on disk.
	 */
	public boolean unzip() {
		try (FileInputStream fin = new FileInputStream(mZipFile);
				ZipInputStream zin = new ZipInputStream(fin)) {
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				Log.v("ZipDecompress", "Unzipping " + ze.getName());

				String name = ze.getName();
				File target = entryFile(name);
				int lastIdx = name.lastIndexOf('/');
				if(lastIdx > 0) {
					String dirsName = name.substring(0, lastIdx);
					entryFile(dirsName);
					dirChecker(dirsName);
				}

				if (ze.isDirectory()) {
					dirChecker(ze.getName());
				} else {
					try (FileOutputStream fout = new FileOutputStream(target)) {
						byte[] unzipData = new byte[1024];
						int n;
						// read returns -1 at the end of the current entry, which ends the copy.
						while ((n = zin.read(unzipData, 0, 1024)) >= 0) {
							fout.write(unzipData, 0, n);
						}
						zin.closeEntry();
					}
				}
			}
			return true;
		} catch (Exception e) {
			Log.e("ZipDecompress", "unzip", e);
		}
		return false;
	}

	private File entryFile(String name) throws IOException {
		File base = new File(mLocation).getCanonicalFile();
		File f = new File(mLocation + name).getCanonicalFile();
		String basePath = base.getPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		// The separator suffix keeps a sibling such as "out2" from matching a target "out"; an
		// entry "../x" resolves beside the target and is rejected.
		if (!f.equals(base) && !f.getPath().startsWith(prefix)) {
			throw new IOException("Zip entry is outside the target directory: " + name);
		}
		return f;
	}

	private void dirChecker(String dir) {
		File f = new File(mLocation + dir);
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}
}
