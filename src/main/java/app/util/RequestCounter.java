/*
 * Process-wide counter that hands out 1 through 999999 and then starts again at 1.
 */
package app.util;

public enum RequestCounter {
   INSTANCE;

   public int count = 0;

   public final int getNumber() {
      // For example, after it returns 999999, the next call resets the count to 0 and returns 1.
      if(this.count >= 999999) {
         this.count = 0;
      }

      ++this.count;
      return this.count;
   }
}
