package app.landadex.manager.util

import coil.ImageLoader
import coil.decode.DataSource
import coil.decode.ImageSource
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import coil.request.Options
import okio.Buffer

/** Fetches the Play Store icon of an app through [PlayStoreIcons]. */
class PlayStoreIconFetcher(
    private val data: PlayStoreIconData,
    private val options: Options,
) : Fetcher {
    override suspend fun fetch(): SourceResult {
        // A null icon becomes an exception, so the request reports an error rather than finishing
        // with no image.
        val icon = PlayStoreIcons.load(data.packageName)
            ?: throw PlayStoreIconUnavailableException(data.packageName)

        // With no MIME type given, the decoder goes by the bytes, which may be any format that
        // passed the check in PlayStoreIcons.
        return SourceResult(
            // The icon bytes are put into a buffer to create the image source.
            source = ImageSource(Buffer().write(icon), options.context),
            mimeType = null,
            dataSource = DataSource.DISK,
        )
    }

    /** Creates a [PlayStoreIconFetcher] for the request for a [PlayStoreIconData]. */
    class Factory : Fetcher.Factory<PlayStoreIconData> {
        override fun create(
            data: PlayStoreIconData,
            options: Options,
            imageLoader: ImageLoader
        ): Fetcher = PlayStoreIconFetcher(data, options)
    }
}
