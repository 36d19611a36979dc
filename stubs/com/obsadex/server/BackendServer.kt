/*
 * Stands in for the app's backend, which can't be had: an HTTP
 * server on 127.0.0.1 that ApiRepository calls. It keeps tourist, WeChat and mobile accounts,
 * issues and checks verification codes, changes passwords, keeps feedback, answers the service
 * phone and member info (never a member), and serves the song catalogue from catalogue.json:
 * home pages, the selected list, charts, radio pages, today's songs, search, news, lyrics (LRC),
 * a short audio file per song, and the legal pages (user agreement, privacy policy and the two lists). WeChat
 * is a sign-in service: any code signs in.
 *
 * Every answer is the envelope {"code": 200, "msg": "ok", "data": ...}, or another code with a
 * message.
 */
package com.obsadex.server

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.sin
import kotlin.random.Random

class BackendServer(port: Int = 0) {

    class Account(val userId: String, val nickname: String, val mobile: String, val tourist: Boolean) {
        val token: String = UUID.randomUUID().toString()
        var password = ""
    }

    private class Fail(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val catalogue: Map<String, Any> = gson.fromJson(
        javaClass.getResourceAsStream("catalogue.json")!!.reader(Charsets.UTF_8),
        object : TypeToken<Map<String, Any>>() {}.type
    )

    @Suppress("UNCHECKED_CAST")
    private val songs = (catalogue["songs"] as List<Map<String, String>>).associateBy { it["id"]!! }
    private val accountsByKey = ConcurrentHashMap<String, Account>()
    private val accountsByToken = ConcurrentHashMap<String, Account>()
    private val codes = ConcurrentHashMap<String, String>()
    private val nextUser = AtomicInteger(10000)

    /** The feedback received, oldest first: content, contact and the sender's user id. */
    val feedback = CopyOnWriteArrayList<Map<String, String>>()

    val baseUrl get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val (status, type, body) = try {
                when (val data = route(exchange)) {
                    is Raw -> Triple(HttpURLConnection.HTTP_OK, data.type, data.bytes)
                    else -> Triple(HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", envelope(200, "ok", data))
                }
            } catch (e: Fail) {
                Triple(HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", envelope(e.code, e.message!!, null))
            } catch (e: Exception) {
                Triple(HttpURLConnection.HTTP_INTERNAL_ERROR, "application/json; charset=utf-8", envelope(500, e.toString(), null))
            }
            exchange.responseHeaders.add("Content-Type", type)
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** The last code sent to [mobile] and not used yet: the SMS the user would read. */
    fun issuedCode(mobile: String): String? = codes[mobile]

    /** An answer sent as it is, outside the envelope. */
    private class Raw(val type: String, val bytes: ByteArray)

    private fun envelope(code: Int, msg: String, data: Any?) =
        gson.toJson(mapOf("code" to code, "msg" to msg, "data" to data)).toByteArray()

    private fun route(exchange: HttpExchange): Any {
        val path = exchange.requestURI.path.trimEnd('/')
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val body: Map<String, Any?> = exchange.requestBody.reader(Charsets.UTF_8).readText()
            .takeIf { it.isNotBlank() }?.let { gson.fromJson(it, object : TypeToken<Map<String, Any?>>() {}.type) } ?: emptyMap()
        val param = { key: String -> (body[key] ?: query[key])?.toString() ?: "" }
        val account = exchange.requestHeaders.getFirst("token")?.let { accountsByToken[it] }
        return when {
            path == "/user/tourist" -> login(newAccount("tourist:" + UUID.randomUUID(), "游客", "", true))
            path == "/user/wechat" -> login(accountsByKey["wechat:" + param("code")] ?: newAccount("wechat:" + param("code"), "微信用户", "", false))
            path == "/user/sendCode" -> {
                val mobile = param("mobile")
                if (!mobile.matches(Regex("1\\d{10}"))) throw Fail(400, "请输入正确的手机号")
                codes[mobile] = Random.nextInt(100000, 1000000).toString()
                emptyMap<String, Any>()
            }
            path == "/user/checkCode" -> { useCode(param("mobile"), param("verifyCode")); emptyMap<String, Any>() }
            path == "/user/mobile" -> {
                val mobile = param("mobile")
                useCode(mobile, param("verifyCode"))
                login(accountsByKey["mobile:$mobile"] ?: newAccount("mobile:$mobile", "用户" + mobile.takeLast(4), mobile, false))
            }
            path == "/user/password" -> {
                if (account == null) throw Fail(401, "请先登录")
                if (param("newPassword") != param("confirmPassword")) throw Fail(400, "两次输入的密码不一致")
                account.password = param("newPassword")
                emptyMap<String, Any>()
            }
            path == "/user/vipInfo" -> mapOf("isVip" to false, "expireTime" to "")
            path == "/feedback" -> {
                feedback.add(mapOf("content" to param("content"), "contact" to param("contact"), "userId" to (account?.userId ?: "")))
                emptyMap<String, Any>()
            }
            path == "/config/phone" -> {
                if (param("type") != "service_number_info") throw Fail(404, "没有该配置")
                mapOf("info" to mapOf("service_number" to catalogue["service_number"]))
            }
            path == "/music/home" -> page(songs.keys.toList(), query)
            path == "/music/selected" -> list("selected")
            path == "/music/rank" -> chart(query["title"] ?: query["id"] ?: "")
            path == "/music/radio" -> page(list("radio").map { it["id"]!! }, query)
            // Today's songs: a handful of the catalogue, the same all day and another the next day.
            path == "/music/today" -> songs.values.shuffled(Random(LocalDate.now().toEpochDay())).take(6).map(::song)
            path == "/music/search" -> {
                val keyword = query["keyword"] ?: ""
                songs.values.filter { keyword.isNotEmpty() && (keyword in it["musicName"]!! || keyword in it["singer"]!!) }.map(::song)
            }
            path == "/music/news" -> news().mapIndexed { i, article ->
                mapOf("title" to article["title"], "img_url" to "", "link_url" to baseUrl + "news/$i")
            }
            path.startsWith("/news/") -> {
                html(news().getOrNull(path.substringAfterLast('/').toIntOrNull() ?: -1) ?: throw Fail(404, "没有该资讯"))
            }
            path.startsWith("/legal/") -> {
                @Suppress("UNCHECKED_CAST")
                val page = (catalogue["legal"] as Map<String, Map<String, String>>)[path.substringAfterLast('/')] ?: throw Fail(404, "没有该页面")
                html(page)
            }
            path == "/music/lyric" -> songs[query["id"]]?.get("lrc") ?: throw Fail(404, "暂无歌词")
            path.startsWith("/audio/") -> {
                val id = path.substringAfterLast('/').removeSuffix(".wav")
                if (id !in songs) throw Fail(404, "没有该歌曲")
                Raw("audio/wav", tone(220.0 + id.hashCode().mod(12) * 20))
            }
            else -> throw Fail(404, "没有该接口")
        }
    }

    /** A page of the data file (title and body) as HTML. */
    private fun html(page: Map<String, String>) =
        Raw("text/html; charset=utf-8", "<html><head><title>${page["title"]}</title></head><body><h1>${page["title"]}</h1><p>${page["body"]}</p></body></html>".toByteArray())

    private fun newAccount(key: String, name: String, mobile: String, tourist: Boolean): Account {
        val id = nextUser.incrementAndGet().toString()
        val account = Account(id, if (mobile.isEmpty()) name + id else name, mobile, tourist)
        accountsByKey[key] = account
        accountsByToken[account.token] = account
        return account
    }

    private fun login(account: Account) =
        mapOf("userId" to account.userId, "token" to account.token, "nickname" to account.nickname, "mobile" to account.mobile, "tourist" to account.tourist)

    /** A code is good once, for the mobile it was sent to. */
    private fun useCode(mobile: String, code: String) {
        if (code.isEmpty() || !codes.remove(mobile, code)) throw Fail(400, "验证码错误")
    }

    /** A song as the app reads it (RingtoneBean), with the URL of its audio here. */
    private fun song(entry: Map<String, String>) = entry.filterKeys { it != "lrc" } +
        mapOf("url" to baseUrl + "audio/${entry["id"]}.wav", "iconUrl" to "")

    @Suppress("UNCHECKED_CAST")
    private fun list(key: String) = (catalogue[key] as List<String>).mapNotNull { songs[it] }.map(::song)

    @Suppress("UNCHECKED_CAST")
    private fun news() = catalogue["news"] as List<Map<String, String>>

    @Suppress("UNCHECKED_CAST")
    private fun chart(titleOrId: String): List<Map<String, String>> {
        val chart = (catalogue["charts"] as List<Map<String, Any>>).firstOrNull { it["title"] == titleOrId || it["id"] == titleOrId }
            ?: throw Fail(404, "没有该榜单")
        return (chart["songs"] as List<String>).mapNotNull { songs[it] }.map(::song)
    }

    /** Page `page` (from 1) of `size` (default 10) songs; past the end, an empty list. */
    private fun page(ids: List<String>, query: Map<String, String>): List<Map<String, String>> {
        val size = query["size"]?.toIntOrNull() ?: 10
        val page = query["page"]?.toIntOrNull() ?: 1
        return ids.drop((page - 1) * size).take(size).mapNotNull { songs[it] }.map(::song)
    }

    /** One second of a sine tone as 8 kHz, 8-bit mono WAV. */
    private fun tone(hz: Double): ByteArray {
        val rate = 8000
        val out = ByteArrayOutputStream()
        fun int(value: Int, bytes: Int) = repeat(bytes) { out.write(value shr (8 * it) and 0xff) }
        out.write("RIFF".toByteArray()); int(36 + rate, 4); out.write("WAVEfmt ".toByteArray())
        int(16, 4); int(1, 2); int(1, 2); int(rate, 4); int(rate, 4); int(1, 2); int(8, 2)
        out.write("data".toByteArray()); int(rate, 4)
        repeat(rate) { out.write((128 + 60 * sin(2 * Math.PI * hz * it / rate)).toInt()) }
        return out.toByteArray()
    }
}
