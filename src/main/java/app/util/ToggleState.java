/*
 * Holds one process-wide boolean flag, which stays false until some caller sets it.
 */
package app.util;

public enum ToggleState {
   INSTANCE;

   public boolean enabled = false;
}
