/*
 * Builds each row of the phone prefix spinner from one Flag, putting its drawable in the image and
 * its code in the text. The closed spinner and its drop-down list both go through initView, so the
 * two always look the same. A recycled row is reused when the spinner hands one in.
 */
package com.telmedor.survey.some.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.Flag

/**
 * Country rows of the phone prefix spinner: flag and country code.
 */
class FlagAdapter(context: Context, flags: ArrayList<Flag>) : ArrayAdapter<Flag>(context, 0, flags) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return initView(position, convertView, parent)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return initView(position, convertView, parent)
    }

    private fun initView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The row is inflated with parent but attachToRoot false, so it gets its layout params
        // without being added; the spinner adds it itself.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.cell_flag, parent, false)
        // The adapter's list is typed ArrayList<Flag>, so getItem returns a Flag for every
        // position the spinner asks for.
        val flag = getItem(position)!!
        view.findViewById<ImageView>(R.id.flag).setImageResource(flag.imageId)
        view.findViewById<TextView>(R.id.code).text = flag.countryCode
        return view
    }
}
