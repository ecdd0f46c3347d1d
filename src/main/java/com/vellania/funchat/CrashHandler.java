/*
 * Catches uncaught exceptions for the whole process. init stores the context, saves the previous
 * default handler and installs the singleton in its place. On a crash, the stack trace of the
 * exception and of each chained cause is reported through Statistics, the saved handler runs if
 * there was one, and the process is killed. Call init before any crash, because saveCrashLog reads
 * the stored context.
 */
package com.vellania.funchat;

import android.content.Context;
import android.util.Log;

import com.vellania.stats.Statistics;
import com.vellania.stats.StatApi;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 截获本进程中未被catch的异常，记录后退出进程
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{

	//CrashHandler实例
	private static CrashHandler instance = new CrashHandler();
	//程序Context对象
	Context context;
	//系统默认UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;

	//提供单例
	private CrashHandler() { 
	}

	//获取Crash处理实例
	public static CrashHandler getInstance() {
		return instance;
	}

	/***
	 * 记录异常，始终返回false，由系统默认的处理器继续处理
	 */
	private boolean handleException(Throwable ex) {
		if (ex != null){
			new ToastThread(this).start();
			//记录异常错误日志
			this.saveCrashLog(ex);
		}
		// Always false, so every crash is passed on to the saved handler whenever one exists.
		return false;
	}
	
	private void saveCrashLog(Throwable ex) {
		StringWriter stackWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stackWriter);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Appends the trace of each cause to the same buffer until the chain ends.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = stackWriter.toString();
		// Converts milliseconds to whole seconds by division and an int cast; for example, 5,250
		// ms gives 5.
		int timeInSec = (int)(com.vellania.core.CommonClass.getCurrentTime()/1000);
		Statistics.getInstance(context).reportError(StatApi.clientRole, timeInSec, result);
	}

	//初始化
	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		//没有处理的异常交由系统默认的异常处理器来处理
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// Reached only when no previous handler was saved, and waits 3 seconds before the
			// kill.
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}
		}
		//杀死该进程
		android.os.Process.killProcess(android.os.Process.myPid());
		//退出本地程序
		System.exit(1);
	}
}
