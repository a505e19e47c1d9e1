/*
 * Verifies a code for a phone number and, on success, stores the returned user data and moves on
 * to setting a new password. init reads the number from the launching intent and wires the done
 * button to send a Restore through RestorePasswordPresenter, whose onSuccess or onError callback
 * lands here.
 */
package com.telmedor.survey.some.ui.newpassword

import android.content.Intent
import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.Restore
import com.telmedor.survey.some.model.UserProfile
import com.telmedor.survey.some.ui.BaseActivity
import com.telmedor.survey.some.ui.restorepassword.RestorePasswordContract
import com.telmedor.survey.some.ui.restorepassword.RestorePasswordPresenter
import com.telmedor.survey.some.ui.updatepassword.UpdatePasswordActivity
import com.telmedor.survey.some.utils.Const
import com.telmedor.survey.some.utils.Preves
import kotlinx.android.synthetic.main.activity_newpassword.*

class NewpasswordActivity:BaseActivity(), RestorePasswordContract.View{

    override fun baseInit() {
        init()
    }

    var number = 0
    lateinit var presenter: RestorePasswordPresenter

    override fun getLayoutId() = R.layout.activity_newpassword

    override fun onSuccess(data: UserProfile) {
        Preves.userId = data.userId.toString()
        Preves.userToken = data.token!!
        Preves.userPhoneNumber = number.toString()
        startActivity(Intent(this, UpdatePasswordActivity::class.java))
    }

    override fun onError(message: String) {
        Preves.t(message)

    }


    private fun init() {

        // A missing extra leaves number at 0.
        number = intent.getIntExtra(Const.PHONE_NUMBER, 0)
        presenter = RestorePasswordPresenter(this)
        done.setOnClickListener {
            // Inside its own initializer the local code is not yet in scope, so code.text reads
            // the input view; only a non-empty entry is sent.
            val code = code.text.toString()
            if (code != ""){
                val restore = Restore(number, Const.VERIFY, code.toInt())
                presenter.sendNumber(restore)
            }
        }

    }

}
