package com.quavatra.android;

public final class R {
    public static final class xml {
        public static final int hybrid=0x7f050000; 

        /**
         * 样板xml文件
         */
        public static final int template=0x7f050001; 

        /**
         * 引导界面、登陆、主界面皮肤
         */
        public static final int theme=0x7f050002; 

    };
    
    public static final class style {
        
        /**
         * 基础显示样式
         */
        public static final int AppBaseTheme=0x7f0c0000;

        /**
         * app显示样式
         */
        public static final int AppTheme=0x7f0c0001;

        /**
         * 透明样式
         */
        public static final int Fund_Translucent=0x7f0c0002;

        public static final int navibar=0x7f0c0003;
        
        /**
         * 主界面主按钮显示样式
         */
        public static final int main_menu_btn=0x7f0c0004;
        
        /**
         * 对话框显示样式
         */
        public static final int customDialog =0x7f0c0005; 

        /**
         * 自定义对话框显示样式
         */
        public static final int customProgressDialog =0x7f0c0006; 
        
        /**
         * 星级评价样式
         */
        public static final int starRatingBar=0x7f0c0007;
    }
    
    public static final class drawable {
        public static final int application_icon= 0x7f020000;
        public static final int boder=0x7f020001;
        public static final int btn_back_nor=0x7f020002;
        public static final int canbuyfundinfolist_rightarrow_cell=0x7f020003;
        public static final int common_back_off=0x7f020004;
        public static final int common_back_on=0x7f020005;
        public static final int common_back_style=0x7f020006;
        public static final int common_bg=0x7f020007;
        public static final int common_bg_searchtext=0x7f020008;
        public static final int common_cancel=0x7f020009;
        public static final int common_close=0x7f02000a;
        public static final int common_done=0x7f02000b;
        public static final int common_loginstatus=0x7f02000c;
        public static final int common_more=0x7f02000d;
        public static final int common_options_off=0x7f02000e;
        public static final int common_options_on=0x7f02000f;
        public static final int common_options_style=0x7f020010;
        public static final int common_refresh=0x7f020011;
        public static final int common_search=0x7f020012;
        public static final int guide_dot_black=0x7f020013;
        public static final int guide_dot_white=0x7f020014;
        public static final int hl_guide_round=0x7f020015;
        public static final int home2=0x7f020016;
        public static final int home2_03=0x7f020017;
        public static final int home2_07=0x7f020018;
        public static final int home2_11=0x7f020019;
        public static final int home2_15=0x7f02001a;
        public static final int home2_18=0x7f02001b;
        public static final int home2_21=0x7f02001c;
        public static final int home2_24=0x7f02001d;
        public static final int home_accoquery_down=0x7f02001e;
        public static final int home_accoquery_style=0x7f02001f;
        public static final int home_accoquery_up=0x7f020020;
        public static final int home_banner=0x7f020021;
        public static final int home_bg_navibar=0x7f020022;
        public static final int home_card_down=0x7f020023;
        public static final int home_card_style=0x7f020024;
        public static final int home_card_up=0x7f020025;
        public static final int home_logo=0x7f020026;
        public static final int home_product_down=0x7f020027;
        public static final int home_product_style=0x7f020028;
        public static final int home_product_up=0x7f020029;
        public static final int home_search_navibar_off=0x7f02002a;
        public static final int home_search_navibar_on=0x7f02002b;
        public static final int home_search_navibar_style=0x7f02002c;
        public static final int home_searchbar=0x7f02002d;
        public static final int home_setting_down=0x7f02002e;
        public static final int home_setting_style=0x7f02002f;
        public static final int home_setting_up=0x7f020030;
        public static final int home_talk=0x7f020031;
        public static final int home_trade_down=0x7f020032;
        public static final int home_trade_up=0x7f020033;
        public static final int home_tradeandquery_style=0x7f020034;
        public static final int home_xjb_down=0x7f020035;
        public static final int home_xjb_style=0x7f020036;
        public static final int home_xjb_up=0x7f020037;
        public static final int homebg=0x7f020038;
        public static final int login_account_delete=0x7f020039;
        public static final int login_bg_inputbox=0x7f02003a;
        public static final int login_bg_loginmode=0x7f02003b;
        public static final int login_btn_login=0x7f02003c;
        public static final int login_btn_login_style=0x7f02003d;
        public static final int login_checkbox_off=0x7f02003e;
        public static final int login_checkbox_on=0x7f02003f;
        public static final int login_checkbox_style=0x7f020040;
        public static final int login_logo=0x7f020041;
        public static final int menu_textcolor_btn=0x7f020042;
        public static final int navibar_cellselect_style=0x7f020043;
        public static final int navibar_dropdownbox_style=0x7f020044;
        public static final int navibar_subbutton_edit=0x7f020045;
        public static final int navibar_subbutton_refresh=0x7f020046;
        public static final int product_arrow_down=0x7f020047;
        public static final int product_arrow_left=0x7f020048;
        public static final int product_arrow_right=0x7f020049;
        public static final int product_arrow_up=0x7f02004a;
        public static final int product_scroll_bg=0x7f02004b;
        public static final int product_scrollarrow_style=0x7f02004c;
        public static final int product_selected=0x7f02004d;
        public static final int product_stat_off=0x7f02004e;
        public static final int product_stat_on=0x7f02004f;
        public static final int productcurve_attation_add=0x7f020050;
        public static final int productcurve_attation_minus=0x7f020051;
        public static final int productcurve_attation_minus1=0x7f020052;
        public static final int productcurve_bottom_bg=0x7f020053;
        public static final int productcurve_bottom_text_style=0x7f020054;
        public static final int productcurve_bottom_verticalline=0x7f020055;
        public static final int productcurve_buy_n=0x7f020056;
        public static final int productcurve_buy_y=0x7f020057;
        public static final int productcurve_fundinfo_bg=0x7f020058;
        public static final int productcurve_high=0x7f020059;
        public static final int productcurve_horizontalline=0x7f02005a;
        public static final int productcurve_left_off_btn=0x7f02005b;
        public static final int productcurve_left_on_btn=0x7f02005c;
        public static final int productcurve_left_style_btn=0x7f02005d;
        public static final int productcurve_leftarrow_chart=0x7f02005e;
        public static final int productcurve_low=0x7f02005f;
        public static final int productcurve_mid=0x7f020060;
        public static final int productcurve_mid_off_btn=0x7f020061;
        public static final int productcurve_mid_on_btn=0x7f020062;
        public static final int productcurve_mid_style_btn=0x7f020063;
        public static final int productcurve_no=0x7f020064;
        public static final int productcurve_point_chart=0x7f020065;
        public static final int productcurve_ratstar_style=0x7f020066;
        public static final int productcurve_rb_text_style=0x7f020067;
        public static final int productcurve_right_off_btn=0x7f020068;
        public static final int productcurve_right_on_btn=0x7f020069;
        public static final int productcurve_right_style_btn=0x7f02006a;
        public static final int productcurve_rightarrow_chart=0x7f02006b;
        public static final int productcurve_star_rat=0x7f02006c;
        public static final int productcurve_type_checked_off=0x7f02006d;
        public static final int productcurve_type_checked_on=0x7f02006e;
        public static final int productcurve_type_checked_style=0x7f02006f;
        public static final int productcurve_verticalline=0x7f020070;
        public static final int productlist_bg_cell_style=0x7f020071;
        public static final int productlist_bottomarrow_refresh=0x7f020072;
        public static final int productlist_bottomarrow_titlebar=0x7f020073;
        public static final int productlist_leftarrow_titlebar=0x7f020074;
        public static final int productlist_rightarrow_titlebar=0x7f020075;
        public static final int productlist_uparrow_titlebar=0x7f020076;
        public static final int progress_1=0x7f020077;
        public static final int progress_2=0x7f020078;
        public static final int progress_3=0x7f020079;
        public static final int progress_4=0x7f02007a;
        public static final int progress_5=0x7f02007b;
        public static final int progress_6=0x7f02007c;
        public static final int progress_7=0x7f02007d;
        public static final int progress_8=0x7f02007e;
        public static final int progress_round=0x7f02007f;
        public static final int start_bg=0x7f020080;
        public static final int tabbar_down=0x7f020081;
        public static final int tabbar_up=0x7f020082;
        public static final int transparent=0x7f020083;
        public static final int darkgray=0x7f020084;
        public static final int black=0x7f020085;
        public static final int red=0x7f020086;
        public static final int light_red=0x7f020087;
        public static final int green=0x7f020088;
        public static final int lightgray=0x7f020089;
        public static final int white=0x7f02008a;
        public static final int yellow=0x7f02008b;
        public static final int blue=0x7f02008c;
        public static final int l_blue=0x7f02008d;
        public static final int gray=0x7f02008e;
        public static final int magenta=0x7f02008f;
        public static final int cyan=0x7f020090;
        public static final int bgnofocus=0x7f020091;
        public static final int bgfocus=0x7f020092;
        public static final int transparencelightgray=0x7f020093;
        public static final int listcom=0x7f020094;
        public static final int blue_color=0x7f020095;
        public static final int light_blue=0x7f020096;

    }
    
