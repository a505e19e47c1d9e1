/*
 * Asks the server to send a code to the typed phone number, then opens NewpasswordActivity with
 * that number as an Int under Const.PHONE_NUMBER. An empty field only sets the field error and
 * sends nothing. Replies come back from RestorePasswordPresenter through onSuccess and onError,
 * and the progress dialog comes from BaseActivity.
 */
package com.telmedor.survey.some.ui.restorepassword

import android.content.Intent
import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.Restore
import com.telmedor.survey.some.model.UserProfile
import com.telmedor.survey.some.ui.BaseActivity
import com.telmedor.survey.some.ui.newpassword.NewpasswordActivity
import com.telmedor.survey.some.utils.Const
import com.telmedor.survey.some.utils.Preves
import kotlinx.android.synthetic.main.activity_restore_password.*

/**
 * First step of restoring a password: the phone number gets a code, entered on the next screen.
 */
class RestorePasswordActivity : BaseActivity(), RestorePasswordContract.View {

    private lateinit var presenter: RestorePasswordPresenter

    override fun getLayoutId() = R.layout.activity_restore_password

    override fun baseInit() {
        presenter = RestorePasswordPresenter(this)
        send.setOnClickListener {
            // Trimming first means a field holding only spaces counts as empty.
            if (phone.text.toString().trim() == "") phone.error = getString(R.string.fill_field)
            else presenter.sendNumber(Restore(phone.text.toString().trim().toInt(), Const.SEND_CODE, null))
        }
    }

    override fun onSuccess(data: UserProfile) {
        val intent = Intent(this, NewpasswordActivity::class.java)
        // The number is read again from the field when the reply arrives, not taken from the
        // request that was sent.
        intent.putExtra(Const.PHONE_NUMBER, phone.text.toString().trim().toInt())
        startActivity(intent)
    }

    override fun onError(message: String) {
        Preves.t(message)
    }
}
