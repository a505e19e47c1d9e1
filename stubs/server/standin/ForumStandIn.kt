// Stand-in for the survey app's backend, which can't be had here. A small HTTP server on 127.0.0.1
// that serves the app's ForumService calls from in-memory state (users, surveys, short questions,
// feedback forms, points), seeded from the classpath resource "standin/forum-data.json".
package standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlin.random.Random

/** One request as received; header names are lowercased, several values of one header joined by ", ". */
data class Recorded(val method: String, val path: String, val headers: Map<String, String>, val body: String)

class QuestionAnswer(var question: Int = 0, var answer: String = "")

/** A passed survey or feedback form: id, title and points of the form at the time it was passed. */
class Passed(var interview: Int = 0, var title: String = "", var points: Int = 0, var date: String = "",
             var answers: List<QuestionAnswer> = listOf())

class Withdrawal(var amount: Int = 0, var method: Int = 0, var number: String = "")

class User(
    var id: Int = 0, var phone: String = "", var password: String = "", var token: String? = null,
    var confirmed: Boolean = false, var code: String? = null, var points: Int = 0,
    var banned: Boolean = false, var banReason: String? = null,
    var full_name: String? = null, var date_born: String? = null, var location: String? = null,
    var email: String? = null, var gender: Int? = null, var marital: Int? = null,
    var social_status: Int? = null, var education: Int? = null,
    var passedInterviews: MutableList<Passed> = mutableListOf(),
    var passedFeedback: MutableList<Passed> = mutableListOf(),
    /** Short question id -> the answer given. */
    var shortAnswers: MutableMap<Int, Boolean> = mutableMapOf(),
    var withdrawals: MutableList<Withdrawal> = mutableListOf()
)

class Answer(var id: Int = 0, var answer: String = "")
class Page(var id: Int = 0, var title: String = "", var type: Int = 1, var answers: List<Answer> = listOf())

/** A survey, or (with qr set) a feedback form. */
class Form(var id: Int = 0, var title: String = "", var points: Int = 0, var image: String = "",
           var category: Int = 0, var qr: String? = null, var questions: List<Page> = listOf())

class ShortQuestion(var id: Int = 0, var title: String = "", var image: String = "",
                    var negative_answers: Int = 0, var positive_answers: Int = 0)

class AboutItem(var id: Int = 0, var title: String = "", var description: String = "")

class Seed(var users: MutableList<User> = mutableListOf(), var surveys: List<Form> = listOf(),
           var shortQuestions: List<ShortQuestion> = listOf(), var feedback: List<Form> = listOf(),
           var about: List<AboutItem> = listOf())

private class Fail(val code: Int, val body: Any) : Exception()

private fun fail(code: Int, message: String, key: String = "detail"): Nothing = throw Fail(code, mapOf(key to message))

private fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

private fun JsonObject.int(key: String): Int? = str(key)?.trim()?.toIntOrNull()

class ForumStandIn {
    private val gson = GsonBuilder().serializeNulls().create()
    private val lock = Any()
    private val log = mutableListOf<Recorded>()
    private val data: Seed = resource("standin/forum-data.json").toString(Charsets.UTF_8)
        .let { gson.fromJson(it, Seed::class.java) }
    private val png = resource("standin/picture.png")
    private val pictures: Set<String> =
        (data.surveys.map { it.image } + data.feedback.map { it.image } + data.shortQuestions.map { it.image }).toSet()
    private var server: HttpServer? = null
    private var base = ""

    val requests: List<Recorded> get() = synchronized(lock) { log.toList() }

    fun lastCode(phone: String): String? = synchronized(lock) { user(phone)?.code }

    fun user(phone: String): User? = synchronized(lock) { data.users.firstOrNull { it.phone == phone } }

    /** Serves on the given port, any free one by default; returns the base address. */
    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        base = "http://127.0.0.1:${s.address.port}/"
        return base
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun resource(name: String): ByteArray =
        (ForumStandIn::class.java.classLoader.getResourceAsStream(name) ?: error("missing resource $name"))
            .use { it.readBytes() }

