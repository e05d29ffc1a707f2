/*
 * Every fund product test starts on the fund list with the served fund data at hand. After the
 * base launch, the fund list results are fetched from the same endpoint the app uses and indexed
 * by code in served order. Then Home's product button is clicked.
 */
package com.wellebex.android.fundproduct;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import host.AppTestBase;

/** The phone for the fund product jobs: started fresh, on the fund list (Home → 基金产品). */
public abstract class FundProductJobBase extends AppTestBase {
	/** The served fund list's results, and its funds by code in the served order. */
	JSONObject fundList;
	final Map<String, JSONObject> served = new LinkedHashMap<>();

	@Override
	protected void launch() throws Exception {
		super.launch();
		fundList = results("product/fundinfolist.json?channel=android");
		JSONArray list = fundList.getJSONObject("returnlist").getJSONArray("list");
		// LinkedHashMap keeps insertion order, so expectations built from served.values() follow
		// the served list. A repeated fundcode would keep its first position but hold the later
		// object.
		for (int i = 0; i < list.length(); i++) served.put(list.getJSONObject(i).getString("fundcode"), list.getJSONObject(i));
		run("click:home_product_btn");
	}
}
