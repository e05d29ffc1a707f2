/*
 * Shared constant values: request codes, local data template names, HTTP method names,
 * navigation-bar JSON keys and their flattened names, page and fund parameter keys, an SDK
 * threshold and session keys. Nothing is computed here; other classes compare against these values
 * or use them as keys, so changing a string changes which key is read or written wherever it is
 * referenced.
 */
package com.wellebex.android.common;

/**
 * 常量类
 * 
 */
public class Constant {
	/*跳转标记*/
	public static final int REQUESTCODE_LOGIN_HOME = 1;
	/**
	 * Request codes run from 1 to 5 and are all distinct; a new code must differ from these so
	 * code comparing against them can tell them apart.
	 */
	public static final int REQUESTCODE_LOGIN_BASE = 2;
	public static final int REQUESTCODE_BUYFUND_FUNDCURVE = 3;
	public static final int REQUESTCODE_SEARCH_CANBUYFUNDLIST = 4;
	public static final int REQUESTCODE_QUICKCASH_HOME = 5;
	
	//本地数据模版类型------------------------------------------------------------------------------------------------------
	/**
	 * 本地数据模版：查询与交易
	 */
	public static final String TEMPLATE_QUERYANDTRADEFRAGMENTACTIVITY = "queryandtrade";
	/**
	 * 本地数据模版：xjb
	 */
	public static final String TEMPLATE_XJBFRAGMENTACTIVITY = "xjb";
	/**
	 * 本地数据模版：设置
	 */
	public static final String TEMPLATE_SETTINGFRAGMENTACTIVITY = "setting";
	/**
	 * 本地数据模版：基金详情
	 */
	public static final String TEMPLATE_FUNDDETAILACTIVITY = "fundDetail";
	/**
	 * 本地数据模版：基金详情----净值曲线
	 */
	public static final String TEMPLATE_FUNDPRODUCTCURVEACTIVITY = "fundDetail";
	/**
	 * 本地数据模版：登录
	 */
	public static final String TEMPLATE_LOGINACTIVITY = "login";
	/**
	 * 本地数据模版：咨询中心
	 */
	public static final String TEMPLATE_CONSULTINGCENTERFRAGMENTACTIVITY = "consultingcenter";
	
	/**
	 * 本地数据模版：基金列表
	 */
	public static final String TEMPLATE_FUNDPRODUCTLISTACTIVITY = "fundproductlist";
	/**
	 * 本地数据模版：基金产品信息
	 */
	public static final String TEMPLATE_FUNDPRODUCTINFOFRAGMENTACTIVITY = "fundproductinfo";
	/**
	 * 本地数据模版：webpage
	 */
	public static final String TEMPLATE_WEBPAGE = "webpage";
	/**
	 * 本地数据模版：在线页面弹出界面
	 */
	public static final String TEMPLATE_POPNEWPAGEFRAGMENTACTIVITY = "popNewPage";
	
	/**
	 * 本地数据模版：不带导航条的webview
	 */
	public static final String TEMPLATE_POPNEWWEBVIEWWITHNONAVIFRAGMENTACTIVITY = "popNewWebviewWithNoNavi";
	/**
	 * 本地数据模版：欢迎引导页
	 */
	public static final String TEMPLATE_GUIDEPAGEACTIVITY = "guidePage";
	
	/**
	 * 本地数据模版：首页
	 */
	public static final String TEMPLATE_HOMEACTIVITY = "home";

	//接口参数-----------------------------------------------------------------------------------------------------------
	public static final String ANIMATION = "animation";
	/**
	 * Lower-case method names; UpdateOnlineService passes HTTP_METHOD_POST as the first argument
	 * of BaseAsyncTask.execute, so the task receives exactly this string.
	 */
	public static final String HTTP_METHOD_POST = "post";
	public static final String HTTP_METHOD_GET = "get";

	//navibar接口参数------------------------------------------------------------------------------------------------------------
	public static final String NAVIBAR_TITLE_JSON = "title";
	/**
	 * Keys inside a navigation-bar JSON object: left and right buttons, their subbuttons, and each
	 * button's title, type and subtype.
	 */
	public static final String NAVIBAR_LEFTBUTTON_JSON = "leftbutton";
	public static final String NAVIBAR_RIGHTBUTTON_JSON = "rightbutton";
	public static final String NAVIBAR_SUBBUTTONS_JSON = "subbuttons";
	/**
	 * Holds the same string "title" as NAVIBAR_TITLE_JSON, so both names read the same key from
	 * whichever object they are applied to.
	 */
	public static final String NAVIBAR_BUTTON_TITLE_JSON = "title";
	public static final String NAVIBAR_BUTTON_TYPE_JSON = "type";
	public static final String NAVIBAR_BUTTON_TYPE_MORE_JSON = "more";
	public static final String NAVIBAR_BUTTON_SUBTYPE_JSON = "subtype";
	
