/*
 * Holds one TestActivity.Listener for the whole process; getView returns null until setView is
 * first called.
 */
package com.telmedor.survey.some.data

import com.telmedor.survey.some.ui.test.TestActivity

object InterfaceRepository {

    private var view: TestActivity.Listener? = null

    fun setView(view: TestActivity.Listener){
        this.view = view
    }

    fun getView(): TestActivity.Listener?{
        return view
    }

}
