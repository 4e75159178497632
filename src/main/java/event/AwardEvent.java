package event;

/**
 * Posted on the event bus after a vote for a book's award succeeded.
 */
public final class AwardEvent {
   public final String bookCode;

   public AwardEvent(String bookCode) {
      this.bookCode = bookCode;
   }
}
