/*
 * Syncs the page seek bar, the page total and the loading bar with a new page count.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.os.Build

import app.ui.binding.PlayerPanelBinding

class PageCountObserver(
    private val binding: PlayerPanelBinding,
    private val menu: ReaderBottomMenu,
): (Int) -> Unit {

    override fun invoke(page: Int) {

        binding.seekBar.apply {
            max = page - 1
            progress = menu.jvmReader.currentPageLiveData.value ?: 0
        }

        binding.durationView.text = "$page"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && page > 0) {

            // This is an integer percentage of the current page: page 4 of 10 gives 40. The page >
            // 0 check prevents division by zero.
            val progress = (menu.jvmReader.currentPageLiveData.value ?: 0) * 100 / page
            binding.loadingBar.progress = progress
        }
    }
}
