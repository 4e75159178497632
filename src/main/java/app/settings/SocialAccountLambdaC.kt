/*
 * Ignores success, code and message, and refreshes the account every time, passing
 * HideProgressLambdaB as the completion callback.
 */
package app.settings

import com.belnovex.mobile.view.setting.ActivitySocialAccount

class SocialAccountLambdaC(private val activity: ActivitySocialAccount) : (Boolean, Int, String?) -> Unit {
    
    override fun invoke(p1: Boolean, p2: Int, p3: String?) {
        activity.refreshAccount(HideProgressLambdaB)        
    }
}
