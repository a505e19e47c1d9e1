/*
 * Spinner adapter that builds both the closed view and the drop-down rows from cell_spinner
 * through initView. Row 0 acts as a gray hint that cannot be picked. Resource id 0 is passed to
 * ArrayAdapter because the views are inflated here.
 */
package com.telmedor.survey.some.ui.signup

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.telmedor.survey.some.R

class SpinnerAdapter internal constructor(context: Context, titles: Array<String>) : ArrayAdapter<String>(context, 0, titles) {


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return initView(position, convertView, parent)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return initView(position, convertView, parent)
    }

    // the first item is a hint and can't be picked
    override fun isEnabled(position: Int): Boolean {
        return position != 0
    }

    private fun initView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled row when one is offered, so the text and colour below must be reset on
        // every call.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.cell_spinner, parent, false)
        val title = getItem(position)

        // A null item leaves the recycled row's previous text in place.
        title?.let {
            view?.let {
                it.findViewById<TextView>(R.id.title)?.text = title
            }
        }

        // Grays out the hint row to match it being disabled; a reused row gets the normal colour
        // back.
        if (position == 0) {
            view.findViewById<TextView>(R.id.title)?.setTextColor(Color.GRAY)
        } else {
            view.findViewById<TextView>(R.id.title)?.setTextColor(Color.BLACK)
        }

        return view
    }

}
