/*
 * Shows the answer choices of one test page as radio-style rows in a RecyclerView. The caller
 * supplies the page index and the answer list, and each setter redraws every row. Binding marks a
 * row as chosen when its position equals the value AnswerList holds for the current page. A click
 * reads the row's position from its view tag, turns that row's image on and reports the answer id,
 * position and list size to the Listener, so setListener must be called before any row can be
 * clicked.
 */
package com.telmedor.survey.some.ui.test

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.telmedor.survey.some.R
import com.telmedor.survey.some.data.AnswerList
import com.telmedor.survey.some.model.Answer
import kotlinx.android.synthetic.main.item_test_choice.view.*

class TestAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Page whose stored choice is shown; it starts at 0 until setCurrentPageIndex is called.
    private var currentPageIndex: Int = 0
    private lateinit var mListener: Listener

    // Starts empty, so no rows appear until setDataList is called.
    private var answersList: List<Answer> = ArrayList<Answer>()

    fun setCurrentPageIndex(index: Int) {
        currentPageIndex = index
        notifyDataSetChanged()
    }

    fun setDataList(list: List<Answer>) {
        answersList = list
        notifyDataSetChanged()
    }

    fun setListener(listener: Listener) {
        this.mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // With a null parent the item root's layout_ attributes are not applied, and the row is
        // not attached here because RecyclerView adds it itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_test_choice, null, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return answersList.size
    }

    fun getSize(): Int {
        return answersList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            // The answer already chosen on the current page is shown as selected
            if (AnswerList.getCurrentPageState(currentPageIndex) != null) {
                val state = AnswerList.getCurrentPageState(currentPageIndex)
                // The stored value is compared with row positions, so a value of 2 turns on only
                // the third row and every other row gets radio_off.
                if (state == position) {
                    itemView.imgChoice.setImageResource(R.drawable.radio_on)
                } else {
                    itemView.imgChoice.setImageResource(R.drawable.radio_off)
                }
            } else {
                itemView.imgChoice.setImageResource(R.drawable.radio_off)
            }

            var answer: TextView = itemView.findViewById(R.id.tvTestAnswer)
            answer.text = answersList.get(position).answer
            // Recycled views are bound again for new positions, so the tag is rewritten on each
            // bind and the click handler always reads the latest position.
            itemView.tag = position
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    var tempPosition: Int = view!!.tag as Int
                    // Only the clicked row changes here; other rows keep their image until they
                    // are bound again.
                    view.imgChoice.setImageResource(R.drawable.radio_on)
                    mListener.onItemClickedAt(answersList.get(tempPosition).id, tempPosition, answersList.size)
                }
            })
        }
    }

    interface Listener {
        fun onItemClickedAt(itemId: Int, tempPosition: Int, size: Int)
    }
}
