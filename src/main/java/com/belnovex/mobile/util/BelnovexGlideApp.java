/*
 * Subclasses Glide's AppGlideModule without overriding anything, leaving Glide's default options
 * in place.
 */
package com.belnovex.mobile.util;

import com.bumptech.glide.module.AppGlideModule;

public class BelnovexGlideApp extends AppGlideModule {
}
