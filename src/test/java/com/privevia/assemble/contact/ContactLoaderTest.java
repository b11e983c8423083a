/*
 * Pins down how firstLetterOf picks an index letter: pinyin initial for Chinese, leading brackets
 * skipped, Latin upper-cased, '#' for digits, and '#' for "☺" even when '*' is passed.
 */
package com.privevia.assemble.contact;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContactLoaderTest {

    @Test
    public void indexLetterComesFromPinyinOrLatinOrFallsBack() {
        assertEquals('Z', ContactLoader.firstLetterOf("张三", '#'));
        assertEquals('L', ContactLoader.firstLetterOf("（李四）", '#'));
        assertEquals('B', ContactLoader.firstLetterOf("bob", '#'));
        assertEquals('#', ContactLoader.firstLetterOf("138 0000", '#'));
        assertEquals('#', ContactLoader.firstLetterOf("☺", '*'));
    }
}
