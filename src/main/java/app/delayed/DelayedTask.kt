package app.delayed

/**
 * Posted a second after a downward page was scrolled back to its saved place: the same task as
 * DeferredTask (kind 1 ends PrefKeys.isRestoring).
 */
typealias DelayedTask = app.deferred.DeferredTask