    public static final class string {
        public static final int app_name=0x7f0b0000;
        public static final int app_name_en=0x7f0b0001;
        public static final int title_fundInfoList=0x7f0b0065;
        public static final int alltypenodatadesc_fundInfoList=0x7f0b0063;
        public static final int attention_fundInfoList=0x7f0b0056;
        public static final int attation_nodatadesc_fundInfoList=0x7f0b0062;
        public static final int singletypenodatadesc_fundInfoList=0x7f0b0064;
        public static final int arrow_left_fundInfoList=0x7f0b005a;
        public static final int arrow_right_fundInfoList=0x7f0b005b;
        public static final int arrow_select_fundInfoList=0x7f0b0061;
        public static final int arrow_up_fundInfoList=0x7f0b005c;
        public static final int arrow_down_fundInfoList=0x7f0b005d;
        public static final int fundName_fundInfoList=0x7f0b0057;
        public static final int leftArrow_fundInfoList=0x7f0b0054;
        public static final int fundNetValue_fundInfoList=0x7f0b0058;
        public static final int rightArrow_fundInfoList=0x7f0b0055;
        public static final int mwfsy_fundInfoList=0x7f0b005e;
        public static final int qrnhl_fundInfoList=0x7f0b005f;
        public static final int totalNV_fundInfoList=0x7f0b0060;
        public static final int updown_fundInfoList=0x7f0b0059;
        public static final int statImage_fundInfoList=0x7f0b0053;
        public static final int fundName_fundInfoDetail=0x7f0b004c;
        public static final int fundNetValue_fundInfoDetail=0x7f0b004d;
        public static final int upration_fundInfoDetail=0x7f0b004e;
        public static final int mwfsy_fundInfoDetail=0x7f0b004f;
        public static final int qrnhl_fundInfoDetail=0x7f0b0050;
        public static final int buy_fundInfoDetail=0x7f0b0051;
        public static final int total_fundInfoDetail=0x7f0b0052;
        public static final int baobenxing=0x7f0b0087;
        public static final int consultingcenter=0x7f0b0080;
        public static final int zixuan=0x7f0b0081;
        public static final int quanbu=0x7f0b0082;
        public static final int gupiaoxing=0x7f0b0083;
        public static final int pianguxing=0x7f0b0084;
        public static final int zhaiquanxing=0x7f0b0085;
        public static final int zhishuxing=0x7f0b0086;
        public static final int qdii=0x7f0b0089;
        public static final int huobixing=0x7f0b0088;
        public static final int licaixing=0x7f0b008b;
        public static final int putongflag=0x7f0b008c;
        public static final int huobiflag=0x7f0b008d;
        public static final int fengbishi=0x7f0b008a;
        public static final int arrow_image_refresh=0x7f0b008e;
        public static final int down_refresh=0x7f0b008f;
        public static final int img_loading_view=0x7f0b0091;
        public static final int cancel_newPage=0x7f0b0092;
        public static final int navi_title_myattention=0x7f0b0090;
        public static final int text_search_hint=0x7f0b0094;
        public static final int navi_title_search=0x7f0b0093;
        public static final int navi_title_canbuysearch=0x7f0b0095;
        public static final int num_abc_digits=0x7f0b0096;
        public static final int common_page_loadingview=0x7f0b0097;
        public static final int login_loadingview=0x7f0b0098;
        public static final int start_loadingview=0x7f0b0099;
        public static final int update_desc=0x7f0b009a;
        public static final int consign_user=0x7f0b009b;
        public static final int isSupportSSL=0x7f0b009c;
        public static final int apk_name=0x7f0b0002;
        public static final int error_start=0x7f0b002b;
        public static final int cancel_common=0x7f0b000a;
        public static final int confirm_common=0x7f0b0009;
        public static final int yes_common=0x7f0b000b;
        public static final int no_common=0x7f0b000c;
        public static final int prompttitle_common=0x7f0b000d;
        public static final int exit_prompttitle_common=0x7f0b000e;
        public static final int exit_promptcontent_common=0x7f0b000f;
        public static final int logoutsuccessful_common=0x7f0b0010;
        public static final int updateversion_common=0x7f0b0011;
        public static final int ignoreupdate_common=0x7f0b0012;
        public static final int error_unknown_common=0x7f0b0013;
        public static final int error_common=0x7f0b0014;
        public static final int common_image=0x7f0b0015;
        public static final int common_channel=0x7f0b0016;
        public static final int common_downloadComplete=0x7f0b0017;
        public static final int common_back=0x7f0b0018;
        public static final int common_options=0x7f0b0019;
        public static final int common_ljkh=0x7f0b001a;
        public static final int common_zsbk=0x7f0b001b;
        public static final int common_login=0x7f0b001c;
        public static final int common_logout=0x7f0b001d;
        public static final int back_mainNaviBar=0x7f0b001e;
        public static final int nextPage_mainNaviBar=0x7f0b001f;
        public static final int fundInfo_view=0x7f0b0021;
        public static final int queryandtrade_view=0x7f0b0022;
        public static final int xjb_view=0x7f0b0023;
        public static final int setting_view=0x7f0b0024;
        public static final int fund_curve=0x7f0b0025;
        public static final int fund_income=0x7f0b0026;
        public static final int fund_overview=0x7f0b0027;
        public static final int fund_manager=0x7f0b0028;
        public static final int fund_dividend=0x7f0b0029;
        public static final int fund_portfolio=0x7f0b002a;
        public static final int fundcurve_cxpj=0x7f0b006e;
        public static final int fundcurve_fundcuv=0x7f0b006d;
        public static final int fundcurve_fundtype=0x7f0b006c;
        public static final int all_month=0x7f0b006b;
        public static final int twelve_month=0x7f0b006a;
        public static final int six_month=0x7f0b0069;
        public static final int three_month=0x7f0b0068;
        public static final int one_month=0x7f0b0067;
        public static final int product_jiancangqi=0x7f0b0066;
        public static final int fundcurve_latestnav=0x7f0b006f;
        public static final int fundcurve_totlenav=0x7f0b0071;
        public static final int fundcurve_nav=0x7f0b0070;
        public static final int fundcurve_dayup=0x7f0b0072;
        public static final int fundcurve_weeklyinc=0x7f0b0073;
        public static final int fundcurve_monthinc=0x7f0b0074;
        public static final int fundcurve_seasoninc=0x7f0b0075;
        public static final int fundcurve_yeartonowinc=0x7f0b0076;
        public static final int fundcurve_stabtonowinc=0x7f0b0077;
        public static final int fundcurve_default=0x7f0b0078;
        public static final int fundcurve_mwfsy=0x7f0b0079;
        public static final int fundcurve_qrnhl=0x7f0b007a;
        public static final int fundcurve_5daynav=0x7f0b007b;
        public static final int fundcurve_basicInformation=0x7f0b007c;
        public static final int fundcurve_funddividends=0x7f0b007d;
        public static final int fundcurve_assetPortfolio=0x7f0b007e;
        public static final int fundcurve_jjtc=0x7f0b007f;
        public static final int home_view=0x7f0b0020;
        public static final int home_consultingcenter=0x7f0b0042;
        public static final int home_tradeandquery=0x7f0b0041;
        public static final int home_logo_navibar=0x7f0b0040;
        public static final int home_search_navibar=0x7f0b003f;
        public static final int home_banner=0x7f0b003e;
        public static final int tradebuy_menu=0x7f0b0044;
        public static final int home_xjb=0x7f0b0043;
        public static final int home_helpcenter=0x7f0b0046;
        public static final int home_superiority=0x7f0b0045;
        public static final int home_product=0x7f0b0047;
        public static final int home_card=0x7f0b0048;
        public static final int home_accoquery=0x7f0b0049;
        public static final int home_accountsettings=0x7f0b004a;
        public static final int home_searchbar_hint=0x7f0b004b;
        public static final int page_login=0x7f0b0034;
        public static final int account_login=0x7f0b002d;
        public static final int password_login=0x7f0b002f;
        public static final int account_hint_login=0x7f0b002e;
        public static final int password_hint_login=0x7f0b0030;
        public static final int rememberaccount_login=0x7f0b0031;
        public static final int getpassword_login=0x7f0b0032;
        public static final int quickopenaccount_login=0x7f0b0033; 
        public static final int forgetpassword_login=0x7f0b0037;
        public static final int noaccount_login=0x7f0b0036;
        public static final int account_delete_login=0x7f0b0035;
        public static final int logo_login=0x7f0b002c; 
        public static final int logo_start=0x7f0b0003;
        public static final int text_start=0x7f0b0004;
        public static final int tishi_loginMode_login=0x7f0b0038; 
        public static final int tishi_numIsEmpty_login=0x7f0b0039;
        public static final int tishi_pswIsEmpty_login=0x7f0b003a;
        public static final int tishi_canNotLogin_login=0x7f0b003b;
        public static final int tishi_netError_login=0x7f0b003c; 
        public static final int tishi_netnotconnect_login=0x7f0b003d;
        public static final int advisory_url=0x7f0b0006;
        public static final int superiority_url=0x7f0b0007;
        public static final int app_url=0x7f0b0005;
        public static final int isPrintLog=0x7f0b0008;

        
    };
    