    private fun handle(ex: HttpExchange) {
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(", ") }
        val uri = ex.requestURI
        val method = ex.requestMethod.uppercase()
        val reply = synchronized(lock) {
            log.add(Recorded(method, uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: ""), headers, body))
            try {
                route(method, uri.rawPath, headers, body)
            } catch (f: Fail) {
                f.code to f.body
            } catch (e: JsonParseException) {
                400 to mapOf("detail" to "Malformed request body")
            } catch (e: Exception) {
                500 to mapOf("detail" to e.toString())
            }
        }
        val out = reply.second
        val bytes = if (out is ByteArray) out else gson.toJson(out).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", if (out is ByteArray) "image/png" else "application/json; charset=utf-8")
        ex.sendResponseHeaders(reply.first, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** Numeric path segments become "{id}" so routes can be matched as plain strings. */
    private fun route(method: String, path: String, h: Map<String, String>, body: String): Pair<Int, Any> {
        val me = caller(h)
        fun auth(): User = me ?: fail(401, "Учетные данные не были предоставлены.")
        val o: JsonObject by lazy {
            (if (body.isBlank()) null else gson.fromJson(body, JsonObject::class.java)) ?: JsonObject()
        }
        val segments = path.split("/")
        val id = segments.firstOrNull { it.isNotEmpty() && it.all(Char::isDigit) }?.toIntOrNull() ?: -1
        val shape = segments.joinToString("/") { if (it.isNotEmpty() && it.all(Char::isDigit)) "{id}" else it }
        val media = path.removePrefix("/media/")
        // Every picture name listed in the seed gets the same picture.png bytes here, while a real
        // media server returns the file stored under that name; other /media/ names go on to the
        // route table and end in 404.
        if (method == "GET" && path.startsWith("/media/") && media in pictures) return 200 to png

        return when ("$method $shape") {
            "POST /api/v1/users/create/" -> createUser(o)
            "POST /api/v1/users/validate-phone/" -> {
                val u = data.users.firstOrNull { it.id == o.int("user_id") }
                if (u?.code == null || u.code != o.str("code")?.trim()) fail(400, "Неверный код", "error")
                u.confirmed = true
                u.token = newToken()
                200 to mapOf("token" to u.token)
            }
            "POST /api/v1/users/login/" -> {
                val u = byPhone(o.str("phone")) ?: fail(404, "Пользователь с таким номером не найден")
                if (u.password != o.str("password")) fail(400, "Неверный пароль")
                if (u.banned) fail(403, u.banReason ?: "Аккаунт заблокирован")
                if (u.token == null) u.token = newToken()
                200 to mapOf("userId" to u.id, "token" to u.token)
            }
            "POST /api/v1/users/restore-password/" -> {
                val u = byPhone(o.str("phone")) ?: fail(404, "Пользователь с таким номером не найден")
                when (o.str("type")) {
                    "send_code" -> {
                        sendCode(u)
                        200 to mapOf("userId" to u.id, "token" to null)
                    }
                    "verify" -> {
                        if (u.code == null || o.str("code")?.trim() != u.code) fail(400, "Неверный код")
                        if (u.token == null) u.token = newToken()
                        200 to mapOf("userId" to u.id, "token" to u.token)
                    }
                    else -> fail(400, "Неизвестный тип запроса")
                }
            }
            "PATCH /api/v1/users/{id}/" -> {
                val u = own(auth(), id)
                val password = o.str("password")
                if (password.isNullOrEmpty() || password != o.str("password_repeat")) fail(400, "Пароли не совпадают")
                u.password = password
                200 to emptyMap<String, Any>()
            }
            "GET /api/v1/users/{id}/" -> {
                val u = own(auth(), id)
                200 to linkedMapOf(
                    "phone" to u.phone, "full_name" to u.full_name, "date_born" to u.date_born,
                    "location" to u.location, "email" to u.email, "gender" to u.gender, "marital" to u.marital,
                    "social_status" to u.social_status, "education" to u.education
                )
            }
            "GET /api/v1/users/points" -> 200 to mapOf("points" to auth().points)
            "GET /polls/interviews" -> {
                val u = auth()
                200 to data.surveys.filter { s -> u.passedInterviews.none { it.interview == s.id } }.map {
                    linkedMapOf("id" to it.id, "title" to it.title, "image" to url(it.image), "category" to it.category)
                }
            }
            "GET /polls/interviews/{id}/" -> {
                auth()
                200 to testJson(data.surveys.firstOrNull { it.id == id } ?: fail(404, "Опрос не найден"))
            }
            "POST /polls/passed_interviews/" -> {
                val u = auth()
                val s = data.surveys.firstOrNull { it.id == o.int("interview") } ?: fail(404, "Опрос не найден")
                if (u.passedInterviews.any { it.interview == s.id }) fail(400, "Вы уже прошли этот опрос")
                u.passedInterviews.add(passed(s, o))
                u.points += s.points
                201 to emptyMap<String, Any>()
            }
            "GET /polls/passed_interviews/" -> 200 to auth().passedInterviews.map { history(it) }
            "GET /polls/short_question/" -> {
                val u = auth()
                200 to data.shortQuestions.filter { it.id !in u.shortAnswers.keys }.map {
                    linkedMapOf("id" to it.id, "image" to url(it.image), "title" to it.title,
                        "negative_answers" to it.negative_answers, "positive_answers" to it.positive_answers)
                }
            }
            "POST /polls/pass_short_questions/" -> {
                val u = auth()
                val q = data.shortQuestions.firstOrNull { it.id == o.int("id") } ?: fail(404, "Вопрос не найден")
                val answer = o.get("answer")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: fail(400, "Нет ответа")
                if (q.id in u.shortAnswers) fail(400, "Вы уже ответили на этот вопрос")
                u.shortAnswers[q.id] = answer
                if (answer) q.positive_answers++ else q.negative_answers++
                201 to emptyMap<String, Any>()
            }
            "GET /feedback/" -> {
                auth()
                val qr = h["qr"]?.trim()
                200 to testJson(data.feedback.firstOrNull { qr != null && it.qr == qr } ?: fail(404, "Форма отзыва не найдена"))
            }
            "POST /feedback/passed_feedback/" -> {
                val u = auth()
                val f = data.feedback.firstOrNull { it.id == o.int("interview") } ?: fail(404, "Форма отзыва не найдена")
                u.passedFeedback.add(passed(f, o))
                u.points += f.points
                201 to emptyMap<String, Any>()
            }
            "GET /feedback/passed_feedback/" -> 200 to auth().passedFeedback.map { history(it) }
            "POST /points/withdrawal/" -> {
                val u = auth()
                val amount = o.int("amount")
                if (amount == null || amount <= 0) fail(400, "Сумма должна быть больше нуля")
                if (amount > u.points) fail(400, "Недостаточно баллов")
                u.points -= amount
                u.withdrawals.add(Withdrawal(amount, o.int("method") ?: 1, o.str("number") ?: ""))
                200 to mapOf("detail" to "Заявка на вывод принята. ${u.points}")
            }
            "GET /appinfo/information" -> {
                auth()
                200 to data.about.map { linkedMapOf("id" to it.id, "title" to it.title) }
            }
            "GET /appinfo/information/{id}/" -> {
                auth()
                200 to mapOf("description" to (data.about.firstOrNull { it.id == id } ?: fail(404, "Не найдено")).description)
            }
            else -> fail(404, "Not found")
        }
    }

    /** The user of the Authorization header, null without one; a bad token or a ban is a 401. */
    private fun caller(h: Map<String, String>): User? {
        val header = h["authorization"] ?: return null
        val token = if (header.startsWith("Token ")) header.substring(6).trim() else ""
        val u = data.users.firstOrNull { it.token != null && it.token == token } ?: fail(401, "Недопустимый токен.")
        if (u.banned) fail(401, u.banReason ?: "Пользователь заблокирован")
        return u
    }

    private fun createUser(o: JsonObject): Pair<Int, Any> {
        val phone = o.str("phone")?.trim()
        if (phone.isNullOrEmpty()) fail(400, "Укажите номер телефона", "error")
        if (byPhone(phone) != null) fail(400, "Пользователь с таким номером уже зарегистрирован", "error")
        val password = o.str("password")
        if (password.isNullOrEmpty() || password != o.str("password_repeat")) fail(400, "Пароли не совпадают", "error")
        val u = User(
            id = (data.users.maxOfOrNull { it.id } ?: 0) + 1, phone = phone, password = password,
            full_name = o.str("full_name"), date_born = o.str("date_born"), location = o.str("location"),
            email = o.str("email"), gender = o.int("gender"), marital = o.int("marital"),
            social_status = o.int("social_status"), education = o.int("education")
        )
        data.users.add(u)
        sendCode(u)
        return 201 to mapOf("userId" to u.id)
    }

    private fun own(u: User, id: Int): User = if (u.id == id) u else fail(403, "Нет доступа к чужому профилю")

    private fun byPhone(phone: String?): User? = data.users.firstOrNull { phone != null && it.phone == phone.trim() }

    private fun sendCode(u: User) {
        // The code only goes to standard output here and no SMS reaches the phone as it would from
        // the real service, so tests read the code back through lastCode.
        u.code = (1000 + Random.nextInt(9000)).toString()
        println("SMS to ${u.phone}: ${u.code}")
    }

    private fun newToken() = UUID.randomUUID().toString().replace("-", "")

    private fun url(image: String) = base + "media/" + image

    private fun testJson(f: Form) = linkedMapOf(
        "id" to f.id, "title" to f.title, "points" to f.points, "image" to url(f.image), "questions" to f.questions
    )

    private fun passed(f: Form, o: JsonObject): Passed {
        val answers = gson.fromJson(o.get("answers"), Array<QuestionAnswer>::class.java)?.toList() ?: listOf()
        val date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
        return Passed(f.id, f.title, f.points, date, answers)
    }

    private fun history(p: Passed) = linkedMapOf("date" to p.date, "points" to p.points, "interview" to p.title)
}
