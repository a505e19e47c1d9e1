/*
 * Robolectric tests of answering items from the main list. Short questions are answered by swiping
 * their rows. Surveys open in TestActivity, whose pager walks question pages with a progress text
 * and ends in a send whose JSON body is checked on the test server. Helpers find rows by title
 * once `loaded` has waited for the expected row count, open a survey and wait for its page count,
 * pick an answer on a page, and wait for a tagged dialog fragment to show. Some tests change the
 * user's answered items, and `loaded` counts those.
 */
package com.telmedor.survey.some

import android.app.DialogFragment
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.google.gson.JsonParser
import com.telmedor.survey.some.ui.MainActivity
import com.telmedor.survey.some.ui.test.TestActivity
import com.telmedor.survey.some.utils.Const
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.Passed

/** A phone screen tall enough to show every answer of a page. */
private const val PHONE = "w411dp-h891dp"

class SurveyTest : AppTest() {

    private val shopping = "Ваш опыт онлайн-покупок"
    private val coffee = "Утренний кофе"
    private val bus = "Вы пользуетесь общественным транспортом?"
    private val books = "Читаете ли вы бумажные книги?"

    @Test
    fun swipingAShortQuestionAnswersItAndRemovesTheRow() {
        val main = logIn()
        val list = loaded(main)
        // The list may carry several decorations. The last ItemTouchHelper is taken, and its
        // callback is read by reflection so swipes can be driven directly.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }
                .filterIsInstance<ItemTouchHelper>().last()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback")
                .apply { isAccessible = true }.get(helper) as ItemTouchHelper.SimpleCallback
        // Survey rows allow no swipe direction (0), while short questions go left or right.
        assertEquals(0, callback.getSwipeDirs(list, row(list, coffee)))
        assertEquals(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, callback.getSwipeDirs(list, row(list, bus)))
        val rows = list.adapter!!.itemCount
        // A left swipe answers true and a right swipe false: the server records question 1 as true
        // and question 2 as false.
        callback.onSwiped(row(list, bus), ItemTouchHelper.LEFT)
        callback.onSwiped(row(list, books), ItemTouchHelper.RIGHT)
        // Rows leave the adapter at once, before the server replies.
        assertEquals(rows - 2, list.adapter!!.itemCount)
        assertFalse(titles(list).contains(bus) || titles(list).contains(books))
        until { texts(main).contains("Ваш ответ успешно отправлен") }
        until { server.user("555123456")!!.shortAnswers.size == 2 }
        assertEquals(mapOf(1 to true, 2 to false), server.user("555123456")!!.shortAnswers)
    }

    @Test @Config(qualifiers = PHONE)
    fun takingASurveySendsTheAnswersAndCreditsThePoints() {
        val main = logIn()
        val list = loaded(main)
        // Starting balance. After the survey the bar reads 135, which is 120 plus the 15 points in
        // the success text.
        until { coins(main) == "120" }
        val rows = list.adapter!!.itemCount
        val test = openSurvey(list, shopping, 3)
        val pager = test.findViewById<ViewPager>(R.id.viewPager)
        val progress = test.findViewById<TextView>(R.id.tvProgress)
        // Pressing next with nothing chosen shows a prompt and stays on page 0 at 0%.
        test.click(R.id.btnRight)
        until { texts(test).contains(test.getString(R.string.choose_item)) }
        assertEquals(0, pager.currentItem)
        assertEquals("0%", progress.text.toString())
        // Row 1 of page 0 is later sent as answer 102 for question 11.
        choose(test, 0, 1)
        test.click(R.id.btnRight)
        // Progress is pages passed over the total, truncated: 1/3 shows 33%, 2/3 shows 66% and 3/3
        // shows 100%.
        assertEquals(1 to "33%", pager.currentItem to progress.text.toString())
        page(test, 1).findViewById<EditText>(R.id.etAnswer).setText("Быстрее доставлять")
        test.click(R.id.btnRight)
        assertEquals(2 to "66%", pager.currentItem to progress.text.toString())
        // Going back lowers the progress again.
        test.click(R.id.btnLeft)
        assertEquals(1 to "33%", pager.currentItem to progress.text.toString())
        test.click(R.id.btnRight)
        page(test, 2).findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        test.click(R.id.btnRight)
        // Pressing next past the last page reaches 100% and reveals the send button.
        assertEquals("100%", progress.text.toString())
        assertEquals(View.VISIBLE, test.findViewById<View>(R.id.btnSend).visibility)
        test.click(R.id.btnSend)
        val dialog = dialog(test, "Success")
        val body = JsonParser().parse(server.requests.last { it.path == "/polls/passed_interviews/" }.body).asJsonObject
        assertEquals(1, body["interview"].asInt)
        // Answers go in page order: a choice id, the typed text, and the rating as a float string.
        assertEquals(listOf(11 to "102", 12 to "Быстрее доставлять", 13 to "4.0"), body["answers"].asJsonArray.map {
            it.asJsonObject["question"].asInt to it.asJsonObject["answer"].asString })
        assertEquals("Вы завершили опрос и заработали 15 баллов.", dialog.view.findViewById<TextView>(R.id.tvDescription).text.toString())
        dialog.view.findViewById<Button>(R.id.btnOk).performClick()
        assertTrue(test.isFinishing)
        until { coins(main) == "135" }
        // The passed survey leaves the list, and the points bar catches up.
        assertEquals(rows - 1, list.adapter!!.itemCount)
        assertFalse(titles(list).contains(shopping))
    }

