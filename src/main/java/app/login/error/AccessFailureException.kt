/*
 * Wraps an IllegalAccessException as the cause of an Exception subclass.
 */
package app.login.error

class AccessFailureException(e: IllegalAccessException) : Exception(e)
