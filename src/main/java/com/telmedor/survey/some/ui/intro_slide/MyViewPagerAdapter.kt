/*
 * Supplies one inflated page per layout resource to a ViewPager. instantiateItem inflates the
 * layout at the requested position into the container and returns that view as the page key;
 * isViewFromObject matches by identity and destroyItem removes that same view, so the key and the
 * view must stay one object.
 */
package com.telmedor.survey.some.ui.intro_slide

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class MyViewPagerAdapter (var mlayouts: IntArray): PagerAdapter() {

    private var layoutInflater: LayoutInflater? = null
    private var layouts: IntArray? = mlayouts
    /**
     * Holds the page inflated most recently, since each instantiateItem call overwrites it;
     * toTermsConditionsBrowser uses its context.
     */
    lateinit var view: View

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        layoutInflater = container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layouts = mlayouts

        view = layoutInflater!!.inflate(layouts!![position], container, false)
        container.addView(view)

        return view
    }

    override fun getCount(): Int {
        return layouts?.size ?: 0
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = `object` as View
        container.removeView(view)
    }

    private fun toTermsConditionsBrowser() {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"))
        view.context.startActivity(browserIntent)
    }
}