	/**
	 * Flat names for the left side, one per button field and per subbutton field; unlike the
	 * nested JSON keys above, they carry the side in the name.
	 */
	public static final String NAVIBAR_LEFTBUTTON = "navibar_leftbutton";
	public static final String NAVIBAR_LEFTBUTTON_TITLE = "navibar_leftbutton_title";
	public static final String NAVIBAR_LEFTBUTTON_TYPE = "navibar_leftbutton_type";
	public static final String NAVIBAR_LEFTBUTTON_SUBTYPE = "navibar_leftbutton_subtype";
	public static final String NAVIBAR_LEFTSUBBUTTONS = "navibar_leftsubbuttons";
	public static final String NAVIBAR_LEFTSUBBUTTONS_TITLE = "navibar_leftsubbuttons_title";
	public static final String NAVIBAR_LEFTSUBBUTTONS_TYPE = "navibar_leftsubbuttons_type";
	public static final String NAVIBAR_LEFTSUBBUTTONS_SUBTYPE = "navibar_leftsubbuttons_subtype";
	
	/**
	 * Right-side counterparts of the left names, built the same way with "right" in place of
	 * "left"; keep the two sets in step when adding a field.
	 */
	public static final String NAVIBAR_RIGHTBUTTON = "navibar_rightbutton";
	public static final String NAVIBAR_RIGHTBUTTON_TITLE = "navibar_rightbutton_title";
	public static final String NAVIBAR_RIGHTBUTTON_TYPE = "navibar_rightbutton_type";
	public static final String NAVIBAR_RIGHTBUTTON_SUBTYPE = "navibar_rightbutton_subtype";
	public static final String NAVIBAR_RIGHTSUBBUTTONS = "navibar_rightsubbuttons";
	public static final String NAVIBAR_RIGHTSUBBUTTONS_TITLE = "navibar_rightsubbuttons_title";
	public static final String NAVIBAR_RIGHTSUBBUTTONS_TYPE = "navibar_rightsubbuttons_type";
	public static final String NAVIBAR_RIGHTSUBBUTTONS_SUBTYPE = "navibar_rightsubbuttons_subtype";
	/**
	 * 左侧button状态
	 */
	public static final String NAVIBAR_LEFTBUTTONSTATUS = "leftbuttonstatus";
	/* 页面相关---------------------------------------------------------------------------- */

	public static final String PAGE_PAGENAME = "pageName";
	public static final String PAGE_PAGEEVENTS = "pageEvents";
	public static final String PAGE_EVENTNAME = "eventName";
	public static final String PAGE_ISACTIVE = "isActive";
	

	/**
	 * FUNDSTATUS_SETPU holds "setup"; TEMPLATE_NAME is the key string "template_name", separate
	 * from the template values above.
	 */
	public static final String FUNDSTATUS_SETPU = "setup";
	public static final String TEMPLATE_NAME = "template_name";
	
	/**
	 * 当前选中tabbar
	 */
	public static final String TABBAR_SELECTED = "tabbarselected";
	
	/**
	 * 基金及页面参数
	 */
	public static final String LOCATIONPAGEID = "locationpageid";
	/**
	 * LAYOUT_ID is the key PopNewPageFragmentActivity uses to pass a layout resource id in a
	 * Bundle.
	 */
	public static final String FUND_NAME = "fundName";
	public static final String FUND_TYPE = "fundType";
	public static final String FUND_CODE = "fundCode";
	public static final String FUND_FLAG = "fundFlag";
	public static final String LAYOUT_ID = "layoutId";
	/**
	 * The pop-up activities read the start URL with the literal "startpage", which equals
	 * STARTPAGE.
	 */
	public static final String RETURNPAGEID ="returnpageid";
	public static final String STARTPAGE ="startpage";
	public static final String PAGEID ="pageid";
	
	/*android版本相关*/
	public static final int ANDROID_SDK_8 = 8;
	/**
	 * session相关
	 * SESSION_KEY
	 * SESSION_CUSTROLE
	 */
	public static final String SESSION_KEY = "sessionkey";
	/**
	 * SESSION_CUSTROLE is camel-case while SESSION_KEY is all lower-case, so copy the exact string
	 * when building keys by hand.
	 */
	public static final String SESSION_CUSTROLE = "custRole";

}
