/*
 * Screen where the user types a new password twice and sends it. The activity hands both fields to
 * UpdatePasswordPresenter, which validates them and answers through onFieldsCorrect or
 * onFiledsError. On valid input, the same presenter sends the request and answers through
 * onSuccess or onError.
 */
package com.telmedor.survey.some.ui.updatepassword

import android.content.Intent
import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.CreateUser
import com.telmedor.survey.some.ui.BaseActivity
import com.telmedor.survey.some.ui.MainActivity
import com.telmedor.survey.some.utils.Preves
import kotlinx.android.synthetic.main.activity_update_password.*

class UpdatePasswordActivity : BaseActivity(), UpdatePasswordContract.View {


    override fun getLayoutId(): Int {
        return R.layout.activity_update_password
    }

    override fun baseInit() {
        init()
    }

    lateinit var presenter: UpdatePasswordPresenter

    private fun init() {
        presenter = UpdatePasswordPresenter(this)
        // The field text is read when the button is pressed, not when the listener is attached.
        send.setOnClickListener { presenter.checkFields(pass, rep_pass) }
    }

    override fun onFieldsCorrect(data: CreateUser) {
        presenter.updatePassword(data)
    }

    override fun onFiledsError(m: String) {
        Preves.t(m)
    }

    override fun onSuccess(m: String) {
        Preves.t(getString(R.string.pass_restored))
        Preves.userLoggedIn = true
        toMainActivity()
    }

    private fun toMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // finish drops this screen from the back stack, so pressing Back in MainActivity does not
        // return to the password form.
        finish()
    }

    override fun onError(m: String) {
        Preves.t(m)
    }
}
