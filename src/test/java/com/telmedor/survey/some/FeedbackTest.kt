/*
 * Robolectric tests of the QR feedback flow for a logged-in user against the test server. Each
 * test scans from the feedback tab, opens the form, answers its two questions, sends them, and
 * closes the success dialog. The tests check the qr header the form is fetched with and the body
 * posted to passed_feedback. They also check a resend after a failed send, and the return to the
 * scanner when a code cannot be checked or is unknown. The last test checks that a feedback sent
 * after a survey still closes. scan hands the scanner a camera result, and until waits out each
 * server reply.
 */
package com.telmedor.survey.some

import android.app.Activity
import android.app.DialogFragment
import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import com.google.gson.JsonParser
import com.google.zxing.integration.android.IntentIntegrator
import com.telmedor.survey.some.ui.MainActivity
import com.telmedor.survey.some.ui.scann_qr.ScanQRCodeActivity
import com.telmedor.survey.some.ui.test.TestActivity
import com.telmedor.survey.some.utils.Const
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A phone screen tall enough to show every answer of a page. */
private const val PHONE = "w411dp-h891dp"

class FeedbackTest : AppTest() {

    @Test @Config(qualifiers = PHONE)
    fun aScannedCodeOpensItsFormAndSendsTheAnswers() {
        val test = open(scan(logIn(), "QR-CAFE-1"), TestActivity::class.java)
        // The form's fetch must carry the scanned code in the qr header.
        assertEquals("QR-CAFE-1", server.requests.last { it.path == "/feedback/" }.headers["qr"])
        sendFeedback(test)
        assertSent()
        // the dialog outlives a rotation and still closes the form
        val turned = rotate(test)
        val dialog = turned.fragmentManager.findFragmentByTag("Success") as DialogFragment
        assertEquals("Вы завершили опрос и заработали 3 баллов.", dialog.view.findViewById<TextView>(R.id.tvDescription).text.toString())
        ok(dialog)
        // OK on the rebuilt dialog finishes the rebuilt screen, not the one from before the turn.
        assertTrue(turned.isFinishing)
    }

    @Test @Config(qualifiers = PHONE)
    fun aSendThatFailsCanBeRepeatedWithTheSameAnswers() {
        val test = open(scan(logIn(), "QR-CAFE-1"), TestActivity::class.java)
        answer(test)
        // The send fails while the server is down; until waits for the progress dialog to close
        // again.
        offline {
            test.click(R.id.btnSend)
            until { !ShadowDialog.getLatestDialog().isShowing }
        }
        // Back online, a second press of send must reuse the answers still held on the pages, with
        // nothing answered again.
        sent(test)
        assertSent()
    }

    @Test
    fun aCodeThatCannotBeCheckedGoesBackToTheScanner() {
        val intent = scan(logIn(), "QR-CAFE-1")
        // With the server down the code cannot be checked, so the form finishes and starts the
        // scanner again; open checks that the next screen is ScanQRCodeActivity.
        val test = offline {
            open(intent, TestActivity::class.java).also { open(nextStarted(), ScanQRCodeActivity::class.java) }
        }
        assertTrue(test.isFinishing)
        // No progress dialog may be left showing on the finishing form.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun anUnknownCodeGoesBackToTheScannerAndACancelledScanClosesIt() {
        val test = open(scan(logIn(), "QR-UNKNOWN"), TestActivity::class.java)
        val again = open(nextStarted(), ScanQRCodeActivity::class.java)
        assertTrue(test.isFinishing)
        // A cancelled scan carries no contents, so the scanner closes and starts nothing.
        shadowOf(again).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null)
        assertTrue(again.isFinishing)
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test @Config(qualifiers = PHONE)
    fun closingAFeedbackAfterASurveyLeavesTheOldSurveyListAlone() {
        // With both fast questions already answered, the list holds only the 2 surveys, matching
        // scan's count of 4 - 2 - 0.
        server.user("555123456")!!.shortAnswers.putAll(mapOf(1 to true, 2 to false))
        val main = logIn()
        val list = main.findViewById<RecyclerView>(R.id.recview)
        until { list.childCount == 2 }
        // the last row, survey 2 of one question, as the server lists surveys in order
        list.getChildAt(1).performClick()
        val survey = open(nextStarted(), TestActivity::class.java)
        choose(survey, 0)
        ok(sent(survey))
        // Passing survey 2 removes it, leaving 1 row, which is also what scan waits for: 4 - 2 -
        // 1.
        until { list.adapter!!.itemCount == 1 }
        val feedback = open(scan(main, "QR-CAFE-1"), TestActivity::class.java)
        ok(sendFeedback(feedback))
        assertTrue(feedback.isFinishing)
    }

