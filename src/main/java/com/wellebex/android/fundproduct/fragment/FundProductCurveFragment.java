/*
 * Shows one fund's detail page. It looks the fund up in the local fund database by the "fundCode"
 * argument, fills the header, rate and risk views, and wires the buttons that open web pages for
 * buying, the overview, dividends and the asset portfolio. onViewCreated runs init, then
 * buttonClickEvent, then loadData; init must come first because the other two use the views and
 * fundcode it sets. loadData posts the chosen period to product/netvalue.json and fills
 * fundChartInfoList. setResultInfos turns that list into chart points, and setNetValueForFivedays
 * turns it into a five-row list, newest first. For two specific fund codes, updateFundInc also
 * fetches product/fundprofit.json and overwrites the daily-change views through setFundInc.
 */
package com.wellebex.android.fundproduct.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quavatra.android.R;
import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.BaseFragment;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.Constant;
import com.wellebex.android.common.util.ArithUtil;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.fundproduct.bean.FundCurveInfo;
import com.wellebex.android.fundproduct.bean.FundInfo;
import com.wellebex.android.fundproduct.dboperator.AllFundInfoDBOperator;
import com.wellebex.android.fundproduct.itemview.FundCurveItemView;
import com.wellebex.hybrid.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金曲线详情页
 * 
 */
public class FundProductCurveFragment extends BaseFragment {
	// 日志标签
	private static final String TAG = "FundCurveFragment";
	// 页面元素
	private Button textView_productcurve_buy;
	/**
	 * Each of the five period buttons sets months and calls loadData. The net-value and
	 * total-net-value buttons only change navOrtotalType and redraw the chart, with no new
	 * request.
	 */
	private RadioButton radioButton_1month, radioButton_3month,
			radioButton_6month, radioButton_12month, radioButton_allmonth,radioButton_productcurve_netvalue,radioButton_productcurve_totalnetvalue;
	private TextView textView_productcurve_back_navibar,
			textView_productcurve_options_navibar,
			textView_productcurve_fundcode, textView_productcurve_fundname,
			textView_productcurve_fundtype, textView_productcurve_fundnavdate,
			textView_totalnav, textView_dayup, textView_latestnav;
	// 货币基金
	private TextView textView_mwfsy, textView_qrnhl;

	// 基金分红
	private TextView textView_productcurve_funddividends_bottom;

	// 五日净植
	private TextView textView_fundcurve_5daynav;
	// ListView
	private ListView listView_fundcurve_5daynav;
	/**
	 * Chart view. setResultInfos clears it and refills it with one point per list entry;
	 * setNetOrTotalCurve redraws it without changing its data.
	 */
	private FundCurveItemView fundChartItemView;
	// 风险等级
	private TextView textView_riskLevel;
	// 滚动箭头区域
	private RelativeLayout relativeLayout_productarrow_leftarrow;
	private RelativeLayout relativeLayout_productarrow_rightarrow;
	// 箭头
	private TextView textView_productarrow_leftarrow;
	private TextView textView_productarrow_rightarrow;
	// 总涨跌幅滚动框
	private HorizontalScrollView horizontalScrollView_fundinfo_putong,
			horizontalScrollView_fundinfo_huobi;
	// 基本概况
	private TextView textView_productcurve_overview_bottom;
	// 资产配置
	private TextView textView_productcurve_assetPortfolio_bottom;
	/**
	 * Loaded from the database in init. init calls its getters at once, so the page assumes the
	 * lookup returns a record for fundcode.
	 */
	private FundInfo fundInfo; // 基金信息
	/**
	 * Cleared at the start of every loadData call and filled by the request callback. Later code
	 * treats the last element as the latest entry.
	 */
	private LinkedList<FundCurveInfo> fundChartInfoList = new LinkedList<FundCurveInfo>();
	/**
	 * Compared with R.string.huobiflag to decide between the money-fund layout and the
	 * ordinary-fund layout, here and in the chart and five-day list.
	 */
	private String fundFlag; // 是不是货币基金
	private String fundcode;
	/**
	 * Sent as the "months" request parameter: "1", "3", "6" or "12" from the period buttons, and
	 * "200" from the all-history button.
	 */
	private String months;
	// 区分历史净植还是历史累计净值
	private String navOrtotalType;
	/**
	 * Loading dialog. The request callback uses whether it is still showing to decide if the
	 * response gets parsed.
	 */
	private Dialog dialog;
	// 交易业务标识联动
	private String buybusin;
	// 基金状态
	private String fundStatus;