    public static final class layout {
        /**
         * 所有基金类型共用列表单元行的布局文件
         */
        public static final int fundproduct_cell_allfundtype_layout=0x7f030007;

        /**
         * 我的关注共用列表单元行的布局文件
         */
        public static final int fundproduct_cell_myattention_layout=0x7f030008;

        /**
         * 每一种基金类型共用列表单元行的布局文件
         */
        public static final int fundproduct_cell_singlefundtype_layout=0x7f030009;

        /**
         * 可购买基金列表页布局
         */
        public static final int fundproduct_canbuycell_layout=0x7f030006;
        
        /**
         * 搜索页面布局
         */
        public static final int common_search_layout=0x7f030003;
        
        public static final int consultingcenter_layout=0x7f030004;
        
        /**
         * 启动(欢迎)界面布局文件
         */
        public static final int guidepage_activity_layout=0x7f03000f;
        public static final int start_layout=0x7f030017;

        /**
         * 标题栏布局
         */
        public static final int common_navibar_layout=0x7f030000;
        
        /**
         * 导航栏子按钮列表布局
         */
        public static final int common_navibar_subleftbuttons_layout=0x7f030001;
        
        /**
         * 标题栏右边子按钮列表布局
         */
        public static final int common_navibar_subrightbuttons_layout=0x7f030002;
        