    @Test
    fun backAsksToConfirmBeforeLeavingASurvey() {
        val test = openSurvey(loaded(logIn()), coffee, 1)
        test.onBackPressed()
        dialog(test, "dialogFragment").view.findViewById<Button>(R.id.btnNo).performClick()
        until { test.fragmentManager.findFragmentByTag("dialogFragment") == null }
        assertFalse(test.isFinishing)
        // the question outlives a rotation and still closes the survey
        test.onBackPressed()
        dialog(test, "dialogFragment")
        val turned = rotate(test)
        dialog(turned, "dialogFragment").view.findViewById<Button>(R.id.btnYes).performClick()
        assertTrue(turned.isFinishing)
    }

    @Test
    fun aSendTheServerRefusesCanBeSentAgain() {
        val test = openSurvey(loaded(logIn()), coffee, 1)
        choose(test, 0, 0)
        // meanwhile passed on another phone, so the server refuses it
        val elsewhere = Passed(2)
        server.user("555123456")!!.passedInterviews.add(elsewhere)
        val sends = { server.requests.filter { it.path == "/polls/passed_interviews/" } }
        val before = sends().size
        try {
            // Each send must reach the server and close its progress dialog, which leaves send
            // usable for an identical second try.
            for (n in 1..2) {
                test.click(R.id.btnSend)
                until { sends().size == before + n && !ShadowDialog.getLatestDialog().isShowing }
            }
        } finally {
            server.user("555123456")!!.passedInterviews.remove(elsewhere)
        }
        // Both attempts carry the same body, so the screen kept the answers after the refusal.
        assertEquals(sends()[before].body, sends()[before + 1].body)
    }

    @Test
    fun aSurveyTheServerCannotGiveHidesTheProgress() {
        logIn()
        // Id 99 is asked for directly. The test passes once its request is seen and the progress
        // dialog has closed.
        start(TestActivity::class.java, Intent(app, TestActivity::class.java).putExtra(Const.TEST_ID, 99))
        until { server.requests.any { it.path == "/polls/interviews/99/" } && !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun anAnswerCanBeChosenWhileOthersAreBelowTheScreen() {
        val test = openSurvey(loaded(logIn()), coffee, 1)
        val choices = page(test, 0).findViewById<RecyclerView>(R.id.recyclerView)
        // Fewer children than items shows that some answers lie outside the default screen.
        assertTrue(choices.childCount < choices.adapter!!.itemCount)
        choose(test, 0, 0)
        leave(test)
    }

    private fun coins(main: MainActivity) =
            shadowOf(main).optionsMenu?.findItem(R.id.main_coin_number)?.title?.toString()

    private fun loaded(main: MainActivity): RecyclerView {
        val list = main.findViewById<RecyclerView>(R.id.recview)
        val user = server.user("555123456")!!
        // both replies are in once the list holds every row the server still lists
        val rows = 4 - user.shortAnswers.size - user.passedInterviews.count { it.interview in 1..2 }
        until { list.adapter?.itemCount == rows && list.childCount == rows }
        return list
    }

    private fun rows(list: RecyclerView) =
            (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!! }

    private fun titles(list: RecyclerView) = rows(list).map { it.itemView.findViewById<TextView>(R.id.title).text.toString() }

    /**
     * indexOf returns -1 for an unknown title, so the list lookup throws.
     */
    private fun row(list: RecyclerView, title: String) = rows(list)[titles(list).indexOf(title)]

    /** Taps the survey's row and opens the screen its intent names, keeping the list alive. */
    private fun openSurvey(list: RecyclerView, title: String, pages: Int): TestActivity {
        row(list, title).itemView.performClick()
        val intent = nextStarted()
        // The row's intent must carry a category and an image url ending in .png.
        assertTrue(intent.hasExtra(Const.CATEGORY) && intent.getStringExtra(Const.URL)!!.endsWith(".png"))
        val test = open(intent, TestActivity::class.java)
        until { test.findViewById<ViewPager>(R.id.viewPager).adapter?.count == pages }
        val id = intent.getIntExtra(Const.TEST_ID, 0)
        // The latest interview request must be for this survey's id.
        assertEquals("/polls/interviews/$id/", server.requests.last { it.path.startsWith("/polls/interviews/") }.path)
        assertEquals(title, test.findViewById<TextView>(R.id.tvTitle).text.toString())
        return test
    }

    /**
     * Returns the page view held by the activity's adapter.
     */
    private fun page(test: TestActivity, index: Int) = test.adapter.getPage(index)

    private fun choose(test: TestActivity, page: Int, row: Int) {
        val choices = page(test, page).findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the wanted answer row is laid out, so its view holder exists.
        until { choices.childCount > row }
        choices.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    /**
     * Presses back and confirms the dialog with yes.
     */
    private fun leave(test: TestActivity) {
        test.onBackPressed()
        dialog(test, "dialogFragment").view.findViewById<Button>(R.id.btnYes).performClick()
    }

    private fun dialog(test: TestActivity, tag: String): DialogFragment {
        // The nullable cast lets the wait run while the fragment is not yet added, until its
        // dialog shows.
        until { (test.fragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog?.isShowing == true }
        return test.fragmentManager.findFragmentByTag(tag) as DialogFragment
    }
}
