/*
 * Lists request results: success, server error, no connectivity, unknown error.
 */
package app.events

enum class RequestResult {
    SUCCESS, SERVER_ERROR, NO_CONNECTIVITY, UNKNOWN_ERROR
}
