package com.belnovex.mobile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** Test helper: the texts of the shown text views under `v`, in layout order. */
fun texts(v: View): List<String> =
    if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else if (v is TextView && v.isShown) listOf(v.text.toString()) else emptyList()
