/*
 * Holds a numeric code and a request result, defaulting to success.
 */
package app.events

class Outcome {
    var code = 0

    var result = RequestResult.SUCCESS
}
