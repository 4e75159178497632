/*
 * Wraps one JSONObject in a final field so it can be passed around as a single typed value.
 */
package event;

import org.json.JSONObject;

public final class JsonWrapper {
   public final JSONObject json;

   public JsonWrapper(JSONObject json) {
      this.json = json;
   }
}
