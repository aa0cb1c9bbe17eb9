package com.obtalix.easytuoke.mine.store.event

/**
 * A goods row's popup choice: 1 edit, 2 delete.
 */
data class MineStoreOperationEvent(val type: Int)
