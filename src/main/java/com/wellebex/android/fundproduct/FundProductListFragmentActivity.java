/*
 * Sets up the fund list page by putting its layout and the FundProductListFragment class name in a
 * Bundle, wrapping them in a PageView hosted by HybridStackFragment under the hidden tab id, and
 * passing it to configSubBar.
 */
package com.wellebex.android.fundproduct;

import android.os.Bundle;

import com.quavatra.android.R;
import com.wellebex.android.base.BaseFragmentActivity;
import com.wellebex.android.common.bean.PageView;
import com.wellebex.android.fundproduct.fragment.FundProductListFragment;
import com.wellebex.hybrid.app.HybridStackFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class FundProductListFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void configTabbar(JSONObject jsonObject) throws JSONException {
		Bundle args = new Bundle();
		args.putInt("layoutId", R.layout.fundproduct_layout);
		args.putString("hl_key_fragment_class", FundProductListFragment.class.getName());
        PageView pageview = getPageView(args, R.id.hidden_tab, HybridStackFragment.class);
        configSubBar(pageview);
	}

}
