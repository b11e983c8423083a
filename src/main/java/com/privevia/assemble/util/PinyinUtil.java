/*
 * Index letters for names: a Latin letter is its own letter, a Chinese character gives the first
 * letter of its pinyin (pinyin4j); anything else has none (' ').
 */
package com.privevia.assemble.util;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinUtil {

    public static char getFirstLetter(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return Character.toUpperCase(c);
        }
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyins == null || pinyins.length == 0) {
            return ' ';
        }
        return Character.toUpperCase(pinyins[0].charAt(0));
    }
}
