/*
 * Pairs two nullable bitmaps, so callers must handle either one being absent.
 */
package com.belnovex.mobile.ddd.domain.entity

import android.graphics.Bitmap

data class BannerBitmap(
    val ticket : Bitmap?,
    val cash : Bitmap?
)
