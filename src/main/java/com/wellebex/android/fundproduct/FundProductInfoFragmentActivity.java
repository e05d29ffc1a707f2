/*
 * Sets up the fund info page: the fundCode and fundName from the incoming JSON go into the
 * fragment arguments with the layout and FundProductInfoFragment class name, then into a PageView
 * passed to configSubBar.
 */
package com.wellebex.android.fundproduct;

import android.os.Bundle;

import com.quavatra.android.R;
import com.wellebex.android.base.BaseFragmentActivity;
import com.wellebex.android.common.bean.PageView;
import com.wellebex.android.fundproduct.fragment.FundProductInfoFragment;
import com.wellebex.hybrid.app.HybridStackFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class FundProductInfoFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void configTabbar(JSONObject jsonObject) throws JSONException {
		Bundle args = new Bundle();
		// getString throws JSONException when either key is missing, which leaves configTabbar
		// before any page is configured.
		String fundcode = jsonObject.getString("fundCode");
		String fundname = jsonObject.getString("fundName");
		args.putString("fundCode", fundcode);
		args.putString("fundName", fundname);
		args.putInt("layoutId", R.layout.fundproduct_info_layout);
		args.putString("hl_key_fragment_class", FundProductInfoFragment.class.getName());
        PageView pageview = getPageView(args, R.id.hidden_tab, HybridStackFragment.class);
        configSubBar(pageview);
	}

}
