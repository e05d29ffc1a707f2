/*
 * Runs one Request per call on a fresh thread using the Apache HTTP client, then reports to the
 * request's listeners. A GET carries params in the query string and a POST sends them as a UTF-8
 * form body; both send a user-agent from NetClientConfig plus the request's own headers. Only
 * status 200 reads the body, gunzipped when the response says gzip, and delivers it in one piece.
 * Other statuses and exceptions become error notifications. The cookie store from the last 200
 * response is kept in a field shared by all worker threads and is reused by every new client.
 */
package com.wellebex.android.common.update;

import com.wellebex.android.common.factory.SSLSocketFactoryEx;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * @file RequestProcessor.java
 */
public class RequestProcessor {

	private static final String TAG = "RequestProcessor";

	private NetClient netClient;

	public RequestProcessor(NetClient netClient) {
		this.netClient = netClient;
	}

	/**
	 * Null until a 200 response arrives; after that every client from getNewHttpClient starts with
	 * it, so cookies carry over between requests.
	 */
	private CookieStore cookieStore;

	
	public void clearCookie() {
		// The next client then keeps its own default store instead.
		cookieStore=null;
	}
	
	/**
	 * 异步发起连接请求
	 * @param request 网络请求
	 */
	public void execute(final Request request) {
		// Each call gets its own thread, so several requests can run at once and callbacks arrive
		// on these threads, not on the caller's.
		new Thread() {
			@Override
			public void run() {
				try {
					// A request whose protocol is neither http nor https is ignored without any
					// callback.
					if (request.protocol.equals(Request.HTTP)
							|| request.protocol.equals(Request.HTTPS)) {
						executeHttpOrHttps(request);
					}
				} catch (Exception e) {
					// Any exception, including client timeouts, ends as an error whose message is
					// the exception's localized message, which may be null.
					RespErr(request, e.getLocalizedMessage());
				}
			}
		}.start();
	}

