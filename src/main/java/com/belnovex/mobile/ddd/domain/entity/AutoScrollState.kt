/*
 * Three states, with ordinals STOP 0, PAUSE 1 and START 2.
 */
package com.belnovex.mobile.ddd.domain.entity

enum class AutoScrollState {
    STOP, PAUSE, START
}
