/*
 * Background thread that runs a logcat command and appends each non-empty line containing the
 * filter tag to a log file. Each line is prefixed with the session timestamp, and the file is
 * named after the session date inside the given directory. stopLogging clears the loop flag. When
 * the loop ends, the finally block destroys the process and closes the reader and the file.
 */
package com.vellania.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

class LogcatWriter extends Thread {
	private String filterTag = null;
	private Process process = null;
	private BufferedReader reader = null;
	private boolean running = true;
	String command = null;
	final NotifyLogger gpsSession;
	private FileOutputStream output = null;

	public LogcatWriter(NotifyLogger gpsSession, String filterTag,
			String fileName) {
		this.gpsSession = gpsSession;
		this.filterTag = filterTag;
		try {
			// If the file cannot be created, output stays null and every line read is discarded.
			output = new FileOutputStream(new File(fileName, "GPS-"
					+ gpsSession.getDateString() + ".log"));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		command = "logcat *:e *:i | grep \"(" + this.filterTag + ")\"";
	}

	// Makes run() finish after the next line read
	public void stopLogging() {
		running = false;
	}

	public void run() {
		try {
			final String cmd = command;
			process = Runtime.getRuntime().exec(cmd);
			reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()), 1024);

			while (running) {
				final String line = reader.readLine();
				if (line == null || !running) {
					break;
				}
				if (line.length() == 0) {

				} else {
					// Lines are filtered again here by the tag, independently of the command's own
					// filtering.
					if (output != null && line.contains(filterTag)) {
						output.write((gpsSession.getTimestamp() + "  "
								+ line + "\n").getBytes());
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Cleanup runs on a normal exit and after an IOException alike, and each resource is
			// nulled once released.
			if (process != null) {
				process.destroy();
				process = null;
			}
			if (reader != null) {
				try {
					reader.close();
					reader = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				output = null;
			}
		}
	}
}
