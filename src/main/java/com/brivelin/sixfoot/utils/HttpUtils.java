/*
 * Sends the app's HTTP requests and turns each outcome into a Response that carries a result code
 * and, where there is one, a message. get and post each build a fresh Apache DefaultHttpClient
 * with 60-second connect and read timeouts and attach the stored session id as a sessionid cookie.
 * They treat only status 200 as success. postFile uses HttpURLConnection instead and builds a
 * multipart/form-data body by hand through the static outputStream; writeFormField and
 * writeFormFile write to that stream, so they only work while postFile has it open. Timeouts map
 * to Timeout, connect and socket errors to NetworkError, and other exceptions to Failed with the
 * exception message.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.util.Log;

import com.brivelin.common.MySharedPreferences;
import com.brivelin.common.Response;
import com.brivelin.common.Response.ResponseCode;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.maps.utils.Ut;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Http请求的工具类
 * 主要用于发送Get和Post请求
 * 并对HttpRequest返回的StatusCode进行判断
 * 最终返回一个Response
 * @see Response
 */
public class HttpUtils {
	//<-- for file post
	static DataOutputStream outputStream = null;
	/**
	 * These are the multipart framing pieces: each part starts with "--" + boundary + CRLF, and
	 * the body ends with "--" + boundary + "--" + CRLF, and the header set in postFile must name
	 * the same boundary.
	 */
	static String lineEnd = "\r\n";
	static String boundaryPrefix = "--";
	static String boundary = "*****SIXFOOT*****";
	//-->
	
