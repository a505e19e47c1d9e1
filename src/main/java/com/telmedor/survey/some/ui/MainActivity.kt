package com.telmedor.survey.some.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import com.telmedor.survey.some.R
import com.telmedor.survey.some.ui.main.feedback.FeedbackFragment
import com.telmedor.survey.some.ui.main.main.MainFragment
import com.telmedor.survey.some.ui.main.settings.SettingsFragment
import com.telmedor.survey.some.utils.Preves
import kotlinx.android.synthetic.main.activity_main.*

/**
 * Home screen: surveys, QR feedback and settings, switched by the bottom navigation.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The user has logged in: from now on a logged-out launch opens the login, not the intro.
        Preves.isUserLoggedInFirstTime = false
        navigation.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_feedback -> show(FeedbackFragment())
                R.id.nav_settings -> show(SettingsFragment())
                else -> show(MainFragment())
            }
            true
        }
        if (savedInstanceState == null) show(MainFragment())
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
