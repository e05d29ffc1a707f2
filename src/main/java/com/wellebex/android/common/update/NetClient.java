/*
 * Queues requests and hands them, from a single daemon writer thread, to a RequestProcessor, which
 * runs each one on its own thread. Callers add requests with sendPacket. The writer thread,
 * started by start(), waits on the queue's monitor until a request arrives or until stop() sets
 * done and wakes it. The queue object is both the lock and the wait/notify signal, so producers
 * and the writer synchronize on it. Once done is set, new requests are dropped and the writer loop
 * ends.
 */
package com.wellebex.android.common.update;

import android.content.Context;
import android.util.Log;

import com.wellebex.android.common.util.GeneralUtil;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 网络连接Client
 * @file NetClient.java
 */
public class  NetClient {
	private static final String TAG = "NetClient";
	
	private NetClientConfig config;

	/**
	 * Capacity 200 with fair ordering; sendPacket blocks while 200 requests are already waiting.
	 */
	private final ArrayBlockingQueue<Request> queue;

	private boolean done;
	
	private Thread hsmlWriterThread;
	private Thread resWriterThread;
	
	private Vector<NetClientListener> listeners = new Vector<NetClientListener>();
	
	private RequestProcessor processor;

	public String host=null;
	public int port=80;
	
	public String protocol="http";
	
	public Context context;
	
	private CookieManager cm;

    public NetClient(Context context,NetClientConfig config) {
    	this.config = config;
        queue = new ArrayBlockingQueue<Request>(200, true);
        this.processor = new RequestProcessor(this);
        this.context=context;
        cm = new CookieManager();
        init();
    }

    public NetClientConfig getNetClientConfig() {
    	return config;
    }

	/**
	 * Detaches each waiting request's listeners through destory before dropping it, so none of
	 * their callbacks fire later; a request already handed to the processor is not affected.
	 */
	public void clearQueue() {
		synchronized (queue) {
			if (queue != null) {
				Iterator<Request> it = queue.iterator();
				Request req = null;
				while (it.hasNext()) {
					req = it.next();
					req.destory();
				}
				queue.clear();
			}
		}
	}

	/**
	 * NetClient加包
	 * @param request
	 */
    public void sendPacket(Request request) {
        // After stop(), or after the writer loop has failed, requests are dropped without telling
        // their listeners.
        if (done) {
            return;
        }
        try {
			// put blocks while the queue is full; if interrupted, the request is dropped after the
			// trace is printed.
			queue.put(request);
		} catch (Exception ie) {
			ie.printStackTrace();
            return;
        }
        // Wakes the writer thread parked in nextRequest.
        synchronized (queue) {
            queue.notifyAll();
        }
        
    }
    
    private void init() {
        done = false;
        hsmlWriterThread = new Thread() {
            @Override
            public void run() {
               send(this);
            }
        };

        // As a daemon thread it never keeps the process alive by itself.
        hsmlWriterThread.setDaemon(true);
    }
    
    /**
     * Returns the next request, waiting on the queue monitor while the queue is empty. It returns
     * null only once done is set, which lets send leave its loop. An interrupt is printed and the
     * wait resumes.
     */
    private Request nextRequest() {
        Request request = null;
        synchronized (queue) {
            while (!done && (request = queue.poll()) == null) {
                try {
                    queue.wait();
                }
                catch (InterruptedException ie) {
                	ie.printStackTrace();
                }
            }
        }
        return request;
    }
    
    private void send(Thread thisThread) {
    	Request request = null;
        try {
            // The loop also ends if hsmlWriterThread no longer refers to this thread.
            while (!done && hsmlWriterThread == thisThread) {
            	request = nextRequest();
				if (request != null && GeneralUtil.isPrintLog(context)) {
					Log.v(TAG, "send req:" + request.getURI().toString());
				}
            	// execute starts a new thread per request and returns at once, so requests overlap
            	// in flight rather than running one after another.
            	if (request != null)
            		processor.execute(request);
            }

            // Requests still queued when the loop ends are discarded without callbacks.
            queue.clear();
        }
        catch (Exception e) {
        	// Any exception here stops the client: the request being dispatched, if any, gets the
        	// error "Timeout", and done is set so later sendPacket calls are ignored.
        	e.printStackTrace();
        	if (request != null)
        	request.notifyErrorListeners("Timeout");
        	if (!done) {
        		done = true;
        	}
        }
    }
    
    /**
     * NetClient启动
     */
    public void start() {
    	// sendPacket before start only fills the queue; dispatch begins here.
    	hsmlWriterThread.start();
    }
    
    /**
     * NetClient关闭
     */
    public void stop() {
        // Setting done and waking the monitor lets a waiting writer get null and exit; a request
        // already in execute still completes.
        done = true;
        synchronized (queue) {
            queue.notifyAll();
        }
    }
        
    public void addListener(NetClientListener listener) {
        listeners.add(listener);
    }
    
    public void removeListener(NetClientListener listener) {
    	listeners.remove(listener);
    }

    
    public void notifyListeners(int eventType) {
        // Calls every registered listener in registration order, on the caller's thread.
        Iterator<NetClientListener> iterator = listeners.iterator();        
        while (iterator.hasNext()) {
        	NetClientListener listener = iterator.next();            
           	listener.onChanged(eventType);
        }
    }
    
    public void notifyListeners(int eventType, Object value) {
        Iterator<NetClientListener> iterator = listeners.iterator();        
        while (iterator.hasNext()) {
        	NetClientListener listener = iterator.next();            
           	listener.onChanged(eventType, value);
        }
    }
}
