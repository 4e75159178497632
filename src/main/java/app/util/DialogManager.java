/*
 * Tracks the context most recently attached and the set of live activities, and works with
 * OptAlertManager's dialog queue to hide queued dialogs and later show them again.
 * dismissAllDialogs hides each showing dialog and marks the queue active; the next attachContext
 * call, which registerActivity also makes, enqueues every queued dialog again and clears the flag.
 * Activities are kept in a map keyed by their hashCode, so getActivityCount reports how many
 * distinct registered activities are present.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import app.popup.OptAlertDialog;
import app.popup.OptAlertManager;

import java.util.HashMap;
import java.util.Iterator;

public enum DialogManager {
   INSTANCE;

   /**
    * Last context passed to attachContext; it is static, so it outlives any single screen.
    */
   public static Context context;
   /**
    * Created lazily by registerActivity or unregisterActivity. It is null before either runs, and
    * getActivityCount treats that as zero.
    */
   public static HashMap activityMap;

   public static void dismissAllDialogs() {
      OptAlertManager manager = OptAlertManager.INSTANCE;
      boolean hasCurrent;
      // Nothing is dismissed unless some dialog is current, that is, unless currentId is positive.
      if(manager.currentId > 0) {
         hasCurrent = true;
      } else {
         hasCurrent = false;
      }

      if(hasCurrent && manager.dialogQueue.size() > 0) {
         Iterator keys = manager.dialogQueue.keySet().iterator();

         while(keys.hasNext()) {
            int key = ((Integer)keys.next()).intValue();
            if(((OptAlertDialog)manager.dialogQueue.get(Integer.valueOf(key))).isShowing()) {
               // A failure while dismissing is ignored so the loop still visits the remaining
               // dialogs.
               try {
                  ((OptAlertDialog)manager.dialogQueue.get(Integer.valueOf(key))).dismiss();
               } catch (Exception e) {
               }

               // Setting active is what makes the next attachContext re-enqueue the queue.
               // currentId is reset to 0 so that no dialog counts as current.
               manager.active = true;
               manager.currentId = 0;
            }
         }
      }

   }

   public static int getActivityCount() {
      int count;
      if(activityMap != null) {
         count = activityMap.size();
      } else {
         count = 0;
      }

      return count;
   }

   public static void registerActivity(Context context) {
      attachContext(context);
      if(activityMap == null) {
         activityMap = new HashMap();
      }

      if(context instanceof Activity) {
         // Keyed by hashCode, so registering the same activity a second time is ignored.
         // Non-Activity contexts are attached but never counted.
         int hashCode = context.hashCode();
         if(!activityMap.containsKey(Integer.valueOf(hashCode))) {
            activityMap.put(Integer.valueOf(hashCode), context);
         }
      }

   }

   public static void unregisterActivity(Context context) {
      if(activityMap == null) {
         activityMap = new HashMap();
      }

      if(context instanceof Activity) {
         int hashCode = context.hashCode();
         if(activityMap.containsKey(Integer.valueOf(hashCode))) {
            activityMap.remove(Integer.valueOf(hashCode));
         }
      }

   }

   public static void attachContext(Context context) {
      DialogManager.context = context;
      OptAlertManager manager = OptAlertManager.INSTANCE;
      // Re-show the dialogs that were dismissed while no context was attached
      if(manager.active && manager.dialogQueue.size() > 0) {
         Iterator keys = manager.dialogQueue.keySet().iterator();

         while(keys.hasNext()) {
            int key = ((Integer)keys.next()).intValue();
            manager.enqueue(((OptAlertDialog)manager.dialogQueue.get(Integer.valueOf(key))).dialogId, ((OptAlertDialog)manager.dialogQueue.get(Integer.valueOf(key))).title, ((OptAlertDialog)manager.dialogQueue.get(Integer.valueOf(key))).titleGravity, ((OptAlertDialog)manager.dialogQueue.get(Integer.valueOf(key))).contents, ((OptAlertDialog)manager.dialogQueue.get(Integer.valueOf(key))).contentsType, ((OptAlertDialog)manager.dialogQueue.get(Integer.valueOf(key))).contentsGravity, ((OptAlertDialog)manager.dialogQueue.get(Integer.valueOf(key))).callback, ((OptAlertDialog)manager.dialogQueue.get(Integer.valueOf(key))).buttons);
         }

         manager.active = false;
      }

   }
}
