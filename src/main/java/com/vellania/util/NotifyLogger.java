/*
 * A process-wide logger. On its first call getInstance creates the single instance, which picks a
 * per-package log directory and records the process id. writeLog appends timestamped entries to a
 * fixed file in that directory. startWriter and stopWriter keep at most one LogcatWriter, tagged
 * with that id.
 */
package com.vellania.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotifyLogger {
	private static NotifyLogger instance = null;
	private int processId;
	private LogcatWriter writer = null;
	/**
	 * Static: set by initLogDirectory and read by startWriter and writeLog.
	 */
	private static String logDirectory;
	
	private NotifyLogger(Context context){
		initLogDirectory(context);
		processId = android.os.Process.myPid();
		
	}
	
	public static NotifyLogger getInstance(Context context){
		if(instance == null){
			instance = new NotifyLogger(context);
		}
		
		return instance;
	}
	
	public void startWriter(){
		// A second start while a writer exists does nothing.
		if(writer == null){
			writer = new LogcatWriter(this, String.valueOf(processId), logDirectory);
			writer.start();
		}
		
	}
	
	public void initLogDirectory(Context context){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// External storage is used when mounted, otherwise the app's internal files directory;
			// both paths end in the package name, and mkdirs creates the directory when missing.
			logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getPackageName() ;
		
		}
		else{
			logDirectory = context.getFilesDir().getAbsolutePath() + File.separator + context.getPackageName();
		}
		File file = new File(logDirectory);
		if(!file.exists()){
			file.mkdirs();
		}
	}
	
	public void writeLog(String content){
        RandomAccessFile randomFile = null;
        try {
        	// Each entry is the timestamp, ">>>" and the content, with no line break added, so
        	// callers must include their own.
        	String fileName = "Notify-Count.log";
	        File logFile = new File(logDirectory, fileName);
            randomFile = new RandomAccessFile(logFile, "rw");
	        long fileLength = logFile.length();
	        // append at the end of the file
	        randomFile.seek(fileLength);
	        randomFile.write(((getTimestamp() + ">>>" + content).getBytes()));
	        randomFile.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
	
	public void stopWriter(){
		if(writer != null){
			writer.stopLogging();
			writer = null;
		}
		
	}
	
	public String getDateString(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(System.currentTimeMillis()));
	}
	
	public String getTimestamp(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(System.currentTimeMillis()));
	}

}
