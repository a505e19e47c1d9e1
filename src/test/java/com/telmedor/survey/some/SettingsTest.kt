/*
 * Robolectric tests of the settings tab and the screens it leads to: profile, points and
 * withdrawal, history of passed items, and the about pages. The class runs under a 1200dp-high
 * screen qualifier, and helpers such as `rows` wait for every row to be laid out as a child. Tests
 * log in, sometimes after changing a user's fields on the test server first. They start the screen
 * under test and compare visible texts or the next started intent. `profileRows` bundles
 * unbanning, login and reading the profile list.
 */
package com.telmedor.survey.some

import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.telmedor.survey.some.ui.MainActivity
import com.telmedor.survey.some.ui.about_app.InstructionActivity
import com.telmedor.survey.some.ui.aboutdetailed.AboutappDetailedActivity
import com.telmedor.survey.some.ui.cash.CashActivity
import com.telmedor.survey.some.ui.passed_pools.PassedPoolActivity
import com.telmedor.survey.some.ui.profile.ProfileActivity
import com.telmedor.survey.some.ui.userpoints.UserPointsActivity
import com.telmedor.survey.some.utils.Const
import com.telmedor.survey.some.utils.Preves
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Passed

@Config(qualifiers = "h1200dp")
class SettingsTest : AppTest() {

    @Test
    fun settingsRowsOpenTheirScreensAndShareSendsText() {
        val main = logIn()
        val list = main.findViewById<RecyclerView>(R.id.recview)
        until { list.adapter?.itemCount == 4 } // the two surveys and two short questions are in
        tab(main, R.id.nav_settings)
        val rows = rows(main)
        // Row texts come from the resource array, so the check follows any change to those
        // strings.
        assertEquals(app.resources.getStringArray(R.array.array_settings_data).toList(), texts(rows))
        val screens = listOf(ProfileActivity::class.java, UserPointsActivity::class.java,
                PassedPoolActivity::class.java, InstructionActivity::class.java)
        // The first four rows each start their own activity, in the order of the array.
        screens.forEachIndexed { i, type ->
            rows.getChildAt(i).performClick()
            assertEquals(type.name, nextStarted().component?.className)
        }
        // The fifth row shares the app through a plain-text send intent.
        rows.getChildAt(4).performClick()
        val share = nextStarted()
        assertEquals(Intent.ACTION_SEND to "text/plain", share.action to share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.isNotBlank())
    }

    @Test
    fun profileShowsTheUsersRowsInOrder() {
        assertEquals(listOf("Пользователь", "Иван Петров", "Дата рождения", "1990-05-01", "Пол", "Мужской",
                "Семейное положение", "Холост / не замужем", "Место проживание", "Кыргызстан",
                "Социальный статус", "Студент", "Образование", "Среднее специальное",
                "E-mail", "ivan.petrov@example.com"), profileRows("555123456"))
    }

    @Test
    fun profileMapsOtherCodesAndLeavesOutZeroCodes() {
        // With gender 2 the profile shows the other sex label. Zero marital, social and education
        // codes drop those rows entirely, so this list has 10 texts against the first profile's
        // 16.
        server.user(OTHER)!!.apply { gender = 2; marital = 0; social_status = 0; education = 0 }
        assertEquals(listOf("Пользователь", "Пётр Сидоров", "Дата рождения", "1985-11-20", "Пол", "Женский",
                "Место проживание", "Казахстан", "E-mail", "petr.sidorov@example.com"), profileRows(OTHER))
    }

