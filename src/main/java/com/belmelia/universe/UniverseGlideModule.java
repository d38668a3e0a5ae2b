package com.belmelia.universe;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Makes Glide's annotation processor write the app's generated API (GlideApp, GlideRequest).
 */
@GlideModule
public final class UniverseGlideModule extends AppGlideModule {
}
