/*
 * Builds the news center screen: a back button, a bold title, a scrolling strip of category tabs
 * with arrow buttons, and a HybridView showing the selected category's page. onViewCreated calls
 * init, which wires views found in the host activity and then calls loadNetData. That method shows
 * a loading dialog and fetches the category list with a BaseAsyncTask, whose callback turns each
 * returned entry into a tab. Without a network, or on an empty, unsuccessful or unparsable reply,
 * the HybridView loads a local error page instead.
 */
package com.wellebex.android.consultingcenter;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.BaseFragment;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * @ClassName: ConsultingCenterFragment.java 
 * @Description: (资讯模块首页框架) 
 * 
 */ 
public class ConsultingCenterFragment extends BaseFragment {
	private static final String TAG = "ConsultingCenterFragment";
	
	/**
	 * The highlighted tab; a tab click clears this tab's background, highlights the clicked one
	 * and stores it here, so one tab stays marked.
	 */
	private TextView textView_temp;
	
	private TextView textView_consultingcenter_back_navibar;
	/** 标题栏标题 */
    private TextView textView_consultingcenter_title_navibar;
    
    private HorizontalScrollView horizontalScrollView;
	private RelativeLayout relativeLayout_consultingcenter_leftarrow;
	private RelativeLayout relativeLayout_consultingcenter_rightarrow;
	private LinearLayout linearLayout_Tab;
	private RelativeLayout relativeLayout_consultingcenter_webview;
	
	private HybridView hybridView;
	
