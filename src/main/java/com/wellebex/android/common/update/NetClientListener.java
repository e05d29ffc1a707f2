/*
 * Callback for NetClient events; eventType is one of the constants below, and the second form adds
 * an event-specific value.
 */
package com.wellebex.android.common.update;

/**
 * NetClient监听器
 * 
 * @file NetClientListener.java
 */
public interface NetClientListener {

    public static final int REQUESTS_QUEUE_EMPTY = 0;
    public static final int NET_ERROR = -1;
    
    public void onChanged(int eventType);
    
    public void onChanged(int eventType, Object value);
    
}