	public static synchronized Response postFile(
			Context context, 
			Map<String, String> params, 
			String filepath, 
			String url, 
			String formFileName) {
		// The method is synchronized because every call writes through the one static
		// outputStream, and two uploads at once would mix their bytes into each other's request.
		// The file is opened before the connection, so a missing path ends in the generic catch as
		// Failed with the exception message.
		Ut.logSimply("HttpUtils", "Http Post file Request,the url is:"+url);
		Response response = new Response();
		FileInputStream fis = null;
		HttpURLConnection conn = null;
		try {
			fis = new FileInputStream(new File(filepath));
			URL httpUrl = new URL(url);
			
			conn = (HttpURLConnection) httpUrl.openConnection();
			String sessionid = MySharedPreferences.getSessionId(context);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Cookie", "sessionid=" + sessionid);
			// The Content-Type header names the boundary so the server can split the parts written
			// below.
			conn.setRequestProperty("Content-Type", "multipart/form-data;"+"boundary="+boundary);
		
			outputStream = new DataOutputStream(conn.getOutputStream());
			
			// Each map entry becomes one text part; for {"uid":"7"} the bytes are
			// --*****SIXFOOT*****, CRLF, Content-Disposition: form-data; name="uid", CRLF, a blank
			// line, 7, CRLF. A null or empty map writes no text parts.
			if (params != null && !params.isEmpty())
			{
				for (String key: params.keySet()) {
					writeFormField(key, params.get(key));
				}
			}
			
			// The file part comes after the text parts, with formFileName as its field name and
			// the last path component as its filename, so /sdcard/a/b.jpg is sent as b.jpg. A
			// write failure inside it comes back as a RuntimeException, which the generic catch
			// turns into Failed.
			writeFormFile(formFileName, new File(filepath).getName().toString(), "application/octet-stream;", fis);
			
			//the last boundary.
			outputStream.writeBytes(boundaryPrefix + boundary + boundaryPrefix + lineEnd);
			// The body must be complete and the stream closed before getResponseCode, which sends
			// the request and reads the reply; no more output can be written after that.
			outputStream.flush();
			outputStream.close();
			fis.close();
			
			int statusCode = conn.getResponseCode();
			
			// Only 200 counts as success, so a 201 or 204 still yields Failed with a message such
			// as "The HttpStatus Code is:204".
			if(statusCode==HttpStatus.SC_OK)
			{
				Ut.logSimply("HttpUtils", "Http Post file Request is Success,the statusCode is:"+statusCode);
				String result = readStream(conn.getInputStream());
				// readStream returns null when reading fails partway, so the partial body is
				// dropped and the generic catch reports the request as Failed.
				if (result == null) {
					throw new IOException("Incomplete response body");
				}
				response.setCode(ResponseCode.Succeed);
				response.setMessage(result);
			}
			else
			{
				Ut.logSimply("HttpUtils", "Http Post file Request is Failed,the statusCode is:"+statusCode);
				
				response.setCode(ResponseCode.Failed);
				response.setMessage("The HttpStatus Code is:"+statusCode);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			response.setCode(ResponseCode.Timeout);
		} catch (ConnectException e) {
			// ConnectException is a subclass of SocketException, so its catch must come first;
			// both map to NetworkError and set no message.
			e.printStackTrace();
			response.setCode(ResponseCode.NetworkError);
		} catch (SocketException e) {
			e.printStackTrace();
			response.setCode(ResponseCode.NetworkError);
		} catch (Exception e) {
			e.printStackTrace();
			response.setMessage("The Error message is :"+e.getMessage());
			response.setCode(ResponseCode.Failed);
		} finally {
			try {
				if (outputStream != null) outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Resetting the shared stream means a later call never sees this request's stream.
			outputStream = null;
			try {
				if (fis != null) fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Disconnecting here releases the connection even when an exception left the body half
			// written.
			if (conn != null) conn.disconnect();
		}
		return response;
	}
	
	/**
	 * 发送Get请求
	 * @param url 请求地址
	 */
	public static Response get(String url){
		// Each call creates its own client, so connections are not reused across requests; the
		// finally block shuts its manager down on every path.
		Ut.logSimply("HttpUtils", "Http Get Request,the url is:"+url);
		Response response = new Response();
		//设置链接超时，如果60秒无法连接，认为超时
		//设置传输超时，当网络中断时或60秒无响应，认为超时
		final int httpConnectionTimeout = 60000;
		final int httpTransferTimeout = 60000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, httpConnectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, httpTransferTimeout);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpGet httpGet = new HttpGet(url);
		// The session id is read through the application instance rather than a passed Context,
		// unlike postFile.
		String sessionid = MySharedPreferences.getSessionId(SixfootApp.getInstance());
		httpGet.setHeader("Cookie",   "sessionid=" + sessionid);
		LogAbout.logDebug("HttpUtils", "sessionid" + sessionid);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int code = httpResponse.getStatusLine().getStatusCode();
			
			if(code == 200){
				// EntityUtils.toString uses the charset named in the response Content-Type when
				// present and falls back to UTF-8 only when none is given.
				Ut.logSimply("HttpUtils", "Http Get Request is success");
				//得到正式返回的数据
				String jsonString = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
				
				
				response.setCode(ResponseCode.Succeed);
				response.setMessage(jsonString);
			}else{
				Ut.logSimply("HttpUtils", "Http Get Request is Failed,the statusCode is:"+code);
				
				response.setCode(ResponseCode.Failed);
				response.setMessage("The HttpStatus Code is:"+code);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			response.setCode(ResponseCode.Timeout);
		} catch (ConnectException e) {
			e.printStackTrace();
			response.setCode(ResponseCode.NetworkError);
		} catch (SocketException e) {
			e.printStackTrace();
			response.setCode(ResponseCode.NetworkError);
		} catch (Exception e) {
			e.printStackTrace();
			response.setMessage("The Error message is :"+e.getMessage());
			response.setCode(ResponseCode.Failed);
		} finally {
			// Shutdown runs after the body has been read into a String, so the returned message
			// does not depend on the closed connection.
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}
	/**
	 * 提交数据
	 * @param url
	 * @param params
	 */
	public static Response post(String url, List<NameValuePair> params){
		// This follows the same flow as get but with an optional url-encoded form body; the
		// timeouts, status check and error mapping are identical.
		Ut.logSimply("HttpUtils", "Http Post Request,the url is:"+url);
		Response response = new Response();
		//设置链接超时，如果60秒无法连接，认为超时
		//设置传输超时，当网络中断时或60秒无响应，认为超时
		final int httpConnectionTimeout = 60000;
		final int httpTransferTimeout = 60000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, httpConnectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, httpTransferTimeout);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(url);
		
		// add the cookie header info.
		String sessionid = MySharedPreferences.getSessionId(SixfootApp.getInstance());
		httpPost.setHeader("Cookie",   "sessionid=" + sessionid);
		LogAbout.logInfo("HttpUtils", "sessionid>>" + sessionid + "<<");
		
		// 设置要提交的数据
		if(params!=null){
			try {
				// Parameters are encoded as application/x-www-form-urlencoded in UTF-8, so name=a
				// b and id=3 become name=a+b&id=3. If encoding throws, the request is still sent
				// with no body.
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int code = httpResponse.getStatusLine().getStatusCode();
			if(code == 200){
				Ut.logSimply("HttpUtils", "Http Post Request is success");
				//得到正式返回的数据
				String jsonString = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
				
				response.setCode(ResponseCode.Succeed);
				response.setMessage(jsonString);
			}
			else
			{
				Ut.logSimply("HttpUtils", "Http Post Request is Failed,the statusCode is:"+code);
				
				response.setCode(ResponseCode.Failed);
				response.setMessage("The HttpStatus Code is:"+code);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			response.setCode(ResponseCode.Timeout);
		} catch (ConnectException e) {
			e.printStackTrace();
			response.setCode(ResponseCode.NetworkError);
		} catch (SocketException e) {
			e.printStackTrace();
			response.setCode(ResponseCode.NetworkError);
		} catch (Exception e) {
			e.printStackTrace();
			response.setMessage("The Error message is :"+e.getMessage());
			response.setCode(ResponseCode.Failed);
		} finally {
			// Each call owns its client, so shutting it down here cannot affect other requests.
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}
	
	/**
	 * To transform the streams to String
	 * @param is
	 */
	private static String readStream(InputStream is) {  
	    // The method returns null for a null stream or when a read fails, and never returns a
	    // partial body.
	    if (is == null)   
	        return null;  
	    BufferedReader reader = null;  
	    // InputStreamReader without a charset decodes with the platform default, whereas get and
	    // post fall back to UTF-8.
	    reader = new BufferedReader(new InputStreamReader(is));  
	    StringBuilder sb = new StringBuilder();  
	    String line = null;  
	    try {  
	        char[] chars = new char[1024];
	        int count;
	        // Each read takes at most 1024 chars, so a 2500-char body needs at least three reads,
	        // appended in order until read returns -1.
	        while ((count = reader.read(chars)) != -1) {  
	            sb.append(chars, 0, count);
	        }  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	        return null;
	    } finally{
	        try {  
	            is.close();  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }
	    }  
	    return sb.toString();
	} 
	
	 /**
	  * Writes one text part; any exception, including a null fieldValue, is logged and swallowed,
	  * so the upload continues and the caller gets no signal.
	  */
	 private static void writeFormField(String fieldName, String fieldValue) {  
	        try {  
	            outputStream.writeBytes(boundaryPrefix + boundary + lineEnd);  
	            outputStream.writeBytes("Content-Disposition: form-data; " +  
	                            "name=\"" + fieldName + "\"" + lineEnd);  
	            outputStream.writeBytes(lineEnd);  
	            // The value goes out as UTF-8 bytes, but the headers use writeBytes, which keeps
	            // only the low byte of each char, so field names must stay ASCII to arrive intact.
	            outputStream.write(fieldValue.getBytes("UTF-8"));  
	            outputStream.writeBytes(lineEnd);  
	        } catch (Exception e) {  
	        	Log.e("HttpUtils", SystemUtils.stackTraceToString(e));
	        }  
	   }  
	   /**
	    * Writes the file part headers, then copies the stream; unlike writeFormField it rethrows
	    * as RuntimeException, so postFile reports Failed.
	    */
	   private static void writeFormFile(String fieldName, String fileName, String type, FileInputStream fis) {  
	        try {  
	            outputStream.writeBytes(boundaryPrefix + boundary + lineEnd);  
	            outputStream.writeBytes("Content-Disposition: form-data; " +  
	                            "name=\"" + fieldName + "\";" +  
	                            "filename=\"" + fileName + "\"" + lineEnd);  
	            outputStream.writeBytes("Content-Type: " + type + lineEnd);  
	            outputStream.writeBytes(lineEnd);
	            
	            // 每次最多读写5120字节
	            int bufferSize = Math.min(fis.available(), 5120);
	            // For a 12000-byte file the chunks are 5120, 5120 and 1760 bytes; after that
	            // available() is 0, the zero-length read returns 0 and the loop ends.
	            byte[] buffer = new byte[bufferSize];  
	            int length = -1;  
	            length = fis.read(buffer, 0, bufferSize);
	            
	            while (length > 0) {  
	                outputStream.write(buffer, 0, length);
	                
	                bufferSize = Math.min(fis.available(), 5120);
		            length = fis.read(buffer, 0, bufferSize);
		            
	                // Flushing after each chunk pushes the data to the connection as it is copied.
	                outputStream.flush();
	            }  
	            // This CRLF closes the file part before postFile writes the final boundary.
	            outputStream.writeBytes(lineEnd);  
	        } catch (Exception e) {  
	            Log.e("HttpUtils", SystemUtils.stackTraceToString(e));
	            throw new RuntimeException(e);
	        }  
	   }  
	
	
	/**
	 * 不带参数的post请求
	 * @param url
	 */
	public static Response postSimple(String url) {
		// Sends a POST with no entity, so the body is empty but the session cookie is still
		// attached.
		return post(url, null);
	}
	
}
