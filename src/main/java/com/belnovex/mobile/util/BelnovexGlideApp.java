package com.belnovex.mobile.util;

import o0.a_2;

/**
 * Declares no members; all behaviour comes from the inherited base class.
 */
public class BelnovexGlideApp extends a_2 {
}
