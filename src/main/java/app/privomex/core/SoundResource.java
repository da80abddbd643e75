/*
 * Describes one sound file by its jar path and playback priority, defaulting to 1, and can hold
 * the file's bytes in memory so SoundManager can play them without reopening the resource.
 */
package app.privomex.core;

import gfx.ResourceLoader;

import java.io.IOException;

final class SoundResource {
    String path;
    int priority = 1;
    private boolean preload = false;
    private boolean cacheable = true;
    private byte[] data;

    public SoundResource(SoundManager soundManager, String path, boolean preload) {
        this.path = path;
        this.preload = true;
    }

    public SoundResource(SoundManager soundManager, String path, boolean preload, boolean cacheable) {
        this.path = path;
        this.preload = true;
        // Resources built here are skipped both by loadData and by SoundManager's playback thread,
        // which plays only cacheable entries.
        this.cacheable = false;
    }

    public final void loadData() throws IOException {
        if (!this.preload || !this.cacheable) return;
        this.data = ResourceLoader.load(new StringBuffer().append("/").append(this.path).toString());
    }

    public final boolean isCacheable() {
        return this.cacheable;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final boolean isPreload() {
        return this.preload;
    }
}
