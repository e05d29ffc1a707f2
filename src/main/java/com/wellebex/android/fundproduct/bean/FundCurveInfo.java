/*
 * Holds one point of a fund's price history as five strings: the date, the unit and cumulative net
 * values, and the two money-fund yield figures. Each field is read and written through a plain
 * getter and setter with no parsing, formatting or checks, and stays null until its setter is
 * called.
 */
package com.wellebex.android.fundproduct.bean;

/**
 * 基金历史行情的EB
 *
 * @ClassName: FundCurveInfo
 */
public class FundCurveInfo {

	/**
	 *  净值日期
	 */
	private String fundDate;
	/**
	 * 单位净值
	 */
	private String fundNav;
	/**
	 * 累计净值
	 */
	private String totalFundNav;
	/**
	 * 每万份收益
	 */
	private String mwfsy;
	/**
	 * 七日年化收益率
	 */
	private String qrnhsyl;

	public String getFundDate() {
		return fundDate;
	}

	public void setFundDate(String fundDate) {
		this.fundDate = fundDate;
	}

	public String getFundNav() {
		return fundNav;
	}

	public void setFundNav(String fundNav) {
		this.fundNav = fundNav;
	}

	public String getTotalFundNav() {
		return totalFundNav;
	}

	public void setTotalFundNav(String totalFundNav) {
		this.totalFundNav = totalFundNav;
	}

	public String getMwfsy() {
		return mwfsy;
	}

	public void setMwfsy(String mwfsy) {
		this.mwfsy = mwfsy;
	}

	public String getQrnhsyl() {
		return qrnhsyl;
	}

	public void setQrnhsyl(String qrnhsyl) {
		this.qrnhsyl = qrnhsyl;
	}
}
