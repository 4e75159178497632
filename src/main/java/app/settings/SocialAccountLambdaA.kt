/*
 * Result callback that ignores its success flag, code and message, and always refreshes the
 * account, passing HideProgressLambdaC.
 */
package app.settings

import com.belnovex.mobile.view.setting.ActivitySocialAccount

class SocialAccountLambdaA(private val activity: ActivitySocialAccount) : (Boolean, Int, String?) -> Unit {
    
    override fun invoke(p1: Boolean, p2: Int, p3: String?) {
        activity.refreshAccount(HideProgressLambdaC)        
    }
}
