package app.itemshop

import com.belnovex.mobile.retrofit.model.SubscribeExpectInfo

/**
 * Callback for the subscription expect info; does nothing.
 */
object ExpectInfoAction : (SubscribeExpectInfo?) -> Unit {

    /**
     * Accepts and ignores the info, null included.
     */
    override fun invoke(subscribeExpectInfo: SubscribeExpectInfo?) {
    }
}
