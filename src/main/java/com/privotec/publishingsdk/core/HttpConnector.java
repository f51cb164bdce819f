/*
 * Performs blocking HTTP requests with HttpURLConnection: posting a JSON body and returning the
 * status code, downloading a URL into a file in a given folder, or downloading it into a UTF-8
 * string. Paths that do not start with "http" are joined to the domain given at construction. Only
 * the file download sets mStatus and mContentLength, and it counts mTotal as bytes arrive.
 * getStatus and getDownloadPercentage read these fields, so they report on the latest file
 * download on this instance.
 */
package com.privotec.publishingsdk.core;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import junit.framework.Assert;

public class HttpConnector implements Connector {

	private static final String TAG = HttpConnector.class.getSimpleName();
	
	private int mTotal;
	private int mContentLength;
	
	/**
	 * Stays NotInitialized until the first file download ends. It becomes Ready once the whole
	 * body is written, and Failed on a non-200 reply or a caught exception.
	 */
	private ConnectorStatus mStatus = ConnectorStatus.NotInitialized;
	
	private String mDomain;

	public HttpConnector(String domain) {
		this.mDomain = domain;
	}
	
	/**
	 * urlString is used as a complete URL, and mDomain is not added. A malformed URL or any I/O
	 * failure also returns 500, so a real server 500 looks the same as a local failure.
	 */
	public int postData(String urlString, String data){
		HttpURLConnection connection = null;

		try {
			URL url = new URL(urlString);
			// Encoding first lets content-length count bytes, not characters: the one-character
			// text é is sent as 2 bytes.
			byte[] body = data.getBytes("UTF-8");
			connection = (HttpURLConnection) url.openConnection();

			connection.setRequestMethod("POST"); 
			connection.setRequestProperty("content-type","application/json"); 
			connection.setRequestProperty("content-length", Integer.toString(body.length)); 

			connection.setUseCaches(false);
			connection.setDoOutput(true);
			// A redirect is answered as is: the logger stops on 302.
			connection.setInstanceFollowRedirects(false);

			//Send request
			connection.connect();
			DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
			wr.write(body);
			wr.flush();
			wr.close();

			return connection.getResponseCode();
		} catch(MalformedURLException ex){
			Log.e(TAG, "postData MalformedURLException: " + ex.getMessage());
		} catch(IOException ex){
			Log.e(TAG, "postData IOException: " + ex.getMessage());
		} finally {
			if (connection != null)
				connection.disconnect();
		}

		return HttpURLConnection.HTTP_INTERNAL_ERROR;	
	}

	
	@Override
	public boolean startDownload(String urlString, String destfolder) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
	
		try {
			String url = urlString;
			// Only a leading "http" counts as absolute, so https URLs pass too. Anything else gets
			// mDomain prepended with no scheme or separator added, so here mDomain has to supply
			// the scheme for the URL to parse.
			if (urlString.indexOf("http") != 0 ) {
				// assertNotNull throws an Error, not an Exception, so a null mDomain escapes the
				// catch below and leaves mStatus unchanged; the finally block still runs.
				Assert.assertNotNull(this.mDomain);
				url = this.mDomain + urlString;
			}
			URL u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();
			connection.connect();

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "startDownload: Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
				mStatus = ConnectorStatus.Failed;
				return false;
			}

			// Set to -1 when the server sends no length, which makes getDownloadPercentage return
			// -1.
			mContentLength = connection.getContentLength();

			// download the file
			input = connection.getInputStream();
			
			// The file name is whatever follows the last slash of the full URL, query string
			// included. A URL ending /pkg/bundle.zip is saved as destfolder/bundle.zip, and an
			// existing file of that name is overwritten.
			output = new FileOutputStream(destfolder + "/" + url.substring(url.lastIndexOf('/') + 1));

			byte data[] = new byte[4096];
			int count;
			mTotal = 0;
			while ((count = input.read(data)) != -1) {
				mTotal += count;
				output.write(data, 0, count);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "startDownload: " + e.getMessage());
			mStatus = ConnectorStatus.Failed;
			return false;
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}
			if (connection != null)
				connection.disconnect();
		}

		mStatus = ConnectorStatus.Ready;
		return true;
	}
	
	public String startDownload(String urlString) {
		InputStream input = null;
		HttpURLConnection connection = null;
	
		try {
			String url = urlString;
			if (urlString.indexOf("http") != 0 ) {
				Assert.assertNotNull(this.mDomain);				
				url = "http://" + this.mDomain + urlString;
			}
			URL u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();
			connection.connect();

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "startDownload: Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
				return null;
			}

			// download the file
			input = connection.getInputStream();
			
			ByteArrayOutputStream contentBuilder  = new ByteArrayOutputStream();

			byte data[] = new byte[4096];
			int count;
			mTotal = 0;
			while ((count = input.read(data)) != -1) {
				contentBuilder.write(data, 0, count);				
			}
			
			// The whole body is held in memory and decoded as UTF-8. A non-200 reply or any caught
			// exception returns null, and mStatus and mContentLength are left as they were.
			return contentBuilder.toString("UTF-8");
			
			
		} 
		catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "startDownload: " + e.getMessage());
			return null;
		} finally {
			try {
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}
			if (connection != null)
				connection.disconnect();
		}
	}
	
	@Override
	public ConnectorStatus getStatus() {
		return mStatus;
	}


	@Override
	public int getDownloadPercentage() {
		// Returns -1 while no content length is known. For example, 2048 of 8192 bytes gives 25.
		return mContentLength <= 0 ? -1 : (int) ((mTotal * 100L) / mContentLength);
	}

}
