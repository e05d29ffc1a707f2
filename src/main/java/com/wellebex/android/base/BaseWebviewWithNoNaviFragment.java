/*
 * A fragment that holds only a full-size HybridView. On the first view creation it builds a
 * RelativeLayout around the web view and loads the page named by the "hl_key_url" argument. Later
 * creations reuse that layout through BaseFragment's cached view and container handling.
 */
package com.wellebex.android.base;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.app.HybridActivity;

/**
 * 不含titlebar和底部tab只含webview的Fragment
 */
public class BaseWebviewWithNoNaviFragment extends BaseFragment {

	final private static String TAG = "BaseWebviewWithNoNaviFragment";

	private HybridView hybridView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.container = new LinearLayout(inflater.getContext());
		this.container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (view == null) {
			view = new RelativeLayout(inflater.getContext());
			view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			try {
				hybridView = new HybridView(inflater.getContext());
				hybridView.setId(HybridActivity.HYBRID_VIEW);
				handleUrl(inflater);
				RelativeLayout.LayoutParams hybridViewLayoutpare = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				((ViewGroup) view).addView(hybridView, hybridViewLayoutpare);
			} catch (Exception e) {
				// A failure while building or loading is only logged. The RelativeLayout is still
				// cached and shown, and the hybrid view is added only if no exception was thrown.
				if (GeneralUtil.isPrintLog(activity)) {
					Log.e(TAG, "", e);
				}
			}
		}
		this.container.addView(view);
		return this.container;
	}

	@SuppressLint({"InlinedApi", "NewApi", "SdCardPath" })
	private void handleUrl(LayoutInflater inflater) throws Resources.NotFoundException {
		//通用web页面，地址在url中
		String weburl = getArguments().getString("hl_key_url");
		// Addresses starting with "http", which includes "https", load remotely when the network
		// is up and fall back to the bundled system-error.html when it is not. Anything else, such
		// as "index.html", is treated as a local path and resolved by GeneralUtil.getAbsolutePath.
		if (weburl.startsWith("http")) {
			if (GeneralUtil.isNetConnected(activity)) {
				hybridView.loadUrl(weburl);
			} else {
				hybridView.loadUrl(GeneralUtil.getAbsolutePath(inflater.getContext(), 
						"system-error.html"));
			}
		} else {
			hybridView.loadUrl(GeneralUtil.getAbsolutePath(inflater.getContext(), weburl));
		}
	}
}
