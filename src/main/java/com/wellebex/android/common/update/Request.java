/*
 * One network call: target string, method, protocol, form parameters, headers, retry counter and
 * listeners. RequestProcessor reads its fields and reports back through the notify methods.
 * Delivering data clears the listeners, while errors and progress keep them, which is what lets a
 * failed request be resent with its listener still attached.
 */
package com.wellebex.android.common.update;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * @file Request.java
 */
public class Request {
	
	public static final int GET = 0;
	public static final int POST = 1;
	
	public int retryCount = 2;
	public int retry = 0;
	
	public boolean canRetry() {
     // Counts an attempt and says whether another is allowed. With retryCount 2 the first two
     // calls return true (retry 1, then 2) and the third returns false, giving three attempts in
     // all.
     retry++;
		if (retry<= retryCount) {
			return true;
			
		}
		return false;
	}
	
	public int method=GET;
	public String charset="UTF-8";
	
	public static final String FTP = "ftp";
	
	public static final String HTTP = "http";
	
	public static final String HTTPS = "https";

	public String protocol = HTTP;
	
	public HashMap<String,String> params = new HashMap<String,String>();
	
	public HashMap<String,String> headers = new HashMap<String,String>();
	
	public boolean hasParams() {
		return (params.size()>0 );

	}
	
	public URI uri;
	
	private Vector<RequestListener> listeners = new Vector<RequestListener>();

	public String requri = null;
	
	public URI getURI() {
		try {
			// Re-parses requri on every call for http and https. For any other protocol the stored
			// uri is returned unchanged, and it is null unless set elsewhere.
			if (protocol.equals(HTTP)) {
				uri = new URI(requri);
			} else if (protocol.equals(HTTPS)) {
				uri = new URI(requri);
			}
		} catch (Exception e) {
			// uri keeps its previous value
		} catch (Throwable e) {
			// uri keeps its previous value
		}
		return uri;
	}
	
	public Request(String uri){
		this.requri = uri;
		// Protocol stays HTTP unless the string starts with "https:". The prefix test is
		// case-sensitive, and a null argument throws NullPointerException.
		if (uri.startsWith("http:")) {
			protocol = HTTP;
		} else if(uri.startsWith("https:")) {
			protocol = HTTPS;
		} 
	}
	
	public void destory() {
		listeners.removeAllElements();
	}
	
	public void addListener(RequestListener listener) {
        listeners.add(listener);
    }
    
    public void removeListener(RequestListener listener) {
    	listeners.remove(listener);
    }
	
    public void notifyListeners(byte[] data) {
        // Delivers the body and then removes all listeners, so each listener gets data at most
        // once and later notifications reach no one.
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
    
    public void notifyProgressListeners(long readed,long total) {
        // readed is the size of one chunk, not a running total; listeners sum it themselves.
        Iterator<RequestListener> iterator = listeners.iterator();        
        while (iterator.hasNext()) {
        	RequestListener listener = iterator.next();            
        	listener.onProgress(readed,total);
        }
    }
    
    public void notifyErrorListeners(Object message) {
    	System.out.println("notifyErrorListeners:"+message);
    	System.out.println("listeners:"+listeners);
        // Listeners are kept, so the same listener also hears the outcome of a resend.
        Iterator<RequestListener> iterator = listeners.iterator();        
        while (iterator.hasNext()) {
        	RequestListener listener = iterator.next();            
        	listener.onError(message);
        }
    }
    

}
