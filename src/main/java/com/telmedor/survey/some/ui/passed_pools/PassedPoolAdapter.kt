/*
 * Binds passed items to rows showing a reformatted date, a points label and the interview title.
 * setPassedPoolData keeps the caller's list itself rather than a copy, so changes the activity
 * makes to it appear after its next call, which redraws every row.
 */
package com.telmedor.survey.some.ui.passed_pools

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.PassedPool
import kotlinx.android.synthetic.main.cell_passed_pool.view.*
import java.text.SimpleDateFormat

class PassedPoolAdapter:RecyclerView.Adapter<PassedPoolAdapter.ViewHolder>(){

    private var data: ArrayList<PassedPool>? = null

    class ViewHolder(v:View):RecyclerView.ViewHolder(v)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_passed_pool, parent, false)
        return  ViewHolder(view)

    }

    override fun getItemCount(): Int {
        // Before the first setPassedPoolData call there is no list, so the count is 0.
        data?.let{
            return it.size
        }
        return 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val changedDate =  data!![position].date
        // Parses the stored date with a T separator and prints it with a space instead, so
        // yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss.
        val initialDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val mdate = initialDate.parse(changedDate)
        val formatDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mdate)

        holder.itemView.mdate.text = formatDate
        holder.itemView.points.text = data!![position].points.toString() + " баллов"
        holder.itemView.title.text = data!![position].interview

    }

    fun setPassedPoolData(data: ArrayList<PassedPool>){
        this.data = data
        notifyDataSetChanged()
    }

}
