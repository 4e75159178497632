/*
 * Declares no members, so it serves only as a marker type.
 */
package com.belnovex.mobile.ddd.presentation.util

interface NightModeControl
