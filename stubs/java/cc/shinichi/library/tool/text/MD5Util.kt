// Stand-in for BigImageViewPager's MD5Util: the lowercase hex MD5 of a string's UTF-8 bytes.
package cc.shinichi.library.tool.text

import java.security.MessageDigest

object MD5Util {
    @JvmStatic
    fun md5Encode(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