	/** 进度条 */
	private Dialog dialog;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Any exception from init, such as a missing view id, stops the setup there and is logged
		// only when logging is enabled.
		try {
			init();	
		} catch (Exception e) {
			if(GeneralUtil.isPrintLog(activity)){
				Log.e(TAG, "", e);
			}
		}

	}
	
	private void init(){
		// Views are looked up through the host activity, not this fragment's view, so the layout
		// holding these ids must already be attached to the activity.
		textView_consultingcenter_back_navibar = ((TextView)activity.findViewById(R.id.textView_consultingcenter_back_navibar));
		textView_consultingcenter_back_navibar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		textView_consultingcenter_title_navibar = ((TextView)activity.findViewById(R.id.textView_consultingcenter_title_navibar));
		textView_consultingcenter_title_navibar.getPaint().setFakeBoldText(true);
		
		horizontalScrollView = ((HorizontalScrollView)activity.findViewById(R.id.horizontalScrollView));
		relativeLayout_consultingcenter_leftarrow = ((RelativeLayout)activity.findViewById(R.id.relativeLayout_consultingcenter_leftarrow));
		relativeLayout_consultingcenter_leftarrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each arrow click scrolls the tab strip 100 pixels, left here and right below.
				horizontalScrollView.smoothScrollBy(-100, 0);
			}
		});
		relativeLayout_consultingcenter_rightarrow = ((RelativeLayout)activity.findViewById(R.id.relativeLayout_consultingcenter_rightarrow));
		relativeLayout_consultingcenter_rightarrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				horizontalScrollView.smoothScrollBy(100, 0);
			}
		});
		relativeLayout_consultingcenter_webview=(RelativeLayout)activity.findViewById(R.id.relativeLayout_consultingcenter_webview);
		
		hybridView = new HybridView(activity);
        hybridView = new HybridView(activity);
        hybridView.setId(HybridActivity.HYBRID_VIEW);
        hybridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        relativeLayout_consultingcenter_webview.addView(hybridView);
		
		linearLayout_Tab=(LinearLayout)activity.findViewById(R.id.linearLayout_Tab);
		
		loadNetData();
    }
	
	private void loadNetData(){
		if(GeneralUtil.isNetConnected(getActivity())){
			dialog = GeneralUtil.createLoadingView(activity, getResources().getString(R.string.common_page_loadingview));
			dialog.show();
			final BaseAsyncTask consultingCenterAsyncTask = new BaseAsyncTask(getActivity());
			consultingCenterAsyncTask.setOnDownDatasListener(new IAsyncTaskListener(){	
				@Override
				public void onReturnAsyncTaskResult() {
					try {
						// The reply is handled only while the loading dialog is still showing; if
						// the dialog was already dismissed, the result is dropped and no tabs are
						// built.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							String result = consultingCenterAsyncTask.getAsyncTaskResult();
							if (GeneralUtil.isEmpty(result)) {//获取网络数据为空
								if(GeneralUtil.isPrintLog(getActivity())){
									Log.i(TAG, "结果集为空");
								}
								hybridView.loadUrl(GeneralUtil.getAbsolutePath(activity, "system-error.html"));
							} else {
								// Keeps the characters from index 9 up to, but not including, the
								// one just before the last semicolon; if the last ';' sits at
								// index 20, indices 9 to 18 remain and are parsed as JSON.
								result = result.substring(9, result.lastIndexOf(";")-1);
								JSONObject result_json = new JSONObject(result);
								String successful = JsonUtils.getStr(result_json, "successful");
								// Only the exact string true in successful builds tabs; any other
								// value shows the error page.
								if("true".equals(successful)){//返回成功则生成标签，否则显示错误页
									JSONArray returnListArray = JsonUtils.getArray(JsonUtils.getJSON(result_json, "results"), "returnlist");
									for (int i=0; i<returnListArray.length(); i++) {
										JSONObject returnJsonObject = returnListArray.getJSONObject(i);
										final String title = JsonUtils.getStr(returnJsonObject, "title");
										final String url = JsonUtils.getStr(returnJsonObject, "url");
										TextView tv=new TextView(activity);
										tv.setText(title);
										tv.setTextColor(activity.getResources().getColorStateList(R.color.white));
										tv.setGravity(Gravity.CENTER);
										tv.setSingleLine(true);
										tv.setEllipsize(TextUtils.TruncateAt.END);
										tv.setWidth(activity.getResources().getDimensionPixelSize(R.dimen.textView_width_consultingcenter));
										tv.setHeight(activity.getResources().getDimensionPixelSize(R.dimen.textView_height_consultingcenter));
										tv.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												textView_temp.setBackgroundResource(R.drawable.transparent);
												v.setBackgroundResource(R.drawable.product_selected);
												textView_temp = (TextView)v;
												hybridView.loadUrl(GeneralUtil.getAdvisoryUrl(url, activity));
											}
										});
										LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.WRAP_CONTENT
												);
										layoutParams.setMargins(0, 0, 25, 0);
										// The first entry starts highlighted and its page loads at
										// once, which sets textView_temp before any tab is in the
										// strip to be clicked.
										if (i == 0) {
											tv.setBackgroundResource(R.drawable.product_selected);
											textView_temp = tv;
											hybridView.loadUrl(GeneralUtil.getAdvisoryUrl(url, activity));
										}
										linearLayout_Tab.addView(tv, layoutParams);
									}
								}else{
									hybridView.loadUrl(GeneralUtil.getAbsolutePath(activity, "system-error.html"));
								}
							}
						}
					} catch (Exception e) {
						if (GeneralUtil.isPrintLog(activity)) {
							Log.e(TAG, "", e);
						}
						hybridView.loadUrl(GeneralUtil.getAbsolutePath(activity, "system-error.html"));
					}
				}						
			});
			// The list address is the news path plus the channel string resource, expanded by
			// getAdvisoryUrl; the task is started with the method name get and that address.
			String url = GeneralUtil.getAdvisoryUrl("/mobile/news/?channel="+activity.getResources().getString(R.string.common_channel), getActivity());
			consultingCenterAsyncTask.execute("get", url);
		}
		else{
			hybridView.loadUrl(GeneralUtil.getAbsolutePath(activity, "system-error.html"));
		}
	}

}
