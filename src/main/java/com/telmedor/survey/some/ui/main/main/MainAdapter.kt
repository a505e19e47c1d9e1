/*
 * Lists surveys (Poll) and fast questions (FastPoll) together as Any, and builds every row from
 * cell_poll with a title and a Glide-loaded image. The runtime type of each item picks its view
 * type and its click behaviour. Only survey rows get a listener, which passes the survey's id,
 * category, adapter position and image address to Listener. FAST_POLL rows are the only rows
 * RecyclerItemTouchHelper lets swipe.
 */
package com.telmedor.survey.some.ui.main.main

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.FastPoll
import com.telmedor.survey.some.model.Poll
import kotlinx.android.synthetic.main.cell_poll.view.*

/**
 * One list of surveys and fast questions. A tap on a survey row opens it; fast question rows are
 * answered by swiping (RecyclerItemTouchHelper).
 */
class MainAdapter(var context: Context, var listener: Listener) : RecyclerView.Adapter<MainAdapter.ViewHolder>() {

    private val items = ArrayList<Any>()

    interface Listener {
        fun onItemClicked(i: Int, category: Int, index: Int, url: String)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    /** Appends surveys (Poll) or fast questions (FastPoll). */
    fun addList(list: List<Any>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearList() {
        items.clear()
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    // Throws ClassCastException if the row is a survey, so use it only at FAST_POLL positions.
    fun getItemAt(position: Int) = items[position] as FastPoll

    // Throws NoSuchElementException when no fast question has the title; if titles are duplicated,
    // the first match's id is returned.
    fun getFastPollid(title: String) = items.filterIsInstance<FastPoll>().first { it.title == title }.id

    override fun getItemViewType(position: Int) = if (items[position] is FastPoll) FAST_POLL else POLL

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_poll, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val (title, image) = if (item is Poll) item.title to item.image else (item as FastPoll).title to item.image
        holder.itemView.title.text = title
        Glide.with(context).load(image).into(holder.itemView.image)
        // Setting null on fast question rows clears any listener a recycled holder still carries
        // from an earlier survey row.
        holder.itemView.setOnClickListener(if (item is Poll) View.OnClickListener {
            listener.onItemClicked(item.id, item.category, holder.adapterPosition, item.image)
        } else null)
    }

    companion object {
        const val POLL = 0
        const val FAST_POLL = 1
    }
}
