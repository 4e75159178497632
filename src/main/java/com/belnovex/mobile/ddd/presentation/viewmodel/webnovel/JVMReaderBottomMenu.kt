/*
 * Bottom-menu actions for the web-novel reader: auto-scroll speed, chapter recommendation and TTS
 * speed, all acting on the shared JVMReader. Each settings change copies jvmReader.settings,
 * writes the copy back and then calls saveReaderSettings. Nothing is changed while settings is
 * null. Speed steps wrap around inside 1..30, and every step pushes AutoScrollState.START.
 */
package com.belnovex.mobile.ddd.presentation.viewmodel.webnovel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnovex.mobile.ddd.application.usecase.ToolbarUseCase
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.AutoScrollState
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import kotlinx.coroutines.launch

class JVMReaderBottomMenu(
    val jvmReader: JVMReader,
    private val toolbarUseCase: ToolbarUseCase
): ViewModel() {

    /**
     * AutoScroll 속도 줄인다
     */
    fun minusAutoScrollSpeed() {
        // The current speed comes from jvmReader.autoScrollSpeed, not from settings, so each
        // branch updates both to keep them equal.
        jvmReader.settings?.let { settings ->
            if (jvmReader.autoScrollSpeed > 1) {
                // Steps down by one, e.g. 5 becomes 4. Every speed change also stores state index
                // 2.
                val newSettings = settings.copy(autoScrollStateIndex = 2, autoScrollSpeed = jvmReader.autoScrollSpeed - 1)
                jvmReader.autoScrollSpeed -= 1
                // Pushing START lets observers treat scrolling as running at the new speed, even
                // if it was paused or stopped.
                jvmReader.autoScrollStateLiveData.value = AutoScrollState.START
                jvmReader.settings = newSettings
                jvmReader.saveReaderSettings()

            } else if (jvmReader.autoScrollSpeed == 1) { // 1일 때는 30이 됨
                // A speed below 1 matches neither branch, so nothing changes or gets saved.
                val newSettings = settings.copy(autoScrollStateIndex = 2, autoScrollSpeed = 30)
                jvmReader.autoScrollSpeed = 30
                jvmReader.autoScrollStateLiveData.value = AutoScrollState.START
                jvmReader.settings = newSettings
                jvmReader.saveReaderSettings()
            }
        }
    }

    /**
     * AutoScroll 속도 올린다.
     */
    fun plusAutoScrollSpeed() {
        jvmReader.settings?.let { settings ->
            if (jvmReader.autoScrollSpeed < 30) {
                val newSettings = settings.copy(autoScrollStateIndex = 2, autoScrollSpeed = jvmReader.autoScrollSpeed + 1)
                jvmReader.autoScrollSpeed += 1
                jvmReader.autoScrollStateLiveData.value = AutoScrollState.START
                jvmReader.settings = newSettings
                jvmReader.saveReaderSettings()

            } else if (jvmReader.autoScrollSpeed == 30) { // 30일 때는 1이 됨
                // A speed above 30 matches neither branch, so nothing changes or gets saved.
                val newSettings = settings.copy(autoScrollStateIndex = 2, autoScrollSpeed = 1)
                jvmReader.autoScrollSpeed = 1
                jvmReader.autoScrollStateLiveData.value = AutoScrollState.START
                jvmReader.settings = newSettings
                jvmReader.saveReaderSettings()
            }
        }
    }

    /**
     * Recommend하다.
     */
    fun recommendChapter() = viewModelScope.launch {
        // The dialog is hidden inside collect, so it closes only when the use case flow emits.
        BelnovexProgressDialog.showDialog(jvmReader.activity)


        toolbarUseCase.recommendChapter(jvmReader.cid, UseCaseExecutionInfo()).collect {
            BelnovexProgressDialog.hideDialog()

            // update ToolbarJeChapter & ChapterItem
            jvmReader.toolbarJeChapterLiveData.value?.let {
                // The toolbar chapter is replaced by a copy so its LiveData gets a new value. The
                // chapter in jeChapterLiveData is changed in place instead and emits nothing.
                val copiedChapter = it.copy(
                        chkRecommend = true
                )

                // chapter도 업데이트 해줌
                jvmReader.jeChapterLiveData.value?.let { chapter -> chapter.chkRecommend = true }
                jvmReader.toolbarJeChapterLiveData.value = copiedChapter
                // The toast shows only when toolbarJeChapterLiveData held a value.
                BelnovexToast.showToast(jvmReader.activity, "추천하였습니다.")

            }
        }
    }

    /**
     * TTS Speed 설정하기
     */
    fun setTTSSpeed(speed: String, callback: () -> Unit = {}) {
        jvmReader.settings?.let { settings ->
            val newSettings = settings.copy(
                ttsSetting = settings.ttsSetting.copy(speed = speed)
            )
            jvmReader.settings = newSettings
            // The object held by settingsLiveData is changed in place, so its observers get no
            // notification.
            jvmReader.settingsLiveData.value?.ttsSetting?.speed = speed
            jvmReader.saveReaderSettings()
            // The callback runs after saving, and never runs when settings is null.
            callback()
        }
    }
}
