package app.events

/**
 * Posted on the EventBus when the reader settings sheet changes the page type.
 */
class ReaderSettingsChangedEvent
