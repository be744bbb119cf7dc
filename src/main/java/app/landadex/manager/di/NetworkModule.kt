package app.landadex.manager.di

import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.network.api.LandadexAPI
import app.landadex.manager.network.api.ReleaseAPI
import app.landadex.manager.network.service.ConnectionWatcher
import app.landadex.manager.network.service.ConnectivityConnectionWatcher
import app.landadex.manager.network.service.HttpService
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.UserAgent
import kotlinx.serialization.json.Json
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module
import java.util.concurrent.TimeUnit

/**
 * The one setting that says where the app's requests go: a system property holding the base URL
 * of a server (e.g. `http://127.0.0.1:8080`, the stand-in from stubs/server). When it is set,
 * every request is sent to that server, with the host it was meant for as the first path segment
 * (`https://api.github.com/repos/a/b` → `http://127.0.0.1:8080/api.github.com/repos/a/b`); when it
 * is not, requests go to the hosts the code names.
 */
const val SERVER_PROPERTY = "landadex.server"

/** Sends each request to the server that [SERVER_PROPERTY] names, if it names one. */
private object ServerOverride : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val server = System.getProperty(SERVER_PROPERTY)?.toHttpUrlOrNull()
            ?: return chain.proceed(request)
        val url = request.url
        // Already on the server, e.g. after a redirect it gave.
        if (url.host == server.host && url.port == server.port) return chain.proceed(request)
        val target = server.newBuilder()
            .addPathSegment(url.host)
            .addEncodedPathSegments(url.encodedPath.removePrefix("/"))
            .encodedQuery(url.encodedQuery)
            .build()
        return chain.proceed(request.newBuilder().url(target).build())
    }
}

val networkModule = module {
    single {
        OkHttpClient.Builder()
            .addInterceptor(ServerOverride)
            .cache(Cache(get<Filesystem>().httpCacheDir, 50L * 1024 * 1024))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }
    single {
        Json {
            // GitHub's answers hold many more keys than the DTOs, and numeric ids that
            // GitHubActionRun reads as text.
            ignoreUnknownKeys = true
            isLenient = true
        }
    }
    single {
        val client: OkHttpClient = get()
        HttpClient(OkHttp) {
            engine { preconfigured = client }
            install(HttpTimeout)
            install(UserAgent) {
                agent = "Landadex-Manager/39944134"
            }
        }
    }
    single<ConnectionWatcher> { ConnectivityConnectionWatcher(androidContext()) }
    singleOf(::HttpService)
    single { ReleaseAPI }
    singleOf(::LandadexAPI)
}
