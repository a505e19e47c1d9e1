/*
 * Shows the signed-in user's profile as a list of rows. init creates the presenter, starts the
 * request and attaches an empty ProfileAdapter. onSuccess hands the raw record back to the
 * presenter, and its reply through onProfiledDataFilled replaces the adapter's rows.
 */
package com.telmedor.survey.some.ui.profile

import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.CreateUser
import com.telmedor.survey.some.model.MProfile
import com.telmedor.survey.some.ui.BaseActivity
import com.telmedor.survey.some.ui.main.settings.SimpleDividerItemDecoration
import com.telmedor.survey.some.utils.Preves
import kotlinx.android.synthetic.main.activity_profile.*

class ProfileActivity : BaseActivity(), ProfileContract.View {

    override fun onSuccess(data: CreateUser) {
        presenter.fillProfileData(data)

    }

    override fun onError(m: String) {
        Preves.t(m)

    }

    override fun onProfiledDataFilled(data: ArrayList<MProfile>) {

        adapter.setProfileData(data)

    }

    private lateinit var presenter: ProfilePresenter
    private lateinit var adapter: ProfileAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_profile
    }

    override fun baseInit() {

        init()
    }

    // The request is enqueued before adapter is assigned; Retrofit runs the callback later on the
    // main thread, so adapter is already set when the callback uses it.
    private fun init() {

        setTitle(getString(R.string.mprofile))

        presenter = ProfilePresenter(this)
        presenter.getUserProfile()

        adapter = ProfileAdapter(arrayListOf())

        recview.adapter = adapter
        recview.addItemDecoration(SimpleDividerItemDecoration(applicationContext))


    }
}
