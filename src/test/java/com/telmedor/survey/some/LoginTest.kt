/*
 * Tests the login screen against the test server. A remembered login stores the id, token and
 * phone in Preves and marks the user logged in. A login without remember_me still opens home but
 * is not kept. Field checks and a missing network stop the request, which the tests prove by
 * counting login calls before and after. A wrong phone or a wrong password shows one shared error
 * view, and other failures show the server's detail in a toast.
 */
package com.telmedor.survey.some

import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import com.telmedor.survey.some.ui.MainActivity
import com.telmedor.survey.some.ui.authorization.AuthorizationActivity
import com.telmedor.survey.some.utils.Preves
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginTest : AppTest() {

    @Test
    fun loginStoresTheUserAndOpensHome() {
        logIn()
        // userId is kept in Preves as text, so the id 1 reads back as "1".
        assertEquals("1", Preves.userId)
        assertEquals("token-1", Preves.userToken)
        assertEquals("555123456", Preves.userPhoneNumber)
        assertTrue(Preves.userLoggedIn)
        // The login request went to the server with the typed phone in its body.
        assertTrue(server.requests.any { it.path == "/api/v1/users/login/" && it.body.contains("555123456") })
    }

    @Test
    fun loginWithoutRememberMeDoesNotKeepTheLogin() {
        tryLogIn("555123456", "1234")
        assertEquals(MainActivity::class.java.name, nextStarted().component?.className)
        assertFalse(Preves.userLoggedIn)
    }

    @Test
    fun fieldChecksStopTheRequest() {
        val sent = logins()
        val login = start(AuthorizationActivity::class.java)
        val phone = login.findViewById<EditText>(R.id.phone)
        val password = login.findViewById<EditText>(R.id.password)
        login.click(R.id.enter)
        assertEquals(login.getString(R.string.error_field_required), phone.error?.toString())
        // Eight digits fail the number check; a valid phone such as 555123456 has nine.
        login.type(R.id.phone, "55512345")
        login.click(R.id.enter)
        assertEquals(login.getString(R.string.error_invalid_number), phone.error?.toString())
        login.type(R.id.phone, "555123456")
        // A three-character password fails, while the phone now passes and its error is cleared.
        login.type(R.id.password, "123")
        login.click(R.id.enter)
        assertNull(phone.error)
        assertEquals(login.getString(R.string.error_invalid_password), password.error?.toString())
        // No login request left the app during any of the three presses.
        assertEquals(sent, logins())
    }

    @Test
    fun unknownUserAndWrongPasswordShowTheSharedError() {
        for ((phone, password) in listOf("999999999" to "1234", "555123456" to "9999")) {
            // The shared error view starts hidden and turns visible only when the server's reply
            // arrives.
            val error = tryLogIn(phone, password).findViewById<View>(R.id.num_pass_error)
            assertEquals(View.GONE, error.visibility)
            until { error.visibility == View.VISIBLE }
        }
    }

    @Test
    fun otherFailuresShowTheServersDetail() {
        tryLogIn("555000000", "1234")
        // The server's ban reason for this user arrives as a toast, and no token is stored.
        until { ShadowToast.getTextOfLatestToast() == server.user("555000000")!!.banReason }
        assertEquals("", Preves.userToken)
    }

    @Test
    fun offlineLoginShowsTheRetrySnackbar() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // With no active network the screen must show no_internet and send no login request.
        shadowOf(cm).setActiveNetworkInfo(null)
        val sent = logins()
        val login = tryLogIn("555123456", "1234")
        until { texts(login).contains(login.getString(R.string.no_internet)) }
        assertEquals(sent, logins())
    }

    private fun logins() = server.requests.count { it.path == "/api/v1/users/login/" }
}
