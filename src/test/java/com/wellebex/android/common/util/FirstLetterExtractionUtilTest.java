/*
 * Pins cn2py's output. Each Chinese character gives its lower-case pinyin initial, while digits
 * and other characters are kept with Latin letters lower-cased. Null or empty input gives an empty
 * string.
 */
package com.wellebex.android.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** cn2py's rules: one lower-case pinyin initial per Chinese character, every other character kept. */
public class FirstLetterExtractionUtilTest {

	@Test
	public void chineseCharactersGiveTheirInitials() {
		assertEquals("hywjsyzq", FirstLetterExtractionUtil.cn2py("宏远稳健收益债券"));
	}

	@Test
	public void otherCharactersAreKeptInLowerCase() {
		assertEquals("hyhs300zs", FirstLetterExtractionUtil.cn2py("宏远沪深300指数"));
		// Full-width brackets pass through unchanged while the letters beside them are
		// lower-cased.
		assertEquals("qdii（rmb）a", FirstLetterExtractionUtil.cn2py("QDII（人民币）A"));
	}

	@Test
	public void nullAndEmptyGiveEmpty() {
		assertEquals("", FirstLetterExtractionUtil.cn2py(null));
		assertEquals("", FirstLetterExtractionUtil.cn2py(""));
	}
}
