/*
 * Callbacks a Request fires: per-chunk progress, the full body once, or an error.
 */
package com.wellebex.android.common.update;

/**
 * @file RequestListener.java
 */
public interface RequestListener {

    public void onError(Object message);

    public void onProgress(long readed,long total);
    
    public void onData(byte[] data);
    
}