        /**
         * 导航栏选择列表布局
         */
        public static final int navibar_select_layout=0x7f030015;
        
        /**
         * 产品曲线、走势布局页布局
         */
        public static final int fundproductdetail_curve_layout=0x7f03000e;
        
        /**
         * 加载页面布局
         */
        public static final int loadingview_layout=0x7f030011;
        
        /**
         * 主布局文件
         */
        public static final int home_activity_layout=0x7f030010;
        
        /**
         * 用户登陆界面布局文件
         */
        public static final int login_layout=0x7f030013;
        public static final int login_autocompletetext_layout=0x7f030012;
        public static final int login_spinner_layout=0x7f030014;
        
        /**
         * 基金产品布局
         */
        public static final int fundproduct_layout=0x7f03000b;
        
        /**
         * 基金产品最新3条净值布局
         */
        public static final int fundproduct_info_layout=0x7f03000a;
        
        public static final int fundproduct_section_layout=0x7f03000d;
        
        public static final int fundproduct_refresh_layout=0x7f03000c;
        
        public static final int fundproduct_5daysnev_layout=0x7f030005;
        
        public static final int popnewpage_tabbar_layout=0x7f030016;
        
    };
    
    public static final class id {
        public static final int hl_hybrid_tab_host=0x7f0a0000;
        public static final int relativeLayout_common_navibar=0x7f0a0001;
        public static final int relativeLayout_navibar_leftbutton=0x7f0a0002;
        public static final int textView_navibar_leftbutton=0x7f0a0003;
        public static final int relativeLayout_navibar_title=0x7f0a0004;
        public static final int textView_navibar_title=0x7f0a0005;
        public static final int relativeLayout_navibar_rightbutton=0x7f0a0006;
        public static final int textView_navibar_rightbutton=0x7f0a0007;
        public static final int relativeLayout_navibar_subleftbuttons=0x7f0a0008;
        public static final int listView_navibar_subleftbuttons=0x7f0a0009;
        public static final int relativeLayout_navibar_subrightbuttons=0x7f0a000a;
        public static final int listView_navibar_subrightbuttons=0x7f0a000b;
        public static final int relativeLayout_search=0x7f0a000c;
        public static final int listView_search_fundInfo=0x7f0a000e;
        public static final int editText=0x7f0a000d;
        
