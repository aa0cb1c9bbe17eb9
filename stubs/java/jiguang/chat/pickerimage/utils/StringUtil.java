// Stand-in for JChat's StringUtil: null-or-empty test.
package jiguang.chat.pickerimage.utils;

public class StringUtil {
    public static boolean isEmpty(String text) { return text == null || text.isEmpty(); }
}
