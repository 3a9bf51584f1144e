/*
 * Orders cities by their sort letters, putting every "#" entry after all others and treating two
 * "#" entries as equal.
 */
package com.hr.sortlistview;

import java.util.Comparator;

import com.hr.entity.City;

/**
 * 按拼音首字母排序城市，"#"排在最后。
 */
public class PinyinComparator implements Comparator<City> {

	public int compare(City o1, City o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		if (other1 || other2) {
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
