package com.obtalix.easytuoke.home.bean

// 是否被选择
data class HomeGridBean2(val name: String, val photo : Int, var isCheck : Boolean)
