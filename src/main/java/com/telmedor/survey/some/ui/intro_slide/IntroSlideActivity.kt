/*
 * Shows a five-page welcome pager, then opens AuthorizationActivity. MyViewPagerAdapter builds the
 * pages from the layouts array, the tab dots follow the pager, and a page-change listener relabels
 * the next button on the last page. The button advances one page until the index would pass the
 * end, then leaves for authorization. Logged-in users are sent there at once.
 */
package com.telmedor.survey.some.ui.intro_slide

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import com.telmedor.survey.some.R
import com.telmedor.survey.some.ui.authorization.AuthorizationActivity
import com.telmedor.survey.some.utils.Preves

class IntroSlideActivity : AppCompatActivity() {

    // layouts of all welcome sliders
    var layouts: IntArray? = null
    private var myViewPagerAdapter: MyViewPagerAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    fun init() {
        // Already logged in users skip the intro

        if(Preves.userLoggedIn) {
            // finish does not return from init, so the layout and pager below are still set up
            // before the activity closes.
            toAuthorithationActivity()
            finish()
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            // LAYOUT_FULLSCREEN lets the layout extend under the status bar, which
            // changeStatusBarColor then makes transparent.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        setContentView(R.layout.activity_intro_slide)

        // This order is the page order; the adapter and both size checks read this array, so it
        // must be assigned before the adapter is created.
        layouts = intArrayOf(
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,
                R.layout.welcome_slide4,
                R.layout.welcome_slide5)

        // Making notification bar transparent
        changeStatusBarColor()

        myViewPagerAdapter = MyViewPagerAdapter(layouts!!)
        findViewById<ViewPager>(R.id.view_pager)?.adapter = myViewPagerAdapter
        findViewById<ViewPager>(R.id.view_pager)?.addOnPageChangeListener(viewPagerPageChangeListener)

        findViewById<TabLayout>(R.id.tabDots).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager), true)

        findViewById<Button>(R.id.next).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {

                // checking for last page
                // if last page authorization screen will be launched

                val current: Int = getItem(+1)
                // With five layouts, on the last page (index 4) current is 5, which is not below
                // 5, so the tap opens authorization instead of moving.
                if (current < layouts?.size!!) {
                    // move to next screen
                    findViewById<ViewPager>(R.id.view_pager)?.currentItem = current
                } else {
                    toAuthorithationActivity()
                }
            }
        })
    }

    private fun toAuthorithationActivity() {
        startActivity(Intent(this, AuthorizationActivity::class.java))
        finish()

    }

    private fun changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    private fun getItem(i: Int): Int {
        // Returns the pager's current index offset by i; the pager must exist, since the result is
        // force-unwrapped.
        return findViewById<ViewPager>(R.id.view_pager)?.currentItem!! + i
    }

    //  viewpager change listener

    val viewPagerPageChangeListener: ViewPager.OnPageChangeListener =
            object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    // Index 4 of the five layouts is the last page; selecting it switches the
                    // button to the ready label, and moving back restores next.
                    if (position == layouts?.size!! - 1) {
                        // last page, button text becomes "ready"
                        findViewById<Button>(R.id.next).text = getString(R.string.ready)
                    } else {
                        // still pages are left
                        findViewById<Button>(R.id.next).text = getString(R.string.next)
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageScrollStateChanged(state: Int) {}
            }

}
