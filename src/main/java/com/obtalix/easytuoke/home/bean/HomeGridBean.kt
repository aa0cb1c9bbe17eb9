/*
 * Holds a grid cell's display name and its Int photo value.
 */
package com.obtalix.easytuoke.home.bean

data class HomeGridBean(val name: String, val photo : Int)