	/**
	 * Only loadData sits in the try block, so an exception from init or buttonClickEvent is not
	 * caught here. An exception from loadData is logged only when GeneralUtil.isPrintLog allows
	 * it.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 初始化
		init();
		// 点击事件
		buttonClickEvent();
		// 网络查询
		try {
			loadData();
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(activity)) {
				Log.e(TAG, "", e);
			}
		}

	}

	/**
	 * 初始化
	 */
	private void init() {
		// Every view is found through activity.findViewById, so these ids must be in the
		// activity's current view hierarchy.
		radioButton_1month = (RadioButton) activity
				.findViewById(R.id.radioButton_1month);
		radioButton_3month = (RadioButton) activity
				.findViewById(R.id.radioButton_3month);
		radioButton_6month = (RadioButton) activity
				.findViewById(R.id.radioButton_6month);
		radioButton_12month = (RadioButton) activity
				.findViewById(R.id.radioButton_12month);
		radioButton_allmonth = (RadioButton) activity
				.findViewById(R.id.radioButton_allmonth);

		// 后返回按钮
		textView_productcurve_back_navibar = (TextView) activity
				.findViewById(R.id.textView_productcurve_back_navibar);
		// 后返回按钮点击事件
		textView_productcurve_back_navibar
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.onBackPressed();
					}
				});
		// 选项按钮
		textView_productcurve_options_navibar = (TextView) activity
				.findViewById(R.id.textView_productcurve_options_navibar);
		// 选项按钮点击事件，暂无操作
		textView_productcurve_options_navibar
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		// 接收前一个页面传过来的
		fundcode = this.getArguments().getString("fundCode");

		// 分级基金更新涨跌幅
		if ("519995".equals(fundcode) || "519997".equals(fundcode)) {

			// This only starts the request. The response is handled later by downloadFundIncData,
			// which overwrites the daily change and latest net value shown by setFundInc.
			updateFundInc(activity);

		}

		// 基金代码
		textView_productcurve_fundcode = (TextView) activity
				.findViewById(R.id.textView_productcurve_fundcode);
		// Wraps the code in full-width parentheses, e.g. "519995" is shown as "（519995）".
		textView_productcurve_fundcode.setText("（" + fundcode + "）");
		// 查询当前基金
		fundInfo = AllFundInfoDBOperator.getFundInfoByFundcode(activity,
				fundcode);
		// fundFlag, buybusin and fundStatus are cached from the record because setFundInc and
		// later branches read these fields, not the FundInfo they receive.
		fundFlag = fundInfo.getFundflag();
		buybusin = fundInfo.getBuybusin();
		// 状态
		fundStatus = fundInfo.getFundStatus();
		// 基金名称
		textView_productcurve_fundname = (TextView) activity
				.findViewById(R.id.textView_productcurve_fundname);
		textView_productcurve_fundname.setText(fundInfo.getFundname());
		// 基金类型
		textView_productcurve_fundtype = (TextView) activity
				.findViewById(R.id.textView_productcurve_fundtype);
		textView_productcurve_fundtype.setText(fundInfo.getFundtype());
		textView_productcurve_fundtype.getPaint().setFakeBoldText(true);
		// 净值日期
		textView_productcurve_fundnavdate = (TextView) activity
				.findViewById(R.id.textView_productcurve_fundnavdate);

		textView_productcurve_fundnavdate.setText(fundInfo.getNevdate());

		// 箭头
		textView_productarrow_leftarrow = (TextView) activity
				.findViewById(R.id.textView_productarrow_leftarrow);
		textView_productarrow_rightarrow = (TextView) activity
				.findViewById(R.id.textView_productarrow_rightarrow);

		// 滚动框
		horizontalScrollView_fundinfo_putong = (HorizontalScrollView) activity
				.findViewById(R.id.horizontalScrollView_fundinfo_putong);
		// 左边图标
		relativeLayout_productarrow_leftarrow = (RelativeLayout) activity
				.findViewById(R.id.relativeLayout_productarrow_leftarrow);
		relativeLayout_productarrow_leftarrow
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						horizontalScrollView_fundinfo_putong.smoothScrollBy(
								-100, 0);
					}
				});

		// 右边图标
		relativeLayout_productarrow_rightarrow = (RelativeLayout) activity
				.findViewById(R.id.relativeLayout_productarrow_rightarrow);
		relativeLayout_productarrow_rightarrow
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						horizontalScrollView_fundinfo_putong.smoothScrollBy(
								100, 0);
					}
				});
		// 货币基金滚动框
		horizontalScrollView_fundinfo_huobi = (HorizontalScrollView) activity
				.findViewById(R.id.horizontalScrollView_fundinfo_huobi);

		// 昨日净值
		textView_latestnav = (TextView) activity
				.findViewById(R.id.textView_latestnav);
		// 累计净值
		textView_totalnav = (TextView) activity
				.findViewById(R.id.textView_totalnav);
		// 昨日涨跌额
		textView_dayup = (TextView) activity.findViewById(R.id.textView_dayup);

		textView_mwfsy = (TextView) activity.findViewById(R.id.textView_mwfsy);
		textView_qrnhl = (TextView) activity.findViewById(R.id.textView_qrnhl);

		// Money fund: shows the per-10,000-unit income and the seven-day annualised rate, and
		// swaps which horizontal scroller is visible.
		if (activity.getResources().getString(R.string.huobiflag)
				.equals(fundFlag)) {// 货币基金
			// When buybusin is "020", both money-fund figures show "--" instead of values.
			if ("020".equals(buybusin)) {
				// 每万份收益
				textView_mwfsy.setText("--");

				// 七日年化利率
				textView_qrnhl.setText("--");
			} else {
				// 七日年化利率
				try {
					// The sign is judged with a 1e-8 tolerance. "2.3456" shows with plus
					// formatting and colour, "0.0000" uses the zero style and keeps the default
					// colour, and "-0.5" gets the minus style. A parse failure is swallowed and
					// leaves the text unchanged.
					if (Double.parseDouble(fundInfo.getIncomeratio()) > 0.00000001) {

						textView_qrnhl
								.setText(GeneralUtil.getPlusUpration(ArithUtil
										.formateStr(
												fundInfo.getIncomeratio(),
												"0.000")));

						textView_qrnhl.setTextColor(activity.getResources()
								.getColor(R.color.plus_upration));
					} else if (Math.abs(Double.parseDouble(fundInfo
							.getIncomeratio())) < 0.00000001) {

						textView_qrnhl
								.setText(GeneralUtil.getZeroUpration(ArithUtil
										.formateStr(
												fundInfo.getIncomeratio(),
												"0.000")));

					} else {
						textView_qrnhl
								.setText(GeneralUtil.getMinusUpration(ArithUtil
										.formateStr(
												fundInfo.getIncomeratio(),
												"0.000")));
						textView_qrnhl.setTextColor(activity.getResources()
								.getColor(R.color.minus_upration));

					}
				} catch (Exception e) {
				}
				// 每万份收益
				textView_mwfsy.setText(fundInfo.getIncomeunit());

			}

			// 隐藏其它基金的滚动框
			horizontalScrollView_fundinfo_putong.setVisibility(View.GONE);
			// 显示货币基金滚动框
			horizontalScrollView_fundinfo_huobi.setVisibility(View.VISIBLE);

		} else {// 昨日净值
				// 计算昨日净值

			setFundInc(fundInfo);
			// 显示其它基金的滚动框
			horizontalScrollView_fundinfo_putong.setVisibility(View.VISIBLE);
			// 隐藏货币基金的滚动框
			horizontalScrollView_fundinfo_huobi.setVisibility(View.GONE);

			// 显示左右箭头
			textView_productarrow_leftarrow.setVisibility(View.VISIBLE);
			textView_productarrow_rightarrow.setVisibility(View.VISIBLE);
		}

		// 去购买按钮
		textView_productcurve_buy = (Button) activity
				.findViewById(R.id.textView_productcurve_buy);
		// Buying is enabled only for buybusin "020" or "022". Any other value, including null,
		// greys the button out, shows "暂停购买" and makes it unclickable.
		if ("020".equals(buybusin) || "022".equals(buybusin)) {
			textView_productcurve_buy.setClickable(true);
			textView_productcurve_buy
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 产品明细
							// 拼接字符串.
							String startpage = "trade-buy-form.html?";
							// The buy web page receives the fund's code, share type, risk level,
							// name and buy flag in the query string, plus comefrom=1.
							startpage += "fundcode=" + fundInfo.getFundcode()
									+ "&sharetype=" + fundInfo.getSharetype()
									+ "&fundrisklevel="
									+ fundInfo.getFundrisklevel()
									+ "&fundname=" + fundInfo.getFundname()
									+ "&businflag=" + fundInfo.getBuybusin()
									+ "&comefrom=" + "1";
							// The JSON is written by hand as one string. It is parsed for the
							// popNewPage call and also passed unparsed as "jsonStr" to the login
							// page.
							String params = "{"
									+ "\"startpage\":\""
									+ startpage
									+ "\","
									+ "\"title\":\"基金购买\","
									+ "\"hsnew\":\"true\","
									+ "\"leftbuttonstatus\":\"hidden\","
									+ "\"returnpageid\":\"buy\","
									+ "\"rightbutton\":{\"title\":\"取消\",\"type\":\"cancel\"}"
									+ "}";

							// If parsing fails, paramsJsonObject stays null and is still passed to
							// openPage.
							JSONObject paramsJsonObject = null;
							try {
								paramsJsonObject = new JSONObject(params);
							} catch (JSONException e) {
							}

							Map<String, String> sessionMap = CacheUtil
									.getSessionMap();
							// The session map decides the target. Role "A" only gets the
							// consign_user alert, a session with "sessionkey" opens the buy page,
							// and anything else opens the login page.
							if ("A".equals(sessionMap.get("custRole"))) {
								GeneralUtil.showAlertDialog(
										getString(R.string.consign_user),
										getActivity());
							} else if (sessionMap.containsKey("sessionkey")) {
								GeneralUtil.openPage(v.getContext(),
										"popNewPage", paramsJsonObject);

							} else {
								// The login page gets the REQUESTCODE_BUYFUND_FUNDCURVE request
								// code and the raw params string.
								Bundle bundle = new Bundle();
								bundle.putInt("hl_key_request_code", Constant.REQUESTCODE_BUYFUND_FUNDCURVE);
								bundle.putString("jsonStr", params);
								GeneralUtil.openPage(v.getContext(), "login",
										null, bundle);
							}
						}
					});
		} else {
			textView_productcurve_buy.setClickable(false);
			textView_productcurve_buy
					.setBackgroundResource(R.drawable.btn_back_nor);
			textView_productcurve_buy.setText("暂停购买");
			textView_productcurve_buy.setTextColor(Color.GRAY);
		}

		// 图表区域
		fundChartItemView = (FundCurveItemView) activity
				.findViewById(R.id.fundChartItemView);

		// 净值
		radioButton_productcurve_netvalue =(RadioButton) activity.findViewById(R.id.radioButton_productcurve_netvalue);
		// For money funds both curve buttons are relabelled: net value becomes per-10,000-unit
		// income, and total net value becomes the seven-day annualised rate.
		if (activity.getResources().getString(R.string.huobiflag)
				.equals(fundFlag)) {// 货币基金
			radioButton_productcurve_netvalue.setText(activity.getResources().getString(R.string.fundcurve_mwfsy));
			
		}
		// Switching the curve type only redraws the data already in the chart; setNetOrTotalCurve
		// sends no request.
		radioButton_productcurve_netvalue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navOrtotalType ="netvalue";
				setNetOrTotalCurve();
			}
		});
		
		//累计净值
		radioButton_productcurve_totalnetvalue =(RadioButton) activity.findViewById(R.id.radioButton_productcurve_totalnetvalue);
		if (activity.getResources().getString(R.string.huobiflag)
				.equals(fundFlag)) {// 货币基金
			radioButton_productcurve_totalnetvalue.setText(activity.getResources().getString(R.string.fundcurve_qrnhl));
		}
		radioButton_productcurve_totalnetvalue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navOrtotalType = "totalnetvalue";
				setNetOrTotalCurve();
			}
		});
		// 默认一个月的净值曲线
		months = "1";
		// Defaults used by the first loadData call from onViewCreated: a one-month period and the
		// net-value curve.
		navOrtotalType = "netvalue";
		// 五日列表
		textView_fundcurve_5daynav = (TextView) activity
				.findViewById(R.id.textView_fundcurve_5daynav);
		textView_fundcurve_5daynav.getPaint().setFakeBoldText(true);
		listView_fundcurve_5daynav = (ListView) activity
				.findViewById(R.id.listView_fundcurve_5daynav);
		// 风险
		textView_riskLevel = (TextView) activity
				.findViewById(R.id.textView_riskLevel);
		// Risk levels "0", "1" and "2" get the low, mid and high backgrounds. Any other value
		// keeps the background from the layout.
		String riskLevel = fundInfo.getFundrisklevel();
		if ("0".equals(riskLevel)) {
			textView_riskLevel
					.setBackgroundResource(R.drawable.productcurve_low);
		} else if ("1".equals(riskLevel)) {
			textView_riskLevel
					.setBackgroundResource(R.drawable.productcurve_mid);
		} else if ("2".equals(riskLevel)) {
			textView_riskLevel
					.setBackgroundResource(R.drawable.productcurve_high);
		}
		// 基本概况
		textView_productcurve_overview_bottom = (TextView) activity
				.findViewById(R.id.textView_productcurve_overview_bottom);
		textView_productcurve_overview_bottom
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each bottom link builds the page parameters the same way. If a put
						// throws, params becomes null and openPage is still called with it.
						JSONObject params = new JSONObject();

						try {
							params.put("title", "基本资料");
							params.put("startpage", "fundInfo-overview.html?"
									+ "fundcode=" + fundcode);
							params.put("leftbuttonstatus", "show");
							params.put("tabbarselected", "0");

						} catch (JSONException e) {
							params = null;

						}
						GeneralUtil.openPage(getActivity(), "popNewPage",
								params);

					}
				});

		// 基金分红
		textView_productcurve_funddividends_bottom = (TextView) activity
				.findViewById(R.id.textView_productcurve_funddividends_bottom);
		textView_productcurve_funddividends_bottom
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转
						JSONObject params = new JSONObject();

						try {
							params.put("title", "基金分红");
							params.put("startpage",
									"fund-dividends.html?fundcode=" + fundcode);
							params.put("leftbuttonstatus", "show");
							params.put("tabbarselected", "0");

						} catch (JSONException e) {
							params = null;

						}
						GeneralUtil.openPage(getActivity(), "popNewPage",
								params);
					}
				});

		// 资产组合
		textView_productcurve_assetPortfolio_bottom = (TextView) activity
				.findViewById(R.id.textView_productcurve_assetPortfolio_bottom);
		textView_productcurve_assetPortfolio_bottom
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JSONObject params = new JSONObject();

						try {
							params.put("title", "资产组合");
							params.put("startpage",
									"fund-investcomb.html?fundcode=" + fundcode);
							params.put("leftbuttonstatus", "show");
							params.put("tabbarselected", "0");

						} catch (JSONException e) {
							params = null;

						}
						// This link passes the fragment's activity field, while the other two
						// links pass getActivity().
						GeneralUtil.openPage(activity, "popNewPage", params);
					}
				});

	}

	/**
	 * Called from init with the full database record, and from downloadFundIncData with a FundInfo
	 * that has only code, net value, date and daily change set.
	 */
	private void setFundInc(FundInfo fundInfo) {
		// 昨日净值
		// 昨日涨跌额

		if ("020".equals(buybusin)) {
			textView_dayup.setText("--");
			textView_latestnav.setText("--");
			// 累计净值
			textView_totalnav.setText("--");

			// 涨跌幅
		} else {
			// When the fund status is "setup", the daily-change view shows the product_jiancangqi
			// text instead of a number, but the latest net value is still set below.
			if ("setup".equals(fundStatus)) {
				textView_dayup.setText(activity.getResources().getString(R.string.product_jiancangqi));
						
			} else {
				try {

					// Same 1e-8 sign test as the money-fund rate. For example, "-1.20" fails both
					// the first and the second test, so it shows with minus formatting and colour.
					if (Double.parseDouble(fundInfo.getUpration()) > 0.00000001) {
						textView_dayup.setText(GeneralUtil
								.getPlusUpration(fundInfo.getUpration()));

						textView_dayup.setTextColor(activity.getResources()
								.getColor(R.color.plus_upration));
					} else if (Math.abs(Double.parseDouble(fundInfo
							.getUpration())) < 0.00000001) {

						textView_dayup.setText(GeneralUtil
								.getZeroUpration(fundInfo.getUpration()));
					} else {

						textView_dayup.setText(GeneralUtil
								.getMinusUpration(fundInfo.getUpration()));
						textView_dayup.setTextColor(activity.getResources()
								.getColor(R.color.minus_upration));

					}
				} catch (Exception e) {
				}

				
			}

			// The net value is shown as the string it comes in, without formatting.
			textView_latestnav.setText(fundInfo.getNetvalue());
			// The two special codes skip total net value here. setResultInfos fills it from the
			// last chart entry, and the FundInfo built in downloadFundIncData has no total net
			// value set.
			if ("519995".equals(fundcode) || "519997".equals(fundcode)) {

			} else {
				// 累计净值
				textView_totalnav.setText(fundInfo.getTotalnetvalue());
			}
		}

	}

	/**
	 * 更新分级基金的最新净值及日涨跌幅
	 */
	public void updateFundInc(final Context context) {
		// 异步任务
		final BaseAsyncTask baseAsyncTask = new BaseAsyncTask(context);
		// The listener runs when the task reports a result. Any exception while handling it is
		// logged only, so the views keep their earlier values.
		baseAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {

			@Override
			public void onReturnAsyncTaskResult() {
				try {
					downloadFundIncData(context, baseAsyncTask);
				} catch (Exception e) {
					if (GeneralUtil.isPrintLog(context)) {
						Log.e(TAG, "", e);
					}
				}

			}

		});
		// 请求地址
		String url = GeneralUtil.getUrl("product/fundprofit.json", context);
		// A plain GET with no parameters. The response is filtered client-side to the entry that
		// matches fundcode.
		baseAsyncTask.execute("get", url);
	}

	// 处理从网络上查询到的数据
	private void downloadFundIncData(Context context, BaseAsyncTask baseAsyncTask) {
		// 拿到异步任务的结果
		String result = baseAsyncTask.getAsyncTaskResult();
		// 判断结果
		if (GeneralUtil.isEmpty(result)) {
			if (GeneralUtil.isPrintLog(context)) {
				Log.i(TAG, "结果集为空");
			}
			// 直接返回
		} else {
			JSONObject result_json = null;
			try {
				result_json = new JSONObject(result);
				// 查询是否返回正确的
				String successful = JsonUtils.getStr(result_json, "successful");
				// Handles the three cases of "successful": "true" reads
				// results.fundProfitList.list, "false" logs the server message, and any other
				// value logs an unknown error.
				if ("true".equals(successful)) {
					// 基金收益部分
					// fundProfitList
					JSONArray fundIncListArray = JsonUtils.getArray(JsonUtils
							.getJSON(JsonUtils.getJSON(result_json, "results"),
									"fundProfitList"), "list");

					// Every entry is scanned; only the entry paired with the current fund's code
					// updates the page.
					for (int i = 0; i < fundIncListArray.length(); i++) {
						JSONObject fundIncJsonObject = fundIncListArray
								.getJSONObject(i);
						// 基金代码
						String fundCode = JsonUtils.getStr(fundIncJsonObject,
								"fundcode");

						// 只用与当前分级基金对应的记录更新涨跌幅(519995←519994, 519997←519996)
						if (("519994".equals(fundCode) && "519995".equals(fundcode))
								|| ("519996".equals(fundCode) && "519997".equals(fundcode))) {
							// A fresh FundInfo carries the network values, so the database record
							// held in the fundInfo field is left unchanged.
							FundInfo fundInfo = new FundInfo();
							fundInfo.setFundcode(fundCode);
							fundInfo.setNetvalue(JsonUtils.getStr(
									fundIncJsonObject, "netvalue"));
							fundInfo.setNevdate(JsonUtils.getStr(
									fundIncJsonObject, "date"));

							// An empty "dailyinc" becomes "0.00", so setFundInc shows it in the
							// zero style instead of failing to parse it.
							fundInfo.setUpration("".equals(JsonUtils.getStr(
									fundIncJsonObject, "dailyinc")) ? "0.00"
									: JsonUtils.getStr(fundIncJsonObject,
											"dailyinc"));
							// 明细页上更新
							setFundInc(fundInfo);
						}
					}

				} else if ("false".equals(successful)) {// 返回其他错误信息
					// Logged only when GeneralUtil.isPrintLog allows it; the views keep the values
					// set in init.
					if (GeneralUtil.isPrintLog(context)) {
						Log.e(TAG,
								"successful:false,msg:"
										+ JsonUtils.getStr(result_json,
												"message"));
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

	// 按钮点击事件
	private void buttonClickEvent() {
		// 一个月的历史净值
		radioButton_1month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each period button sets months before calling loadData, because loadData reads
				// the field when it builds the request.
				months = "1";
				loadData();
			}
		});

		// 3个月的历史净值
		radioButton_3month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				months = "3";
				loadData();
			}
		});

		// 6个月的历史净值
		radioButton_6month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				months = "6";
				// 重新查询
				loadData();
			}
		});

		// 一年的历史净值
		radioButton_12month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				months = "12";
				// 重新查询
				loadData();
			}
		});

		// 所有的历史净值
		radioButton_allmonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The all-history button sends "200" as the months value.
				months = "200";
				// 重新查询
				
				loadData();
			}
		});
	}

	// 处理页面 的全部数据
	public void loadData() {
		// 清空集合
		fundChartInfoList.clear();
		// With no network, nothing is requested and both views are redrawn from the list that was
		// just cleared. The chart ends up empty and the five-day adapter is left as it was.
		if (GeneralUtil.isNetConnected(activity)) {
			// 正在 加载
			dialog = GeneralUtil.createLoadingView(activity,
					activity.getResources().getString(
							R.string.common_page_loadingview));
			dialog.show();
			// 拼接url
			String url = GeneralUtil.getUrl("product/netvalue.json", activity);
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 判断是 分级 还是
			if ("519995".equals(fundcode)) {
				params.add(new BasicNameValuePair("fundcode", "519994"));

			} else if ("519997".equals(fundcode)) {
				params.add(new BasicNameValuePair("fundcode", "519996"));

			} else {
				params.add(new BasicNameValuePair("fundcode", fundcode));

			}
			params.add(new BasicNameValuePair("months", months));
			params.add(new BasicNameValuePair("channel", activity
					.getResources().getString(R.string.common_channel)));

			// A new task is built for every call, so two quick period clicks can start two
			// requests that both append to the same list.
			final BaseAsyncTask fundChartAsyncTask = new BaseAsyncTask(activity);
			fundChartAsyncTask
					.setOnDownDatasListener(new IAsyncTaskListener() {
						@Override
						public void onReturnAsyncTaskResult() {
							// The response is parsed only while the dialog is showing. Otherwise
							// it is ignored and the views are redrawn from the list as it stands.
							String result = fundChartAsyncTask
									.getAsyncTaskResult();
							// 判断dialog 没有被销毁，且是正在显示状态
							if (dialog != null && dialog.isShowing()) {
								// 取消
								dialog.dismiss();
								// 判空
								if (GeneralUtil.isEmpty(result)) {
									// An empty result leaves the list empty; the redraw below
									// still runs.
									if (GeneralUtil
											.isPrintLog(activity)) {
										Log.w(TAG, "结果集为空");
									}
								}
								// 不为空
								else {
									JSONObject result_json = null;
									try {
										// json化
										result_json = new JSONObject(result);
										// getString and getJSONObject throw on a missing key, and
										// that is caught below. Entries already added before a
										// failing one stay in the list, and the rest are dropped.
										String successful = result_json
												.getString("successful");
										if ("true".equals(successful)) {
											// Reads the path results.fundnetvalues.list. Every
											// entry must have date, netvalue, totalnetvalue,
											// incomeratio and incomeunit.
											JSONArray list = result_json
													.getJSONObject("results")
													.getJSONObject("fundnetvalues")
													.getJSONArray("list");
											// 循环
											for (int i = 0; i < list.length(); i++) {
												FundCurveInfo fundChartInfo = new FundCurveInfo();
												fundChartInfo.setFundDate(list
														.getJSONObject(i)
														.getString("date"));
												fundChartInfo
														.setFundNav(list
																.getJSONObject(
																		i)
																.getString(
																		"netvalue"));
												fundChartInfo
														.setTotalFundNav(list
																.getJSONObject(
																		i)
																.getString(
																		"totalnetvalue"));
												// 货币基金七日年化收益
												fundChartInfo
														.setQrnhsyl(list
																.getJSONObject(
																		i)
																.getString(
																		"incomeratio"));
												fundChartInfo
														.setMwfsy(list
																.getJSONObject(
																		i)
																.getString(
																		"incomeunit"));
												// Entries are appended in the order the server lists
												// them, and the code treats the last one as the most
												// recent.
												fundChartInfoList
														.add(fundChartInfo);
											}
										}
										// 返回其他错误信息
										else if ("false".equals(successful)) {
											if (GeneralUtil
													.isPrintLog(activity)) {
												Log.e(TAG,
														"successful:false,msg:"
																+ (String) result_json
																		.get("message"));
											}
										}
									} catch (JSONException e) {
										if (GeneralUtil
												.isPrintLog(activity)) {
											Log.e(TAG, "json异常", e);
										}
									}
								}
								// 设置历史净值曲线控件的结果集合
								setResultInfos();

								// 五日净值列表
								setNetValueForFivedays();

							} else {
								// 设置历史净值曲线控件的结果集合
								setResultInfos();
								// 五日净值列表
								setNetValueForFivedays();

							}

						}
					});
			// 执行方法
			fundChartAsyncTask.execute("post", url, params);
		} else {
			// 设置历史净值曲线控件的结果集合
			setResultInfos();
			// 五日净值列表
			setNetValueForFivedays();
		}
	}

	/**
	 * Passes the fund type and curve type before clearing, so the points inserted below are drawn
	 * with the current settings.
	 */
	public void setResultInfos() {

		// 传递数据，进行绘制
		fundChartItemView.setFundFlag(fundFlag);

		fundChartItemView.setType(navOrtotalType);
		fundChartItemView.clearData();

		// With an empty list the chart is cleared but not refreshed or moved.
		if (fundChartInfoList != null && fundChartInfoList.size() > 0) {
			// 设置 累计净值值
			if ("519995".equals(fundcode) || "519997".equals(fundcode)) {
				// For the two special codes the total net value comes from the last list entry,
				// the one the code treats as latest.
				textView_totalnav.setText(fundChartInfoList.get(
						fundChartInfoList.size() - 1).getTotalFundNav());
			}
			for (FundCurveInfo fundChartInfo : fundChartInfoList) {
				FundCurveItemView.Data data = new FundCurveItemView.Data();
				data.date_ = fundChartInfo.getFundDate();
				// 货币基金显示每万份收益及七日年化收益
				try {
					// Money funds plot per-10,000-unit income as the net series and the seven-day
					// rate, formatted with "0.000", as the total series. Other funds plot net
					// value and total net value.
					if (activity.getResources().getString(R.string.huobiflag)
							.equals(fundFlag)) {
						// Each value must parse as a float. Float.valueOf throws
						// NumberFormatException on an empty or non-numeric string.
						data.net_value_ = Float.valueOf(fundChartInfo.getMwfsy());
						data.total_value_ = Float.valueOf(ArithUtil.formatePerStr(
								fundChartInfo.getQrnhsyl(), "0.000"));
					} else {
						data.net_value_ = Float.valueOf(fundChartInfo.getFundNav());
						data.total_value_ = Float.valueOf(fundChartInfo
								.getTotalFundNav());
					}
				} catch (NumberFormatException e) {
					// 该日数值为空或非数字，不画该点
					continue;
				}
				// Only entries whose two values both parse reach the chart. With three entries and
				// a blank middle value, two points are drawn.
				fundChartItemView.insertData(data);
			}// 刷新
			// Refreshes after all inserts, then scrolls to the end so the newest points are in
			// view.
			fundChartItemView.refresh();
			// 移动
			fundChartItemView.movetoend();
		}
	}

	// 设置近五日列表
	private void setNetValueForFivedays() {
		// The header text follows the fund type, like the figure shown in each row.
		if (activity.getResources().getString(R.string.huobiflag)
				.equals(fundFlag)) {
			textView_fundcurve_5daynav.setText("近五日每万份收益");
		} else {

			textView_fundcurve_5daynav.setText("近五日净值");
		}
		// Rows are built only when the list has entries. An empty list leaves the previous
		// adapter, and its rows, in place.
		List<Map<String, Object>> fiveDaysList = new ArrayList<Map<String, Object>>();
		if (fundChartInfoList != null && fundChartInfoList.size() > 0) {
			int fundChartInfoListSize = fundChartInfoList.size();

			if (fundChartInfoListSize > 0) {
				int i = 0;
				// 自减1是为了让数组从零开始计算
				while (--fundChartInfoListSize >= 0 && i < 5) {
					FundCurveInfo fundChartInfo = fundChartInfoList
							.get(fundChartInfoListSize);
					Map<String, Object> tmp_map = new HashMap<String, Object>();
					tmp_map.put("nevdate", fundChartInfo.getFundDate());
					// 货币基金显示
					if (activity.getResources().getString(R.string.huobiflag)
							.equals(fundFlag)) {
						// Money funds show the income formatted by ArithUtil.formateStr. Other
						// funds show the net value string unchanged.
						tmp_map.put("nev",
								ArithUtil.formateStr(fundChartInfo.getMwfsy()));
					} else {
						tmp_map.put("nev", fundChartInfo.getFundNav());
					}
					fiveDaysList.add(tmp_map);
					i++;
				}
			}
			// Binds the map keys "nevdate" and "nev" to the two text views of each row layout.
			SimpleAdapter adapter = new SimpleAdapter(activity, fiveDaysList,
					R.layout.fundproduct_5daysnev_layout, new String[] {
							"nevdate", "nev" }, new int[] {
							R.id.textView_fundcurve_nevdate,
							R.id.textView_fundcurve_nev });
			listView_fundcurve_5daynav.setAdapter(adapter);
		}
	}

	/**
	 * Redraws the points already in the chart with the new curve type. It does not clear or reload
	 * them, so it relies on the last setResultInfos call.
	 */
	private void setNetOrTotalCurve() {
		// 传递数据，进行绘制
		fundChartItemView.setFundFlag(fundFlag);
		fundChartItemView.setType(navOrtotalType);
		// 刷新
		fundChartItemView.refresh();
		// 移动
		fundChartItemView.movetoend();
	}
}