        /**
         * 新闻咨询中心
         */
        public static final int linearLayout_consultingcenter=0x7f0a000f;
        public static final int linearLayout_consultingcenter_navibar=0x7f0a0010;
        public static final int relativeLayout_consultingcenter_back_navibar=0x7f0a0011;
        public static final int textView_consultingcenter_back_navibar=0x7f0a0012;
        public static final int relativeLayout_consultingcenter_title_navibar=0x7f0a0013;
        public static final int textView_consultingcenter_title_navibar=0x7f0a0014;
        public static final int relativeLayout_consultingcenter_options_navibar=0x7f0a0015;
        public static final int textView_consultingcenter_options_navibar=0x7f0a0016;
        public static final int relativeLayout_scrollViewTab=0x7f0a0017;
        public static final int relativeLayout_leftarrow=0x7f0a004b;
        public static final int horizontalScrollView=0x7f0a001a;
        public static final int linearLayout_Tab=0x7f0a001b;
        public static final int right_image=0x7f0a001d;
        public static final int relativeLayout_consultingcenter_rightarrow=0x7f0a001c;
        public static final int relativeLayout_consultingcenter_webview=0x7f0a001e;
        public static final int relativeLayout_fundproductcurve_navibar=0x7f0a0065;


        
        public static final int linearLayout_canbuyfundlist_cell=0x7f0a0021;
        public static final int LinearLayout01=0x7f0a0022;
        public static final int fundname=0x7f0a0023;
        public static final int fundcode=0x7f0a0024;
        public static final int LinearLayout02=0x7f0a0025;        
        public static final int netvalue=0x7f0a0026;
        public static final int nevdate=0x7f0a0027;

        /**
         * 基金列表展开布局头元素
         */
        public static final int LinearLayout_fundinfolistcellall=0x7f0a0029;
        public static final int beishu=0x7f0a0097;
        public static final int fund_name=0x7f0a0093;
        public static final int fund_preRe=0x7f0a0094;
        public static final int fund_pre=0x7f0a0095;
        public static final int buybusin=0x7f0a0028;
        public static final int wenzi=0x7f0a0096;
        public static final int nvdate=0x7f0a0030;
        public static final int upration=0x7f0a0031;
        public static final int netdate=0x7f0a0034;
        public static final int account_date=0x7f0a0098;
        public static final int account_detail_layout=0x7f0a0099;
        public static final int account_name=0x7f0a009a;
        public static final int account_phone=0x7f0a009b;
        public static final int account_totalMoney=0x7f0a009c;
        public static final int account_xjbMoney=0x7f0a009d;
        public static final int account_elseMoney=0x7f0a009e;
        public static final int LinearLayout_myattetion_fundinfolistcellall=0x7f0a0032;

        /**
         * 基金列表普通布局头元素(有scrollbar)
         */
        public static final int header_parent=0x7f0a002a;
        public static final int header_text=0x7f0a002b;
        public static final int header_text_1=0x7f0a002c;
        public static final int header_text_2=0x7f0a002d;
        public static final int linearLayout_cell_fundinfolist=0x7f0a0033;
        
