package com.gartetix.lib_base.utils

import java.math.BigDecimal

/**
 * 精确运算 (BigDecimal over the decimal strings, so 0.1 * 3 gives 0.3)
 */
object ArithUtils {

    fun mul(v1: Double, v2: Double): Double =
        BigDecimal(v1.toString()).multiply(BigDecimal(v2.toString())).toDouble()

    fun sub(v1: Double, v2: Double): Double =
        BigDecimal(v1.toString()).subtract(BigDecimal(v2.toString())).toDouble()
}
