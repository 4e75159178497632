/*
 * Reader top-menu ViewModel that keeps the shared JVMReader and a ToolbarUseCase but defines no
 * members.
 */
package com.belnovex.mobile.ddd.presentation.viewmodel.webnovel

import androidx.lifecycle.ViewModel
import com.belnovex.mobile.ddd.application.usecase.ToolbarUseCase

class JVMReaderTopMenu(private val jvmReader: JVMReader, private val toolbarUseCase: ToolbarUseCase) : ViewModel() {

}
