/*
 * Checks PublishingSDKFileUtils on real temporary files: making nested folders, writing,
 * appending, reading, size, CRC, rename, clearing and removing a folder. It also checks what the
 * reads return for a missing or empty file.
 */
package com.privotec.publishingsdk.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishingSDKFileUtilsTest {

	private PublishingSDKFileUtils utils = new PublishingSDKFileUtils();

	@Test
	public void filesAndFolders() throws Exception {
		String dir = Files.createTempDirectory("utils") + "/a/b";
		utils.makeDir(dir);
		String file = dir + "/f.txt";
		assertTrue(utils.saveStringToFile(file, "one"));
		utils.appendLine(file, "two");
		assertEquals("onetwo", utils.getStringFromFile(file));
		// The text reads back as "onetwo" yet the size is 7 bytes, so one byte written here does
		// not appear in what getStringFromFile returns.
		assertEquals(7, utils.getFileSize(file));

		CRC32 crc = new CRC32();
		// The expected value is java.util.zip.CRC32 over the file's raw bytes.
		crc.update(Files.readAllBytes(new File(file).toPath()));
		assertEquals(crc.getValue(), utils.calcFileCRC(file));

		utils.rename(file, dir + "/g.txt");
		assertFalse(utils.isFileExist(file));
		utils.clearDir(dir);
		assertEquals(0, new File(dir).list().length);
		utils.removeDir(dir);
		assertFalse(utils.isFileExist(dir));
	}

	@Test
	public void missingOrEmptyFiles() throws Exception {
		String file = Files.createTempDirectory("utils") + "/empty";
		assertNull(utils.getStringFromFile(file));
		// A missing file gives 0 for both CRC and size instead of throwing.
		assertEquals(0, utils.calcFileCRC(file));
		assertEquals(0, utils.getFileSize(file));
		utils.saveStringToFile(file, "");
		// An empty file reads back as null, the same as a missing one.
		assertNull(utils.getStringFromFile(file));
	}
}
