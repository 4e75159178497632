package com.belnovex.mobile.ddd.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.belnovex.mobile.ddd.domain.entity.AutoScrollState
import com.belnovex.mobile.ddd.presentation.view.BelnovexView

/**
 * Menu나 Reader에서 사용하는 ViewModel
 */
abstract class BelnovexViewModel : ViewModel() {

    abstract var topMenu: BelnovexView<out ViewBinding>
    abstract var bottomMenu: BelnovexView<out ViewBinding>

    // AutoScroll
    val autoScrollStateLiveData = MutableLiveData<AutoScrollState>()
    /**
     * Valid range is 1 to 30; JVMReaderBottomMenu wraps from 30 to 1 and from 1 to 30.
     */
    var autoScrollSpeed: Int = 1 // max value is 30
    abstract fun startAutoScroll()
    abstract fun stopAutoScroll()
    abstract fun pauseAutoScroll()

    // TTS
    val currentPageLiveData = MutableLiveData<Int>()
    val totalPageLiveData = MutableLiveData<Int>()

    var isExitingNormally = false

    // 현재 이동하는게 진행바에 따른 이동인지 아니면 스크롤에 의한 이동인지
    var isMovingByProgressBar = false

    /**
     * 마주보는 (top만, bottom만 제외) toolbar를 모두 열거나 닫는다.
     * @param isVisible true이면 보여야 함
     */
    fun animateToolbar(isVisible: Boolean = false) {
        // Showing always proceeds, but a hide request made while either toolbar is still animating
        // is ignored.
        if (isVisible || isToolbarNotAnimating) {
            topMenu.animateToolbar(isVisible)
            bottomMenu.animateToolbar(isVisible, this)
        }
    }

    val isToolbarHidden: Boolean get() {
        // Counts as hidden only when both toolbars are hidden; one visible toolbar makes this
        // false.
        return topMenu.isToolbarHidden && bottomMenu.isToolbarHidden
    }

    fun resetToolbarRunnable() {
        // Skipped when both toolbars are already hidden.
        if (!isToolbarHidden) {
            topMenu.resetToolbarRunnable()
            bottomMenu.resetToolbarRunnable()
        }
    }

    val isToolbarNotAnimating: Boolean get() {
        return !topMenu.isAnimatingToolbar && !bottomMenu.isAnimatingToolbar
    }

    // alertDialog 띄워졌는지 여부
    var isAlertDialogOpened = false
}
