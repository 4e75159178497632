/*
 * Declares an empty ViewModel that HybridActivity obtains but does not use.
 */
package com.belnovex.mobile.hybrid

import androidx.lifecycle.ViewModel

class HybridViewModel : ViewModel()
