package app.work

/**
 * A piece of work that gives back its result.
 */
interface WorkTask {
    fun perform(): Any?
}
