/*
 * Holds one fund's list-row data: names, codes, net values, risk and business flags, and the
 * section titles that group the row. Every field is set once by the constructor and only read
 * afterwards through getters; there are no setters, so a changed value needs a new instance. All
 * values are kept as the strings supplied, and no parsing or checking happens here.
 */
package com.wellebex.android.fundproduct.section;

public class FundProductSectionItem {

	private String fundname;		//基金名称
	private String fundcode;		//基金代码
	private String fundtype;		//基金类型
	private String fundflag;		//基金申购赎回标识
	private String totalnetvalue;	//累计净值
	private String netvalue;		//最新净值
	private String nevdate;			//净值日期
	private String upration;		//涨跌幅
	private boolean isTotalNV;		//列表显示累计净值还是最新净值
	
	private String sharetype;		//交易品种
	private String fundrisklevel;	//风险等级
    private String incomeratio;	//七日年化收益率
    private String incomeunit;	//万份收益
    private String buybusin;	//认购申购基金业务标识
    private String  fixedinvestment;            //定投标识
    
    private String section;         //指的是section的标题

    private String section1;         //加上了搜索前的section
    private String section2;   //自选的section
	/**
	 * The empty-string initializer never survives construction, because the only constructor
	 * always assigns the fundstatus argument, so passing null leaves null here.
	 */
	private String fundstatus = "";

	private String fundorderno;  //基金排序的序号
	
	/**
	 * Arguments are positional and nearly all Strings, so two swapped values still compile. Note
	 * that netvalue and nevdate come before fundtype and fundflag, unlike the field order. For
	 * example, a call meant as (name, code, type, ...) would store the type in netvalue. Every
	 * argument is stored as given, with no null check or trimming.
	 */
	public FundProductSectionItem(String fundname, String fundcode, String netvalue,
			String nevdate, String fundtype, String fundflag,
			String totalnetvalue, String upration, boolean isTotalNV, 
			String sharetype, String fundrisklevel,String incomeratio,String incomeunit,String buybusin,String fixedinvestment,String fundstatus,String fundorderno,String section,String section1,String section2) {
		this.fundname = fundname;
		this.fundcode = fundcode;
		this.fundtype = fundtype;
		this.fundflag = fundflag;
		this.totalnetvalue = totalnetvalue;
		this.netvalue = netvalue;
		this.nevdate = nevdate;
		this.upration = upration;
		this.isTotalNV = isTotalNV;
		
		this.sharetype = sharetype;
		this.fundrisklevel = fundrisklevel;
		this.incomeratio=incomeratio;
		this.incomeunit=incomeunit;
		this.buybusin = buybusin;
		this.fixedinvestment =fixedinvestment;
        this.fundstatus=fundstatus;
        this.fundorderno = fundorderno;

        this.section = section;
        this.section1 = section1;
        this.section2 = section2;
	}

	public String getFundname() {
		return fundname;
	}

	public String getFundcode() {
		return fundcode;
	}

	public String getFundtype() {
		return fundtype;
	}

	public String getFundflag() {
		return fundflag;
	}

	public String getTotalnetvalue() {
		return totalnetvalue;
	}

	public String getNetvalue() {
		return netvalue;
	}

	public String getNevdate() {
		return nevdate;
	}

	public String getUpration() {
		return upration;
	}

	/**
	 * Returns the flag exactly as passed to the constructor; nothing here decides between the
	 * total and the latest net value.
	 */
	public boolean isTotalNV() {
		return isTotalNV;
	}
	
	public String getSharetype() {
		return sharetype;
	}

	public String getFundrisklevel() {
		return fundrisklevel;
	}
	
	public String getIncomeratio() {
		return incomeratio;
	}

	public String getIncomeunit() {
		return incomeunit;
	}

	public String getBuybusin() {
		return buybusin;
	}
	
	public String getFixedinvestment() {
		return fixedinvestment;
	}

	/**
	 * section, section1 and section2 are independent titles; none is derived from another or from
	 * the fund fields.
	 */
	public String getSection(){
	        return section;
    }

    public String getSection1(){
	        return section1;
    }

	public String getSection2(){ return section2;}

	public String getFundstatus(){
	                    return  fundstatus;
	}
	public String getFundorderno(){ return fundorderno; }
}
