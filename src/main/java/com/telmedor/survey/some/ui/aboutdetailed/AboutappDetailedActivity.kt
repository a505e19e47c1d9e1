/*
 * Shows the description of one about-app entry. It reads the entry id from the launching intent,
 * asks the presenter to fetch that entry, and puts the returned text into the description view.
 */
package com.telmedor.survey.some.ui.aboutdetailed

import com.telmedor.survey.some.R
import com.telmedor.survey.some.ui.BaseActivity
import com.telmedor.survey.some.utils.Const

import kotlinx.android.synthetic.main.activity_aboutapp_detailed.*

class AboutappDetailedActivity : BaseActivity(), AboutappDetailedContract.View {

    override fun getLayoutId(): Int {
        return R.layout.activity_aboutapp_detailed
    }

    override fun onError(message: String) {
    }

    private lateinit var presenter: AboutappDetailedPresenter
    override fun baseInit() {
        init()
    }

    fun init() {
        // Uses id 0 when the launching intent has no such extra.
        val id = intent.getIntExtra(Const.POSITION_ID, 0)
        presenter = AboutappDetailedPresenter(this)

        presenter.getAboutappDetailed(id)


    }

    override fun onAboutDetailedSuccess(desctiption: String) {
        description.text = desctiption
    }
}
