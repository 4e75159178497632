package event;

/**
 * Posted on the event bus when the gift box button was tapped.
 */
public final class GiftboxEvent {
}
