/*
 * Binds a list of Aboutapp entries to cell_settings rows, showing each title and passing taps to
 * the listener with that entry's id. The list starts as null, which gives zero rows, until
 * setAboutData replaces it and redraws the list.
 */
package com.telmedor.survey.some.ui.about_app

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.Aboutapp

import kotlinx.android.synthetic.main.cell_settings.view.*

class InstructionAdapter(var listener:mClickListener):RecyclerView.Adapter<InstructionAdapter.ViewHolder>(){

    private var data: ArrayList<Aboutapp>?=null

    class ViewHolder(v: View):RecyclerView.ViewHolder(v)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v=LayoutInflater.from(parent.context).inflate(R.layout.cell_settings,parent,false)

        return ViewHolder(v)
    }

    // A null list counts as zero rows, so onBindViewHolder only dereferences data after
    // setAboutData has supplied it.
    override fun getItemCount()=data?.size?:0


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.title.text=data!![position].title
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
               // Reports the entry's id field rather than the row position, so the receiver gets a
               // server-side id.
               listener.onAboutappClicklistener(data!![position].id)
            }

        })
    }
    interface mClickListener{
        fun onAboutappClicklistener(id : Int)
    }

    fun setAboutData(data: ArrayList<Aboutapp>) {
        this.data=data
        // The whole list is swapped at once, so every row is invalidated.
        notifyDataSetChanged()
    }
}
