/*
 * Pager adapter over a list of ready-made views, one per page. Each page's key object is the view
 * itself, so isViewFromObject compares by identity and destroyItem removes that same view from the
 * container. setupData swaps in a new list, and null gives zero pages. getPage lets callers read a
 * page's widgets, as the tests do.
 */
package com.telmedor.survey.some.ui.test

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * Pages of the question views built by TestPresenter, one a question.
 */
class TestViewPager(var context: Context) : PagerAdapter() {

    private var views: List<View> = ArrayList()

    fun setupData(views: ArrayList<View>?) {
        this.views = views ?: ArrayList()
        notifyDataSetChanged()
    }

    fun getPage(position: Int) = views[position]

    override fun getCount() = views.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
