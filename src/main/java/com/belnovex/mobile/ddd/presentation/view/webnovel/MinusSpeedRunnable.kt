package com.belnovex.mobile.ddd.presentation.view.webnovel

import app.ui.binding.PlayerPanelBinding

// Keeps lowering the auto-scroll speed every 200 ms while the button is held down.
class MinusSpeedRunnable(
    private val binding: PlayerPanelBinding,
    private val menu: ReaderBottomMenu,
)  : Runnable {
    /**
     * Each tick changes the speed at most once, so holding the button for 1 s gives about five
     * steps.
     */
    override fun run() {
        // Releasing the button ends the loop, because rescheduling happens only here.
        if (binding.repeatLayout.isPressed) {
            // Skips the change while either toolbar animates, but keeps polling.
            if (!menu.jvmReader.topMenu.isAnimatingToolbar && !menu.jvmReader.bottomMenu.isAnimatingToolbar) {
                menu.jvmReaderBottomMenu.minusAutoScrollSpeed()
                menu.jvmReader.resetToolbarRunnable()
            }

            menu.handler.postDelayed(this, 200)
        }
    }
}
