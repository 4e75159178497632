package event;

/**
 * Event-bus message that a book's heart signal changed (subscribed to by the book lists).
 */
public final class HeartSignalEvent {
}
