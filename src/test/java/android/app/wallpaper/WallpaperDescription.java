package android.app.wallpaper;

/**
 * Host fix, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class,
 * which the SDK 35 android-all lacks, so WallpaperManager could not load under the host at all.
 */
public final class WallpaperDescription {
}
