// Stand-in for ExoPlayer 2.x SimpleCache (not served): a cache folder; like the real one, one instance per folder at a time.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.HashSet;

public final class SimpleCache implements Cache {
    private static final HashSet<File> lockedCacheDirs = new HashSet<>();

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        // No release() here, so a folder stays locked for the process.
        synchronized (SimpleCache.class) {
            if (!lockedCacheDirs.add(cacheDir.getAbsoluteFile())) {
                throw new IllegalStateException("Another SimpleCache instance uses the folder: " + cacheDir);
            }
        }
        cacheDir.mkdirs();
    }
}
