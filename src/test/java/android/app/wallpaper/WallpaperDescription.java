/*
 * Test host shim, not app code: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36
 * class in its method signatures, and android-all 15 lacks it, so WallpaperManager could not load.
 */
package android.app.wallpaper;

/**
 * Has no members; loading needs only that the class name resolves.
 */
public final class WallpaperDescription {
}
