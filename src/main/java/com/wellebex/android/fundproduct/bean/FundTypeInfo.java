/*
 * Pairs a fund's detailed type with its broad category and a sort weight, all strings with plain
 * accessors. The weight defaults to "9999", the same as the matching field in FundInfo, while both
 * type fields start as null.
 */
package com.wellebex.android.fundproduct.bean;

/**
 * 描述:基金类型标准<BR>
 *
 * @ClassName:   FundTypeInfo
 */

public class FundTypeInfo {

    /**
     * 基金类型
     */
    private String fundtype;
    /**
     * 基金类型大类
     */
    private String fundflag;

	// 排序权值   适用：基金产品购买   字段：puseBuyPriority   默认：9999   备注：值越小，排序越高
	private String fundOrderNo = "9999";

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

	public String getFundOrderNo() {
		return fundOrderNo;
	}

	public void setFundOrderNo(String fundOrderNo) {
		this.fundOrderNo = fundOrderNo;
	}
}
