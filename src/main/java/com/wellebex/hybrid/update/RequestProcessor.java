/*
 * Performs each Request over HTTP with the Apache HttpClient, each on a new thread of its own.
 * executeHttp builds either a GET with parameters appended to the URL or a POST with a UTF-8 form
 * body. It adds the user agent and the request's headers and passes the response to
 * processResponse, which reads the body and reports it to the request's listeners. The cookie
 * store from the last successful response is reused by later requests until clearCookie drops it.
 */
package com.wellebex.hybrid.update;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 请求处理器
 *
 */
public class RequestProcessor {

	private static final String TAG = "RequestProcessor";
	private NetClient netClient;
	private CookieStore cookieStore;


	public RequestProcessor(NetClient netClient) {
		this.netClient = netClient;
	}

	public void clearCookie(){
		cookieStore = null;
	}

	public void execute(final Request request) {

		new Thread() {
			@Override
			public void run() {
				try {
					// Requests whose protocol is not HTTP are skipped without any callback. Any
					// exception, including one from a null URI or a timeout, is reported to the
					// request's error listeners with its localized message.
					if(request.protocol.equals(Request.HTTP))
						executeHttp(request);
				} catch (Exception e) {
					RespErr(request, e.getLocalizedMessage());
				}
			}
		}.start();

	}

	private void processResponse(Request request, DefaultHttpClient httpclient,
			HttpResponse response) throws Exception {
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			CookieStore cookieStore = httpclient.getCookieStore();
			// Only a 200 response stores its cookies for reuse; any other status is reported as an
			// error whose text is the code, e.g. "404".
			this.cookieStore = httpclient.getCookieStore();
			cookieStore.getCookies();
			Header[] allh = response.getAllHeaders();
			for (Header h : allh) {
				h.getName();
				h.getValue();
			}

			InputStream instream = response.getEntity().getContent();

			Header contentEncoding = response
					.getFirstHeader("Content-Encoding");
			if (contentEncoding != null
					&& contentEncoding.getValue()
							.equalsIgnoreCase("gzip")) {
				// A gzip Content-Encoding is unwrapped so listeners receive the decoded bytes.
				instream = new GZIPInputStream(instream);
			}
			
			BufferedInputStream bis = new BufferedInputStream(instream);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int readed = -1;
			while((readed = bis.read(buf,0,buf.length))!=-1){
				bos.write(buf,0,readed);
				// Each progress call passes the size of this chunk, up to 1024, not a running
				// total. It is paired with the entity's declared length, which the HTTP library
				// gives as a negative value when unknown.
				request.notifyProgressListeners(readed, response.getEntity().getContentLength());
			}
			
			byte[] result = bos.toByteArray();
			
			bis.close();

			// The full body is delivered once, after which the request's listeners are removed.
			request.notifyListeners(result);

		} else {
			RespErr(request,
					""+response.getStatusLine().getStatusCode());
		}
	}

	private void  executeHttp(Request request) throws Exception {

		URL url = request.getURI().toURL();

		BasicHttpParams httpParameters = new BasicHttpParams();
		// Timeouts come from static NetClientConfig values shared by all requests.
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				(int) NetClientConfig.connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters,
				(int) NetClientConfig.readTimeout);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		if (cookieStore != null) {
			httpclient.setCookieStore(cookieStore);
		}

		if (request.method == Request.GET) {
			String paramStr = "";
			
			for(Map.Entry<String,String> entry : request.params.entrySet()){
				String name  = entry.getKey();
				String vlaue = entry.getValue();
				paramStr = paramStr+(paramStr.length() == 0 && url.getQuery() == null ? "?" : "&")+name+"="+URLEncoder.encode(vlaue, "UTF-8");
			}

			HttpGet httpGet = new HttpGet(url.toString()+paramStr);
			httpGet.addHeader("user-agent", NetClientConfig.userAgent);
			Log.e(TAG, httpGet.getURI().toString());
			HashMap<String,String> headers = request.headers;
			for(String name :headers.keySet()){
				String value = headers.get(name);
				httpGet.addHeader(name, value);
			}
			
			HttpResponse response = httpclient.execute(httpGet);
			processResponse(request, httpclient, response);
		} else if (request.method == Request.POST) {
			HttpPost httpPost = new HttpPost(url.toString());
			httpPost.addHeader("user-agent", NetClientConfig.userAgent);
			HashMap<String,String> headers = request.headers;
			for(String name :headers.keySet()){
				String value = headers.get(name);
				httpPost.addHeader(name, value);
			}
			List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
			for(Map.Entry<String,String> entry : request.params.entrySet()){
				postData.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
			}
			UrlEncodedFormEntity rncodedEntity = new UrlEncodedFormEntity(
					postData, "UTF-8");
			httpPost.setEntity(rncodedEntity);
			HttpResponse response = httpclient.execute(httpPost);
			processResponse(request, httpclient, response);
		} else {
			RespErr(request, "the method is unsupported");
		}
	}

	private void RespErr(Request request, String msg) {
		request.notifyErrorListeners(msg);
	}

}
