// Stand-in for XPopup's PopupPosition: the side of the anchor view an attached popup opens on.
package com.lxj.xpopup.enums

enum class PopupPosition { Left, Right }
