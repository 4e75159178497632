/*
 * Callback that refreshes the account regardless of its arguments, handing HideProgressLambdaA to
 * refreshAccount as the follow-up.
 */
package app.settings

import com.belnovex.mobile.view.setting.ActivitySocialAccount

class SocialAccountLambdaB(private val activity: ActivitySocialAccount) : (Boolean, Int, String?) -> Unit {
    
    override fun invoke(p1: Boolean, p2: Int, p3: String?) {
        activity.refreshAccount(HideProgressLambdaA)        
    }
}
