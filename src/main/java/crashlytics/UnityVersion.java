/*
 * Looks up the string resource named com.google.firebase.crashlytics.unity_version once and caches
 * the result, returning null when the app has no such resource.
 */
package crashlytics;

import android.content.Context;
import android.util.Log;

import app.crash.ApiResponse;

public final class UnityVersion {
   public boolean initialized = false;
   public final Context context;
   public String unityVersion;

   public UnityVersion(Context context) {
      this.context = context;
   }

   public final String getUnityVersion() {
      // The flag, not the cached value, guards the lookup, so a missing resource is cached as null
      // and not searched for again.
      if(!this.initialized) {
         Context context = this.context;
         int resourceId = ApiResponse.getResourceId(context, "com.google.firebase.crashlytics.unity_version", "string");
         String version = null;
         if(resourceId != 0) {
            String value = context.getResources().getString(resourceId);
            String message = "Unity Editor version is: " + value;
            version = value;
            // Level 3 is Log.DEBUG, so the value is logged only when debug logging is enabled for
            // the FirebaseCrashlytics tag.
            if(Log.isLoggable("FirebaseCrashlytics", 3)) {
               Log.d("FirebaseCrashlytics", message, (Throwable)null);
            }
         }

         this.unityVersion = version;
         this.initialized = true;
      }

      String result = this.unityVersion;
      if(result != null) {
         result = this.unityVersion;
      } else {
         result = null;
      }

      return result;
   }
}
