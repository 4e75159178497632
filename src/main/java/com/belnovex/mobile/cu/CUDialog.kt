package com.belnovex.mobile.cu

/** The dialog that button tags carry (set by DialogRegistry.showTagged and the screens): PopupDialog. */
typealias CUDialog = app.popup.PopupDialog
