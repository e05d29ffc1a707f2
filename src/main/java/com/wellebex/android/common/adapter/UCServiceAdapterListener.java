/*
 * Gives every UCServiceListener callback an empty body, so callers can subclass it and override
 * only the callbacks they need, as UpdateOnlineService does.
 */
package com.wellebex.android.common.adapter;

import com.wellebex.android.common.update.HybridException;
import com.wellebex.android.common.update.UCServiceListener;

public class UCServiceAdapterListener implements UCServiceListener {
	@Override
	public void onError(HybridException error) {
	}

	@Override
	public void onSuccess(Object result) {
	}

	@Override
	public void onProgress(long current, long total) {
	}
}
