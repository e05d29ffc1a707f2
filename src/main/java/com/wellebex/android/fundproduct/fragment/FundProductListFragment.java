/*
 * Shows a fund list screen backed by local database tables, with fixed "all" and "attention" tabs
 * plus one tab per stored fund type, and refreshes those tables from two JSON endpoints.
 * onActivityCreated binds views through init, then loadLocalData reads the tables and renders the
 * list for the current selection, and loadFundtype rebuilds the type tabs from the type list that
 * loadLocalData just read. A refresh chains loadNetData, downloadFundInfoData, updateFundInc and
 * downloadFundIncData; only the last callback ends the pull-to-refresh indicator, except on
 * failure, and then it re-renders from the database. The fields fundtype, fundflag and isTotalNV
 * hold the current selection; every tab click and header click sets them before calling
 * loadLocalData.
 */
package com.wellebex.android.fundproduct.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.BaseFragment;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.util.ArithUtil;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.common.util.FirstLetterExtractionUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.common.widget.SlidingLayout;
import com.wellebex.android.fundproduct.adapter.FundProductForMyAttentionSectionListAdapter;
import com.wellebex.android.fundproduct.adapter.FundProductListAdapter;
import com.wellebex.android.fundproduct.adapter.FundProductSectionArrayAdapter;
import com.wellebex.android.fundproduct.adapter.FundProductSectionListAdapter;
import com.wellebex.android.fundproduct.bean.FundInfo;
import com.wellebex.android.fundproduct.bean.FundTypeInfo;
import com.wellebex.android.fundproduct.dboperator.AllFundInfoDBOperator;
import com.wellebex.android.fundproduct.dboperator.FundTypeInfoDBOperator;
import com.wellebex.android.fundproduct.dboperator.MyAttentionFundInfoDBOperator;
import com.wellebex.android.fundproduct.itemview.FundProductListAllItemView;
import com.wellebex.android.fundproduct.itemview.FundProductListPartItemView;
import com.wellebex.android.fundproduct.section.FundProductSectionItem;
import com.wellebex.hybrid.utils.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the gesture listener with every callback returning false or doing nothing, so no
 * gesture is consumed here.
 */
public class FundProductListFragment extends BaseFragment implements GestureDetector.OnGestureListener {
    private static final String TAG = "FundProductFragment";
    private TextView textView_updown;// 涨跌
    private TextView textView_fundNetValue;// 基金净值
    private TextView textView_product_back_navibar;
    private TextView textView_product_options_navibar;
    private RelativeLayout relativeLayout_fundNetValue;
    private RelativeLayout relativeLayout_updown;
    private RelativeLayout relativeLayout_leftarrow;
    private RelativeLayout relativeLayout_rightarrow;
    /**
     * relativeLayout3 is made visible for the "all" and "attention" selections, and
     * relativeLayout4 for every other fund type; loadLocalData and loadNetData always show exactly
     * one of the two.
     */
    private RelativeLayout relativeLayout3;
    private RelativeLayout relativeLayout4;
    private HorizontalScrollView horizontalScrollView_tab;
    private LinearLayout linearLayout_FundTypeTab;
    private TextView textView_quanbu;
    private TextView textView_zixuan;
    /**
     * Holds the tab that currently has the selected background. selectFundtypeLab clears that
     * background before it moves the reference, and loadFundtype compares its text to re-highlight
     * a rebuilt tab.
     */
    private TextView textView_default;
    /**
     * fundtype is either the R.string.quanbu or R.string.zixuan text, or a type name taken from a
     * FundTypeInfo. fundflag is compared against R.string.huobiflag to choose the money-style
     * column labels.
     */
    private String fundtype;
    private String fundflag;
    private TextView textView_noDataDesc;
    private FundProductListPartItemView fundProductListPartItemView;
    private FundProductListAllItemView fundProductListAllItemView;
    private SlidingLayout slidingLayout;
    private FundProductSectionArrayAdapter fundProductSectionArrayAdapter;
    private ImageView imageView_arrow_left;
    private ImageView imageView_arrow_right;
    private ImageView imageView_arrow_updown;
    /**
     * Replaced on each render of the all or single-type list. The single-type item click indexes
     * into it, so it must stay the list that backs the current adapter.
     */
    private List<FundInfo> fundinfoList = new LinkedList<FundInfo>();
    private List<FundTypeInfo> fundTypeInfoList = new LinkedList<FundTypeInfo>();// Tab标签组
    private ArrayList<FundProductSectionItem> fundProductSectionItemArrayList;
    /**
     * Toggled by the net value header and passed to the adapters and section items; money-flag
     * funds are always given false instead.
     */
    private boolean isTotalNV = false;
    private String isAsc = "desc";// 升序或降序
    private FundProductSectionListAdapter fundProductSectionListAdapter;

    private List<FundInfo> myAttentionFundInfoList = new LinkedList<FundInfo>();
    private FundProductSectionArrayAdapter fundInfoSectionArrayAdapter;
    private FundProductForMyAttentionSectionListAdapter myAttentionFundInfoSectionListAdapter;
    /**
     * Holds only the tabs that loadFundtype creates at run time; it is cleared on each rebuild so
     * that removed tabs are never matched for selection.
     */
    private List<TextView> fundTypes = new ArrayList<TextView>();