	private void processResponse(final Request request, HttpClient httpclient,
			HttpResponse response) throws Exception {
		if (response.getStatusLine().getStatusCode() == 200) {

			((AbstractHttpClient) httpclient).getCookieStore();
			// Saved before the body is read so that later requests reuse cookies set by this
			// response.
			cookieStore = ((AbstractHttpClient) httpclient).getCookieStore();
			cookieStore.getCookies();
			Header[] allh = response.getAllHeaders();
			for (Header h : allh) {
				h.getName();
				h.getValue();
			}

			InputStream instream = response.getEntity().getContent();

			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			// The value is compared case-insensitively, so "GZIP" is also unwrapped.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				instream = new GZIPInputStream(instream);
			}

			BufferedInputStream bis = new BufferedInputStream(instream);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			// The whole body is buffered in memory. Progress fires per read with that read's byte
			// count (up to 1024) and the entity's content length, which is negative when the
			// server sends none.
			byte[] buf = new byte[1024];
			while (true) {
				int readed = bis.read(buf, 0, buf.length);
				
				if (readed == -1) {
					break;
				}
				bos.write(buf, 0, readed);
				request.notifyProgressListeners(readed, response.getEntity()
						.getContentLength());
			}

			byte[] result = bos.toByteArray();
			bis.close();
			
			// Fires only after the stream is fully read; this also removes the request's
			// listeners.
			request.notifyListeners(result);
			
		} else {
			// Any status other than 200 is reported as its number alone, e.g. "404".
			RespErr(request, ""
					+ response.getStatusLine().getStatusCode());
		}
	}

	private void executeHttp(Request request) throws Exception {
		URL url = request.getURI().toURL();

		BasicHttpParams httpParameters = new BasicHttpParams();
		
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				(int) NetClientConfig.connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters,
				(int) NetClientConfig.readTimeout);

		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		if (cookieStore != null) {
			httpclient.setCookieStore(cookieStore);
		}

		HttpResponse response = null;

		if (request.method == Request.GET) {
			String paramStr = "";
			for (Map.Entry<String, String> entry : request.params.entrySet()) {
				String name = entry.getKey();
				String vlaue = entry.getValue();
				paramStr = paramStr+(paramStr.length() == 0 && url.getQuery() == null ? "?" : "&")+name+"="+URLEncoder.encode(vlaue, "UTF-8");
			}
			HttpGet httpGet = new HttpGet(url.toString()+paramStr);
			
			httpGet.addHeader("user-agent", NetClientConfig.userAgent);
			HashMap<String, String> headers = request.headers;
			Iterator<String> it= headers.keySet().iterator();
			while(it.hasNext()){
				String name = it.next();
				String value = headers.get(name);
				httpGet.addHeader(name,value);
			}
			response = httpclient.execute(httpGet);
			processResponse(request, httpclient, response);
		} else if (request.method == Request.POST) {
			HttpPost httpPost = new HttpPost(url.toString());
			httpPost.addHeader("user-agent", NetClientConfig.userAgent);
			
			HashMap<String, String> headers = request.headers;
			Iterator<String> it = headers.keySet().iterator();
			while(it.hasNext()) {
				String name = it.next();
				String value = headers.get(name);
				httpPost.addHeader(name, value);
			}

			List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
			for (Map.Entry<String, String> entry : request.params.entrySet()) {
				postData.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
			UrlEncodedFormEntity rncodedEntity = new UrlEncodedFormEntity(
					postData, "UTF-8");
			httpPost.setEntity(rncodedEntity);

			response = httpclient.execute(httpPost);
			processResponse(request, httpclient, response);
		} else {
			RespErr(request, "the method is unsupported");
		}
	}

	private void executeHttpOrHttps(Request request) throws Exception {
		URL url = request.getURI().toURL();

		// A new client is built for every request. The response goes to processResponse, and a
		// method value other than GET or POST is reported as unsupported.
		HttpClient httpclient = getNewHttpClient();
		HttpResponse response = null;
		if (request.method == Request.GET) {
			String paramStr = "";
			for (Map.Entry<String, String> entry : request.params.entrySet()) {
				String name = entry.getKey();
				String vlaue = entry.getValue();
				paramStr = paramStr+(paramStr.length() == 0 && url.getQuery() == null ? "?" : "&")+name+"="+URLEncoder.encode(vlaue, "UTF-8");
			}
			HttpGet httpGet = new HttpGet(url.toString()+paramStr);
			// The default user-agent goes first. Request headers are added, not replaced, so a
			// request header with the same name is sent as well.
			httpGet.addHeader("user-agent",NetClientConfig.userAgent);
			HashMap<String, String> headers = request.headers;
			Iterator<String> it = headers.keySet().iterator();
			while (it.hasNext()) {
				String name = it.next();
				String value = headers.get(name);
				httpGet.addHeader(name, value);
			}
			response = httpclient.execute(httpGet);
			processResponse(request, httpclient, response);
		} else if (request.method == Request.POST) {
			HttpPost httpPost = new HttpPost(url.toString());
			httpPost.addHeader("user-agent",NetClientConfig.userAgent);

			HashMap<String, String> headers = request.headers;
			Iterator<String> it = headers.keySet().iterator();
			while (it.hasNext()) {
				String name = it.next();
				String value = headers.get(name);
				httpPost.addHeader(name, value);
			}

			List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
			for (Map.Entry<String, String> entry : request.params.entrySet()) {
				postData.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
			// Parameters travel form-encoded in the body as UTF-8.
			UrlEncodedFormEntity rncodedEntity = new UrlEncodedFormEntity(
					postData, "UTF-8");
			httpPost.setEntity(rncodedEntity);

			response = httpclient.execute(httpPost);
			processResponse(request, httpclient, response);
		} else {
			RespErr(request, "the method is unsupported");
		}
	}

	
	/**
	 * Returns a fresh client each time. It uses connect and read timeouts from NetClientConfig, a
	 * thread-safe connection manager, port 80 for http, and an SSLSocketFactoryEx built over the
	 * default-type key store for https on 443.
	 */
	private HttpClient getNewHttpClient() {
		HttpParams params=null;
		DefaultHttpClient httpclient=null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) leaves the key store empty.
            trustStore.load(null, null);

            SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params,(int)NetClientConfig.connectionTimeout);
            HttpConnectionParams.setSoTimeout(params,(int)NetClientConfig.readTimeout);
            
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

             httpclient = new DefaultHttpClient(ccm, params);

			if (cookieStore != null) {
				httpclient.setCookieStore(cookieStore);
			}
            return httpclient;
        } catch (Exception e) {
            // If any setup step throws, a DefaultHttpClient without the custom scheme registry is
            // returned; params is still null if the failure came before it was set.
            httpclient =new DefaultHttpClient(params);
  			if (cookieStore != null) {
  				httpclient.setCookieStore(cookieStore);
  			}
  			return httpclient;
        }
    }
	
	private void RespErr(Request request, String msg) {
		// Every failure path ends here, reaching each listener of the request without removing
		// them.
		request.notifyErrorListeners(msg);
	}
	

}
