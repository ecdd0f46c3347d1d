/*
 * Static HTTP helpers for Android: network-type and connectivity checks through
 * ConnectivityManager, UTF-8 URL encoding and decoding, building multipart/form-data bodies, and
 * fetching bytes by GET or POST. getData and postData share one lazily built pooled HttpClient
 * from getHttpClient. They retry failed attempts through one shared RequestRetryHandler and
 * context. They inflate bodies served as application/octet-stream. Each records in the static
 * retryCount whether it ended on a network failure, so getRetryCount reflects whichever call
 * finished last on any thread.
 */
package com.vellania.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.zip.Inflater;

import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	public static String tag = "HttpUtils";
	
	public static String contentTypeOctetStream = "application/octet-stream";
	private static int retryCount = 0;
    /**
     * One handler and one context serve every attempt of both download methods; the handler's
     * answer alone decides whether a failed attempt is repeated.
     */
    static RequestRetryHandler retryHandler = new RequestRetryHandler(5, 200);
    static SyncBasicHttpContext httpContext = new SyncBasicHttpContext(new BasicHttpContext());

	/**
	 * Created on first use by getHttpClient and then reused by every request; nothing here
	 * replaces or shuts it down.
	 */
	static HttpClient httpClient = null;
	
	// 1: no or other network, 2: mobile, 3: Wi-Fi
	public static int getNetworkType(Context context){
		// Starts as 1, so no active network, or a type other than mobile and Wi-Fi such as
		// Ethernet, falls through to 1.
		int mNetWorkType = 1;    

		ConnectivityManager connManager =  
			(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);   
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo(); 
		
		if (networkInfo != null) {   
			int nType = networkInfo.getType();   
			// Debug output only; when there is no extra info it prints as "null".
			System.out.println("networkInfo.getExtraInfo() is " + networkInfo.getExtraInfo());
			if (nType == ConnectivityManager.TYPE_MOBILE) {   
				mNetWorkType = 2;    //mobile
			}   
			else if (nType == ConnectivityManager.TYPE_WIFI) {  
				mNetWorkType = 3;    //WIFI 
			}   
		}   
		
		return mNetWorkType;    
	}
	
	public static String urlEncode(String src){
		String encoded = null;
		// Null input returns null; URLEncoder turns a space into '+' and reserved characters into
		// %XX, so "a b&c" gives "a+b%26c".
		if(src != null){
			try {
				encoded = URLEncoder.encode(src, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		

		return encoded;
	}
	
	public static synchronized HttpClient getHttpClient(){
		// The method lock makes concurrent first calls build one client rather than several.
		if(httpClient == null){
			BasicHttpParams params = new BasicHttpParams();
			// Waits at most 1 s for a free pooled connection, then 10 s to connect and 10 s
			// between reads; any of these timeouts reaches getData or postData as an IOException.
			ConnManagerParams.setTimeout(params, 1000);
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);

			// At most 8 open connections in all, and the per-route cap is also 8, so one host can
			// use the whole pool.
			ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(8));
			ConnManagerParams.setMaxTotalConnections(params, 8);

			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			// Redirects are not followed, so a 3xx reply reaches the callers as a non-200 status
			// and yields null data.
			HttpClientParams.setRedirecting(params, false);
			HttpConnectionParams.setTcpNoDelay(params, true);
			HttpConnectionParams.setSocketBufferSize(params, 20480);
	
			// Only these two schemes are registered: plain sockets on port 80 and the default TLS
			// socket factory on 443.
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			httpClient = new DefaultHttpClient(conMgr, params);
		}
		return httpClient;
	}
	
	
	public static boolean isOctetStreamResponse(HttpResponse hrs){
		boolean result = false;
		if(hrs != null){
			org.apache.http.HttpEntity he = hrs.getEntity();
			// Only the first element of the Content-Type header is compared, exactly and
			// case-sensitively, against application/octet-stream.
			HeaderElement elements[] = he.getContentType() != null ? he.getContentType().getElements() : null;
			if(elements != null && elements.length > 0){
				String headerValue= elements[0].toString();
				if(headerValue.equals(HttpUtils.contentTypeOctetStream)){
					result = true;
				}
				else if(headerValue.equals("text/javascript"))
				{

				}
			}
		}
		return result;
		
	}
	
	
	
	// Builds one multipart/form-data part: the part header for the given field name
	// (with a file name and content type when a content type is given) followed by the data.
	// Returns null if the name or the data is null.
	public static byte[] buildMultipartPart(String x_file_name, String drawable_content_type, byte[] fileData){
		byte[] result_data = null;
		String tempStrPart1 = null;
		// Each part begins with CRLF and the boundary line, so parts can be concatenated directly
		// and the body closed with getMultipartEndBytes; this boundary must stay identical to the
		// one in getMultipartContentType.
		if(fileData != null && x_file_name != null){
			byte[] temp_data_part1 = null;
			if(drawable_content_type != null){
				// With a content type the part is a file upload whose file name is always "2.jpg",
				// whatever the data holds.
				tempStrPart1 = "\r\n--7dbfa4406b6\r\nContent-Disposition: form-data; name=\"" + 
				x_file_name +"\";filename=\"2.jpg\"\r\nContent-Type: " + drawable_content_type +"\r\n\r\n";
				
			}
			else{
				// Without a content type it is a plain field; for the name "avatar" this header is
				// 66 bytes, so 3 data bytes give a 69-byte part.
				tempStrPart1 = "\r\n--7dbfa4406b6\r\nContent-Disposition: form-data; name=\"" + x_file_name +"\"\r\n\r\n";
			}
			// getBytes uses the platform default charset, so a non-ASCII field name is encoded
			// with that charset.
			temp_data_part1 = tempStrPart1.getBytes();
			result_data = new byte[temp_data_part1.length + fileData.length];
			int freeIndex = 0;
			System.arraycopy(temp_data_part1, 0, result_data, 0, temp_data_part1.length);
			freeIndex += temp_data_part1.length;
			System.arraycopy(fileData, 0, result_data, freeIndex, fileData.length);
			freeIndex += fileData.length;
		}
		return result_data;
		
	}
	
	public static byte[] getCrlfBytes(){
		return "\r\n".getBytes();
	}
	
	public static byte[] getMultipartEndBytes(){
		// Closing delimiter: the boundary followed by "--", written once after the last part.
		return "\r\n--7dbfa4406b6--".getBytes();
	}
	
	public static String getMultipartContentType(){
		return "multipart/form-data; boundary=7dbfa4406b6";
	}
	
	public static byte[] getData(String url) {
        byte[] fetchedData = null;
        if (url != null) {
        	LogUtil.logVerbose("GetDataFromUrl", url);

        	// Reset only when url is non-null; a null url returns null and leaves the previous
        	// value for getRetryCount.
        	retryCount = 0;
            // last unknown-host failure; handed to the retry handler, never thrown
            IOException hostException = null;
            IOException exception = null;
            boolean retry = true;
            // Loops until an attempt gets any HTTP response or the handler declines; the count
            // passed to the handler is raised once in each catch and again by the loop header, so
            // successive failures pass 2, 4, 6 and so on.
            for (int exceptionCount = 1; retry; exceptionCount++) {
                try {
                    HttpClient client = HttpUtils.getHttpClient();
                    HttpGet get_method = new HttpGet(url);
                    HttpResponse getResponse = client.execute(get_method);
                    
                    int responseCode = -1;
                    if(getResponse != null){
                    	responseCode = getResponse.getStatusLine().getStatusCode();
                    }
                    
                    // Only status 200 yields data; any other status leaves fetchedData null but
                    // still ends the loop without a retry.
                    if(responseCode == 200){
                        fetchedData = EntityUtils.toByteArray(getResponse.getEntity());

                        // An octet-stream body is run through inflate; if inflation fails,
                        // fetchedData becomes null.
                        if(HttpUtils.isOctetStreamResponse(getResponse)){
                        	fetchedData = HttpUtils.inflate(fetchedData);
                        }
                    } else if (getResponse != null && getResponse.getEntity() != null) {
                        // Reading out the unused body lets the pooled connection be reused;
                        // otherwise it stays leased from the 8-connection pool.
                        getResponse.getEntity().consumeContent();
                    }
                    retry = false;
                    // Clearing exception means a failure from an earlier attempt is not thrown
                    // once a later attempt gets a response.
                    exception = null;
                } catch (UnknownHostException e) {
                    // Unknown-host failures go to hostException rather than exception, so when
                    // they are the only failure the call returns null without throwing;
                    // exceptionCount is at least 1 here, so the first operand is always true.
                    hostException = new IOException("UnknownHostException exception: "
                            + e.getMessage());
                    retry = (exceptionCount > 0)
                            && retryHandler.retryRequest(hostException, ++exceptionCount, httpContext);
                } catch (NullPointerException e) {
                    // A NullPointerException from any step of the attempt is wrapped so it can be
                    // retried and, if it is the last failure, rethrown as an IOException.
                    exception = new IOException("NPE in HttpClient: " + e.getMessage());
                    retry = retryHandler.retryRequest(hostException, ++exceptionCount, httpContext);
                } catch (IOException e) {
                    retry = retryHandler.retryRequest(hostException, ++exceptionCount, httpContext);
                    exception = e;
                }
            }
            // A request that ends on a network failure is error type 1, which callers report as a
            // network error.
            if (fetchedData == null && (exception != null || hostException != null)) {
                // Set whenever the call ends with no data after some failure; since hostException
                // is never cleared, a later non-200 reply after an unknown-host failure also sets
                // it.
                retryCount = 1;
            }
            if (exception != null) {
                // The IOException escapes undeclared, so a caller that wants to handle it must
                // catch Exception, because the signature declares no IOException.
                throw sneakyThrow(exception);
            }
        }
        return fetchedData;
    }
	
	public static byte[] postData(String url, byte[] data, String contentType) {
        byte[] fetchedData = null;
        // Reset before the url check, unlike getData, so a null url also leaves 0.
        retryCount = 0;
        if (url != null) {
        	LogUtil.logVerbose("GetDataFromUrlByPostData", url);
            // last unknown-host failure; handed to the retry handler, never thrown
            IOException hostException = null;
            IOException exception = null;
            boolean retry = true;
            // Unlike getData the counter starts at 0 and has no loop increment, so the handler
            // sees 1, 2, 3 on successive failures.
            for (int exceptionCount = 0; retry; ) {
                try {
                	HttpClient client = HttpUtils.getHttpClient();
                    HttpPost post_method = new HttpPost(url);
                   
					ByteArrayEntity des = new ByteArrayEntity(data);
					post_method.setEntity(des);
					if (contentType != null) {
						// With a null contentType no Content-Type header is set here; bodies built
						// with buildMultipartPart need getMultipartContentType() passed in.
						post_method.setHeader("Content-Type", contentType);
					}
					
					HttpResponse getResponse = client.execute(post_method);
					int responseCode = -1;
                    if(getResponse != null){
                    	responseCode = getResponse.getStatusLine().getStatusCode();
                    }
                    
                    if(responseCode == 200){
                    	fetchedData = EntityUtils.toByteArray(getResponse.getEntity());

                        if(HttpUtils.isOctetStreamResponse(getResponse)){
                        	fetchedData = HttpUtils.inflate(fetchedData);
                        }
                    } else if (getResponse != null && getResponse.getEntity() != null) {
                    	getResponse.getEntity().consumeContent();
                    }
                    retry = false;
                    exception = null;
                } catch (UnknownHostException e) {
                    hostException = new IOException("UnknownHostException exception: "
                            + e.getMessage());
                    // On a first unknown-host failure exceptionCount is still 0, so the handler is
                    // skipped and the loop ends; a later one, after another failure has raised the
                    // count, can be retried.
                    retry = (exceptionCount > 0)
                            && retryHandler.retryRequest(hostException, ++exceptionCount, httpContext);
                } catch (NullPointerException e) {
                    exception = new IOException("NPE in HttpClient: " + e.getMessage());
                    retry = retryHandler.retryRequest(hostException, ++exceptionCount, httpContext);
                } catch (IOException e) {
                    retry = retryHandler.retryRequest(hostException, ++exceptionCount, httpContext);
                    exception = e;
                }
            }
            if (fetchedData == null && (exception != null || hostException != null)) {
                retryCount = 1;
            }
            if (exception != null) {
                throw sneakyThrow(exception);
            }
        }
        return fetchedData;
    }
	
	public static byte[] inflate( byte[] input ) {
		 // The no-argument Inflater expects zlib-wrapped data with header and checksum, not raw
		 // deflate or gzip.
		 Inflater decompresser = new Inflater();
		 decompresser.reset();
		 decompresser.setInput(input);
		  
		 // The compressed length is only the initial capacity; the stream grows as the output
		 // expands.
		 ByteArrayOutputStream o = new ByteArrayOutputStream(input.length);
		 try {
		  byte[] buf = new byte[1024];

		  while (!decompresser.finished()) {
		   int i = decompresser.inflate(buf);
		   // Zero output while more input or a preset dictionary is needed means truncated data or
		   // data needing a dictionary, so null is returned instead of looping forever.
		   if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
		    return null;
		   }
		   o.write(buf, 0, i);
		   }
		  byte[] output = o.toByteArray( );
		  o.close();
		  decompresser.end();
		  return output;
		 } catch(Exception e) {
			 // Data that is not valid zlib throws DataFormatException, which also maps to null.
			 return null;
		 }
		 
	}
	
	/**
	 * Reset to 0 at the start of getData and postData, and 1 after a request that ended on a
	 * network failure.
	 */
	public static int getRetryCount() {
		return retryCount;
	}

	public static String urlDecode(String src){
		String decoded = null;
		if(src != null){
			try {
				// '+' decodes to a space and %XX sequences are read as UTF-8 bytes; a malformed %
				// sequence makes URLDecoder throw IllegalArgumentException, which is not caught
				// here.
				decoded = URLDecoder.decode(src, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		

		return decoded;
	}
	
	/**
	 * Check whether any network is connected
	 * 
	 * @param context Context to access connectivity service of android OS
	 * @return true if any network is connected, otherwise false
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean isConnected = false;
		
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// Requires both isConnected and the CONNECTED state; any exception along the
					// way yields false.
					isConnected = info.getState() == NetworkInfo.State.CONNECTED;
				}	
			}	
		} catch (Exception e) {
			isConnected = false;
		}
		
		return isConnected;
	}
	
	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original checked exception is thrown as it
		// is; the RuntimeException return type lets callers write throw sneakyThrow(e) so the
		// statement ends the path.
		throw (T) thrown;
	}
}