    @Test
    fun pointsAndWithdrawalShowTheNewBalanceThenLeaveForAFreshHome() {
        val balance = server.user("555123456")!!.points
        logIn()
        val points = start(UserPointsActivity::class.java)
        // The balance text is built from the server's points, so waiting for it proves the points
        // have loaded.
        until { texts(points).contains("На вашем балансе $balance баллов") }
        points.click(R.id.withdrawal)
        val cash = open(nextStarted(), CashActivity::class.java)
        val sent = withdrawals()
        cash.click(R.id.send)
        // An empty amount only toasts, and the withdrawal request count must not move.
        assertEquals(cash.getString(R.string.fill_field), ShadowToast.getTextOfLatestToast())
        assertEquals(sent, withdrawals())
        cash.type(R.id.amount, "20")
        cash.click(R.id.send)
        val send = cash.findViewById<TextView>(R.id.send)
        // The send button's label turning to ready marks a successful withdrawal.
        until { send.text == cash.getString(R.string.ready) }
        val w = server.user("555123456")!!.withdrawals.last()
        assertEquals(20 to "555123456", w.amount to w.number)
        // The new balance, the old balance minus 20, appears in the screen text and is also stored
        // in Preves.
        assertTrue(texts(cash).any { it.contains(" ${balance - 20} ") })
        assertEquals("${balance - 20}", Preves.userPoint)
        // After success the amount field is hidden, and the same send button now serves to leave.
        assertEquals(View.GONE, cash.findViewById<View>(R.id.amount).visibility)
        // Back, the toolbar home item and the send button each go to MainActivity with CLEAR_TASK
        // and NEW_TASK, so the back stack starts fresh.
        for (leave in listOf({ cash.onBackPressed() }, { shadowOf(cash).clickMenuItem(android.R.id.home) },
                { send.performClick() })) {
            leave()
            val home = nextStarted()
            assertEquals(MainActivity::class.java.name, home.component?.className)
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, home.flags)
        }
    }

    @Test
    fun withdrawalAboveTheBalanceShowsTheServersDetailAndKeepsTheForm() {
        logIn()
        val before = server.user("555123456")!!.points
        val cash = start(CashActivity::class.java)
        val sent = withdrawals()
        cash.type(R.id.amount, "100000")
        cash.click(R.id.send)
        // The request must reach the server and its detail be toasted. The button keeps its send
        // label and the server balance stays unchanged.
        until { withdrawals() > sent && ShadowToast.getTextOfLatestToast() == "Недостаточно баллов" }
        assertEquals(cash.getString(R.string.send), cash.findViewById<TextView>(R.id.send).text)
        assertEquals(before, server.user("555123456")!!.points)
    }

    @Test
    fun historyMergesSurveysAndFeedbackNewestFirst() {
        server.user("555123456")!!.apply {
            // One newer survey and one older feedback are added to the seeded history. That makes
            // four entries at three texts each, hence 12 below.
            passedInterviews.add(Passed(91, "Летний опрос", 7, "2024-05-20T08:00:00"))
            passedFeedback.add(Passed(31, "Отзыв о пекарне", 2, "2024-01-05T10:00:00"))
        }
        logIn()
        val history = start(PassedPoolActivity::class.java)
        val rv = history.findViewById<RecyclerView>(R.id.recview)
        until { texts(rv).size == 12 }
        // Each entry shows its title, its date with the T replaced by a space, and its points.
        assertEquals(listOf("Летний опрос", "2024-05-20 08:00:00", "7 баллов"), texts(rv).take(3))
        // The first text of each entry shows both kinds merged in one list ordered by date, newest
        // first.
        assertEquals(listOf("Летний опрос", "Отзыв о кафе «Ромашка»", "Весенний опрос о покупках", "Отзыв о пекарне"),
                texts(rv).chunked(3).map { it[0] })
    }

    @Test
    fun emptyHistoryShowsTheMessage() {
        // The ban flag is cleared so the login as OTHER can succeed.
        server.user(OTHER)!!.banned = false
        logIn(OTHER)
        val history = start(PassedPoolActivity::class.java)
        until { texts(history).contains(history.getString(R.string.no_passed_pool)) }
        assertEquals(View.GONE, history.findViewById<View>(R.id.recview).visibility)
    }

    @Test
    fun aboutListsTitlesAndATapShowsThatItemsDescription() {
        logIn()
        val about = start(InstructionActivity::class.java)
        val rv = about.findViewById<RecyclerView>(R.id.recview)
        until { texts(rv) == listOf("Как получить баллы", "Как вывести баллы") }
        rv.getChildAt(1).performClick()
        val intent = nextStarted()
        // The second row (child 1) passes 2 as its position extra.
        assertEquals(2, intent.getIntExtra(Const.POSITION_ID, 0))
        val detail = open(intent, AboutappDetailedActivity::class.java)
        until { texts(detail).any { it.startsWith("Откройте раздел «Вывод баллов»") } }
    }

    /**
     * Clears the ban, logs in with that phone and returns the profile texts once at least one row
     * is laid out.
     */
    private fun profileRows(phone: String): List<String> {
        server.user(phone)!!.banned = false
        logIn(phone)
        val profile = start(ProfileActivity::class.java)
        val rv = profile.findViewById<RecyclerView>(R.id.recview)
        until { rv.childCount > 0 }
        return texts(rv)
    }

    /**
     * Number of withdrawal requests the server has seen so far.
     */
    private fun withdrawals() = server.requests.count { it.path == "/points/withdrawal/" }

    private fun tab(main: MainActivity, item: Int) {
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
        main.supportFragmentManager.executePendingTransactions()
    }

    private fun rows(main: MainActivity): RecyclerView {
        val rows = main.findViewById<RecyclerView>(R.id.recview)
        // All five settings rows must be laid out before children are clicked by index.
        until { rows.childCount == 5 }
        return rows
    }

    private companion object {
        /**
         * Phone of a second user known to the test server.
         */
        const val OTHER = "555000000"
    }
}
