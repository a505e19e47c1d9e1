/*
 * Robolectric tests of the main screen after login. Each test logs in and waits with `loaded`
 * until the survey list holds all four seed rows. It then drives the bottom navigation or a
 * pull-to-refresh and checks one of several things: the fragment in the container, the points
 * shown in the options menu, request counts on the test server, or the logout path when the server
 * reports a ban. The helpers act on the live activity. Reading titles needs every row bound to a
 * view holder, which is why `loaded` also waits on childCount.
 */
package com.telmedor.survey.some

import android.support.design.widget.BottomNavigationView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.telmedor.survey.some.ui.MainActivity
import com.telmedor.survey.some.ui.authorization.AuthorizationActivity
import com.telmedor.survey.some.ui.main.feedback.FeedbackFragment
import com.telmedor.survey.some.ui.main.main.MainFragment
import com.telmedor.survey.some.ui.main.settings.SettingsFragment
import com.telmedor.survey.some.utils.Preves
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MainScreenTest : AppTest() {

    /**
     * Titles of the two seeded surveys and two short questions. They are compared after sorting,
     * so the order in which rows land does not matter.
     */
    private val seedTitles = listOf("Ваш опыт онлайн-покупок", "Утренний кофе",
            "Вы пользуетесь общественным транспортом?", "Читаете ли вы бумажные книги?")

    @Test
    fun bottomNavigationSwitchesScreensAndTheBarShowsThePoints() {
        val main = logIn()
        assertTrue(shown(main) is MainFragment)
        loaded(main)
        // The points come in apart from the list, so the test waits for them before asserting that
        // every tab keeps the same value in the bar.
        until { coins(main) == "120" }
        // Main comes last, so switching back to the list fragment is checked as well as switching
        // away from it.
        for ((item, type) in listOf(R.id.nav_feedback to FeedbackFragment::class.java,
                R.id.nav_settings to SettingsFragment::class.java, R.id.nav_main to MainFragment::class.java)) {
            tab(main, item)
            assertTrue(type.isInstance(shown(main)))
            assertEquals("120", coins(main))
        }
    }

    @Test
    fun listHoldsSurveysAndShortQuestionsAndRefreshDoesNotDoubleThem() {
        val main = logIn()
        val list = loaded(main)
        assertEquals(seedTitles.sorted(), titles(list).sorted())
        // Baseline count of list requests, so the check below sees exactly one more from the
        // refresh.
        val sent = server.requests.count { it.path == "/polls/interviews" }
        val adapter = list.adapter!!
        var rows = adapter.itemCount
        var appended = 0
        // Each onChanged that raises the row count bumps `appended`. Waiting for two such growths
        // lets both replies of the refresh land before rows are counted.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                if (adapter.itemCount > rows) appended++
                rows = adapter.itemCount
            }
        })
        refresh(main)
        until { appended == 2 }
        // Four rows after two growths means the refresh replaced the old rows instead of adding to
        // them.
        assertEquals(seedTitles.size, adapter.itemCount)
        assertEquals(sent + 1, server.requests.count { it.path == "/polls/interviews" })
        assertEquals(seedTitles.sorted(), titles(list).sorted())
        // The spinner turned on by `refresh` must be off once loading ends.
        assertFalse(main.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing)
    }

    @Test
    fun aBannedUserIsLoggedOutWithTheServersReason() {
        val main = logIn()
        loaded(main)
        // The ban is set on the server's user object, so the next reply reports it. The finally
        // block clears it again whatever the assertions do.
        val user = server.user("555123456")!!
        user.banned = true
        user.banReason = "Аккаунт заблокирован модератором"
        try {
            refresh(main)
            // The activity is expected to open the authorization screen, toast the server's
            // reason, clear the logged-in flag and finish.
            assertEquals(AuthorizationActivity::class.java.name, nextStarted().component?.className)
            assertEquals(user.banReason, ShadowToast.getTextOfLatestToast())
            assertFalse(Preves.userLoggedIn)
            assertTrue(main.isFinishing)
        } finally {
            user.banned = false
            user.banReason = null
        }
    }

    @Test
    fun leavingTheListWhileItReloadsKeepsTheAppRunning() {
        val main = logIn()
        loaded(main)
        val sent = server.requests.size
        refresh(main)
        // the tab changes before the looper hands over the replies
        tab(main, R.id.nav_feedback)
        // drop(sent) skips earlier traffic. Two matching paths means both the survey and the
        // short-question requests of the refresh reached the server.
        until { server.requests.drop(sent).count { it.path == "/polls/interviews" || it.path == "/polls/short_question/" } == 2 }
        tab(main, R.id.nav_main)
        // Coming back must show the full list, so the replies that arrived while the list fragment
        // was away neither crashed the app nor left it empty.
        assertEquals(seedTitles.sorted(), titles(loaded(main)).sorted())
    }

    /**
     * Setting the selected item runs the view's own listener. Executing pending transactions makes
     * the fragment swap happen before the caller inspects the container.
     */
    private fun tab(main: MainActivity, item: Int) {
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
        main.supportFragmentManager.executePendingTransactions()
    }

    private fun shown(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.container)

    /**
     * Reads the balance from the title of a menu item; the result is null until the options menu
     * exists.
     */
    private fun coins(main: MainActivity) =
            shadowOf(main).optionsMenu?.findItem(R.id.main_coin_number)?.title?.toString()

    private fun loaded(main: MainActivity): RecyclerView {
        val list = main.findViewById<RecyclerView>(R.id.recview)
        // Waits for both adapter items and laid-out children, so `titles` finds a view holder for
        // each position.
        until { list.adapter?.itemCount == seedTitles.size && list.childCount == seedTitles.size }
        return list
    }

    /**
     * Throws on the `!!` if a position has no bound holder, so call this only after `loaded`.
     */
    private fun titles(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.title).text.toString()
    }

    /** What the widget does on a pull: shows the spinner and tells its listener. */
    private fun refresh(main: MainActivity) {
        val layout = main.findViewById<SwipeRefreshLayout>(R.id.refresh)
        // setRefreshing(true) does not notify the listener, so the private listener field is read
        // and called to mimic a real pull.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        layout.isRefreshing = true
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }
}
