package event;

/**
 * Posted on the event bus after a rent coupon was used: the coupon id and its new use count.
 */
public final class RentCouponUseEvent {
   public final String rentId;
   public final String useCount;

   public RentCouponUseEvent(String rentId, String useCount) {
      this.rentId = rentId;
      this.useCount = useCount;
   }
}
