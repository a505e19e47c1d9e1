/*
 * Robolectric tests of registration. `form` fills the signup screen, reached from the
 * authorization screen. `signUp` continues through the phone and password screen to the code
 * screen. The tests then check what the test server stored, validation errors, toasts and the
 * login state. The code is entered both by typing and by reading it from an SMS inbox served by
 * `Inbox`, which works only after READ_SMS is granted.
 */
package com.telmedor.survey.some

import android.Manifest
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import com.telmedor.survey.some.ui.MainActivity
import com.telmedor.survey.some.ui.authorization.AuthorizationActivity
import com.telmedor.survey.some.ui.signup.PhoneNumberActivity
import com.telmedor.survey.some.ui.signup.SignupActivity
import com.telmedor.survey.some.ui.validation.ValidationActivity
import com.telmedor.survey.some.utils.Const
import com.telmedor.survey.some.utils.Preves
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SignupTest : AppTest() {

    @Test
    fun signUpSendsTheFormAndOpensTheCodeScreen() {
        signUp("555200001")
        val u = server.user("555200001")!!
        // Location "6" matches citizenship row 6 chosen in `form`.
        assertEquals(listOf("Анна Смирнова", "1995-07-15", "6", "anna@example.com", "4321"),
                listOf(u.full_name, u.date_born, u.location, u.email, u.password))
        // Codes stored for the choices in `form`: the second sex button gives 2, family row 2
        // gives 3, social row 4 gives 5 and education row 3 gives 4.
        assertEquals(listOf(2, 3, 5, 4), listOf(u.gender, u.marital, u.social_status, u.education))
        // The new user's id is saved before the phone is confirmed.
        assertEquals(u.id.toString(), Preves.userId)
    }

    @Test
    fun missingChoicesAndBadPasswordsStopSignUp() {
        val unsigned = form(agree = false)
        // Without the agreement the message appears in the screen's text, not checked as a toast.
        until { texts(unsigned).contains("Вы не приняли соглашение.") }
        // Each variant leaves out one choice and must raise the toast count by exactly one. For
        // the missing-sex case only the count is checked, not the text.
        for ((fill, message) in listOf({ form(sex = false) } to null, { form(date = false) } to R.string.choose_birth_date,
                { form(edu = 0) } to R.string.choose_edu_status, { form(family = 0) } to R.string.choose_fam_status)) {
            val shown = ShadowToast.shownToastCount()
            fill()
            assertEquals(shown + 1, ShadowToast.shownToastCount())
            message?.let { assertEquals(app.getString(it), ShadowToast.getTextOfLatestToast()) }
        }
        assertNull(shadowOf(app).peekNextStartedActivity())
        form()
        val numbers = open(nextStarted(), PhoneNumberActivity::class.java)
        val sent = server.requests.count { it.path == "/api/v1/users/create/" }
        numbers.click(R.id.send_sms)
        // Rereads the three field errors on each call.
        val errors = { listOf(R.id.phone, R.id.pass, R.id.rep_pass).map { numbers.findViewById<EditText>(it).error?.toString() } }
        assertEquals(List(3) { app.getString(R.string.fill_field) }, errors())
        numbers.type(R.id.phone, "555200009")
        numbers.type(R.id.pass, "1111")
        numbers.type(R.id.rep_pass, "2222")
        numbers.click(R.id.send_sms)
        assertEquals(app.getString(R.string.pass_mismuch), errors()[2])
        // Neither empty fields nor mismatched passwords send the create request.
        assertEquals(sent, server.requests.count { it.path == "/api/v1/users/create/" })
        // An already registered phone gets the server's refusal as a toast, and no user id is
        // stored.
        numbers.type(R.id.phone, "555123456")
        numbers.type(R.id.rep_pass, "1111")
        numbers.click(R.id.send_sms)
        until { ShadowToast.getTextOfLatestToast() == "Пользователь с таким номером уже зарегистрирован" }
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertEquals("", Preves.userId)
    }

    @Test
    fun codeConfirmsThePhoneAndLogsIn() {
        val phone = "555200002"
        val check = signUp(phone)
        val code = check.findViewById<EditText>(R.id.code)
        check.click(R.id.done)
        assertEquals(app.getString(R.string.fill_field), code.error?.toString())
        check.type(R.id.code, "0000")
        check.click(R.id.done)
        // A wrong code closes the progress dialog and stays on the screen, still logged out.
        until { !ShadowDialog.getLatestDialog().isShowing }
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertFalse(Preves.userLoggedIn)
        check.type(R.id.code, server.lastCode(phone)!!)
        check.click(R.id.done)
        assertLoggedIn(phone)
    }

    @Test
    fun smsCodeIsReadFromTheInboxOnceReadSmsIsGranted() {
        val phone = "555200003"
        val check = signUp(phone)
        val code = server.lastCode(phone)!!
        // Serves one inbox message containing the issued code for the sms authority.
        ShadowContentResolver.registerProviderInternal("sms", Inbox("Ваш код: $code. Никому его не сообщайте"))
        val sms = Intent("android.provider.Telephony.SMS_RECEIVED")
        app.sendBroadcast(sms)
        // Without the permission, the first broadcast makes the code screen request READ_SMS
        // instead of reading the inbox.
        until { shadowOf(check).lastRequestedPermission != null }
        assertEquals(listOf(Manifest.permission.READ_SMS), shadowOf(check).lastRequestedPermission.requestedPermissions.toList())
        // The permission request shows up as a started intent; taking it leaves nothing else
        // started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().action)
        assertNull(shadowOf(app).peekNextStartedActivity())
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS)
        // Once the permission is granted, the same broadcast starts a code screen with the code
        // filled in, and then the login follows.
        app.sendBroadcast(sms)
        val filled = open(nextStarted(), ValidationActivity::class.java)
        assertEquals(code, filled.findViewById<EditText>(R.id.code).text.toString())
        assertLoggedIn(phone)
    }

    /**
     * Expects MainActivity as the next start, the server's token stored, and the logged-in flag
     * set.
     */
    private fun assertLoggedIn(phone: String) {
        assertEquals(MainActivity::class.java.name, nextStarted().component?.className)
        assertEquals(server.user(phone)!!.token, Preves.userToken)
        assertTrue(Preves.userLoggedIn)
    }

    /**
     * Runs the whole form, enters the phone with matching passwords and returns the code screen.
     */
    private fun signUp(phone: String): ValidationActivity {
        form()
        val numbers = open(nextStarted(), PhoneNumberActivity::class.java)
        numbers.type(R.id.phone, phone)
        numbers.type(R.id.pass, "4321")
        numbers.type(R.id.rep_pass, "4321")
        numbers.click(R.id.send_sms)
        return open(nextStarted(), ValidationActivity::class.java)
    }

    /**
     * Each flag or row lets a test leave one required choice out. Row 0 for education or family
     * counts as no choice, as the expected toasts show.
     */
    private fun form(sex: Boolean = true, date: Boolean = true, edu: Int = 3, family: Int = 2, agree: Boolean = true): SignupActivity {
        start(AuthorizationActivity::class.java).click(R.id.sigup)
        val form = open(nextStarted(), SignupActivity::class.java)
        form.type(R.id.fio, "Анна Смирнова")
        form.type(R.id.email, "anna@example.com")
        // Child 1 is the second radio button, which is stored as gender 2.
        if (sex) form.findViewById<RadioGroup>(R.id.sex).getChildAt(1).performClick()
        if (date) {
            form.click(R.id.date)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // Pickers are filled in view order with 15, 7 and 1995, which the server stores as
            // 1995-07-15.
            pickers(dialog.window!!.decorView).zip(listOf(15, 7, 1995)).forEach { (p, v) -> p.value = v }
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            until { form.findViewById<TextView>(R.id.date).text.isNotEmpty() }
        }
        mapOf(R.id.edu to edu, R.id.family_status to family, R.id.soc_status to 4, R.id.citizenship to 6)
                .forEach { (id, row) -> form.findViewById<Spinner>(id).setSelection(row) }
        if (agree) form.click(R.id.checkBox)
        form.click(R.id.next)
        return form
    }

    /**
     * Depth-first walk of the view tree that collects NumberPickers in child order.
     */
    private fun pickers(v: View): List<NumberPicker> = when (v) {
        is NumberPicker -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { pickers(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Answers every query with one row holding `body`, whatever the uri, projection or selection.
     * Writes change nothing and return null or 0.
     */
    private class Inbox(val body: String) : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
                MatrixCursor(arrayOf("_id", "address", "body")).apply { addRow(arrayOf(1, "some.kg", body)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
