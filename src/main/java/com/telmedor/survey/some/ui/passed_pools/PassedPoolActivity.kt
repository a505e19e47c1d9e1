/*
 * Shows one list of passed items built from two separate requests, pools and feedback. baseInit
 * creates the adapter, presenter and an empty shared list, starts both requests and attaches the
 * adapter. Each success callback appends to that list, orders it newest first and hands the same
 * list to the adapter. Each empty callback shows the placeholder only if neither request has added
 * anything yet. A pool error is passed to Preves.t; a feedback error is ignored.
 */
package com.telmedor.survey.some.ui.passed_pools

import android.view.View
import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.PassedPool
import com.telmedor.survey.some.ui.BaseActivity
import com.telmedor.survey.some.ui.main.settings.SimpleDividerItemDecoration
import com.telmedor.survey.some.utils.Preves
import kotlinx.android.synthetic.main.activity_passed_pool.*

class PassedPoolActivity: BaseActivity(), PassedPoolContract.View{

    override fun baseInit() {
        title = getString(R.string.passed_pool)
        adapter = PassedPoolAdapter()
        presenter = PassedPoolPresenter(this)
        // The list must exist before either request is started, since both success callbacks add
        // into it.
        data = ArrayList()
        presenter.getPassedPools()
        presenter.getPassedFeedback()
        recview.adapter = adapter
        recview.addItemDecoration(SimpleDividerItemDecoration(this))
        isFeedbackEmpty = false
        isPoolEmpty = false
    }

    private lateinit var adapter: PassedPoolAdapter
    private lateinit var presenter: PassedPoolPresenter
    private var isPoolEmpty:Boolean? = null
    private var isFeedbackEmpty:Boolean? = null
    private lateinit var data: ArrayList<PassedPool>

    override fun getLayoutId() = R.layout.activity_passed_pool

    override fun onFeedbackError(m: String) {
    }

    override fun onFeedbackSuccess(data: ArrayList<PassedPool>) {
        if (data.isNotEmpty()){
            this.data.addAll(data)

            // Sorting by date ascending and then reversing gives newest first; for example
            // existing [B] plus feedback [A, C] becomes [A, B, C] and then [C, B, A].
            if (this.data.size > 1){
                this.data.sortBy { it.date }
            }
            this.data.reverse()

            adapter.setPassedPoolData(this.data)
            no_passed_pool.visibility = View.GONE
            recview.visibility = View.VISIBLE
        }
    }
    override fun onFeedbackDataEmpty() {
        Preves.e(data.size.toString() + " feed")
        // The pool request may already have filled data, so the placeholder is kept hidden in that
        // case.
        if (data.isEmpty()){
            no_passed_pool.visibility = View.VISIBLE
            recview.visibility = View.GONE
        }else{
            no_passed_pool.visibility = View.GONE
            recview.visibility = View.VISIBLE

        }
    }


    override fun onPoollDataEmpty() {
        Preves.e(data.size.toString() + " pool")
        if (data.isEmpty()){
            no_passed_pool.visibility = View.VISIBLE
            recview.visibility = View.GONE
        }else{
            no_passed_pool.visibility = View.GONE
            recview.visibility = View.VISIBLE

        }
    }

    // Pool items join any feedback already in data, newest first like in onFeedbackSuccess, since
    // either answer may come first.
    override fun onPoolSuccess(data: ArrayList<PassedPool>) {
        if (data.isNotEmpty()){
            this.data.addAll(data)
            this.data.sortByDescending { it.date }
            adapter.setPassedPoolData(this.data)
            no_passed_pool.visibility = View.GONE
            recview.visibility = View.VISIBLE
        }
    }
    override fun onPoolError(m: String) {
        Preves.t(m)
    }
}
