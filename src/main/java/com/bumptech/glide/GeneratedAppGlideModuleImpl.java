/*
 * Passes Glide's setup to BelnovexGlideApp: options, component registration and the
 * manifest-parsing flag all come from the wrapped module. No module classes are excluded, and each
 * RequestManager Glide builds comes from the GlideRequests constructor.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belnovex.mobile.util.BelnovexGlideApp;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module as Glide looks it up by name: wraps BelnovexGlideApp and has Glide build
 * the app's GlideRequests (app.util.GlideUtils casts Glide.with(..) to it).
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final BelnovexGlideApp appGlideModule;

    /**
     * The context is not used; one wrapped module is created for each instance.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new BelnovexGlideApp();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes no other module.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference fits RequestManagerFactory's build signature, so the request
        // managers Glide hands out are GlideRequests instances.
        return app.util.GlideRequests::new;
    }
}
