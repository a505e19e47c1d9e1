/*
 * Collects a phone number and a password entered twice, checks them, and merges them with the
 * profile fields passed in from the previous screen into a CreateUser. The click handler saves
 * phone and password to Preves, attaches the user to a prepared ValidationActivity intent, and
 * hands it to PhoneNumberPresenter. The presenter answers through onError or onSuccess. Only
 * onSuccess stores the returned id and starts the prepared intent, so the extra must be attached
 * before sendUser.
 */
package com.telmedor.survey.some.ui.signup

import android.content.Intent
import android.text.TextUtils
import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.CreateUser
import com.telmedor.survey.some.model.CreateUserToNumberActivity
import com.telmedor.survey.some.ui.BaseActivity
import com.telmedor.survey.some.ui.FlagAdapter
import com.telmedor.survey.some.ui.validation.ValidationActivity
import com.telmedor.survey.some.utils.Const
import com.telmedor.survey.some.utils.Preves
import kotlinx.android.synthetic.main.activity_phonenumber.*

class PhoneNumberActivity : BaseActivity(), PhoneNumberContract.view {

    private var numberPresenter: PhoneNumberPresenter? = null
    private var userData : CreateUserToNumberActivity? = null
    private var mIntent : Intent? = null
    var activity : PhoneNumberActivity? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_phonenumber
    }

    // initVars must run first: it creates the presenter and the intent that the click handler
    // uses.
    override fun baseInit() {
        activity = this
        initVars()
        getDataFromIntent()
        actionListener()
    }

    private fun initVars(){
        numberPresenter = PhoneNumberPresenter(this)
        var adapter = FlagAdapter(this, Const.COUNTY_FLAGLIST)
        sp_flag.adapter = adapter
        mIntent = Intent(this, ValidationActivity::class.java)
    }
    private fun getDataFromIntent(){
        // Stays null if the launching intent carried no such extra.
        userData = intent?.getParcelableExtra(Const.USER_DATA)
    }
    private fun actionListener(){
        send_sms.setOnClickListener {
            Preves.e(userData?.date_born.toString())
            if (attemptToSendSms()) {
                // These are saved before the request, so they are kept even if the request later
                // fails.
                Preves.userPhoneNumber = phone.text.toString().trim()
                Preves.setUserPass(pass.text.toString().trim())
                val user = CreateUser(
                    phone = phone.text.toString().trim(),
                    password = pass.text.toString().trim(),
                    password_repeat = rep_pass.text.toString().trim(),
                    full_name = userData?.full_name.toString(),
                    date_born = userData?.date_born.toString(),
                    location = userData?.location.toString(),
                    email = userData?.email.toString(),
                    gender = userData?.gender!!,
                    marital = userData?.marital!!,
                    social_status = userData?.social_status!!,
                    education = userData?.education!!
                )
                mIntent?.putExtra(Const.USER_DATA, user)
                numberPresenter?.sendUser(user)
            }
        }
    }
    // Runs every check instead of stopping at the first, so each empty field shows its own error.
    // For example, with pass "a" and rep_pass empty, rep_pass first gets the fill-field error, the
    // mismatch check then overwrites it, and the result is false.
    private fun attemptToSendSms():Boolean{
        var isValide = true
        if (TextUtils.isEmpty(phone.text)){
            phone.error = getString(R.string.fill_field)
            isValide = false
        }
        if (TextUtils.isEmpty(pass.text)){
            pass.error = getString(R.string.fill_field)
            isValide = false
        }
        if (TextUtils.isEmpty(rep_pass.text)){
            rep_pass.error = getString(R.string.fill_field)
            isValide = false
        }
        // Compares the untrimmed text while the values sent are trimmed, so "abc " and "abc" fail
        // here.
        if (!pass.text.toString().equals(rep_pass.text.toString())){
            rep_pass.error = getString(R.string.pass_mismuch)
            isValide = false
        }
        return  isValide
    }
    override fun onError(m: String) {
        Preves.t(m)
    }
    override fun onSuccess(m: Int) {
        Preves.userId = m.toString()
        goToConfirmActivity()
    }
    private fun goToConfirmActivity(){
        startActivity(mIntent)
    }

}