        public static final int linearLayout_fundproduct_navibar=0x7f0a0044;
        public static final int relativeLayout0=0x7f0a0043;
        public static final int relativeLayout_product_back_navibar=0x7f0a0045;
        public static final int textView_product_back_navibar=0x7f0a0046;
        public static final int relativeLayout_product_title_navibar=0x7f0a0047;
        public static final int textView_product_title_navibar=0x7f0a0048;
        public static final int relativeLayout_product_options_navibar=0x7f0a0049;
        public static final int textView_product_options_navibar=0x7f0a004a;
        public static final int relativeLayout_product_star=0x7f0a002e;
        public static final int textView_product_star=0x7f0a002f;
        public static final int relativeLayout_rightarrow=0x7f0a0050;
        public static final int textView_quanbu=0x7f0a004f;
        public static final int textView_zixuan=0x7f0a004e;
        public static final int linearLayout_top=0x7f0a00ae;
        public static final int spinner_login=0x7f0a00b2;
        public static final int textView3=0x7f0a00b1;
        public static final int spinner_down=0x7f0a00b3;
        
        
        public static final int linearLayout2=0x7f0a0051;
        public static final int textView_attention=0x7f0a0052;
        public static final int textView_fundName=0x7f0a0053;
        public static final int horizontalScrollView_tab=0x7f0a004c;
        public static final int linearLayout_FundTypeTab=0x7f0a004d; 
        
        public static final int linearLayout_FundType_putong=0x7f0a0072;
        public static final int horizontalScrollView_fundinfo_putong=0x7f0a0071;
        public static final int linearLayout_FundType_huobi=0x7f0a007a;
        public static final int horizontalScrollView_fundinfo_huobi=0x7f0a0079; 
        public static final int scrollView=0x7f0a006b;
        public static final int linearLayout_fundproductinfo=0x7f0a0035;
        public static final int relativeLayout_fundproductinfo_back_navibar=0x7f0a0037;
        public static final int textView_fundproductinfo_back_navibar=0x7f0a0038;
        public static final int relativeLayout_fundproductinfo_text_navibar=0x7f0a0039;
        public static final int relativeLayout_fundproductinfo_fundname_navibar=0x7f0a003a;
        public static final int marqueeTextView_fundproductinfo_fundname_navibar=0x7f0a003b;
        public static final int relativeLayout_fundproductinfo_options_navibar=0x7f0a003e;
        public static final int textView_fundproductinfo_options_navibar=0x7f0a003f;
        public static final int relativeLayout_fundproductinfo_fundcode_navibar=0x7f0a003c;
        public static final int textView_fundproductinfo_fundcode_navibar=0x7f0a003d;
        public static final int linearLayout_fundproductinfo_navibar=0x7f0a0036;
        
        public static final int relativeLayout_fundproductinfo_leftarrow=0x7f0a0040;
        public static final int relativeLayout_fundproductinfo_webview=0x7f0a0042;
        public static final int relativeLayout_fundproductinfo_rightarrow=0x7f0a0041;
        
        public static final int linearLayout_totlenav=0x7f0a0075;
        
        
        public static final int textView_latestnavname=0x7f0a0073;
        public static final int textView_latestnav=0x7f0a0074;
        public static final int textView_totalnav=0x7f0a0076;
        public static final int textView_dayupname=0x7f0a0077;
        public static final int textView_dayup=0x7f0a0078;
        public static final int textView_mwfsy=0x7f0a007b;
        public static final int textView_qrnhl=0x7f0a007c;
        public static final int relativeLayout_productarrow_leftarrow=0x7f0a006f;
        public static final int textView_productarrow_leftarrow=0x7f0a0070;
        public static final int relativeLayout_productarrow_rightarrow=0x7f0a007d;
        public static final int textView_productarrow_rightarrow=0x7f0a007e;
        public static final int relativeLayout_productcurve_back_navibar=0x7f0a0066;
        public static final int textView_productcurve_back_navibar=0x7f0a0067;
        public static final int linearLayout_bottom=0x7f0a00c3;
        public static final int relativeLayout_productcurve_text_navibar=0x7f0a0068;
        public static final int relativeLayout_productcurve_options_navibar=0x7f0a0069;
        public static final int textView_productcurve_options_navibar=0x7f0a006a;
        public static final int linearLayout3=0x7f0a00b0;
        public static final int textView_productcurve_fundname=0x7f0a006c;
        public static final int textView_productcurve_fundcode=0x7f0a006d;
        public static final int textView_productcurve_fundtype=0x7f0a006e;
        public static final int linearLayout4=0x7f0a00b4;
        public static final int textView_productcurve_fundnavdate=0x7f0a007f;
        public static final int textView_productcurve_buy=0x7f0a0080;
        public static final int listView_fundcurve_5daynav=0x7f0a008a;
        public static final int textView_productcurve_overview_bottom=0x7f0a008c;
        public static final int textView_productcurve_funddividends_bottom=0x7f0a008d;
        public static final int textView_productcurve_assetPortfolio_bottom=0x7f0a008e;
        public static final int textView_riskLevel=0x7f0a008b;


        
        public static final int RelativeLayout_fundNetValue=0x7f0a0054;
        public static final int imageView_arrow_left=0x7f0a0055;
        public static final int TextView_fundNetValue=0x7f0a0056;
        public static final int imageView_arrow_right=0x7f0a0057;
        public static final int relativeLayout3=0x7f0a005c;
        public static final int RelativeLayout_updown=0x7f0a0058;
        public static final int imageView_arrow_updown=0x7f0a005a;
        public static final int TextView_updown=0x7f0a0059;
        public static final int relativeLayout4=0x7f0a005e;
        public static final int fundInfoListAllItemView=0x7f0a005d;
        public static final int textView_noDataDesc=0x7f0a005b;
        public static final int fundInfoListPartItemView=0x7f0a005f;
        public static final int head_contentLayout=0x7f0a0060;
        public static final int head_arrowImageView=0x7f0a0061;
        public static final int head_progressBar=0x7f0a0062;
        public static final int head_tipsTextView=0x7f0a0063;
        public static final int head_lastUpdatedTextView=0x7f0a0064;


        
        public static final int textView_fundcurve_nevdate=0x7f0a001f;
        public static final int textView_fundcurve_nev=0x7f0a0020;
        public static final int textView_fundcurve_5daynav=0x7f0a0089;
        public static final int linearLayout6=0x7f0a00bb;
        public static final int radioButton_productcurve_netvalue=0x7f0a0087;
        public static final int radioButton_productcurve_totalnetvalue=0x7f0a0088;
        public static final int radioButton_1month=0x7f0a0081;
        public static final int radioButton_3month=0x7f0a0082;
        public static final int radioButton_6month=0x7f0a0083;
        public static final int radioButton_12month=0x7f0a0084;
        public static final int radioButton_allmonth=0x7f0a0085;
        public static final int fundChartItemView=0x7f0a0086;


