/*
 * Draws a light grey bar under each visible child after the rows are drawn, spanning the list's
 * width inside its left and right padding.
 */
package com.telmedor.survey.some.ui.main.settings

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.RecyclerView

/**
 * A thin grey line under each row.
 */
class SimpleDividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = Color.LTGRAY }
    /**
     * The bar is one dp tall in pixels but never under one pixel: 2.625 at density 2.625, and 1 at
     * density 0.75.
     */
    private val height = Math.max(1f, context.resources.displayMetrics.density)

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val top = parent.getChildAt(i).bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + height, paint)
        }
    }
}
