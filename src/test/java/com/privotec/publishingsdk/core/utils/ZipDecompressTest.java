/*
 * Tests ZipDecompress on archives built in temporary folders by zip(), which other test classes
 * also use to make bundles. One test unpacks entries that need nested folders. The other checks
 * that an entry whose name climbs out of the target ends the unzip with false. Entries already
 * written stay, and neither that entry nor any later one is written.
 */
package com.privotec.publishingsdk.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipDecompressTest {

	/** A zip of the given entries, each holding its own name. */
	public static File zip(File dir, String... entries) throws Exception {
		File zip = new File(dir, "bundle.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String entry : entries) {
				// Names are written as given, including "../", so an entry pointing outside the
				// target can be built. Each entry's bytes are its name in the default charset.
				out.putNextEntry(new ZipEntry(entry));
				out.write(entry.getBytes());
			}
		}
		return zip;
	}

	@Test
	public void unzipsNestedEntries() throws Exception {
		File dir = Files.createTempDirectory("zip").toFile();
		File zip = zip(dir, "levels/en/1.json", "top.txt");
		String target = dir + "/out";
		// The levels/en folders do not exist beforehand, so unzip has to create them.
		assertTrue(new ZipDecompress(zip.getPath(), target).unzip());
		assertEquals("levels/en/1.json", new PublishingSDKFileUtils().getStringFromFile(target + "/levels/en/1.json"));
		assertTrue(new File(target, "top.txt").exists());
	}

	@Test
	public void anEntryOutsideTheTargetEndsTheUnzip() throws Exception {
		File dir = Files.createTempDirectory("zip").toFile();
		File zip = zip(dir, "first.txt", "../outside.txt", "last.txt");
		String target = dir + "/out";
		assertFalse(new ZipDecompress(zip.getPath(), target).unzip());
		assertTrue(new File(target, "first.txt").exists());
		assertFalse(new File(dir, "outside.txt").exists());
		assertFalse(new File(target, "last.txt").exists());
	}
}
