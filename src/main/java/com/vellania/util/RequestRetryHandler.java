package com.vellania.util;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Apache HttpClient retry policy. It retries up to maxRetries times and sleeps retryDelayMs before
 * each retry.
 */
class RequestRetryHandler implements HttpRequestRetryHandler {
	private static final HashSet retriableExceptions = new HashSet();
	private static final HashSet nonRetriableExceptions = new HashSet();
	static {
		// Retry if the server dropped connection on us
		retriableExceptions.add(NoHttpResponseException.class);
		// retry if we cannot connect
		retriableExceptions.add(UnknownHostException.class);
		// Membership is tested with isInstance, so subclasses of these types also match.
		retriableExceptions.add(SocketException.class);
		// Never retry these exceptions.
		nonRetriableExceptions.add(InterruptedIOException.class);
		nonRetriableExceptions.add(SSLException.class);
	}

	private final int maxRetries;
	private final int retryDelayMs;

	public RequestRetryHandler(int maxRetries, int retryDelayMs) {
		this.maxRetries = maxRetries;
		this.retryDelayMs = retryDelayMs;
	}

	/**
	 * Returns true if exception is an instance of any class in the set. An empty set gives false.
	 */
	protected boolean isExceptionIn(HashSet exceptions, Throwable exception) {
		for (Iterator it = exceptions.iterator(); it.hasNext();) {
			Class exceptionClass = (Class) it.next();
			if (exceptionClass.isInstance(exception)) {
				return true;
			}
		}
		return false;
	}

	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {
		Boolean b = (Boolean) context.getAttribute("http.request_sent");
		boolean sent = (b != null && b.booleanValue());

		// Exceptions in neither set are retried by default, as long as the count allows it.
		boolean retry = true;

		// This is checked first, so even retriable exceptions stop once executionCount exceeds
		// maxRetries. With maxRetries 3, failures 1 to 3 may retry and the fourth ends it.
		if (executionCount > maxRetries) {
			// Do not retry if over max retry count
			retry = false;

		} else if (isExceptionIn(retriableExceptions, exception)) {
			// Always retry on the following exceptions
			retry = true;

		} else if (isExceptionIn(nonRetriableExceptions, exception)) {
			// Never retry if the http exception is in this list
			retry = false;
		}

		// Without a current request there is nothing to retry
		HttpUriRequest currentReq = (HttpUriRequest) context
				.getAttribute("http.request");
		if (retry && (currentReq == null)) {
			return false;
		}

		if (retry) {
			// SystemClock.sleep blocks the request thread and ignores interrupts.
			SystemClock.sleep(retryDelayMs);
		} else {
			exception.printStackTrace();
		}

		return retry;
	}
}
