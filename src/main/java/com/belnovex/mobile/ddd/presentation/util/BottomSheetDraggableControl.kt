/*
 * Lets a host turn dragging of its bottom sheet on or off.
 */
package com.belnovex.mobile.ddd.presentation.util

interface BottomSheetDraggableControl {
    fun setBottomSheetDraggable(isDraggable: Boolean)
}
