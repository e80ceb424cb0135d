// Stand-in for the web services the app calls (daily sentence, news, education feed, text
// translation), which can't be reached here: one loopback HTTP server answering from the data files
// beside it, with its own placeholder picture and audio. A run or a test starts it, which points the
// rxhttp stand-in at it (system property stubs.server), and stops it.
package stubs

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.math.BigInteger
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import javax.imageio.ImageIO
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import kotlin.math.sin

class StubServer {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val base get() = "http://127.0.0.1:${server.address.port}"
    private val gson = Gson()
    private val daily: List<Map<String, String>> = read("daily.json")
    private val news: Map<String, List<String>> = read("news.json")
    private val feed: List<String> = read("feed.json")
    private val phrases: List<Map<String, String>> = read("phrases.json")

    /** The translation service's key; the app's placeholder key unless stubs.translate.key says otherwise. */
    private val translateKey: String = System.getProperty("stubs.translate.key", "YOUR_SECURITY_KEY")

    init {
        server.createContext("/") { exchange ->
            val query = parse(exchange.requestURI.rawQuery)
            val path = exchange.requestURI.path
            when {
                path.startsWith("/dsapi") -> json(exchange, daily(query["date"]))
                path.startsWith("/toutiao/index") -> json(exchange, news(query))
                path.startsWith("/sdkv2/list") -> json(exchange, feed(query["n"]?.toIntOrNull() ?: 20))
                path.startsWith("/api/trans/vip/translate") -> json(exchange, translate(query))
                path.startsWith("/img/") -> send(exchange, "image/png", picture(path))
                path.startsWith("/audio/") -> send(exchange, "audio/wav", audio())
                else -> send(exchange, "text/plain", "not found".toByteArray(), 404)
            }
        }
    }

    fun start(): StubServer {
        server.start()
        System.setProperty("stubs.server", base)
        return this
    }

    fun stop() {
        System.clearProperty("stubs.server")
        server.stop(0)
    }

    private fun daily(date: String?): Map<String, Any?> {
        val day = runCatching { LocalDate.parse(date) }.getOrElse { LocalDate.now() }
        val entry = daily[Math.floorMod(day.toEpochDay(), daily.size.toLong()).toInt()]
        return entry + mapOf(
            "dateline" to day.toString(),
            "fenxiang_img" to "$base/img/daily-$day.png",
            "tts" to "$base/audio/daily-$day.wav"
        )
    }

    private fun news(query: Map<String, String>): Map<String, Any?> {
        val type = query["type"] ?: "top"
        val titles = news[type] ?: emptyList()
        val size = query["page_size"]?.toIntOrNull() ?: 30
        val page = query["page"]?.toIntOrNull() ?: 0
        val items = titles.indices.drop(page * size).take(size).map { i ->
            val three = i % 2 == 1
            mapOf(
                "title" to titles[i],
                "date" to time(i, "yyyy-MM-dd HH:mm"),
                "category" to type,
                "url" to "https://news.example/$type/$i",
                "author_name" to "$type 频道",
                "thumbnail_pic_s" to "$base/img/$type-$i-1.png",
                "thumbnail_pic_s02" to if (three) "$base/img/$type-$i-2.png" else "",
                "thumbnail_pic_s03" to if (three) "$base/img/$type-$i-3.png" else ""
            )
        }
        return mapOf("reason" to "success", "result" to mapOf("stat" to "1", "data" to items), "error_code" to 0)
    }

    private fun feed(count: Int): Map<String, Any?> {
        val now = System.currentTimeMillis() / 1000
        val items = feed.take(count).mapIndexed { i, title ->
            mapOf("t" to title, "u" to "https://edu.example/$i", "i" to "$base/img/edu-$i.png", "p" to "${now - i * 3600}")
        }
        return mapOf("data" to mapOf("res" to items))
    }

    private fun translate(query: Map<String, String>): Map<String, Any?> {
        val q = query["q"]
        val from = query["from"] ?: ""
        val to = query["to"] ?: ""
        if (q.isNullOrEmpty() || from.isEmpty() || to.isEmpty()) {
            return mapOf("error_code" to "54000", "error_msg" to "PARAM_FROM_TO_OR_Q_EMPTY")
        }
        // Same sign as the Baidu general translation API, the MD5 hex of appid, q, salt and key.
        // Any appid passes here, while the real service rejects one it does not know.
        if (md5((query["appid"] ?: "") + q + (query["salt"] ?: "") + translateKey) != query["sign"]) {
            return mapOf("error_code" to "54001", "error_msg" to "Invalid Sign")
        }
        // In this stub, text with no entry in phrases.json comes back as its own translation,
        // unlike the real service, which translates any text. Matching ignores case, so thank you
        // finds an entry for Thank you.
        val dst = phrases.firstOrNull { it[from].equals(q, ignoreCase = true) }?.get(to) ?: q
        val item = mutableMapOf("src" to q, "dst" to dst)
        if (query["tts"] == "1") {
            // Every tts link here plays the same quarter-second tone from audio(), whatever the
            // text, while the real service voices the text itself.
            item["src_tts"] = "$base/audio/tts-$from.wav"
            item["dst_tts"] = "$base/audio/tts-$to.wav"
        }
        return mapOf("from" to from, "to" to to, "trans_result" to listOf(item))
    }

    private fun time(hoursAgo: Int, pattern: String) =
        SimpleDateFormat(pattern).format(Date(System.currentTimeMillis() - hoursAgo * 3_600_000L))

    private fun md5(s: String) =
        String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(s.toByteArray())))

    /** A solid picture whose colour follows its path. */
    private fun picture(path: String): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.getHSBColor((path.hashCode() and 0xff) / 255f, 0.5f, 0.8f)
        g.fillRect(0, 0, 64, 64)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** A quarter second of tone. */
    private fun audio(): ByteArray {
        val pcm = ByteArray(2000) { (sin(it * 0.35) * 90).toInt().toByte() }
        val stream = AudioInputStream(ByteArrayInputStream(pcm), AudioFormat(8000f, 8, 1, true, false), pcm.size.toLong())
        return ByteArrayOutputStream().also { AudioSystem.write(stream, AudioFileFormat.Type.WAVE, it) }.toByteArray()
    }

    private fun parse(rawQuery: String?): Map<String, String> =
        (rawQuery ?: "").split("&").filter { it.contains("=") }.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private fun json(exchange: HttpExchange, body: Any) =
        send(exchange, "application/json; charset=utf-8", gson.toJson(body).toByteArray())

    private fun send(exchange: HttpExchange, type: String, body: ByteArray, status: Int = 200) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private inline fun <reified T> read(name: String): T =
        gson.fromJson(File("stubs/server/$name").readText(), object : TypeToken<T>() {}.type)
}
