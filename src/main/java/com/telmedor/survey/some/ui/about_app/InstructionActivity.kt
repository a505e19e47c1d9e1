/*
 * Shows a list of about-app entries. On setup it builds a presenter, asks it to fetch the entries
 * and attaches an adapter to the list view. The presenter answers through onSuccess, which passes
 * the list to the adapter. Tapping a row opens the detail screen with that entry's id.
 */
package com.telmedor.survey.some.ui.about_app

import android.content.Intent

import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.Aboutapp
import com.telmedor.survey.some.ui.BaseActivity
import com.telmedor.survey.some.ui.aboutdetailed.AboutappDetailedActivity
import com.telmedor.survey.some.utils.Const

import kotlinx.android.synthetic.main.fragment_settings.*

class InstructionActivity : BaseActivity(), InstructionContract.View, InstructionAdapter.mClickListener {

    override fun getLayoutId(): Int {
       return R.layout.fragment_settings
    }

    private lateinit var adapter : InstructionAdapter
    private lateinit var presenter : InstructionPresenter

    override fun baseInit() {
        title=getString(R.string.instruction)
        presenter= InstructionPresenter(this)
        presenter.getAboutapp()
        // onSuccess writes to adapter, so adapter has to be assigned before the enqueued response
        // is delivered.
        adapter= InstructionAdapter(this)
        recview.adapter=adapter
    }
    override fun onSuccess(data: ArrayList<Aboutapp>) {
        adapter.setAboutData(data)
    }
    override fun onError(m: String) {
    }
    // i is the entry id passed by the adapter, not a row position. It is sent under
    // Const.POSITION_ID, and the detail screen reads it back with a default of 0.
    override fun onAboutappClicklistener(i: Int) {
        var intent= Intent(this,AboutappDetailedActivity::class.java)
        intent.putExtra(Const.POSITION_ID,i)
        startActivity(intent)
    }
}