    /**
     * init must run before any load, because every load method dereferences the views that init
     * binds.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            init();
            // 如果网络连接
            if (GeneralUtil.isNetConnected(activity)) {
                // 首次进入该页面时，更新数据同时更新Flag
                if (CacheUtil.isFirstEnterFundInfoPage()) {
                    // loadLocalData runs before loadFundtype in each branch because it reloads
                    // fundTypeInfoList from the database, and loadFundtype builds its tabs from
                    // that list.
                    loadLocalData();
                    loadFundtype();
                    loadNetData();
                    // The flag is cleared as soon as the request is started, not when it succeeds,
                    // so a failed first download is not retried automatically on the next entry.
                    CacheUtil.setFirstEnterFundInfoPage(false);
                } else {
                    loadLocalData();
                    loadFundtype();
                }
            } else {
                loadLocalData();
                loadFundtype();
            }
        } catch (Exception e) {
            // All failures during setup are swallowed; they are logged only when
            // GeneralUtil.isPrintLog allows it.
            if (GeneralUtil.isPrintLog(activity)) {
                Log.e(TAG, "", e);
            }
        }
    }

    /**
     * Looks views up through activity.findViewById, so the fragment's views must already be part
     * of the activity's hierarchy, which holds once onActivityCreated runs. Both list views route
     * pull-to-refresh to loadNetData.
     */
    public void init() throws Resources.NotFoundException {
        fundProductListAllItemView = (FundProductListAllItemView) activity.findViewById(R.id.fundInfoListAllItemView);
        fundProductListAllItemView.setonRefreshListener(new FundProductListPartItemView.OnRefreshListener() {
            public void onRefresh() {
                loadNetData();
            }
        });
        fundProductListPartItemView = (FundProductListPartItemView) activity
                .findViewById(R.id.fundInfoListPartItemView);
        fundProductListPartItemView.setonRefreshListener(new FundProductListPartItemView.OnRefreshListener() {
            public void onRefresh() {
                loadNetData();
            }
        });
        textView_noDataDesc = (TextView) activity.findViewById(R.id.textView_noDataDesc);
        textView_product_back_navibar = (TextView) activity.findViewById(R.id.textView_product_back_navibar);
        textView_product_back_navibar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        textView_product_options_navibar = (TextView) activity.findViewById(R.id.textView_product_options_navibar);
        textView_product_options_navibar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The options button finishes the whole activity, while the back button goes
                // through onBackPressed.
                activity.finish();
            }
        });
        horizontalScrollView_tab = (HorizontalScrollView) activity.findViewById(R.id.horizontalScrollView_tab);
        relativeLayout_leftarrow = (RelativeLayout) activity.findViewById(R.id.relativeLayout_leftarrow);
        relativeLayout_leftarrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each arrow tap scrolls the tab strip by a fixed 100 pixels, smoothly; the right
                // arrow below uses +100.
                horizontalScrollView_tab.smoothScrollBy(-100, 0);
            }
        });
        relativeLayout_rightarrow = (RelativeLayout) activity.findViewById(R.id.relativeLayout_rightarrow);
        relativeLayout_rightarrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                horizontalScrollView_tab.smoothScrollBy(100, 0);
            }
        });
        linearLayout_FundTypeTab = (LinearLayout) activity.findViewById(R.id.linearLayout_FundTypeTab);
        textView_zixuan = (TextView) activity.findViewById(R.id.textView_zixuan);
        textView_zixuan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The attention tab always pairs with the ordinary flag, so its headers show the
                // net value and rise/fall labels, never the money-style labels.
                fundtype = activity.getResources().getString(R.string.zixuan);
                fundflag = activity.getResources().getString(R.string.putongflag);
                selectFundtypeLab((TextView) v);
                loadLocalData();
            }
        });
        textView_quanbu = (TextView) activity.findViewById(R.id.textView_quanbu);
        textView_quanbu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fundtype = activity.getResources().getString(R.string.quanbu);
                fundflag = activity.getResources().getString(R.string.putongflag);
                selectFundtypeLab((TextView) v);
                loadLocalData();
            }
        });
        // 默认选中全部分类
        textView_default = textView_quanbu;
        textView_fundNetValue = (TextView) activity.findViewById(R.id.TextView_fundNetValue);
        relativeLayout_fundNetValue = (RelativeLayout) activity.findViewById(R.id.RelativeLayout_fundNetValue);
        textView_updown = (TextView) activity.findViewById(R.id.TextView_updown);
        relativeLayout_updown = (RelativeLayout) activity.findViewById(R.id.RelativeLayout_updown);
        imageView_arrow_left = (ImageView) activity.findViewById(R.id.imageView_arrow_left);
        imageView_arrow_right = (ImageView) activity.findViewById(R.id.imageView_arrow_right);
        imageView_arrow_updown = (ImageView) activity.findViewById(R.id.imageView_arrow_updown);

        // This initial state matches textView_default being the "all" tab, so the first render
        // shows the sectioned all-funds list.
        fundtype = activity.getResources().getString(R.string.quanbu);
        fundflag = activity.getResources().getString(R.string.putongflag);
        relativeLayout3 = (RelativeLayout) activity.findViewById(R.id.relativeLayout3);
        relativeLayout4 = (RelativeLayout) activity.findViewById(R.id.relativeLayout4);
        // 净值/累计净值切换及涨跌排序的点击事件
        setButtonClickEvent();
    }

    /**
     * Removes every tab after the first two children of the strip, then appends one tab per entry
     * in fundTypeInfoList. It does not read the database itself and depends on the list that
     * loadLocalData filled.
     */
    private void loadFundtype() {
        int size = linearLayout_FundTypeTab.getChildCount();
        // Removing at index 2 each time shifts the next child into that slot. With 5 children,
        // size is 5, so the loop runs for i=2,3,4, makes three removals and leaves the first two
        // children.
        for (int i = 2; i < size; i++) {
            linearLayout_FundTypeTab.removeViewAt(2);
        }
        // 已移除的标签不再参与选中
        fundTypes.clear();
        // If fundTypeInfoList is null, no dynamic tabs are built and no re-selection happens.
        if (null != fundTypeInfoList) {
            for (int i = 0; i < fundTypeInfoList.size(); i++) {
                FundTypeInfo fundTypeInfo = fundTypeInfoList.get(i);

                // These final copies are captured by the click listener, so each tab restores its
                // own type and flag when tapped.
                final String fundtypeTmp = fundTypeInfo.getFundtype();
                final String fundflagTmp = fundTypeInfo.getFundflag();

                TextView tv = new TextView(activity);
                tv.setText(fundtypeTmp);
                tv.setTextColor(activity.getResources().getColorStateList(R.color.white));
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine(true);
                tv.setMaxWidth(2000);
                tv.setHeight(activity.getResources().getDimensionPixelSize(R.dimen.textView_height_fundInfoList));
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        fundtype = fundtypeTmp;
                        fundflag = fundflagTmp;
                        selectFundtypeLab((TextView) v);
                        loadLocalData();
                    }
                });
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(20, 0, 0, 0);
                linearLayout_FundTypeTab.addView(tv, layoutParams);

                fundTypes.add(tv);
            }

            // Re-selects the dynamic tab whose text equals the previously selected tab's text. If
            // the fixed "all" or "attention" tab was selected, no dynamic tab matches, and that
            // tab keeps its highlight because it is never removed.
            for (TextView fundType : fundTypes) {
                if (textView_default.getText().equals(fundType.getText())) {
                    selectFundtypeLab(fundType);
                }
            }
        }
    }

    /*
     * 选中tab标签
     */
    private void selectFundtypeLab(TextView textView) {
        // Moves the selected background from the old tab to the new one and sets the two header
        // labels from fundflag. Callers must set fundflag before calling, as every click handler
        // does, because the label choice reads it.
        textView_default.setBackgroundResource(R.drawable.transparent);
        textView.setBackgroundResource(R.drawable.product_selected);
        // 如果不设置，每次全局变量都会都会带下textView原来的值
        textView_default = textView;
        if (activity.getResources().getString(R.string.huobiflag).equals(fundflag)) {
            textView_fundNetValue.setText(activity.getResources().getString(R.string.mwfsy_fundInfoList));
            textView_updown.setText(activity.getResources().getString(R.string.qrnhl_fundInfoList));
        } else {
            textView_fundNetValue.setText(activity.getResources().getString(R.string.fundNetValue_fundInfoList));
            textView_updown.setText(activity.getResources().getString(R.string.updown_fundInfoList));
        }
    }

    /*
     * 加载网络数据，并入库
     */
    private void loadNetData() {
        // "all" and "attention" share the sectioned list in relativeLayout3. Every other type uses
        // the plain list in relativeLayout4. loadLocalData(), the failure path of the listener below
        // and the refresh callback in updateFundInc() make the same split, so the refresh indicator
        // is started and stopped on the same view.
        if (activity.getResources().getString(R.string.quanbu).equals(fundtype)
                || activity.getResources().getString(R.string.zixuan).equals(fundtype)) {
            relativeLayout3.setVisibility(View.VISIBLE);
            relativeLayout4.setVisibility(View.GONE);
            fundProductListAllItemView.prepareForRefresh();
        } else {
            relativeLayout3.setVisibility(View.GONE);
            relativeLayout4.setVisibility(View.VISIBLE);
            fundProductListPartItemView.prepareForRefresh();
        }
        // A new task is created on each refresh. Its listener reads the response back from the
        // same instance through getAsyncTaskResult, which is why the variable is final.
        final BaseAsyncTask fundInfoAsyncTask = new BaseAsyncTask(activity);
        fundInfoAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {
            public void onReturnAsyncTaskResult() {
                try {
                    // A true result means updateFundInc was started and will end the refresh
                    // itself. A false result or an exception falls through to end it here, so the
                    // indicator is stopped on every path.
                    if (downloadFundInfoData(fundInfoAsyncTask)) {
                        return;
                    }
                } catch (Exception e) {
                    if (GeneralUtil.isPrintLog(activity)) {
                        Log.e(TAG, "", e);
                    }
                }
                // 基金列表未取到，不再请求收益率，直接结束下拉刷新
                if (activity.getResources().getString(R.string.quanbu).equals(fundtype)
                        || activity.getResources().getString(R.string.zixuan).equals(fundtype)) {
                    fundProductListAllItemView.onRefreshComplete();
                } else {
                    fundProductListPartItemView.onRefreshComplete();
                }
            }
        });
        // 通过url+parameter，context获取连接
        String url = GeneralUtil.getUrl("product/fundinfolist.json?channel="
                + activity.getResources().getString(R.string.common_channel), activity);
        // The method string "get" and the URL are passed as the task's execute arguments; the
        // channel query value comes from a string resource.
        fundInfoAsyncTask.execute("get", url);
    }

    /*
     * 加载网络基金列表数据，并入库；返回是否已接着请求收益率(由其回调结束下拉刷新)
     */
    private boolean downloadFundInfoData(BaseAsyncTask fundInfoAsyncTask) {
        // Returns true only when the response has successful equal to "true" and the fund list was
        // parsed, stored and the profit request started. An empty body, "false", any other value
        // or a JSON error returns false.
        ArrayList<FundInfo> fundList = new ArrayList<FundInfo>();
        String result = fundInfoAsyncTask.getAsyncTaskResult();
        if (GeneralUtil.isEmpty(result)) {
            if (GeneralUtil.isPrintLog(activity)) {
                Log.i(TAG, "结果集为空");
            }
        } else {
            try {
                JSONObject result_json = new JSONObject(result);
                String successful = JsonUtils.getStr(result_json, "successful");
                if ("true".equals(successful)) {
                    JSONObject results = JsonUtils.getJSON(result_json, "results");
                    String allfundtype = JsonUtils.getStr(results, "all-values");
                    // "all-values" is a pipe-separated list of fund types, and a fund's index in
                    // it becomes its order number. For "A|B|C" and a fund of type "B", FundOrderNo
                    // is "1"; a type not in the list leaves FundOrderNo unset.
                    String[] allfundtypeArray = allfundtype.split("\\|");
                    JSONObject fundInfoListObject = JsonUtils.getJSON(results, "returnlist");
                    JSONArray fundInfoListArray = JsonUtils.getArray(fundInfoListObject, "list");
                    for (int i = 0; i < fundInfoListArray.length(); i++) {
                        JSONObject fundInfoJsonObject = fundInfoListArray.getJSONObject(i);
                        // Spaces are removed from both the fund's type and each listed type before
                        // comparing, so "A B" and "AB" match.
                        String fundtype = GeneralUtil.trimNull(JsonUtils.getStr(fundInfoJsonObject, "fundtype"))
                                .replaceAll(" ", "");
                        FundInfo fundInfo = new FundInfo();
                        fundInfo.setFundcode(JsonUtils.getStr(fundInfoJsonObject, "fundcode"));
                        fundInfo.setFundname(JsonUtils.getStr(fundInfoJsonObject, "fundname"));
                        fundInfo.setFirstletter(FirstLetterExtractionUtil.cn2py(JsonUtils.getStr(fundInfoJsonObject,
                                "fundname")));
                        fundInfo.setFundtype(fundtype);
                        fundInfo.setFundflag(JsonUtils.getStr(fundInfoJsonObject, "fundflag"));
                        fundInfo.setNetvalue(JsonUtils.getStr(fundInfoJsonObject, "netvalue"));
                        fundInfo.setNevdate(JsonUtils.getStr(fundInfoJsonObject, "netdate"));
                        // An empty dayinc is stored as "0.00", so the rise/fall column always has
                        // a number.
                        fundInfo.setUpration(
                                "".equals(JsonUtils.getStr(fundInfoJsonObject, "dayinc")) ? "0.00" : JsonUtils.getStr(
                                        fundInfoJsonObject, "dayinc"));
                        fundInfo.setTotalnetvalue(JsonUtils.getStr(fundInfoJsonObject, "totalnetvalue"));
                        fundInfo.setIncomeratio(JsonUtils.getStr(fundInfoJsonObject, "incomeratio"));
                        fundInfo.setIncomeunit(JsonUtils.getStr(fundInfoJsonObject, "incomeunit"));
                        fundInfo.setBuybusin(JsonUtils.getStr(fundInfoJsonObject, "buybusin"));
                        fundInfo.setFixedinvestment(JsonUtils.getStr(fundInfoJsonObject, "fixedinvestment"));
                        fundInfo.setSharetype(JsonUtils.getStr(fundInfoJsonObject, "sharetype"));
                        fundInfo.setFundrisklevel(JsonUtils.getStr(fundInfoJsonObject, "fundrisklevel"));
                        fundInfo.setFundStatus(JsonUtils.getStr(fundInfoJsonObject, "status"));

                        for (int j = 0; j < allfundtypeArray.length; j++) {
                            if (fundtype.equals(GeneralUtil.trimNull(allfundtypeArray[j]).replaceAll(" ", ""))) {
                                fundInfo.setFundOrderNo(String.valueOf(j));
                                break;
                            }
                        }
                        fundList.add(fundInfo);
                    }
                    // 入库
                    AllFundInfoDBOperator.updateAllFundInfo(activity, fundList);
                    // 更新FundType数据库
                    if ((null != fundTypeInfoList) && (fundTypeInfoList.size() > 0)) {
                        fundTypeInfoList.clear();
                    }
                    // Types are recomputed from the fund table just written and then saved to the
                    // type table, which is what loadLocalData reads when it rebuilds the tabs.
                    fundTypeInfoList = AllFundInfoDBOperator.getAllFundFlag(activity);
                    FundTypeInfoDBOperator.updateAllFundTypeInfo(activity, fundTypeInfoList);
                    // 加载基金涨跌收益率数据，并入库
                    updateFundInc(activity);
                    return true;
                } else if ("false".equals(successful)) {
                    if (GeneralUtil.isPrintLog(activity)) {
                        Log.e(TAG, "successful:false,msg:" + JsonUtils.getStr(result_json, "message"));
                    }
                } else {
                    if (GeneralUtil.isPrintLog(activity)) {
                        Log.e(TAG, "未知错误");
                    }
                }
            } catch (JSONException e) {
                if (GeneralUtil.isPrintLog(activity)) {
                    Log.e(TAG, "", e);
                }
            }
        }
        return false;
    }

    /*
     * 加载、入库基金涨跌收益率最新记录
     */
    public void updateFundInc(final Context context) {
        final BaseAsyncTask baseAsyncTask = new BaseAsyncTask(context);
        baseAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {
            public void onReturnAsyncTaskResult() {
                try {
                    downloadFundIncData(context, baseAsyncTask);
                } catch (Exception e) {
                    if (GeneralUtil.isPrintLog(context)) {
                        Log.e(TAG, "", e);
                    }
                }
                /*
                 * 下拉列表刷新后，按钮消失
                 */
                if (activity.getResources().getString(R.string.quanbu).equals(fundtype)
                        || activity.getResources().getString(R.string.zixuan).equals(fundtype)) {
                    // The same all/attention versus other split as in loadNetData picks the view
                    // to stop, so the view that started refreshing is the one that ends it.
                    fundProductListAllItemView.onRefreshComplete();
                } else {
                    fundProductListPartItemView.onRefreshComplete();
                }
                loadLocalData();
                // loadFundtype follows loadLocalData because loadLocalData reloads the type list
                // from the table that downloadFundInfoData just updated.
                loadFundtype();
            }
        });
        // 通过url+parameter，context获取连接
        String url = GeneralUtil.getUrl("product/fundprofit.json", context);
        baseAsyncTask.execute("get", url);
    }

    /*
     * 加载基金涨跌收益率最新记录,并入库
     */
    private void downloadFundIncData(Context context, BaseAsyncTask baseAsyncTask) {
        String result = baseAsyncTask.getAsyncTaskResult();
        if (GeneralUtil.isEmpty(result)) {
            if (GeneralUtil.isPrintLog(context)) {
                Log.i(TAG, "结果集为空");
            }
        } else {
            try {
                JSONObject result_json = new JSONObject(result);
                String successful = JsonUtils.getStr(result_json, "successful");
                if ("true".equals(successful)) {
                    JSONObject results = JsonUtils.getJSON(result_json, "results");
                    JSONObject fundIncListObject = JsonUtils.getJSON(results, "fundProfitList");
                    JSONArray fundIncListArray = JsonUtils.getArray(fundIncListObject, "list");
                    for (int i = 0; i < fundIncListArray.length(); i++) {
                        JSONObject fundIncJsonObject = fundIncListArray.getJSONObject(i);
                        String fundCode = JsonUtils.getStr(fundIncJsonObject, "fundcode");
                        if ("519994".equals(fundCode) || "519996".equals(fundCode)) {
                            FundInfo fundInfo = new FundInfo();
                            fundInfo.setFundcode(fundCode);
                            fundInfo.setNetvalue(JsonUtils.getStr(fundIncJsonObject, "netvalue"));
                            fundInfo.setNevdate(JsonUtils.getStr(fundIncJsonObject, "date"));
                            // An empty dailyinc is stored as "0.00", matching the rule used for
                            // dayinc in the fund list.
                            fundInfo.setUpration(
                                    "".equals(JsonUtils.getStr(fundIncJsonObject, "dailyinc")) ? "0.00" : JsonUtils.getStr(
                                            fundIncJsonObject, "dailyinc"));
                            // Only net value, date and rise/fall are set on this FundInfo; the
                            // other fields are left unset, and the update is keyed by fund code.
                            AllFundInfoDBOperator.updateFundIncByFundCode(context, fundInfo);
                        }
                    }
                } else if ("false".equals(successful)) {
                    if (GeneralUtil.isPrintLog(context)) {
                        Log.e(TAG, "successful:false,msg:" + JsonUtils.getStr(result_json, "message"));
                    }
                } else {
                    if (GeneralUtil.isPrintLog(context)) {
                        Log.e(TAG, "未知错误");
                    }
                }
            } catch (JSONException e) {
                if (GeneralUtil.isPrintLog(context)) {
                    Log.e(TAG, "json异常", e);
                }
            }
        }
    }

    /*
     * 设置按钮点击事件
     */
    private void setButtonClickEvent() {
        // The arrows are set from the value before the flip. With isTotalNV false, the left arrow
        // is shown, then the flag becomes true and the header reads the total net value label. For
        // money-flag types, the label stays fixed and both arrows are hidden, but the flag still
        // flips.
        relativeLayout_fundNetValue.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!isTotalNV) {
                    imageView_arrow_left.setVisibility(View.VISIBLE);
                    imageView_arrow_right.setVisibility(View.GONE);
                } else {
                    imageView_arrow_left.setVisibility(View.GONE);
                    imageView_arrow_right.setVisibility(View.VISIBLE);
                }
                isTotalNV = isTotalNV ? false : true;
                if (activity.getResources().getString(R.string.huobiflag).equals(fundflag)) {
                    textView_fundNetValue.setText(activity.getResources().getString(R.string.mwfsy_fundInfoList));
                    imageView_arrow_left.setVisibility(View.GONE);
                    imageView_arrow_right.setVisibility(View.GONE);
                } else {
                    textView_fundNetValue
                            .setText(isTotalNV ? activity.getResources()
                                    .getString(R.string.totalNV_fundInfoList) : getResources().getString(
                                    R.string.fundNetValue_fundInfoList));
                }
                // Re-renders so that the adapters and section items pick up the new isTotalNV
                // value.
                loadLocalData();
            }
        });

        // 涨跌升降序排列
        relativeLayout_updown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The arrow is also chosen before the flip: "asc" shows the up arrow and then
                // becomes "desc". The list is then reloaded from the database.
                if ("asc".equals(isAsc)) {
                    imageView_arrow_updown.setBackgroundResource(R.drawable.productlist_uparrow_titlebar);
                } else {
                    imageView_arrow_updown.setBackgroundResource(R.drawable.productlist_bottomarrow_titlebar);
                }
                isAsc = "asc".equals(isAsc) ? "desc" : "asc";
                loadLocalData();
            }
        });
    }

    /**
     * Each gesture callback below returns false or does nothing, so touches pass through to the
     * views.
     */
    public boolean onDown(MotionEvent e) {
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected void onSubResume() {
        // Reloads from the database on every resume, so changes written to the tables while the
        // fragment was away show up when it returns.
        super.onSubResume();
        loadLocalData();
    }

    /**
     * Central render step: reloads the type list, shows the matching container, sets the header
     * labels from fundflag and isTotalNV, then builds the list for fundtype. It leaves the tabs as
     * they are; callers that need new tabs call loadFundtype afterward.
     */
    private void loadLocalData() {
        // Only the old list object is cleared; the reference is then replaced by the fresh
        // database result.
        if ((null != fundTypeInfoList) && (fundTypeInfoList.size() > 0)) {
            fundTypeInfoList.clear();
        }
        fundTypeInfoList = FundTypeInfoDBOperator.getAllFundTypeInfo(activity);
        if (activity.getResources().getString(R.string.quanbu).equals(fundtype)
                || activity.getResources().getString(R.string.zixuan).equals(fundtype)) {
            relativeLayout3.setVisibility(View.VISIBLE);
            relativeLayout4.setVisibility(View.GONE);
        } else {
            relativeLayout3.setVisibility(View.GONE);
            relativeLayout4.setVisibility(View.VISIBLE);
        }
        if (activity.getResources().getString(R.string.huobiflag).equals(fundflag)) {
            textView_fundNetValue.setText(activity.getResources().getString(R.string.mwfsy_fundInfoList));
            textView_updown.setText(activity.getResources().getString(R.string.qrnhl_fundInfoList));
        } else {
            textView_fundNetValue
                    .setText(isTotalNV ? activity.getResources().getString(R.string.totalNV_fundInfoList)
                            : activity.getResources().getString(R.string.fundNetValue_fundInfoList));
            textView_updown.setText(activity.getResources().getString(R.string.updown_fundInfoList));
            if (isTotalNV) {
            }
        }
        // "all" goes to the sectioned full list, "attention" to the sectioned attention list, and
        // any other value is used as a type name for the plain list.
        if (activity.getResources().getString(R.string.quanbu).equals(fundtype)) {
            showAllTypeFundList();
        } else {
            if (activity.getResources().getString(R.string.zixuan).equals(fundtype)) {
                showAttationFundList();
            } else {
                showSingleTypeFundList();
            }
        }
    }

    /*
     * 小分类基金列表
     */
    private void showSingleTypeFundList() {
        // Queries stored funds by the selected type and shows the single-type empty message when
        // none match. A new adapter is built on each call with the current isTotalNV value.
        if ((null != fundinfoList) && (fundinfoList.size() > 0)) {
            fundinfoList.clear();
        }
        fundinfoList = AllFundInfoDBOperator.getFundInfoByFundtype(activity, fundtype, "");

        if (fundinfoList.size() == 0) {
            textView_noDataDesc.setText(activity.getResources()
                    .getString(R.string.singletypenodatadesc_fundInfoList));
            textView_noDataDesc.setVisibility(View.VISIBLE);
        } else {
            textView_noDataDesc.setText("");
            textView_noDataDesc.setVisibility(View.GONE);
        }
        FundProductListAdapter adapter = new FundProductListAdapter(activity, fundinfoList, isTotalNV,
                R.layout.fundproduct_cell_singlefundtype_layout);
        fundProductListPartItemView.setAdapter(adapter);
        fundProductListPartItemView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position-1的原因是headerView也算了一项
                FundInfo fundInfo = fundinfoList.get(position - 1);
                JSONObject json = new JSONObject();
                try {
                    json.put("fundCode", fundInfo.getFundcode());
                    // The detail page is opened with the fund code and the tab index "0" as its
                    // JSON arguments.
                    json.put("tabbarselected", "0");
                } catch (JSONException e) {
                    if (GeneralUtil.isPrintLog(activity)) {
                        Log.e(TAG, "", e);
                    }
                }
                GeneralUtil.openPage(activity, "fundDetail", json);
            }
        });
    }

    /*
     * 自选基金列表
     */
    private void showAttationFundList() {
        // Builds the attention list from its own table. When that table is empty, the message
        // embeds an image whose src is the drawable resource id written as a decimal number.
        if ((null != myAttentionFundInfoList) && (myAttentionFundInfoList.size() > 0)) {
            myAttentionFundInfoList.clear();
        }
        myAttentionFundInfoList = MyAttentionFundInfoDBOperator.getMyAttentionFundInfo(activity);

        if (myAttentionFundInfoList.size() == 0) {
            Html.ImageGetter imageGetter = new Html.ImageGetter() {
                public Drawable getDrawable(String source) {
                    // The src attribute holds the resource id as text, so it is parsed back to an
                    // int here. Bounds are set to the intrinsic size because a drawable without
                    // bounds is drawn with zero size.
                    int id = Integer.parseInt(source);
                    Drawable d = activity.getResources().getDrawable(id);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    return d;
                }
            };
            textView_noDataDesc.setText(Html.fromHtml(
                    "*尚无自选基金，可以通过点击基金名称前的“<img src=\"" + R.drawable.product_stat_off + "\">”图片将基金加入自选列表",
                    imageGetter, null));
            textView_noDataDesc.setVisibility(View.VISIBLE);
        } else {
            textView_noDataDesc.setText("");
            textView_noDataDesc.setVisibility(View.GONE);
        }

        ArrayList<FundProductSectionItem> fundInfoSectionItemArrayList = new ArrayList<FundProductSectionItem>();
        for (FundInfo fundInfo : myAttentionFundInfoList) {
            FundProductSectionItem fundInfoSectionItem = null;
            // Money-flag funds always get false for the total net value switch and the money-style
            // column labels. Other funds get the current isTotalNV and empty labels. The values
            // here are passed as stored, without the ArithUtil.formateStr step used in the
            // all-funds list.
            if (activity.getResources().getString(R.string.huobiflag).equals(fundInfo.getFundflag())) {
                fundInfoSectionItem = new FundProductSectionItem(fundInfo.getFundname(), fundInfo.getFundcode(),
                        fundInfo.getNetvalue(), fundInfo.getNevdate(), fundInfo.getFundtype(), fundInfo.getFundflag(),
                        fundInfo.getTotalnetvalue(), fundInfo.getUpration(), false, fundInfo.getSharetype(),
                        fundInfo.getFundrisklevel(), fundInfo.getIncomeratio(), fundInfo.getIncomeunit(),
                        fundInfo.getBuybusin(), fundInfo.getFixedinvestment(), fundInfo.getFundStatus(),
                        fundInfo.getFundOrderNo(), fundInfo.getFundtype(), activity.getResources()
                                .getString(R.string.mwfsy_fundInfoList), activity.getResources()
                                .getString(R.string.qrnhl_fundInfoList));
            } else {
                fundInfoSectionItem = new FundProductSectionItem(fundInfo.getFundname(), fundInfo.getFundcode(),
                        fundInfo.getNetvalue(), fundInfo.getNevdate(), fundInfo.getFundtype(), fundInfo.getFundflag(),
                        fundInfo.getTotalnetvalue(), fundInfo.getUpration(), isTotalNV, fundInfo.getSharetype(),
                        fundInfo.getFundrisklevel(), fundInfo.getIncomeratio(), fundInfo.getIncomeunit(),
                        fundInfo.getBuybusin(), fundInfo.getFixedinvestment(), fundInfo.getFundStatus(),
                        fundInfo.getFundOrderNo(), fundInfo.getFundtype(), "", "");
            }
            fundInfoSectionItemArrayList.add(fundInfoSectionItem);
        }
        // The section list adapter wraps the array adapter and also serves as the scroll listener.
        // The pinned header is inflated against the list without being attached, so it takes its
        // layout params from the list.
        fundInfoSectionArrayAdapter = new FundProductSectionArrayAdapter(activity,
                R.id.LinearLayout_myattetion_fundinfolistcellall, fundInfoSectionItemArrayList);
        myAttentionFundInfoSectionListAdapter = new FundProductForMyAttentionSectionListAdapter(
                activity.getLayoutInflater(), fundInfoSectionArrayAdapter, activity);
        fundProductListAllItemView.setAdapter(myAttentionFundInfoSectionListAdapter);
        fundProductListAllItemView.setOnScrollListener(myAttentionFundInfoSectionListAdapter);
        fundProductListAllItemView.setPinnedHeaderView(activity.getLayoutInflater().inflate(
                R.layout.fundproduct_section_layout, fundProductListAllItemView, false));
    }

    /*
     * 显示全部基金数据列表
     */
    private void showAllTypeFundList() {
        // Same shape as the attention list, but it reads every stored fund, uses the all-types
        // empty message and keeps the section items and adapters in fields.
        if ((null != fundinfoList) && (fundinfoList.size() > 0)) {
            fundinfoList.clear();
        }
        // 加载所有基金数据
        fundinfoList = AllFundInfoDBOperator.getAllFundInfo(activity);

        if (fundinfoList.size() == 0) {
            textView_noDataDesc.setText(activity.getResources().getString(R.string.alltypenodatadesc_fundInfoList));
            textView_noDataDesc.setVisibility(View.VISIBLE);
        } else {
            textView_noDataDesc.setText("");
            textView_noDataDesc.setVisibility(View.GONE);
        }
        fundProductSectionItemArrayList = new ArrayList<FundProductSectionItem>();

        for (FundInfo fundInfo : fundinfoList) {
            FundProductSectionItem fundInfoSectionItem = null;
            if (activity.getResources().getString(R.string.huobiflag).equals(fundInfo.getFundflag())) {
                // Net value, total net value and income unit go through ArithUtil.formateStr
                // before display. Money-flag funds again get false for the total net value switch
                // and the money-style labels.
                fundInfoSectionItem = new FundProductSectionItem(fundInfo.getFundname(), fundInfo.getFundcode(),
                        ArithUtil.formateStr(fundInfo.getNetvalue()), fundInfo.getNevdate(), fundInfo.getFundtype(),
                        fundInfo.getFundflag(), ArithUtil.formateStr(fundInfo.getTotalnetvalue()),
                        fundInfo.getUpration(), false, fundInfo.getSharetype(), fundInfo.getFundrisklevel(),
                        fundInfo.getIncomeratio(), ArithUtil.formateStr(fundInfo.getIncomeunit()),
                        fundInfo.getBuybusin(), fundInfo.getFixedinvestment(), fundInfo.getFundStatus(),
                        fundInfo.getFundOrderNo(), fundInfo.getFundtype(), activity.getResources()
                                .getString(R.string.mwfsy_fundInfoList), activity.getResources()
                                .getString(R.string.qrnhl_fundInfoList));
            } else {
                fundInfoSectionItem = new FundProductSectionItem(fundInfo.getFundname(), fundInfo.getFundcode(),
                        ArithUtil.formateStr(fundInfo.getNetvalue()), fundInfo.getNevdate(), fundInfo.getFundtype(),
                        fundInfo.getFundflag(), ArithUtil.formateStr(fundInfo.getTotalnetvalue()),
                        fundInfo.getUpration(), isTotalNV, fundInfo.getSharetype(), fundInfo.getFundrisklevel(),
                        fundInfo.getIncomeratio(), ArithUtil.formateStr(fundInfo.getIncomeunit()),
                        fundInfo.getBuybusin(), fundInfo.getFixedinvestment(), fundInfo.getFundStatus(),
                        fundInfo.getFundOrderNo(), fundInfo.getFundtype(), "", "");
            }
            fundProductSectionItemArrayList.add(fundInfoSectionItem);
        }
        fundProductSectionArrayAdapter = new FundProductSectionArrayAdapter(activity,
                R.id.LinearLayout_fundinfolistcellall, fundProductSectionItemArrayList);
        fundProductSectionListAdapter = new FundProductSectionListAdapter(activity.getLayoutInflater(),
                fundProductSectionArrayAdapter, activity);
        // The same list view serves both the all and attention tabs; the adapter, scroll listener
        // and pinned header are replaced on each render.
        fundProductListAllItemView.setAdapter(fundProductSectionListAdapter);
        fundProductListAllItemView.setOnScrollListener(fundProductSectionListAdapter);
        fundProductListAllItemView.setPinnedHeaderView(activity.getLayoutInflater().inflate(
                R.layout.fundproduct_section_layout, fundProductListAllItemView, false));
    }

}
