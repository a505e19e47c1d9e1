/*
 * Shows the user's point balance and opens CashActivity for withdrawal. The balance stored in
 * Preves is shown at once while UserPointsPresenter fetches the current value. A successful reply
 * overwrites both the stored value and the shown text.
 */
package com.telmedor.survey.some.ui.userpoints

import android.content.Intent
import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.Points
import com.telmedor.survey.some.ui.BaseActivity
import com.telmedor.survey.some.ui.cash.CashActivity
import com.telmedor.survey.some.utils.Preves
import kotlinx.android.synthetic.main.activity_userpoints.*

class UserPointsActivity : BaseActivity(), UserPointsContract.View {

    override fun getLayoutId(): Int {
        return R.layout.activity_userpoints
    }

    override fun baseInit() {
        init()
    }


    // initVar starts the request first. Retrofit's enqueue delivers its callback later on the main
    // thread, so initView's cached text is set before the reply can replace it.
    fun init() {
        initVar()
        initView()
        actionListener()
    }

    private fun actionListener() {
        withdrawal.setOnClickListener {
            startActivity(Intent(this, CashActivity::class.java))
        }
    }

    private fun initView() {
        points.text = "На вашем балансе " + Preves.userPoint + " баллов"
    }

    lateinit var presenter: UserPointsPresenter

    private fun initVar() {
        title = getString(R.string.withdrawal)
        presenter = UserPointsPresenter(this)
        presenter.getPoints()
    }

    override fun onPointsSuccess(data: Points) {
        // Updating the cached balance lets the next opening of this screen show it before its own
        // request returns.
        Preves.userPoint = data.points.toString()
        points.text = "На вашем балансе " + data.points.toString() + " баллов"
    }

    override fun onError(m: String) {
        Preves.t(m)
    }

}
