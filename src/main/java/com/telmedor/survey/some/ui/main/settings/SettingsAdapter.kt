/*
 * Lists an array of setting titles, one row per string, and reports a tapped row's index to the
 * listener given at construction. onCreateViewHolder inflates each row, onBindViewHolder writes
 * its title and click handler, and setSettingsData replaces the array and redraws.
 */
package com.telmedor.survey.some.ui.main.settings

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telmedor.survey.some.R

class SettingsAdapter(
    var data:Array<String>,
    var listener:mClickListener)
    :RecyclerView.Adapter<SettingsAdapter.ViewHolder>(){
    interface mClickListener{
        fun onSettingsClick(position: Int)
    }
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v1 = LayoutInflater.from(parent.context).inflate(R.layout.cell_settings, parent, false)
        return ViewHolder(v1)
    }

    override fun getItemCount(): Int {
        return data.size
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val title = holder.itemView.findViewById<TextView>(R.id.title)
        title.text = data[position]
        // The handler captures the index used for this bind, so the listener receives the row's
        // position in data.
        holder.itemView.setOnClickListener{
            listener.onSettingsClick(position)
        }
    }


    fun setSettingsData(data: Array<String>){
        this.data = data
        notifyDataSetChanged()

    }
}
