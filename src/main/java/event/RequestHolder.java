/*
 * Wraps one Book2 in a final field so it can be passed around as a single typed value.
 */
package event;

import app.model.Book2;

public final class RequestHolder {
   public final Book2 request;

   public RequestHolder(Book2 request) {
      this.request = request;
   }
}
