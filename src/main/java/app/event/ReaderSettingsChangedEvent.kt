package app.event

/**
 * Posted on the EventBus when the reader settings sheet changes the page type or resets the settings.
 */
class ReaderSettingsChangedEvent
