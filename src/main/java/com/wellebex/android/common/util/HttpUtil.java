/*
 * Sends blocking HTTP GET and form-encoded POST requests and returns the body of a 200 response as
 * one string, or an empty string for any other status or any exception. Each request builds a new
 * client through getNewHttpClient, whose HTTPS scheme gets a socket factory chosen by
 * GeneralUtil.isSupportSSL. After each call the instance fields keep that call's response, entity,
 * status code and cookie store. setCookieManager reads that cookie store to copy a JSESSIONIDNEW
 * cookie into CacheUtil's session map, then calls GeneralUtil.synCookie.
 */
package com.wellebex.android.common.util;

import android.content.Context;
import android.util.Log;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpUtil {
	/**
	 * Response, entity and status code of the most recent request; every do* call overwrites them,
	 * so they describe only the last call made on this instance.
	 */
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	/**
	 * Cookie store of the client used by the last request; because every request gets a new
	 * client, it holds only the cookies set by that one exchange.
	 */
	private CookieStore cookieStore;
	private int httpStatusCode;
	/**
	 * Both timeouts are in milliseconds, so each is 60 seconds; only clients built on the main
	 * path of getNewHttpClient use them.
	 */
	private static final int TIMEOUTSOCKET = 60000;    //请求超时
	private static final int TIMEOUTCONNECTION = 60000;//连接超时
	/**
	 * Used for the log switch, the SSL choice and, in the two-argument POST, the cookie sync.
	 */
	private Context context;
	
	public HttpUtil(Context context_){
		super();
		this.context = context_;
	}
	private final String TAG = "HttpUtil";
	
	/**
	 * 发起httpGet请求，返回请求结果信息
	 * @return
	 */
	public String doHttpGet(String url){
		// Logging is gated by GeneralUtil.isPrintLog so request URLs and bodies are written only
		// when that switch is on.
		if (GeneralUtil.isPrintLog(context)) {
			Log.i(TAG, "HttpGet传入的请求url："+url);
		}
		InputStream is = null;
		try {
			HttpGet request = new HttpGet(url);
			HttpClient httpClient = getNewHttpClient();
			httpResponse = httpClient.execute(request);
			// The cast holds because both paths of getNewHttpClient return a DefaultHttpClient.
			cookieStore = ((AbstractHttpClient) httpClient).getCookieStore(); 
			httpStatusCode = httpResponse.getStatusLine().getStatusCode();
					
			// Only status 200 yields a body; any other code, e.g. 204 or 404, returns an empty
			// string, so callers cannot tell an empty body from a failure.
			if (httpStatusCode == HttpStatus.SC_OK) {
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
				// The reader has no charset argument, so the platform default is used; readLine
				// drops line terminators, so a body "a\nb" comes back as "ab".
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				String line = null;
				StringBuilder sBuilderResult = new StringBuilder();

				while ((line = reader.readLine()) != null) {
					sBuilderResult.append(line);
				}
				if(GeneralUtil.isPrintLog(context)){
					Log.i(TAG, "HttpGet返回的请求信息结果："
							+ sBuilderResult.toString());
				}
				
				return sBuilderResult.toString();

			} else {
				if(GeneralUtil.isPrintLog(context)){
					Log.e(TAG, "HttpGet通讯错误，错误码："+httpStatusCode);
				}
				return "";
			}
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG, "HttpGet通讯错误，错误码："+httpStatusCode);
			}
			return "";
		} finally {
			// The content stream is closed on every path once it has been opened, including after
			// a read error.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					if(GeneralUtil.isPrintLog(context)){
						Log.e(TAG, "ERROR", e);
					}
				}
			}
		}
	}	
	/**
	 * 发起httpPost请求，返回请求结果信息
	 * @param url
	 * @param nameValuePairs
	 * @return
	 */
	public String doHttpPost(String url,List<NameValuePair> nameValuePairs){
		if(GeneralUtil.isPrintLog(context)){
			Log.i(TAG, "HttpPost传入的参数："+"【url："+url+"】");
		}
		InputStream is = null;
		HttpClient httpClient = getNewHttpClient();
		try {
			// Parameters are sent as a URL-encoded form body in UTF-8, e.g. a value "a b" is sent
			// as "a+b".
			HttpEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");
			HttpPost request = new HttpPost(url);
			request.setEntity(entityRequest);
			httpResponse = httpClient.execute(request);
			// Cookies are captured here but not pushed on, unlike the overload that takes a
			// Context.
			cookieStore =  ((AbstractHttpClient) httpClient).getCookieStore(); 
			httpStatusCode = httpResponse.getStatusLine().getStatusCode();
			if (httpStatusCode == HttpStatus.SC_OK) {
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line = null;
				StringBuilder sBuilderResult = new StringBuilder();
				
				while((line = reader.readLine()) != null){
					sBuilderResult.append(line);
				}
				if(GeneralUtil.isPrintLog(context)){
					Log.i(TAG, "HttpPost返回的请求信息结果："+sBuilderResult.toString());
				}
				
				return sBuilderResult.toString();
			} else {
				if(GeneralUtil.isPrintLog(context)){
					Log.e(TAG, "HttpPOST通讯错误，错误码："+httpStatusCode);
				}
				return "";
			}
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG, "ERROR", e);
			}
			return "";
		} finally{
			if(is != null){
				try{
					is.close();
				}catch (IOException e) {
					if(GeneralUtil.isPrintLog(context)){
						Log.e(TAG, "ERROR", e);
					}
				}
			}
		}
		
	}
	/**
	 * 发起http post请求
	 * @param url
	 * @param nameValuePairs
	 * @param context  同步cookie
	 * @return
	 */
	public String doHttpPost(String url,List<NameValuePair> nameValuePairs, Context context){
		// The context parameter hides the field, so logging and the cookie sync use the caller's
		// context.
		if(GeneralUtil.isPrintLog(context)){
			Log.i(TAG, "HttpPost传入的参数："+"【url："+url+"】");
		}
		InputStream is = null;
		HttpClient httpClient = getNewHttpClient();
		try {
			HttpEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");
			HttpPost request = new HttpPost(url);
			request.setEntity(entityRequest);
			httpResponse = httpClient.execute(request);
			cookieStore =  ((AbstractHttpClient) httpClient).getCookieStore();
			// The sync runs before the status check, so a session cookie set by a non-200 response
			// is still recorded.
			setCookieManager(context);
			httpStatusCode = httpResponse.getStatusLine().getStatusCode();
			if (httpStatusCode == HttpStatus.SC_OK) {
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line = null;
				StringBuilder sBuilderResult = new StringBuilder();
				
				while((line = reader.readLine()) != null){
					sBuilderResult.append(line);
				}
				if(GeneralUtil.isPrintLog(context)){
					Log.i(TAG, "HttpPost返回的请求信息结果："+sBuilderResult.toString());
				}
				
				return sBuilderResult.toString();
			} else {
				if(GeneralUtil.isPrintLog(context)){
					Log.e(TAG, "HttpPOST通讯错误，错误码："+httpStatusCode);
				}
				return "";
			}
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(context)){
				Log.e(TAG, "ERROR", e);
			}
			return "";
		} finally{
			if(is != null){
				try{
					is.close();
				}catch (IOException e) {
					if(GeneralUtil.isPrintLog(context)){
						Log.e(TAG, "ERROR", e);
					}
				}
			}
		}
		
	}
	
	
	/**
	 * When several cookies are named JSESSIONIDNEW, the loop keeps the last one.
	 */
	public void setCookieManager(Context context){
		Cookie sessionInfo = null;
		if (cookieStore != null) {
			List<Cookie>cookies=cookieStore.getCookies();
			if(!cookies.isEmpty()){
				for(Cookie _cookie:cookies){
					if("JSESSIONIDNEW".equals(_cookie.getName())){
							sessionInfo = _cookie;
					}
				}
			}
		}
		if (sessionInfo != null) {
			// E.g. value 7F and domain d give "JSESSIONIDNEW=7F;domain=d", stored under
			// sessionCookie, with d stored under sessionUrl.
			String sessionCookie = sessionInfo.getName() + "="
					+ sessionInfo.getValue() + ";domain="
					+ sessionInfo.getDomain();
			Map<String ,String> sessionMap = CacheUtil.getSessionMap();
			// The map is cleared only when a session cookie was found; otherwise earlier entries
			// stay.
			sessionMap.clear();
			sessionMap.put("sessionUrl", sessionInfo.getDomain());
			sessionMap.put("sessionCookie", sessionCookie);
		}
		// Runs even when no session cookie was found, so the last stored session map is synced
		// again.
		GeneralUtil.synCookie(context);
	}
	
	/**
	 * Configures HTTP/1.1, UTF-8 content charset, both timeouts, and schemes for http on port 80
	 * and https on port 443 over a thread-safe connection manager.
	 */
	private HttpClient getNewHttpClient() {
		HttpClient client = null;
        
		try {
			SSLSocketFactory sf = null;
			if(GeneralUtil.isSupportSSL(context)){  //如果支持https证书验证
				sf = this.createSSLSocketFactory();
			}else{
				sf = this.createNotVerifySSLSocketFactory();
			}
			
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUTCONNECTION);  //设置超时
			HttpConnectionParams.setSoTimeout(params, TIMEOUTSOCKET);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			client = new DefaultHttpClient(ccm, params);

		} catch (ConnectTimeoutException e) {
			client = new DefaultHttpClient();
		} catch (Exception e) {
			client = new DefaultHttpClient();
		}

		return client;
	}
	
	/**
	 * 使用系统默认的证书验证
	 * @return
	 */
	private SSLSocketFactory createNotVerifySSLSocketFactory() throws Exception{
		//ssl证书
		SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
		// getSocketFactory returns the library's shared default instance, so the hostname verifier
		// set here also applies to every other user of that instance.
		sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		return sf;
	}
	
	/**
	 * 进行证书验证
	 * @return
	 */
	private SSLSocketFactory createSSLSocketFactory() throws Exception{
		// Uses the default factory and checks host names with the browser-compatible verifier.
		SSLSocketFactory sslSocketFactoryDefault = SSLSocketFactory.getSocketFactory();
		sslSocketFactoryDefault.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		return sslSocketFactoryDefault;
	}

}
