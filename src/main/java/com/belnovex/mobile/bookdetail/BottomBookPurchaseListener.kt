/*
 * Callback receiving the chapter selection list when the purchase sheet closes.
 */
package com.belnovex.mobile.bookdetail

import com.belnovex.mobile.retrofit.model.CheckGroup
import java.util.ArrayList

interface BottomBookPurchaseListener {
  fun getCheckBoxList(isChanged: Boolean, checkGroup: ArrayList<CheckGroup>)
}
