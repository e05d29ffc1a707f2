/*
 * Carries one fund's listing data as strings: code and name, type and risk labels, latest and
 * cumulative values, yields, purchase flags, status and a sort weight. Setters store input
 * unchanged, but the getters for net value, per-ten-thousand income, cumulative value and range
 * change return what ArithUtil.formateStr makes of the stored string, so a read need not echo the
 * raw input. Those numeric fields start as "0" and the weight as "9999", so an unset fund still
 * yields values; the other text fields start as null, except status, which starts empty.
 */
package com.wellebex.android.fundproduct.bean;

import com.wellebex.android.common.util.ArithUtil;

/**
 *
 * @ClassName:   FundInfo
 */
public class FundInfo {
	
	private String fundcode;
	
	private String fundname;
	
	private String sharetype;//基金类型
	
	private String fundrisklevel;//基金风险等级
	
	/**
	 * Starts as "0" so that getNetvalue hands formateStr a number string, rather than null, before
	 * any setter has run.
	 */
	private String netvalue = "0";//最新净值
	
	private String nevdate ;//净值日期

	private String incomeratio = "0";//七日收益率
	
	private String incomeunit = "0";//万份收益
	
	private String totalnetvalue = "0";//累计净值 
	
	private String buybusin;//是否可买

	private String fixedinvestment;//是否能使用定投
	
	private String fundtype;//基金细分类型

	private String fundflag;//基金类型大类

	private String firstletter;//拼音首字母

	private String upration = "0";//区间涨跌

	// 基金状态   适用：基金产品购买   字段：productStatus  备注：03：申购中 04:停止申购
	private String fundStatus  = "";

	// 排序权值   适用：基金产品购买   字段：puseBuyPriority   默认：9999   备注：值越小，排序越高
	private String fundOrderNo = "9999";
	
	public String getFundcode() {
		return fundcode;
	}

	public void setFundcode(String fundcode) {
		this.fundcode = fundcode;
	}

	public String getFundname() {
		return fundname;
	}

	public void setFundname(String fundname) {
		this.fundname = fundname;
	}

	public String getSharetype() {
		return sharetype;
	}

	public void setSharetype(String sharetype) {
		this.sharetype = sharetype;
	}

	public String getFundrisklevel() {
		return fundrisklevel;
	}

	public void setFundrisklevel(String fundrisklevel) {
		this.fundrisklevel = fundrisklevel;
	}

	public String getNetvalue() {
		// Returns the formatted form, while setNetvalue stores the raw text, so a set followed by
		// a get may not round-trip the same string.
		return ArithUtil.formateStr(netvalue);
	}

	public void setNetvalue(String netvalue) {
		this.netvalue = netvalue;
	}

	public String getNevdate() {
		return nevdate;
	}

	public void setNevdate(String nevdate) {
		this.nevdate = nevdate;
	}

	public String getIncomeratio() {
		// Unlike the neighbouring value getters, this returns the seven-day yield exactly as
		// stored, with no formatting.
		return incomeratio;
	}

	public void setIncomeratio(String incomeratio) {
		this.incomeratio = incomeratio;
	}

	public String getIncomeunit() {
		return ArithUtil.formateStr(incomeunit);
	}

	public void setIncomeunit(String incomeunit) {
		this.incomeunit = incomeunit;
	}

	public String getTotalnetvalue() {
		return ArithUtil.formateStr(totalnetvalue);
	}

	public void setTotalnetvalue(String totalnetvalue) {
		this.totalnetvalue = totalnetvalue;
	}

	public String getBuybusin() {
		return buybusin;
	}

	public void setBuybusin(String buybusin) {
		this.buybusin = buybusin;
	}

	public String getFixedinvestment() {
		return fixedinvestment;
	}

	public void setFixedinvestment(String fixedinvestment) {
		this.fixedinvestment = fixedinvestment;
	}

	public String getUpration() {
		// Passes the pattern "0.00" explicitly, while the other formatted getters use the
		// single-argument form of formateStr.
		return ArithUtil.formateStr(upration,"0.00");
	}

	public void setUpration(String upration) {
		this.upration = upration;
	}

	public String getFundtype() {
		return fundtype;
	}

	public void setFundtype(String fundtype) {
		this.fundtype = fundtype;
	}

	public String getFundflag() {
		return fundflag;
	}

	public void setFundflag(String fundflag) {
		this.fundflag = fundflag;
	}

	public String getFirstletter() {
		return firstletter;
	}

	public void setFirstletter(String firstletter) {
		this.firstletter = firstletter;
	}

	public String getFundStatus() {
		return fundStatus;
	}

	public void setFundStatus(String fundStatus) {
		this.fundStatus = fundStatus;
	}

	public String getFundOrderNo() {
		// The weight is a string, so comparing it as text puts "10" before "9"; lower-first
		// ordering needs the numeric value.
		return fundOrderNo;
	}

	public void setFundOrderNo(String fundOrderNo) {
		this.fundOrderNo = fundOrderNo;
	}
}
