/*
 * Describes one network request: its URL, method, form parameters, headers and retry counters. It
 * also carries the RequestListener callbacks that RequestProcessor notifies with response bytes,
 * progress or errors. notifyListeners delivers the result once and then drops all listeners, while
 * the progress and error notifications keep them.
 */
package com.wellebex.hybrid.update;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * 请求类
 * */
public class Request {

	public static final int GET = 0;
	public static final int POST = 1;
	public static final String HTTP = "http";
	public static final String FTP = "ftp";
	public String requri;
	public int retryCount = 2;
	public int retry = 0;
	public int method = GET;
	public String charset = "UTF-8";
	public String protocol = HTTP;
	public HashMap<String,String> params = new HashMap<String,String>();
	public HashMap<String,String> headers = new HashMap<String,String>();
	public URI uri;

	private Vector<RequestListener> listeners = new Vector<RequestListener>();

	public Request(String uri) {
		this.requri = uri;
		// protocol already defaults to HTTP, so every new request is treated as HTTP unless
		// protocol is changed afterwards.
		if(uri.startsWith("http:")){
			protocol = HTTP;
		}
	}

	public boolean canRetry() {
		// Counts the attempt before comparing: with retryCount 2, calls return true, true, then
		// false.
		retry++;
		return retry <= retryCount;
	}
	
	
	public boolean hasParams(){
		return params.size()>0;
	}

	public URI getURI()  {
		try {
			if(protocol.equals(HTTP))
			this.uri = new URI(requri);
		} catch (Exception e) {
		} finally {
			// Returning from finally discards any parse failure and leaves uri at its previous
			// value, which is null on first use. A non-HTTP request never builds one.
			return uri;
		}
	}
	
	public void destory(){
		listeners.removeAllElements();
	}
	

	public void addListener(RequestListener listener) {
		listeners.add(listener);
	}

	public void removeListener(RequestListener listener) {
		listeners.remove(listener);
	}

	public void notifyListeners(byte[] data) {
		Iterator<RequestListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			RequestListener listener = iterator.next();
			listener.onData(data);
		}
		listeners.removeAllElements();
	}
	
	public void notifyListenersWithoutRemoveElements(byte[] data) {
		Iterator<RequestListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			RequestListener listener = iterator.next();
			listener.onData(data);
		}
	}
	
	public void notifyProgressListeners(long progress,long total){
		Iterator<RequestListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			RequestListener listener = iterator.next();
			listener.onProgress(progress,total);
		}
	}
	
	
	

	public void notifyErrorListeners(Object value) {
		System.out.println("notifyErrorListeners:"+value);
		System.out.println("listeners:"+listeners);
		Iterator<RequestListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			RequestListener listener = iterator.next();
			listener.onError(value);
		}
	}
}
