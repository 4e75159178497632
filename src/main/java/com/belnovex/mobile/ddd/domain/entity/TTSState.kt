/*
 * Enum with three states, START, STOP and CLOSED, carrying no extra fields or behaviour.
 */
package com.belnovex.mobile.ddd.domain.entity

enum class TTSState {
    START,
    STOP,
    CLOSED
}