        public static final int relativeLayout_consultingcenter_leftarrow=0x7f0a0018;


        
        public static final int left_image=0x7f0a0019;
        public static final int relativeLayout_home_navibar=0x7f0a0090;
        public static final int imageView_home_logo_navibar=0x7f0a0091;
        public static final int relativeLayout_home_searchbar=0x7f0a00a8;
        public static final int relativeLayout_guidepage_banner=0x7f0a008f;
        public static final int relativeLayout_home_banner=0x7f0a0092;
        public static final int linearLayout_home_menu1=0x7f0a009f;
        public static final int home_xjb_btn=0x7f0a00a0;
        public static final int home_tradebuy_btn=0x7f0a00a1;
        public static final int linearLayout_home_menu2=0x7f0a00a3;
        public static final int home_product_btn=0x7f0a00a2;
        public static final int home_card_btn=0x7f0a00a4;
        public static final int home_accountQuery_btn=0x7f0a00a5;
        public static final int home_accountSetting_btn=0x7f0a00a6;
        public static final int linearLayout_home_search=0x7f0a00a7;
        public static final int editText_home_searchbar=0x7f0a00a9;
        public static final int listView_home_searchbar=0x7f0a00aa;
        public static final int imageView_loading=0x7f0a00ab;
        public static final int textView_loading_message=0x7f0a00ac;
        public static final int linearLayout_login=0x7f0a00ad;
        public static final int linearLayout_title=0x7f0a00af;
        public static final int textView6=0x7f0a00b5;
        public static final int autoCompleteTextView_account_login=0x7f0a00b6;
        public static final int imageView_account_delete=0x7f0a00b7;
        public static final int linearLayout5=0x7f0a00b8;
        public static final int textView9=0x7f0a00b9;
        public static final int editText_password_login=0x7f0a00ba;
        public static final int checkBox_rememberAccount_login=0x7f0a00bc;
        public static final int textView_rememberAccount_login=0x7f0a00bd;
        public static final int textView_forgetPwd=0x7f0a00be;
        public static final int linearLayout7=0x7f0a00bf;
        public static final int button_login=0x7f0a00c0;
        public static final int button_open=0x7f0a00c2;
        public static final int linearLayout_open=0x7f0a00c1;
        public static final int hidden_tab=0x7f0a00c8;
        public static final int imageView_navibar_pic=0x7f0a00c4;
        public static final int textView_navibar_text=0x7f0a00c5;
        public static final int textView_navibar_event=0x7f0a00c6;
        public static final int textView_navibar_type=0x7f0a00c7;

        
    };
    
    public static final class raw {
        public static final int style_default=0x7f060000;

        /**
         * 系统设置文件
         */
        public static final int system=0x7f060001;

    };
    
    public static final class color {
        
