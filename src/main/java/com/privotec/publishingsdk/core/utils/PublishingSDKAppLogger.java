/*
 * Buffers log lines in a file under the cache folder and uploads them as JSON when the app pauses.
 * log() hands each append to one Timer thread; onPaused() reads and deletes the file, builds a
 * {"log":[...]} object from lines of message, time and priority, and posts it. Both sides lock on
 * the mLogFile string so no append lands between the read and the delete.
 */
package com.privotec.publishingsdk.core.utils;

import android.util.Log;

import com.privotec.publishingsdk.core.AppLifeCycleDelegate;
import com.privotec.publishingsdk.core.AppLifeCycleResumeState;
import com.privotec.publishingsdk.core.HttpConnector;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishingSDKAppLogger implements AppLifeCycleDelegate {
	
	private static final String TAG = PublishingSDKAppLogger.class.getSimpleName();
	private static final String LOG_DELIMITER = ";";
	private static final long MAX_LOG_FILE_SIZE = 1000000;
	private String mLogFile;
	SimpleDateFormat mDateFormat;
	private boolean mStopLogger = false;
	private boolean mFileAtMaxSize = false;
	private PublishingSDKFileUtils mFileUtils = new PublishingSDKFileUtils();
	private Timer mTimer = new Timer();
	
	public PublishingSDKAppLogger(String cacheFolder) {
		mFileUtils.makeDir(cacheFolder + "/ttpsdk");
		mLogFile = cacheFolder + "/ttpsdk/PSDK.log";
		mDateFormat = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss:SSS", Locale.getDefault());
		mDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	public void log(final String msg, final PublishingSDKAppLoggerPriority priority) {
		if(mStopLogger || mFileAtMaxSize) {
			return;
		}
		
		// A delay of 0 on the single Timer thread runs appends in call order, off the caller's
		// thread.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				synchronized(mLogFile) { 
					if(!mFileAtMaxSize) {
						// A missing file has length 0, so the first message creates it; the size
						// is checked before each append, so the file can pass the cap by one line.
						mFileAtMaxSize = mFileUtils.getFileSize(mLogFile) > MAX_LOG_FILE_SIZE;
						if(!mFileAtMaxSize) {
							mFileUtils.appendLine(mLogFile, String.format("%s%s%s%s%s", msg, LOG_DELIMITER, mDateFormat.format(new Date()),
									LOG_DELIMITER, priority.toString()));
						}
					}
				}
			}
			
		}, 0);		
	}

	@Override
	public void onResume(AppLifeCycleResumeState state) {	
	}

	@Override
	public void onPaused() {
		if(mStopLogger) {
			Log.v(TAG, "logger was stopped");
			return;
		}
		
		if(!mFileUtils.isFileExist(mLogFile)) {
			Log.d(TAG, "log file not exist");
			return;
		}
		
		String logFileContent;
		synchronized(mLogFile) {
			logFileContent = mFileUtils.getStringFromFile(mLogFile);			
			// An empty file also makes getStringFromFile return null, so the file is left in place
			// and nothing is sent.
			if(logFileContent == null) {
				return;
			}
			
			mFileUtils.removeFile(mLogFile);
		}
		
		String[] lines = logFileContent.split("\n");
		if(lines.length == 0) {
			Log.d(TAG, "log file exist but empty");
			return;
		}
		
		String logData;
		try {
			JSONArray jsonLog = new JSONArray();
			for(String line : lines) {
				String[] data = line.split(LOG_DELIMITER);				
				// A line whose message contains the delimiter splits into more than three fields
				// and is not added to the upload.
				if(data.length == 3) { 
					JSONObject jobj = new JSONObject();
					jobj.put("message", data[0]);
					jobj.put("time", data[1]);
					jobj.put("priority", data[2]);					
					jsonLog.put(jobj);
				}
			}
			
			JSONObject jobj = new JSONObject();
			jobj.put("log", jsonLog);
			logData = jobj.toString();
		} catch (JSONException e) {
			Log.e(TAG, "onPaused send log JSONException: " + e.getMessage());
			return;
		}
		
		HttpConnector connector = new HttpConnector(null);
		int resCode = connector.postData("http://collector.example/log/", logData);
		// After a 302 the lines already read are not written back, and no further logging or
		// uploading happens.
		if(resCode == HttpURLConnection.HTTP_MOVED_TEMP) {
			Log.d(TAG, "onPaused server return 302, logger will stop sending requests");
			mStopLogger = true;
		} else if(resCode == HttpURLConnection.HTTP_OK) {
			// Success lifts the size cap that log() checks, so new messages are written again.
			mFileAtMaxSize = false;
		} else {		
			// sending failed: put the unsent lines back in front of anything logged meanwhile
			synchronized(mLogFile) {
				if(!mFileUtils.isFileExist(mLogFile)) {
					// appendLine adds back the final newline that reading dropped, so the old
					// lines and any later ones stay on separate lines.
					mFileUtils.appendLine(mLogFile, logFileContent);
				} else {
					String newLogFileContent =  mFileUtils.getStringFromFile(mLogFile);
					mFileUtils.removeFile(mLogFile);
					mFileUtils.appendLine(mLogFile, logFileContent);
					mFileUtils.appendLine(mLogFile, newLogFileContent);
				}
			}
			
		}
	}

}
