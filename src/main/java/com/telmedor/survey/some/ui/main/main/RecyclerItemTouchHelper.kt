/*
 * Swipe callback for the main list. getSwipeDirs lets FAST_POLL rows swipe both ways and returns 0
 * for survey rows, so surveys never swipe, whatever swipeDirs the constructor got. onMove returns
 * false, so a drag never moves a row. onSwiped sends left swipes to onLeftSwipe and every other
 * direction to onRightSwipe, each with the row's adapter position.
 */
package com.telmedor.survey.some.ui.main.main

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

/**
 * Lets only fast question rows swipe, left or right, and reports each swipe to the listener.
 */
class RecyclerItemTouchHelper(dragDirs: Int, swipeDirs: Int, var listener: RecyclerItemTouchListener)
    : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder) = false

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return if (viewHolder.itemViewType == MainAdapter.FAST_POLL) ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else 0
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (direction == ItemTouchHelper.LEFT) listener.onLeftSwipe(viewHolder, direction, viewHolder.adapterPosition)
        else listener.onRightSwipe(viewHolder, direction, viewHolder.adapterPosition)
    }
}
