/*
 * Checks FundProductSectionIndexer on its own, with no phone. It is built from section titles, two
 * per-section label arrays and each section's row count, and maps a section to its first row and a
 * row back to its section.
 */
package com.wellebex.android.fundproduct.section;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The indexer's rules: sections are runs of counts[k] rows; -1 outside the sections and rows. */
public class FundProductSectionIndexerTest {

	@Test
	public void sectionsAndPositionsMapBothWays() {
		String[] titles = { "股票型", "债券型", "货币型" };
		FundProductSectionIndexer indexer = new FundProductSectionIndexer(titles, new String[] { "", "", "万份收益" },
				new String[] { "", "", "七日年化" }, new int[] { 2, 3, 1 });
		assertArrayEquals(titles, indexer.getSections());
		assertEquals("万份收益", indexer.getSections1()[2]);
		assertEquals("七日年化", indexer.getSections2()[2]);
		// Counts {2,3,1} give first rows 0, 2 (0+2) and 5 (2+3), six rows in all. Row 4 is in
		// section 1 because 2 ≤ 4 < 5.
		int[] firstRows = { 0, 2, 5 };
		for (int k = 0; k < 3; k++) assertEquals(firstRows[k], indexer.getPositionForSection(k));
		int[] sectionOfRow = { 0, 0, 1, 1, 1, 2 };
		for (int p = 0; p < 6; p++) assertEquals(sectionOfRow[p], indexer.getSectionForPosition(p));
	}

	@Test
	public void outOfRangeIsMinusOne() {
		// Two sections cover rows 0 to 2, so section 2 and row 3 are one past the end, as are -1
		// on the low side.
		FundProductSectionIndexer indexer = new FundProductSectionIndexer(new String[] { "A", "B" }, new String[2], new String[2], new int[] { 1, 2 });
		assertEquals(-1, indexer.getPositionForSection(-1));
		assertEquals(-1, indexer.getPositionForSection(2));
		assertEquals(-1, indexer.getSectionForPosition(-1));
		assertEquals(-1, indexer.getSectionForPosition(3));
	}

	@Test
	public void emptyListHasNoSections() {
		// With no sections, even index 0 is out of range.
		FundProductSectionIndexer indexer = new FundProductSectionIndexer(new String[0], new String[0], new String[0], new int[0]);
		assertEquals(0, indexer.getSections().length);
		assertEquals(-1, indexer.getPositionForSection(0));
		assertEquals(-1, indexer.getSectionForPosition(0));
	}
}
