package com.telmedor.survey.some.ui.main.main

import android.support.v7.widget.RecyclerView

/**
 * Told which way a fast question row was swiped, with the row's position.
 */
interface RecyclerItemTouchListener {
    fun onLeftSwipe(viewHolder: RecyclerView.ViewHolder?, direction: Int, position: Int)
    fun onRightSwipe(viewHolder: RecyclerView.ViewHolder?, direction: Int, position: Int)
}
