/*
 * Maps data positions to sections and back for a list whose rows come grouped in consecutive runs,
 * and also carries two extra text columns per section for the header. The constructor turns the
 * row counts into each section's start position; getSectionForPosition then finds a position's
 * section by binary search over those starts.
 */
package com.wellebex.android.fundproduct.section;

import android.widget.SectionIndexer;

/**
 * 基金列表分区索引
 * <p>
 * Sections are consecutive runs of data rows: counts[k] rows belong to section k. Positions are
 * data indices 0..n-1 (the list's refresh header row is not counted). For example, counts [2,3,1]
 * put positions 0-1 in section 0, 2-4 in section 1 and 5 in section 2.
 */
public class FundProductSectionIndexer implements SectionIndexer {

	private final String[] mSections;	//分区标题
	private final String[] mSections1;	//分区标题右侧第一列
	private final String[] mSections2;	//分区标题右侧第二列
	private final int[] mPositions;		//每个分区首行的位置
	private final int mCount;			//总行数

	/**
	 * Example: counts [2,0,3] give start positions [0,2,2] and a row total of 5; null counts give
	 * all starts 0 and a total of 0, so every position maps to -1.
	 */
	public FundProductSectionIndexer(String[] sections, String[] sections1, String[] sections2, int[] counts) {
		this.mSections = (sections == null) ? new String[0] : sections;
		// A missing column becomes an array of nulls as long as the sections, so lookups by
		// section index stay in range.
		this.mSections1 = (sections1 == null) ? new String[mSections.length] : sections1;
		this.mSections2 = (sections2 == null) ? new String[mSections.length] : sections2;
		// One start position per section; a section without a count has no rows.
		this.mPositions = new int[mSections.length];
		int position = 0;
		for (int i = 0; i < mPositions.length; i++) {
			mPositions[i] = position;
			// Counts beyond the last section are ignored, and a zero or negative count adds no
			// rows.
			if (counts != null && i < counts.length && counts[i] > 0) {
				position += counts[i];
			}
		}
		this.mCount = position;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	public String[] getSections1() {
		return mSections1;
	}

	public String[] getSections2() {
		return mSections2;
	}

	/**
	 * 分区首行的位置，分区不存在时返回-1
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mPositions.length) {
			return -1;
		}
		// An empty last section starts at mCount, one past the last row.
		return mPositions[section];
	}

	/**
	 * 位置所在的分区，位置超出范围时返回-1
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			// Negative positions, such as the -1 used for the refresh row, map to no section.
			return -1;
		}
		// The last section whose first row is at or before position. Empty sections (count 0)
		// share their start with the next one and are skipped this way.
		int low = 0;
		int high = mPositions.length - 1;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			if (mPositions[mid] <= position) {
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}
		// With starts [0,2,2] and position 2: mid 1 (2 <= 2) sets low 2, mid 2 (2 <= 2) sets low
		// 3, the loop ends and high 2 is returned, skipping empty section 1.
		return high;
	}
}
