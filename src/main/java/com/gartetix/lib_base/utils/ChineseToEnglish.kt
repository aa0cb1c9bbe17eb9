/*
 * Singleton reached through getInstance(); every conversion reuses its one pinyin output format.
 */
package com.gartetix.lib_base.utils

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/**
 * 汉字转拼音 (pinyin4j)
 */
class ChineseToEnglish private constructor() {

    /**
     * For a character with several readings, the first one pinyin4j returns is used.
     */
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        // WITH_V writes ü as v, e.g. 绿 becomes "lv".
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    /** Lower-case toneless pinyin without spaces, e.g. "北京" → "beijing"; other characters stay. */
    fun character2Pinyin(text: String): String = text.map { c ->
        PinyinHelper.toHanyuPinyinStringArray(c, format)?.firstOrNull() ?: c.toString()
    }.joinToString("")

    companion object {
        // Created on the first getInstance() call; the lazy delegate is synchronized by default.
        private val INSTANCE by lazy { ChineseToEnglish() }

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
