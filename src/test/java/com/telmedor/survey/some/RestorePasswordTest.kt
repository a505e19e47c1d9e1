/*
 * Robolectric tests of password recovery. The main test goes from the authorization screen through
 * phone entry, the SMS code screen and the new-password screen. It reads the code the test server
 * issued and follows each started intent into the next activity. The negative cases check field
 * errors, server toasts, and that no activity was started. The `askCode` helper enters a phone,
 * sends it and returns the code screen.
 */
package com.telmedor.survey.some

import android.widget.EditText
import com.telmedor.survey.some.ui.MainActivity
import com.telmedor.survey.some.ui.authorization.AuthorizationActivity
import com.telmedor.survey.some.ui.newpassword.NewpasswordActivity
import com.telmedor.survey.some.ui.restorepassword.RestorePasswordActivity
import com.telmedor.survey.some.ui.updatepassword.UpdatePasswordActivity
import com.telmedor.survey.some.utils.Const
import com.telmedor.survey.some.utils.Preves
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RestorePasswordTest : AppTest() {

    @Test
    fun forgottenPasswordIsReplacedThroughTheSmsCode() {
        start(AuthorizationActivity::class.java).click(R.id.forgot_password)
        val restore = open(nextStarted(), RestorePasswordActivity::class.java)
        val code = askCode(restore, "555123456")
        // The phone reaches the code screen as an int extra; the default 0 would mean the extra is
        // missing.
        assertEquals(555123456, code.intent.getIntExtra(Const.PHONE_NUMBER, 0))
        code.type(R.id.code, server.lastCode("555123456")!!)
        code.click(R.id.done)
        val update = open(nextStarted(), UpdatePasswordActivity::class.java)
        // Confirming the code stores the user's id and token before the password is changed.
        assertEquals(listOf("1", "token-1"), listOf(Preves.userId, Preves.userToken))
        update.type(R.id.pass, "5678")
        update.type(R.id.rep_pass, "5678")
        update.click(R.id.send)
        open(nextStarted(), MainActivity::class.java)
        // The change is sent as a PATCH to the user's own path, with a Token header built from the
        // stored token.
        val patch = server.requests.last { it.method == "PATCH" }
        assertEquals(listOf("/api/v1/users/1/", "Token token-1"), listOf(patch.path, patch.headers["authorization"]))
        assertEquals("5678", server.user("555123456")!!.password)
        assertTrue(Preves.userLoggedIn)
    }

    @Test
    fun emptyOrUnknownPhoneAndWrongCodeGoNoFurther() {
        val restore = start(RestorePasswordActivity::class.java)
        restore.click(R.id.send)
        // An empty phone is rejected on the field itself, before any request.
        assertEquals(app.getString(R.string.fill_field), restore.findViewById<EditText>(R.id.phone).error?.toString())
        restore.type(R.id.phone, "999999999")
        restore.click(R.id.send)
        until { ShadowToast.getTextOfLatestToast() == "Пользователь с таким номером не найден" }
        // No started activity means the flow stayed on this screen.
        assertNull(shadowOf(app).peekNextStartedActivity())
        val code = askCode(restore, "555123456")
        code.type(R.id.code, "0")
        code.click(R.id.done)
        until { ShadowToast.getTextOfLatestToast() == "Неверный код" }
        assertNull(shadowOf(app).peekNextStartedActivity())
        // A wrong code leaves no token stored.
        assertEquals("", Preves.userToken)
    }

    @Test
    fun newPasswordMustBeTypedTwiceAlike() {
        // PATCH count before the attempts; it must not change, because each pair is rejected
        // before sending.
        val sent = server.requests.count { it.method == "PATCH" }
        val update = start(UpdatePasswordActivity::class.java)
        // Covers both fields empty, the repeat missing, and a mismatch, each with its own toast.
        for ((pass, repeat, message) in listOf(Triple("", "", R.string.fill_field),
                Triple("5678", "", R.string.fill_field), Triple("5678", "8765", R.string.pass_mismuch))) {
            update.type(R.id.pass, pass)
            update.type(R.id.rep_pass, repeat)
            update.click(R.id.send)
            assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast())
        }
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertEquals(sent, server.requests.count { it.method == "PATCH" })
    }

    private fun askCode(restore: RestorePasswordActivity, phone: String): NewpasswordActivity {
        restore.type(R.id.phone, phone)
        restore.click(R.id.send)
        return open(nextStarted(), NewpasswordActivity::class.java)
    }
}
