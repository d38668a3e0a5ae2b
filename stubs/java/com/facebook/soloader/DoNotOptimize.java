// Stand-in for com.facebook.soloader DoNotOptimize (see SoLoader): the marker Fresco's classes
// carry.
package com.facebook.soloader;

public @interface DoNotOptimize {
}
