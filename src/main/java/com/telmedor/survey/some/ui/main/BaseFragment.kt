/*
 * Base for the main screen fragments: a subclass supplies a layout id and two hooks, and the base
 * inflates the layout, calls the hooks around view creation and builds a shared options menu. Its
 * coin item shows Preves.userPoint. A new value appears after the activity invalidates its options
 * menu, because onPrepareOptionsMenu copies it into the title again.
 */
package com.telmedor.survey.some.ui.main

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import com.telmedor.survey.some.R
import com.telmedor.survey.some.utils.Preves

abstract class BaseFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        activity?.invalidateOptionsMenu()
    }

    abstract fun getFragmentView(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        onFragmentCreateView()
        // The layout is not attached to the container here; the fragment manager adds the returned
        // view itself.
        return inflater.inflate(getFragmentView(), container, false)
    }


    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?) {
        onFragmentViewCreated(view)
        super.onViewCreated(view, savedInstanceState)
    }

    abstract fun onFragmentViewCreated(view: View)
    abstract fun onFragmentCreateView()

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // The menu is cleared first so that main_menu does not add its items a second time.
        menu?.clear()
        inflater?.inflate(R.menu.main_menu, menu)
        menu?.findItem(R.id.main_coin_number)?.title = Preves.userPoint
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.main_coin_number)?.title = Preves.userPoint
        super.onPrepareOptionsMenu(menu)
    }
}
