package com.telmedor.survey.some

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.telmedor.survey.some.ui.authorization.AuthorizationActivity
import com.telmedor.survey.some.ui.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import java.net.URI
import standin.ForumStandIn

/**
 * Runs the app under Robolectric against the stand-in backend, which the address setting points
 * at; one fresh backend for each test class.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        lateinit var server: ForumStandIn

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ForumStandIn()
            System.setProperty("forum.api.url", server.start())
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    val app get() = RuntimeEnvironment.getApplication()

    /** Lets the main looper run Retrofit's callbacks until the condition holds. */
    fun until(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("condition not met in time")
    }

    /** Waits for the next screen the app opens, from any context. */
    fun nextStarted(): Intent {
        until { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): T =
            Robolectric.buildActivity(type, intent).setup().get()

    /** Starts the screen the intent names, as the system would. */
    fun <T : Activity> open(intent: Intent, type: Class<T>): T {
        assertEquals(type.name, intent.component?.className)
        return start(type, intent)
    }

    /** Runs the block while the backend is down, then brings it back at the same address. */
    fun <T> offline(block: () -> T): T {
        server.stop()
        try {
            return block()
        } finally {
            server.start(URI(System.getProperty("forum.api.url")).port)
        }
    }

    /** Turns the phone: the system rebuilds the screen from its saved state; returns the new one. */
    fun <T : Activity> rotate(activity: T): T =
            ReflectionHelpers.getField<ActivityController<T>>(shadowOf(activity), "controller").recreate().get()

    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Types the phone and password on a new login screen and presses enter. */
    fun tryLogIn(phone: String, password: String, remember: Boolean = false): AuthorizationActivity {
        val login = start(AuthorizationActivity::class.java)
        login.type(R.id.phone, phone)
        login.type(R.id.password, password)
        if (remember) login.click(R.id.remember_me)
        login.click(R.id.enter)
        return login
    }

    /** Logs in through the login screen, with remember_me, and returns the home screen it opens. */
    fun logIn(phone: String = "555123456", password: String = "1234"): MainActivity {
        tryLogIn(phone, password, remember = true)
        return open(nextStarted(), MainActivity::class.java)
    }
}
