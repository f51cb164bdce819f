/*
 * Exercises HttpConnector against a TestSupport.Server on the loopback address, with a new
 * temporary download folder for each test. The tests cover saving a file into a folder, fetching a
 * body as a string and posting data. They also check the status and return values when a path or
 * the whole server is missing. The server is stopped after each test.
 */
package com.privotec.publishingsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privotec.publishingsdk.core.utils.PublishingSDKFileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectorTest {

	private TestSupport.Server server;
	private File folder;

	@Before
	public void setUp() throws Exception {
		server = new TestSupport.Server();
		folder = Files.createTempDirectory("download").toFile();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void downloadsIntoAFolderAsTextAndPosts() throws Exception {
		server.serve("/google/gld.json", "{\"version\":2}");
		// The constructor's URL is the base for the relative path given to the two-argument
		// startDownload. The one-argument form takes a full URL, so null is passed as the base
		// there.
		HttpConnector connector = new HttpConnector(server.url());
		assertEquals(ConnectorStatus.NotInitialized, connector.getStatus());

		assertTrue(connector.startDownload("/google/gld.json", folder.getPath()));
		assertEquals(ConnectorStatus.Ready, connector.getStatus());
		assertEquals(100, connector.getDownloadPercentage());
		assertEquals("{\"version\":2}", new PublishingSDKFileUtils().getStringFromFile(folder + "/gld.json"));

		assertEquals("{\"version\":2}", new HttpConnector(null).startDownload(server.url() + "/google/gld.json"));

		// Only /google/gld.json has a body, so /log/ answers 404 and postData returns that status.
		// The posted body is still recorded in server.posted.
		assertEquals(404, connector.postData(server.url() + "/log/", "{\"log\":[]}"));
		assertEquals("{\"log\":[]}", TestSupport.next(server.posted));
	}

	@Test
	public void textIsDecodedWholeAcrossReads() throws Exception {
		// one ASCII byte first, so two-byte characters straddle the 4096-byte reads
		String text = "a" + "\u00e9".repeat(5000);
		// Bytes are passed so the body is UTF-8 whatever the default charset used by serve(String)
		// is.
		server.serve("/text", text.getBytes("UTF-8"));
		assertEquals(text, new HttpConnector(null).startDownload(server.url() + "/text"));
	}

	@Test
	public void failedDownloads() {
		HttpConnector connector = new HttpConnector(server.url());
		assertFalse(connector.startDownload("/missing.zip", folder.getPath()));
		assertEquals(ConnectorStatus.Failed, connector.getStatus());
		// A failed folder download leaves no partial file behind.
		assertFalse(new File(folder, "missing.zip").exists());
		assertNull(connector.startDownload(server.url() + "/missing.zip"));
		// no server at all
		assertEquals(500, connector.postData("http://127.0.0.1:1/log/", "{}"));
	}
}
