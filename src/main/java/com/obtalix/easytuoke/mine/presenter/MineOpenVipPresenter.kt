/*
 * Ties MineOpenVipActivity to MineModel through BasePresenter and declares no requests of its own.
 */
package com.obtalix.easytuoke.mine.presenter

import com.gartetix.lib_base.base.BasePresenter
import com.obtalix.easytuoke.mine.model.MineModel
import com.obtalix.easytuoke.mine.vip.MineOpenVipActivity

class MineOpenVipPresenter :BasePresenter<MineOpenVipActivity, MineModel>() {
}
