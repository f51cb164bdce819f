/*
 * startDownload saves the file at a URL path into a folder and returns whether it succeeded.
 * Callers treat false as failure.
 */
package com.privotec.publishingsdk.core;

/**
 * Downloads files for the modules; HttpConnector is the HTTP one.
 */
public interface Connector {

	boolean startDownload(String urlString, String destfolder);

	ConnectorStatus getStatus();

	int getDownloadPercentage();
}