        /**
         * 基本颜色定义
         */
        public static final int white=0x7f080000;
        public static final int gray=0x7f080001;
        public static final int black=0x7f080002;
        public static final int clumn=0x7f080003;
        public static final int green=0x7f080004;
        public static final int red=0x7f080005;
        public static final int dark_green=0x7f080006;
        public static final int dark_red=0x7f08000d;
        public static final int dark_blue=0x7f080007;
        public static final int yellow=0x7f08000e;
        public static final int pink=0x7f08000b;
        public static final int line_pink=0x7f08000c;
        public static final int blue=0x7f08000a;
        public static final int light_blue=0x7f080008;
        public static final int sky_blue=0x7f080009;
        public static final int listview_border=0x7f080010;
        public static final int inner_curve= 0x7f08000f;
        public static final int transparent= 0x7f080011;
        public static final int color_163B6D=0x7f080012;
        public static final int color_BE2728=0x7f080013;
        public static final int color_447DBC=0x7f080014;
        public static final int color_E3F0FC=0x7f080015;
        public static final int color_F9A654=0x7f080018;
        public static final int buttons_unchecked_fundinfodetail=0x7f080016;
        public static final int buttons_checked_fundinfodetail=0x7f080017;

        
        /**
         * home主界面颜色定义
         */
        public static final int home_bg_color=0x7f08002c;
        public static final int home_scrollbar_text_color=0x7f08002d;

        /**
         * 基金标题栏颜色
         */
        public static final int product_bgcolor=0x7f080030;
        public static final int product_scrollbar_color=0x7f08002f;
        public static final int product_title_color=0x7f08002e;
        public static final int product_cell_off_color=0x7f080031;
        public static final int product_cell_on_color=0x7f080032;
        public static final int product_cell_nodatadesc_color=0x7f080033;
        public static final int product_scrollbararrowpress_color=0x7f080034;
        public static final int productcurve_fundcode_title_color=0x7f080035;
        public static final int productcurve_fundname_title_color=0x7f080036;
        public static final int productcurve_bottom_text_pressed_color=0x7f080037;
        public static final int productcurve_fundtype_laber_color=0x7f080038;
        public static final int productcurve_fundname_text_color=0x7f080039;
        public static final int productcurve_fundcode_text_color=0x7f08003a;
        public static final int productcurve_fundtype_text_color=0x7f08003b;
        public static final int productcurve_fundtype_color=0x7f08003c;
        public static final int productcurve_fundnavdate_laber_color=0x7f08003d;
        public static final int productcurve_fundnavdate_color=0x7f08003e;
        public static final int productcurve_5daynav_title_color=0x7f08003f;
        public static final int navibar_rightbutton_text_color=0x7f080040;
        public static final int navibar_subrightbuttons_cell_off_color=0x7f080041;
        public static final int navibar_subrightbuttons_cell_on_color=0x7f080042;
        public static final int login_rememberAccount_tv_color=0x7f080043;


        
        /**
         * 基金产品行颜色
         */
        public static final int plus_upration=0x7f080019;
        public static final int minus_upration=0x7f08001a;
        public static final int zero_upration=0x7f08001b;
        public static final int fundinfolist_select_off=0x7f08001c;
        public static final int fundinfolist_select_on=0x7f08001d;
        public static final int fundinfolist_plus_fundcode=0x7f08001e;
        public static final int fundinfolist_minus_fundcode=0x7f08001f;
        public static final int fundinfolist_plus_fundname=0x7f080020;
        public static final int fundinfolist_minus_fundname=0x7f080021;
        public static final int fundinfolist_plus_fundnav=0x7f080022;
        public static final int fundinfolist_minus_fundnav=0x7f080023;
        public static final int bg_fundinfolist_plus=0x7f080024;
        public static final int bg_fundinfolist_minus=0x7f080025;
        public static final int bg_canbuyfundlist_cell=0x7f080026;
        public static final int buybusin_canbuyfundlist_cell=0x7f080027;
        public static final int netvalue_canbuyfundlist_cell=0x7f080028;
        public static final int nevdate_canbuyfundlist_cell=0x7f080029;
        public static final int fundname_canbuyfundlist_cell=0x7f08002a;
        public static final int fundcode_canbuyfundlist_cell=0x7f08002b;
        
    };
    
    public static final class array {
        
        /**
         * 加载首页底部的筛选条件TabHost tab
         */
        public static final int fund=0x7f070000;

    };
    
    public static final class anim {
        public static final int push_static=0x7f040009;
        
        /**
         * 上往下动的动画显示
         */
        public static final int push_down_in=0x7f040003;
        public static final int push_down_out=0x7f040004;
        
        /**
         * 动画效果
         */
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;

        /**
         * 从右往左进入、出；从左往右进入、出的动画效果
         */
        public static final int push_left_in=0x7f040005;
        public static final int push_left_out=0x7f040006;
        
        public static final int push_right_in=0x7f040007;
        public static final int push_right_out=0x7f040008;
        
        public static final int push_up_in=0x7f04000a;
        public static final int push_up_out=0x7f04000b;

        /**
         * 刷新动画
         */
        public static final int loading=0x7f040002;
        
    }
    
    public static final class attr {
        
    }
    
    public static final class dimen {
        
        /**
         * 标题栏显示字体
         */
        public static final int textSize_title_naviBar=0x7f090002;

        /**
         * textViewfundInfoList长度
         */
        public static final int textView_width_fundInfoList=0x7f090000;
        public static final int textView_height_fundInfoList=0x7f090001;
        
        /**
         * textViewconsultingCenterAll长度
         */
        public static final int textView_width_consultingcenter=0x7f090003;
        public static final int textView_height_consultingcenter=0x7f090004;
        
    }
    
}
