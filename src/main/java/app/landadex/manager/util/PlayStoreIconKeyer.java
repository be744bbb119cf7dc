/*
 * Gives Coil one cache key per package name, so the request options never change the key.
 */
package app.landadex.manager.util;

import coil.key.Keyer;
import coil.request.Options;

public final class PlayStoreIconKeyer implements Keyer<PlayStoreIconData> {
    @Override
    public String key(PlayStoreIconData data, Options options) {
        return "play_store_icon:" + data.getPackageName();
    }
}
