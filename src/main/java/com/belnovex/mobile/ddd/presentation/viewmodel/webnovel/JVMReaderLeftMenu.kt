/*
 * Passes a chapter request, given by cid and sid, on to the shared JVMReader's getBookChapter.
 */
package com.belnovex.mobile.ddd.presentation.viewmodel.webnovel

import androidx.lifecycle.ViewModel

class JVMReaderLeftMenu(private val jvmReader: JVMReader): ViewModel() {

    fun getChapter(cid: String, sid: Int, failureAction: () -> Unit = { }) {
        jvmReader.getBookChapter(cid, sid)
    }
}
