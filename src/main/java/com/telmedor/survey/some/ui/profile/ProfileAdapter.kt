/*
 * RecyclerView adapter that draws each MProfile as one cell_profile row, filling the hint and
 * title TextViews from the item at that position.
 */
package com.telmedor.survey.some.ui.profile

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.MProfile

class ProfileAdapter (var data: ArrayList<MProfile>)  : RecyclerView.Adapter<ProfileAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mProfileView = LayoutInflater.from(parent.context).inflate(R.layout.cell_profile,parent,false)
        return ViewHolder(mProfileView)


    }

    override fun getItemCount(): Int {

    return data.size
    }

    /**
     * Views are looked up by id on every bind, since ViewHolder keeps no references to them.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.hint).text = data[position].hint

        holder.itemView.findViewById<TextView>(R.id.title).text = data[position].title


    }


    /**
     * Swaps in the given list reference and redraws every row; later changes to that list show
     * only after another notify call.
     */
    fun setProfileData(data: ArrayList<MProfile>) {

        this.data = data

        notifyDataSetChanged()

    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)





}
