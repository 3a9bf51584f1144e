/*
 * Converts a string to lowercase, toneless pinyin through pinyin4j and keeps unconvertible
 * characters unchanged. One shared instance holds the output format, which is set once in the
 * private constructor.
 */
package com.hr.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）：getSelling("北京") 得 "beijing"，非汉字原样保留。
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, e.g. 绿 comes out as "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/** 整个字符串的拼音（小写、无声调），多音字取第一个读音 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		// A null input throws NullPointerException here.
		for (char c : chs.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// pinyin4j gives no reading for characters such as digits or Latin letters, and these
			// are appended as they are; e.g. "A北" gives "Abei".
			if (pinyin != null && pinyin.length > 0) {
				buffer.append(pinyin[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
