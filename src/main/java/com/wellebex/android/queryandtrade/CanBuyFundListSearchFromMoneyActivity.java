/*
 * Lets the user search for funds that can be bought and begins a purchase for the chosen fund.
 * When the network is up and no money-fund codes are cached, reserved requests them and caches
 * them through CacheUtil, then triggers GeneralUtil.updateFundinfo. Each search rebuilds the list
 * from the local database using the search text and those codes. Selecting a fund opens the buy
 * form directly when a session key exists. Otherwise it goes to login first, and the form opens in
 * onResume once a successful login result has been recorded.
 */
package com.wellebex.android.queryandtrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.BaseSearchActivity;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.Constant;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.fundproduct.bean.FundInfo;
import com.wellebex.android.fundproduct.dboperator.AllFundInfoDBOperator;
import com.wellebex.android.queryandtrade.adapter.CanBuyFundListAdapter;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.JsonUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可购买的基金列表查询类
 */
public class CanBuyFundListSearchFromMoneyActivity extends BaseSearchActivity {

	/**
	 * Reassigned by every setAdapter call; clicks look up funds in it by position, so it must be
	 * the list behind the current adapter.
	 */
	private List<FundInfo> fundinfoList = new LinkedList<FundInfo>();
	/**
	 * Raised by onActivityResult and lowered again in onResume after the stored page is opened.
	 */
	private boolean isLoginResultOk = false; //是否运行到onActivityResult方法
	private String pageParams = ""; //登录成功后要打开页面的参数

	@Override
	protected void reserved() {
		if (GeneralUtil.isNetConnected(this)) {		
			// An empty cache triggers the fetch; once any non-empty string is cached, no further
			// request is made.
			if(GeneralUtil.isEmpty(CacheUtil.getMoneyFundCode())){
				BaseAsyncTask moneyFundInfoAsyncTask = new BaseAsyncTask(this);
				moneyFundInfoAsyncTask.setOnDownDatasListener(new IAsyncTaskListener(){
					@Override
					public void onReturnAsyncTaskResult() {
						String result = moneyFundInfoAsyncTask.getAsyncTaskResult();
						if(GeneralUtil.isEmpty(result)){
							if(GeneralUtil.isPrintLog(CanBuyFundListSearchFromMoneyActivity.this)) {
								Log.i(HybridActivity.TAG, "结果集为空");
							}
						}else{
							JSONObject result_json;
							try {
								result_json = new JSONObject(result);
								String successful = JsonUtils.getStr(result_json, "successful");
								if ("true".equals(successful)) {
									JSONObject results = JsonUtils.getJSON(result_json, "results");
									JSONObject fundList = JsonUtils.getJSON(results, "fundList");
									JSONArray list = JsonUtils.getArray(fundList, "list");
									// Produces single-quoted codes separated by commas. Three
									// codes X, Y, Z become 'X','Y','Z',' and the final two
									// characters are removed, giving 'X','Y','Z'. No codes leaves
									// just one quote, which is still cached.
									StringBuilder fundCodes=new StringBuilder("'");
									for(int i=0;i<list.length();i++){
										JSONObject fundInfoJson = list.getJSONObject(i);
										fundCodes.append(JsonUtils.getStr(fundInfoJson,"fundcode")).append("','");
									}
									if(fundCodes.length()>2){
										fundCodes.delete(fundCodes.length()-2, fundCodes.length());
									}
									CacheUtil.setMoneyFundCode(fundCodes.toString());
								} else if ("false".equals(successful)) {
									if(GeneralUtil.isPrintLog(CanBuyFundListSearchFromMoneyActivity.this)) {
										Log.e(HybridActivity.TAG, "successful:false,msg:" + JsonUtils.getStr(result_json, "message"));
									}
								} else {
									if(GeneralUtil.isPrintLog(CanBuyFundListSearchFromMoneyActivity.this)) {
										Log.e(HybridActivity.TAG, "未知错误");
									}
								}
							} catch (JSONException e) {
								if(GeneralUtil.isPrintLog(CanBuyFundListSearchFromMoneyActivity.this)) {
									Log.e(HybridActivity.TAG, "json异常", e);
								}
							}
						}						
					}					
				});
				String url = GeneralUtil.getUrl("product/moneyfundquery.json",
						this);
				moneyFundInfoAsyncTask.execute("get", url);
			}
			// The fund info refresh starts without waiting for the money-fund request above to
			// finish.
			if (GeneralUtil.isNetConnected(this)) {
				GeneralUtil.updateFundinfo(this);
			}
		}
	}
	
