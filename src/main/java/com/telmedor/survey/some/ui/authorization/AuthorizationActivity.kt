/*
 * Login screen that collects a phone number and password, passes them to AuthorizationPresenter
 * and reacts to the results it reports back. baseInit runs its steps in order: a stored login
 * opens MainActivity, then the presenter and country flag spinner are set up, the listeners are
 * attached and the toolbar home button is hidden. The keyboard Done action and the enter button
 * both check connectivity and then hand the phone and password fields to presenter.attemptLog. On
 * success the id, token and trimmed phone are saved in Preves, and the logged-in flag is set only
 * when remember_me is checked.
 */
package com.telmedor.survey.some.ui.authorization

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.Signin
import com.telmedor.survey.some.model.UserProfile
import com.telmedor.survey.some.ui.BaseActivity
import com.telmedor.survey.some.ui.FlagAdapter
import com.telmedor.survey.some.ui.MainActivity
import com.telmedor.survey.some.ui.restorepassword.RestorePasswordActivity
import com.telmedor.survey.some.ui.signup.SignupActivity
import com.telmedor.survey.some.utils.Const
import com.telmedor.survey.some.utils.Preves

import kotlinx.android.synthetic.main.activity_authorization.*

class AuthorizationActivity : BaseActivity(), AuthorizationContract.View {


    // Assigned in init, which baseInit calls before actionListener, so the listeners that use it
    // find it set.
    private lateinit var presenter: AuthorizationPresenter

    override fun getLayoutId(): Int = R.layout.activity_authorization


    override fun baseInit() {
        isLogged()
        init()
        actionListener()
        removeToolbar()
    }

    private fun removeToolbar(){
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)
    }

    private fun isLogged() {
        // The flag is stored only by an earlier login with remember_me checked, so that user skips
        // the form.
        if (Preves.userLoggedIn) toMainActivity()
    }

    fun init(){
        presenter = AuthorizationPresenter(this)
        val adapter = FlagAdapter(this, Const.COUNTY_FLAGLIST)
        sp_flag.adapter = adapter
        // Going offline is only reported here; the form stays usable and each submit checks
        // connectivity again.
        if (!Preves.isOnline()) mSnack()
    }

    private fun actionListener(){
        sigup.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                toNextActivity()
            }
        })
        password.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, id: Int, event: KeyEvent?): Boolean {
                // IME_NULL is the id reported for an Enter key press, so Enter submits just as
                // Done does; returning true consumes the action.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    if (!Preves.isOnline()) mSnack()
                    else{
                        // Order matters: the presenter reads index 0 as the phone and index 1 as
                        // the password.
                        val textViews = arrayOf(phone, password)
                        presenter.attemptLog(textViews)
                    }
                    return true
                }
                return false
            }
        })
        forgot_password.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@AuthorizationActivity, RestorePasswordActivity::class.java))
            }
        })

        enter.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (!Preves.isOnline()) mSnack()
                else{
                    val textViews = arrayOf(phone, password)
                    presenter.attemptLog(textViews)
                }
            }
        })
    }

    fun toNextActivity(){
        startActivity(Intent(this, SignupActivity::class.java))
    }

    private fun mSnack(){
        Preves.snack(findViewById(R.id.parent_layout), getString(R.string.no_internet))
    }

    // Local validation passed, so the presenter now makes the network call.
    override fun onValidLog(data: Signin) = presenter.signIn(data)

    // The server rejected the credentials, and the presenter makes num_pass_error visible.
    override fun onInvalidLog() = presenter.invalidUser(num_pass_error)

    override fun onSuccess(data: UserProfile) {
        Preves.userId = data.userId.toString()
        Preves.userToken = data.token.toString()
        Preves.userPhoneNumber = phone.text.toString().trim()
        // If remember_me is unchecked, the id and token are still stored, but the next launch
        // shows this form again.
        if (remember_me.isChecked) Preves.userLoggedIn = true
        toMainActivity()
    }


    private fun toMainActivity(){
        startActivity(Intent(this, MainActivity::class.java))
        // finish removes this screen from the back stack, so Back from MainActivity does not
        // return to the login form.
        finish()
    }

    // Network failures and unparsed server errors appear as a message through Preves.t.
    override fun onError(m: String) = Preves.t(m)

}