    /** Opens the scanner from the feedback tab and hands in the code the camera read. */
    private fun scan(main: MainActivity, code: String): Intent {
        val user = server.user("555123456")!!
        // Expects 4 rows when nothing is answered, less one for each answered fast question and
        // for each passed survey 1 or 2; after both questions and survey 2 that is 4 - 2 - 1 = 1.
        val rows = 4 - user.shortAnswers.size - user.passedInterviews.count { it.interview in 1..2 }
        // the list's replies are in before the tab changes
        until { main.findViewById<RecyclerView>(R.id.recview).adapter?.itemCount == rows }
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_feedback
        // Selecting the item runs the navigation listener's fragment replace; running pending
        // transactions now makes the feedback tab's scan button findable.
        main.supportFragmentManager.executePendingTransactions()
        main.click(R.id.go_to_scan_activity)
        val scanner = open(nextStarted(), ScanQRCodeActivity::class.java)
        val camera = nextStarted()
        assertEquals(IntentIntegrator.REQUEST_CODE, shadowOf(scanner).nextStartedActivityForResult.requestCode)
        // The scanner asked ZXing's camera screen for a result, and handing back SCAN_RESULT acts
        // as the camera reading the code.
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", code))
        // ScanQRCodeActivity finishes itself after any scanner result.
        assertTrue(scanner.isFinishing)
        val intent = nextStarted()
        assertTrue(intent.getBooleanExtra(Const.FROM_FEEDBACK_FRAGMENT, false))
        assertEquals(code, intent.getStringExtra(Const.QR_CODE))
        return intent
    }

    private fun sendFeedback(test: TestActivity): DialogFragment {
        answer(test)
        return sent(test)
    }

    /**
     * Picks the first choice on page 0, moves right, sets a 5-star rating on page 1, and moves
     * right again.
     */
    private fun answer(test: TestActivity) {
        choose(test, 0)
        test.click(R.id.btnRight)
        // The rating is set straight on the second page's RatingBar rather than by a touch.
        test.adapter.getPage(1).findViewById<RatingBar>(R.id.ratingBar).rating = 5f
        test.click(R.id.btnRight)
    }

    /** The last form the server got holds one answer a question. */
    private fun assertSent() {
        val body = JsonParser().parse(server.requests.last { it.path == "/feedback/passed_feedback/" }.body).asJsonObject
        // Expects form 30, with question 31 answered by "311", the first choice picked, and
        // question 32 by the rating 5 sent as "5.0".
        assertEquals(30, body["interview"].asInt)
        assertEquals(listOf(31 to "311", 32 to "5.0"), body["answers"].asJsonArray.map {
            it.asJsonObject["question"].asInt to it.asJsonObject["answer"].asString })
    }

    private fun choose(test: TestActivity, row: Int) {
        // Waits first for the pages, then for every choice row to be laid out, so that
        // findViewHolderForAdapterPosition finds the row.
        until { test.adapter.count > 0 }
        val choices = test.adapter.getPage(0).findViewById<RecyclerView>(R.id.recyclerView)
        until { choices.childCount == choices.adapter!!.itemCount }
        choices.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    private fun sent(test: TestActivity): DialogFragment {
        test.click(R.id.btnSend)
        // Waits for the Success dialog itself to be showing, not only for its fragment to exist.
        until { (test.fragmentManager.findFragmentByTag("Success") as DialogFragment?)?.dialog?.isShowing == true }
        return test.fragmentManager.findFragmentByTag("Success") as DialogFragment
    }

    /**
     * Presses the dialog's own OK button, which in these tests finishes the form behind it.
     */
    private fun ok(dialog: DialogFragment) = dialog.view.findViewById<Button>(R.id.btnOk).performClick()
}