	@Override
	protected BaseAdapter setAdapter(String content){
		// Takes whatever codes are cached at that moment, which may still be empty while the
		// request is pending.
		fundinfoList = AllFundInfoDBOperator.getCanBuyFundListBySearchContent(this, content,CacheUtil.getMoneyFundCode());
		CanBuyFundListAdapter adapter = new CanBuyFundListAdapter(this,
				fundinfoList);
		return adapter;
	}
	
	@Override
	protected void itemClickEvent(AdapterView<?> parent, View view,int position, long id) {
		FundInfo fundInfo = fundinfoList.get(position);			
		String startpage = "trade-buy-form.html?";
		// Here comefrom is fixed at 0. Only fundname is URI-encoded; code, share type, risk level
		// and business flag go in unencoded.
		startpage+="fundcode="+fundInfo.getFundcode()+"&sharetype="+
				fundInfo.getSharetype()+"&fundrisklevel="+fundInfo.getFundrisklevel()+
				"&fundname="+Uri.encode(fundInfo.getFundname())+"&businflag="+fundInfo.getBuybusin()+"&comefrom="+"0";
		// JSONObject.quote turns startpage into a valid JSON string literal, so its characters
		// cannot break the hand-built object.
		String params = "{\"startpage\":"+JSONObject.quote(startpage)+",\"title\":\"基金购买\",\"hsnew\":\"true\",\"leftbuttonstatus\":\"hidden\",\"returnpageid\":\"buy\",\"rightbutton\":{\"title\":\"取消\",\"type\":\"cancel\"}}";		
		
		JSONObject paramsJsonObject = null;
		try {
			paramsJsonObject = new JSONObject(params);
		} catch (JSONException e) {
		}
		// Login state is judged solely by a "sessionkey" entry in the cached session map.
		if(CacheUtil.getSessionMap().containsKey("sessionkey")){
			GeneralUtil.openPage(view.getContext(), "popNewPage", paramsJsonObject);
		}else{
			// The request code lets onActivityResult recognise the login result; the raw parameter
			// string rides along under jsonStr.
			Bundle bundle = new Bundle();
			bundle.putInt("hl_key_request_code", Constant.REQUESTCODE_SEARCH_CANBUYFUNDLIST);
			bundle.putString("jsonStr", params);
	
			GeneralUtil.openPage(view.getContext(), "login",
					null, bundle);	
		}	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code or a cancelled login leaves the flag unset, so nothing opens on
		// resume.
		if(requestCode == Constant.REQUESTCODE_SEARCH_CANBUYFUNDLIST && resultCode == Activity.RESULT_OK) {
		   isLoginResultOk = true;
		   Bundle bundle = data.getExtras();
		   if (bundle!=null){
		    pageParams = bundle.getString("jsonStr");
		   }
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isLoginResultOk) {
		   JSONObject jsonObj = null;
		   try {
		    // A JSON error leaves jsonObj null, and it is still passed on below.
		    jsonObj = new JSONObject(pageParams);
		   } catch (JSONException e) {
		   }
		   String isNewWebPage = JsonUtils.getStr(jsonObj,"hsnew");
		   // The click parameters always set hsnew to "true", so they open as popNewPage; other
		   // values fall back to webpage.
		   if ("true".equals(isNewWebPage)){
			   GeneralUtil.openPage(this, "popNewPage", jsonObj);
		   } else {
		    GeneralUtil.openPage(this, "webpage", jsonObj);
		   }
		   // Clearing both values stops the page from opening again on the next resume.
		   pageParams = "";
		   isLoginResultOk = false;
		}
	}
}
