// Stand-in for the AI image service that RemoteAiService calls (the real service cannot be had
// here). It serves the three routes
//   POST /v1/android/{app}/{language}/design/with_items|with_user_prompt|with_referenced_image/{image_uid}
// (multipart: "image", plus "data" JSON or "reference"), computes a new image from the uploaded one
// and what it is given (item ids, prompt text, reference image), stores it and answers
// {"image_url": ...}; GET /results/{name} serves the stored image.
// Start alone: see README.md; tests start it in-process with AiServer.start(0).
package com.telnozo.stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

class AiServer private constructor(private val server: HttpServer, private val store: File) {
    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"
    private val counter = AtomicInteger()

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path
            val route = Regex("^/v1/android/[^/]+/[^/]+/design/(with_items|with_user_prompt|with_referenced_image)/([^/]+)$")
                .find(path)
            when {
                exchange.requestMethod == "GET" && path.startsWith("/results/") -> {
                    val file = File(store, path.removePrefix("/results/").substringAfterLast('/'))
                    if (file.isFile) send(exchange, 200, "image/jpeg", file.readBytes())
                    else send(exchange, 404, "text/plain", "not found".toByteArray())
                }
                exchange.requestMethod == "POST" && route != null -> {
                    val (mode, uid) = route.destructured
                    val parts = Multipart.parse(exchange.requestHeaders.getFirst("Content-Type") ?: "", exchange.requestBody.readBytes())
                    val base = parts["image"]?.let { readImage(it) }
                    if (base == null) {
                        send(exchange, 400, "application/json", """{"error":"no readable image part"}""".toByteArray())
                        return
                    }
                    val result = when (mode) {
                        "with_items" -> {
                            val ids = Regex("\"([^\"]*)\"").findAll(jsonArray(parts["data"], "item_ids")).map { it.groupValues[1] }.toList()
                            if (ids.isEmpty()) null else ImageTransform.dress(base, ids.map { ImageTransform.colourOf(it) })
                        }
                        "with_user_prompt" -> {
                            val prompt = jsonString(parts["data"], "user_prompt")
                            if (prompt.isBlank()) null else ImageTransform.dress(base, prompt.split(Regex("\\s+")).map { ImageTransform.colourOf(it.lowercase()) })
                        }
                        else -> parts["reference"]?.let { readImage(it) }?.let { ImageTransform.blend(base, it) }
                    }
                    if (result == null) {
                        send(exchange, 422, "application/json", """{"error":"nothing to apply"}""".toByteArray())
                        return
                    }
                    val name = "${uid.replace(Regex("[^A-Za-z0-9_-]"), "_")}-${counter.incrementAndGet()}.jpg"
                    ImageIO.write(result, "jpg", File(store, name))
                    send(exchange, 200, "application/json", """{"image_url":"$baseUrl/results/$name"}""".toByteArray())
                }
                else -> send(exchange, 404, "text/plain", "not found".toByteArray())
            }
        } catch (e: Exception) {
            send(exchange, 500, "text/plain", (e.message ?: "error").toByteArray())
        } finally {
            exchange.close()
        }
    }

    private fun readImage(bytes: ByteArray): BufferedImage? =
        runCatching { ImageIO.read(ByteArrayInputStream(bytes)) }.getOrNull()

    private fun jsonArray(part: ByteArray?, key: String): String =
        part?.toString(Charsets.UTF_8)?.let { Regex("\"$key\"\\s*:\\s*\\[(.*?)]", RegexOption.DOT_MATCHES_ALL).find(it)?.groupValues?.get(1) } ?: ""

    private fun jsonString(part: ByteArray?, key: String): String =
        part?.toString(Charsets.UTF_8)?.let { Regex("\"$key\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").find(it)?.groupValues?.get(1) } ?: ""

    companion object {
        fun start(port: Int = 8082, store: File = Files.createTempDirectory("ai-results").toFile()): AiServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val ai = AiServer(http, store.apply { mkdirs() })
            http.createContext("/") { ai.handle(it) }
            http.start()
            return ai
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val ai = start(args.getOrNull(0)?.toInt() ?: 8082, File(args.getOrNull(1) ?: "target/ai-results"))
            println("AI stand-in server on ${ai.baseUrl}")
        }
    }
}

internal fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
    exchange.responseHeaders.set("Content-Type", type)
    exchange.sendResponseHeaders(status, body.size.toLong())
    exchange.responseBody.use { it.write(body) }
}

/** The image work: clothes are taken as the lower two thirds of a portrait photo. */
object ImageTransform {
    fun colourOf(text: String): Int {
        val h = text.hashCode()
        return (0x40 + (h and 0x7F) shl 16) or (0x40 + (h shr 8 and 0x7F) shl 8) or (0x40 + (h shr 16 and 0x7F))
    }

    /** Tints the lower two thirds with the given colours, one horizontal band each. */
    fun dress(base: BufferedImage, colours: List<Int>): BufferedImage {
        val out = BufferedImage(base.width, base.height, BufferedImage.TYPE_INT_RGB)
        val top = base.height / 3
        val band = maxOf(1, (base.height - top + colours.size - 1) / colours.size)
        for (y in 0 until base.height) for (x in 0 until base.width) {
            val p = base.getRGB(x, y)
            out.setRGB(x, y, if (y < top) p else mix(p, colours[minOf(colours.size - 1, (y - top) / band)], 0.55))
        }
        return out
    }

    /** Mixes the reference image, scaled to the base, into the lower two thirds. */
    fun blend(base: BufferedImage, reference: BufferedImage): BufferedImage {
        val out = BufferedImage(base.width, base.height, BufferedImage.TYPE_INT_RGB)
        val top = base.height / 3
        for (y in 0 until base.height) for (x in 0 until base.width) {
            val p = base.getRGB(x, y)
            val r = reference.getRGB(x * reference.width / base.width, y * reference.height / base.height)
            out.setRGB(x, y, if (y < top) p else mix(p, r, 0.5))
        }
        return out
    }

    private fun mix(a: Int, b: Int, t: Double): Int {
        fun ch(s: Int) = ((a shr s and 0xFF) * (1 - t) + (b shr s and 0xFF) * t).toInt() shl s
        return ch(16) or ch(8) or ch(0)
    }
}

/** A small multipart/form-data reader: part name -> body bytes. */
object Multipart {
    fun parse(contentType: String, body: ByteArray): Map<String, ByteArray> {
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(contentType)?.groupValues?.get(1) ?: return emptyMap()
        val delimiter = "--$boundary".toByteArray()
        val parts = mutableMapOf<String, ByteArray>()
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            val headerStart = start + delimiter.size + 2
            val next = indexOf(body, delimiter, headerStart)
            if (next < 0) break
            val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), headerStart)
            if (headerEnd in 0 until next) {
                val headers = String(body, headerStart, headerEnd - headerStart, Charsets.UTF_8)
                val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
                if (name != null) parts[name] = body.copyOfRange(headerEnd + 4, next - 2)
            }
            start = next
        }
        return parts
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }
}
