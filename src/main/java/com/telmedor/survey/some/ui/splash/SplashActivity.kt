/*
 * Chooses the first screen at launch from two flags stored in Preves, starts it, then closes
 * itself.
 */
package com.telmedor.survey.some.ui.splash

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.telmedor.survey.some.ui.MainActivity
import com.telmedor.survey.some.ui.authorization.AuthorizationActivity
import com.telmedor.survey.some.ui.intro_slide.IntroSlideActivity
import com.telmedor.survey.some.utils.Preves

class SplashActivity : AppCompatActivity() {

    private lateinit var mintent: Intent

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Login is checked first, so a logged-in user reaches MainActivity whatever
        // isUserLoggedInFirstTime holds; otherwise false opens authorization and true opens the
        // intro slides.
        mintent = if (Preves.userLoggedIn) {
            Intent(this, MainActivity::class.java)
        } else if (!Preves.isUserLoggedInFirstTime) {
            Intent(this, AuthorizationActivity::class.java)
        } else {
            Intent(this, IntroSlideActivity::class.java)
        }

        startActivity(mintent)
        // Finishing here drops the splash from the back stack, so Back never returns to it.
        finish()
    }
}
