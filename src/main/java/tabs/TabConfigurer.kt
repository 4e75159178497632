package tabs

import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.InstanceIdResult

/**
 * Hears the FCM instance id fetched from the settings screen; the token is only logged there, the
 * messaging service stores it when it arrives.
 */
class TabConfigurer(private val kind: Int) : OnSuccessListener<InstanceIdResult> {
    override fun onSuccess(result: InstanceIdResult) {
        Log.d("TabConfigurer", "token $kind: " + result.token)
    }
}
