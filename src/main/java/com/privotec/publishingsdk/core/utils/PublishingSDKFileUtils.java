/*
 * Provides file helpers for whole-file reads and writes, line appends, size and CRC32 queries, and
 * recursive directory removal and creation. Failures are printed and reported through return
 * values such as null, false or 0 rather than thrown. Reading goes through convertStreamToString,
 * which rebuilds the text with '\n' line endings.
 */
package com.privotec.publishingsdk.core.utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.zip.CRC32;

public class PublishingSDKFileUtils {
	
	public boolean isFileExist(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}
	

	/**
	 * Returns null when the file cannot be opened; otherwise the text as rebuilt by
	 * convertStreamToString.
	 */
	public String getStringFromFile (String filePath) {
		File fl = new File(filePath);
		FileInputStream fin;
		try {
			fin = new FileInputStream(fl);
			String ret = convertStreamToString(fin);
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return ret;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Replaces any existing content, since FileWriter here opens without append.
	 */
	public boolean saveStringToFile(String filePath, String text) {
		try {
			File fl = new File(filePath);
			BufferedWriter writer = new BufferedWriter(new FileWriter(fl));
			try {
				writer.write(text);
			} finally {
				writer.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}		
	}
	
	/**
	 * Creates the file if absent and appends the text plus a line separator; returns whether it was written.
	 */
	public boolean appendLine(String filePath, String text) {
	    try {	        
	        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(filePath, true)));
	        out.println(text);
	        out.close();
	        // PrintWriter swallows IOExceptions, so failures during println or the flush in close
	        // are visible only through checkError.
	        return !out.checkError();
	    }catch (IOException e) {
	    	e.printStackTrace();
	    }
	    return false;
	}
	
	/**
	 * Returns 0 for a missing file, as File.length() does.
	 */
	public long getFileSize(String file) {
		File f = new File(file);
		return f.length();
	}
	
	public void makeDir(String dir) {
		 makeDir(new File(dir));
	}
	
	public void makeDir(File dir) {
		
		if (!dir.isDirectory()) 
			dir.mkdirs();	
	}
	
	public void removeFile(String filePath) {
		File fl = new File(filePath);
		
		if (fl.exists()) {
			fl.delete();
		}	
	}

	public void removeDir(String dir) {
		removeDir(new File(dir));
	}
		
	/**
	 * Deletes depth-first, with files and subdirectories removed before the directory itself,
	 * because File.delete() removes only empty directories; a path that is not a directory is left
	 * alone.
	 */
	private void removeDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i=0; i<children.length; i++) {
				File fl = new File(dir, children[i]);
				if(fl.isDirectory()) {
					removeDir(fl);
				} else {
					fl.delete();
				}
			}			
			dir.delete();
		}
	}

	/**
	 * Leaves an empty directory at the path, creating it with its parents if it did not exist.
	 */
	public void clearDir(String dir) {
		File f = new File(dir);
		removeDir(f);
		makeDir(f);
	}

	public void rename(String oldName, String newName) {
		File from = new File(oldName);
		File to = new File(newName);

		from.renameTo(to);
	}
	
	/**
	 * Returns the CRC32 of the file's bytes, read in 64 KiB blocks, or 0 when the file cannot be
	 * opened, read or closed.
	 */
	public long calcFileCRC(String file) {
		InputStream fi;
		try {
			fi = new BufferedInputStream (new FileInputStream(new File(file)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
		CRC32 crc = new CRC32();
		byte[] buf = new byte[1024*64];
		int gByte = 0;
		boolean readFailed = false;
		try {
			while ((gByte=fi.read(buf)) > 0) {	
				crc.update(buf, 0, gByte);
			}
		} catch (IOException e) {
			e.printStackTrace();
			readFailed = true;
		} finally {
			try {
				fi.close();
			} catch (IOException e) {
				e.printStackTrace();
				return 0;
			}
		}
		// a failed read or close yields 0 instead of a partial checksum
		if (readFailed) {
			return 0;
		}
		return crc.getValue();
	}

	/**
	 * Joins lines with '\n' and drops the final one, so "a\r\nb\n" becomes "a\nb"; an empty stream
	 * makes deleteCharAt(-1) throw, which is caught and returns null.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			sb.deleteCharAt(sb.length()-1);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
