// Stand-in for the servers the app's network code calls (GitHub's API, release downloads, raw
// files, pull-request artifacts, the project's own API, the people endpoint), written from the
// request URLs and the DTOs the app decodes. It runs on this machine only and serves what is in
// one folder; the app reaches it through its one server setting (system property
// "landadex.server"), which puts the host a request was meant for first in the path:
//
//   <folder>/<host>/<path>                                   any file, as is (HEAD and byte ranges too),
//                                                            e.g. raw.githubusercontent.com/o/r/main/patches-bundle.json,
//                                                            api.landadex.software/v1/manager
//   <folder>/github.com/<o>/<r>/releases/download/<tag>/<f>  the releases of o/r, listed by api.github.com
//   <folder>/github.com/<o>/<r>/pull/<n>/<f>                 the artifacts of pull request n (its one run)
//   <folder>/tokens/<token>                                  a GitHub token; the file holds the account's login
//
// Not compiled into the app: a test source root (pom.xml). Started by the tests that need it and
// by the host driver (-Dserver=<folder>); `main` starts it alone.
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.RandomAccessFile
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.Instant
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class StubServer(private val root: File, port: Int = 0) : AutoCloseable {
    private val executor: ExecutorService = Executors.newFixedThreadPool(8)
    private val server: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange -> exchange.use { handle(it) } }
            executor = this@StubServer.executor
            start()
        }

    /** The base URL to give the app's server setting. */
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    override fun close() {
        server.stop(0)
        executor.shutdownNow()
    }

    private fun handle(exchange: HttpExchange) {
        val segments = exchange.requestURI.rawPath.trim('/').split('/').filter { it.isNotEmpty() }
            .map { URLDecoder.decode(it, Charsets.UTF_8) }
        if (segments.any { it == ".." }) return exchange.status(400)
        val host = segments.firstOrNull() ?: return exchange.status(404)
        val path = segments.drop(1)
        if (host == "api.github.com") return gitHubApi(exchange, path)
        exchange.sendFile(File(root, segments.joinToString("/")))
    }

    private fun gitHubApi(exchange: HttpExchange, path: List<String>) {
        if (path == listOf("user")) {
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            val file = token?.let { File(root, "tokens/$it") }
            return if (file != null && file.isFile) exchange.sendJson(buildJsonObject { put("login", file.readText().trim()) })
            else exchange.status(401)
        }
        if (path.size < 4 || path[0] != "repos") return exchange.status(404)
        val (owner, repo) = path[1] to path[2]
        val rest = path.drop(3)
        val repoDir = File(root, "github.com/$owner/$repo")
        val releases = File(repoDir, "releases/download")
        when {
            rest == listOf("releases") ->
                exchange.sendJson(JsonArray(tags(releases).map { release(owner, repo, it) }))
            rest.size == 3 && rest[0] == "releases" && rest[1] == "tags" -> {
                val tag = File(releases, rest[2]).takeIf { it.isDirectory } ?: return exchange.status(404)
                exchange.sendJson(release(owner, repo, tag))
            }
            rest.size == 3 && rest[0] == "releases" && rest[1] == "assets" -> {
                val asset = tags(releases).flatMap { files(it) }
                    .firstOrNull { assetId(it).toString() == rest[2] } ?: return exchange.status(404)
                exchange.sendFile(asset)
            }
            rest.size == 2 && rest[0] == "pulls" -> {
                val pull = File(repoDir, "pull/${rest[1]}").takeIf { it.isDirectory } ?: return exchange.status(404)
                exchange.sendJson(buildJsonObject {
                    put("url", "https://api.github.com/repos/$owner/$repo/pulls/${pull.name}")
                    putJsonObject("head") { put("sha", sha(pull)) }
                })
            }
            rest == listOf("actions", "runs") -> {
                val headSha = query(exchange)["head_sha"]
                val pulls = File(repoDir, "pull").listFiles().orEmpty()
                    .filter { it.isDirectory && it.name.toLongOrNull() != null && sha(it) == headSha }
                exchange.sendJson(buildJsonObject {
                    putJsonArray("workflow_runs") {
                        pulls.forEach { add(buildJsonObject { put("id", it.name.toLong()); put("display_title", "Pull request #${it.name}") }) }
                    }
                })
            }
            rest.size == 4 && rest[0] == "actions" && rest[1] == "runs" && rest[3] == "artifacts" -> {
                val pull = File(repoDir, "pull/${rest[2]}").takeIf { it.isDirectory } ?: return exchange.status(404)
                exchange.sendJson(buildJsonObject {
                    putJsonArray("artifacts") {
                        files(pull).forEach {
                            add(buildJsonObject {
                                put("archive_download_url", "https://api.github.com/repos/$owner/$repo/actions/artifacts/${pull.name}/${it.name}/zip")
                                put("created_at", timestamp(it))
                                put("expired", false)
                            })
                        }
                    }
                })
            }
            rest.size == 5 && rest[0] == "actions" && rest[1] == "artifacts" && rest[4] == "zip" -> {
                // GitHub serves artifacts to signed-in users only.
                if (exchange.requestHeaders.getFirst("Authorization") == null) return exchange.status(401)
                exchange.sendFile(File(repoDir, "pull/${rest[2]}/${rest[3]}"))
            }
            else -> exchange.status(404)
        }
    }

    /** The release folders, newest first. */
    private fun tags(releases: File): List<File> =
        releases.listFiles().orEmpty().filter { it.isDirectory }
            .sortedWith(compareByDescending<File> { it.lastModified() }.thenByDescending { it.name })

    private fun files(dir: File): List<File> = dir.listFiles().orEmpty().filter { it.isFile }.sortedBy { it.name }

    private fun release(owner: String, repo: String, tag: File): JsonObject = buildJsonObject {
        put("tag_name", tag.name)
        put("name", tag.name)
        put("body", "")
        put("prerelease", '-' in tag.name)
        put("draft", false)
        put("published_at", timestamp(tag))
        put("html_url", "https://github.com/$owner/$repo/releases/tag/${tag.name}")
        putJsonArray("assets") {
            files(tag).forEach {
                add(buildJsonObject {
                    put("name", it.name)
                    put("browser_download_url", "https://github.com/$owner/$repo/releases/download/${tag.name}/${it.name}")
                    put("url", "https://api.github.com/repos/$owner/$repo/releases/assets/${assetId(it)}")
                    put("content_type", "application/octet-stream")
                    put("size", it.length())
                })
            }
        }
    }

    private fun assetId(file: File): Int = "${file.parentFile.name}/${file.name}".hashCode() and Int.MAX_VALUE

    /** The head commit of a pull request: the same for the same folder. */
    private fun sha(pull: File): String =
        MessageDigest.getInstance("SHA-1").digest(pull.path.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun timestamp(file: File): String = Instant.ofEpochMilli(file.lastModified()).toString()

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8) }

    private fun HttpExchange.status(code: Int) = sendResponseHeaders(code, -1)

    private fun HttpExchange.sendJson(json: Any) {
        val bytes = json.toString().toByteArray()
        responseHeaders.set("Content-Type", "application/json")
        sendResponseHeaders(200, bytes.size.toLong())
        responseBody.write(bytes)
    }

    /** Sends [file], or the byte range the request asks for (`Range: bytes=a-b`). */
    private fun HttpExchange.sendFile(file: File) {
        if (!file.isFile) return status(404)
        val total = file.length()
        responseHeaders.set("Accept-Ranges", "bytes")
        responseHeaders.set("Content-Type", "application/octet-stream")
        val range = requestHeaders.getFirst("Range")?.let { Regex("""bytes=(\d+)-(\d*)""").matchEntire(it.trim()) }
        val start = range?.groupValues?.get(1)?.toLong() ?: 0L
        val end = range?.groupValues?.get(2)?.toLongOrNull()?.coerceAtMost(total - 1) ?: (total - 1)
        if (range != null && (start >= total || start > end)) {
            responseHeaders.set("Content-Range", "bytes */$total")
            return status(416)
        }
        val length = end - start + 1
        if (range != null) responseHeaders.set("Content-Range", "bytes $start-$end/$total")
        val code = if (range != null) 206 else 200
        if (requestMethod == "HEAD") {
            responseHeaders.set("Content-Length", length.toString())
            return sendResponseHeaders(code, -1)
        }
        // A length of 0 would mean "chunked" to the JDK's server: an empty file has no body.
        sendResponseHeaders(code, if (length == 0L) -1 else length)
        RandomAccessFile(file, "r").use { input ->
            input.seek(start)
            val buffer = ByteArray(64 * 1024)
            var left = length
            while (left > 0) {
                val read = input.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                if (read < 0) break
                responseBody.write(buffer, 0, read)
                left -= read
            }
        }
    }

    companion object {
        /** `StubServer <folder> [port]`: serves the folder until stopped. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer(File(args.getOrElse(0) { "." }), args.getOrNull(1)?.toInt() ?: 0)
            println("Serving ${File(args.getOrElse(0) { "." }).absolutePath} at ${server.url}")
        }
    }
}
