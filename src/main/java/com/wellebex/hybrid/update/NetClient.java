/*
 * Queues Request objects and hands them one at a time to a RequestProcessor from a single daemon
 * worker thread. sendPacket adds to a bounded fair queue and wakes the worker, which waits on the
 * queue monitor while the queue is empty and stops once done is set by stop or by a failure. start
 * must be called after construction, since the constructor only creates the thread. Listeners
 * registered here receive event codes through notifyListeners.
 */
package com.wellebex.hybrid.update;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 网络访问入口
 */
public class NetClient {

	private static final String TAG = "NetClient";
	private final ArrayBlockingQueue<Request> queue;
	private Thread hsmlWriterThread;
	private Thread resWriterThread;
	private boolean done;
	private Vector<NetClientListener> listeners = new Vector<NetClientListener>();
	public String host = null;
	public int port = 80;
	public String protocol = "http";
	private NetClientConfig config;
	private RequestProcessor processor;
	public Context context;
	private CookieManager cm;

	public NetClient(Context context, NetClientConfig config) {
		this.config = config;
		// Capacity 200 with fair ordering; when the queue is full, put in sendPacket blocks the
		// caller until the worker removes an entry.
		queue = new ArrayBlockingQueue<Request>(200, true);
		processor = new RequestProcessor(this);
		this.context = context;
		cm = new CookieManager();
		init();
	}

	public NetClientConfig getNetClientConfig() {
		return config;
	}

	public void clearQueue() {
		synchronized (queue) {

			if (queue != null) {
				Iterator<Request> it = queue.iterator();
				while (it.hasNext()) {
					Request req = it.next();
					// Pending requests lose their listeners before being dropped, so no callback
					// fires for them.
					req.destory();
				}
				queue.clear();
			}
		}
	}

	public void sendPacket(Request request) {
		if (!done) {
			try {
				queue.put(request);
			} catch (Exception ie) {
				ie.printStackTrace();
				return;
			}
			// notifyAll needs the queue monitor, which the worker holds from its empty poll until
			// wait releases it, so the wake-up cannot fall between those two steps and be missed.
			synchronized (queue) {
				queue.notifyAll();
			}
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
		//设置为守护线程
		hsmlWriterThread.setDaemon(true);
	}

	private Request nextRequest() {
		Request request = null;
		synchronized (queue) {
			while (!done) {
				request = queue.poll();
				if (request != null)
					break;
				try {
					queue.wait();
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
		}
		return request;
	}

	private void send(Thread thisThread) {
		Request request = null;
		try {
			// Comparing with thisThread ends the loop if hsmlWriterThread is replaced.
			// processor.execute returns at once, so requests are dispatched without waiting for
			// earlier ones to finish.
			while (!done && hsmlWriterThread == thisThread) {
					request = nextRequest();
					if (request != null) {
						Log.v("NetClient", "send req:"+request.getURI());
						processor.execute(request);
					}
			}
			queue.clear();
		} catch (Exception e) {
			e.printStackTrace();
			if (request != null)
				request.notifyErrorListeners("Timeout");
			if (!done)
				done = true;
		}
	}

	public void start() {
		hsmlWriterThread.start();
	}

	public void stop() {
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
