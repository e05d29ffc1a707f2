/*
 * Sets up the query-and-trade screen as a single hidden tab. configTabbar fills one Bundle with
 * navigation bar settings, a title, the start page query-trade-index.html, and the fragment class
 * and tag. It wraps that Bundle in a HybridStackFragment page view and registers it as the sub
 * bar.
 */
package com.wellebex.android.queryandtrade;

import android.os.Bundle;

import com.quavatra.android.R;
import com.wellebex.android.base.BaseFragmentActivity;
import com.wellebex.android.base.BaseWebviewFragment;
import com.wellebex.android.common.bean.PageView;
import com.wellebex.hybrid.app.DefaultFragmentListener;
import com.wellebex.hybrid.app.Fragment;
import com.wellebex.hybrid.app.HybridStackFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * “查询交易”类
 */
public class QueryAndTradeFragmentActivity extends BaseFragmentActivity {

    @Override
    protected void configTabbar(JSONObject jsonobject) throws JSONException {
        Bundle bundleMarketQueryBundle =new Bundle();
        // The navigation settings from jsonobject are applied first. Any matching keys, such as
        // layoutId or title, are then overwritten by the puts below.
        configNaviBarForWebview(jsonobject,bundleMarketQueryBundle);
        bundleMarketQueryBundle.putInt("layoutId", R.layout.common_navibar_layout);
        bundleMarketQueryBundle.putString("title",getResources().getString(R.string.queryandtrade_view));
        bundleMarketQueryBundle.putString("hl_key_url", "query-trade-index.html");
        bundleMarketQueryBundle.putString("hl_key_fragment_class", BaseWebviewFragment.class.getName());
        bundleMarketQueryBundle.putString("hl_key_fragment_tag", "query-trade-index");
        PageView queryTradeView = getPageView(bundleMarketQueryBundle, R.id.hidden_tab, HybridStackFragment.class);
        // The listener only forwards onResume to its parent and adds no behavior of its own.
        configSubBar(queryTradeView, new DefaultFragmentListener() {
            @Override
            public void onResume(Fragment fragment) {
            super.onResume(fragment);
            }
        });
    }

}
