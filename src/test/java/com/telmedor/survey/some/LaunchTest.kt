/*
 * Checks where each launch leads. A first launch opens the intro. After a login without
 * remember_me, a launch opens the login screen. After a login with it, a launch opens home. The
 * tests also check the intro's five pages and that its last button opens the login. launch starts
 * SplashActivity with the package's launch intent and returns the screen it starts.
 */
package com.telmedor.survey.some

import android.content.Intent
import android.support.v4.view.ViewPager
import android.widget.Button
import com.telmedor.survey.some.ui.MainActivity
import com.telmedor.survey.some.ui.authorization.AuthorizationActivity
import com.telmedor.survey.some.ui.intro_slide.IntroSlideActivity
import com.telmedor.survey.some.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LaunchTest : AppTest() {

    @Test
    fun firstLaunchShowsIntroThenLoginAndLaterLaunchesRouteByLoginState() {
        assertEquals(IntroSlideActivity::class.java.name, launch().component?.className)
        tryLogIn("555123456", "1234")
        open(nextStarted(), MainActivity::class.java)
        // Opening home cleared the first-launch flag, but nothing was remembered, so the login
        // screen comes next.
        assertEquals(AuthorizationActivity::class.java.name, launch().component?.className)
        logIn()
        assertEquals(MainActivity::class.java.name, launch().component?.className)
    }

    @Test
    fun introSlidesMoveOnAndTheLastOpensLogin() {
        val intro = start(IntroSlideActivity::class.java)
        val pager = intro.findViewById<ViewPager>(R.id.view_pager)
        val next = intro.findViewById<Button>(R.id.next)
        assertEquals(5, pager.adapter!!.count)
        // Four presses walk pages 1 to 4; on the last page the button text becomes ready, and one
        // more press opens the login.
        for (page in 1..4) {
            next.performClick()
            assertEquals(page, pager.currentItem)
        }
        assertEquals(intro.getString(R.string.ready), next.text.toString())
        next.performClick()
        assertEquals(AuthorizationActivity::class.java.name, nextStarted().component?.className)
        assertTrue(intro.isFinishing)
    }

    private fun launch(): Intent {
        start(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return nextStarted()
    }
}
