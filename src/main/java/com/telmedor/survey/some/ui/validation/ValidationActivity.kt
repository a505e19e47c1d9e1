/*
 * Runs the screen where the user enters a phone confirmation code and trades it for a login token.
 * baseInit publishes the instance in the companion and sets up presenters, listeners and intent
 * data. onResume submits a code passed under SMS_CONTENT by itself. Every submit path goes through
 * attemptToConfirm, which blocks empty input, and then sendValidationCode, which needs a stored
 * user id. ValidationPresenter answers through onSuccess or onError, and success saves the token
 * and resets the task to MainActivity.
 */
package com.telmedor.survey.some.ui.validation

import android.content.Intent
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.CreateUser
import com.telmedor.survey.some.model.ValidationWithNumber
import com.telmedor.survey.some.ui.BaseActivity
import com.telmedor.survey.some.ui.MainActivity
import com.telmedor.survey.some.ui.signup.PhoneNumberContract
import com.telmedor.survey.some.ui.signup.PhoneNumberPresenter
import com.telmedor.survey.some.utils.Const
import com.telmedor.survey.some.utils.Preves
import kotlinx.android.synthetic.main.activity_validation.*

class ValidationActivity : BaseActivity(), ValidationContract.View, PhoneNumberContract.view {


    // The code screen on display: SmsListener checks the SMS permission and asks for it through
    // this instance.
    companion object {
        lateinit var validationActivity: ValidationActivity
    }

    var activity: ValidationActivity? = this

    private lateinit var validationPresenter: ValidationPresenter
    private var mCode: String? = null

    private var userData: CreateUser? = null
    private var resendPresenter: PhoneNumberPresenter? = null

    override fun getLayoutId() = R.layout.activity_validation

    override fun baseInit() {
        // Set first, so the companion reference points at this screen before any other setup runs;
        // it always holds the most recently created instance.
        validationActivity = this
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)

        init()
    }

    private fun init() {
        initPresenters()
        actionListener()
        initVars()
    }

    override fun onResume() {
        super.onResume()
        val data = intent.extras
        var message: String? = null
        // Extras may be absent or empty, in which case message stays null and nothing is
        // submitted.
        if (data != null && !data.isEmpty) {
            message = data.getString(Const.SMS_CONTENT)
        }
        // A code delivered with the intent is filled in and confirmed right away
        if(message!=null) {
            code.setText(message)
            // onResume runs on every return to this screen, so while the intent still carries the
            // code, it is submitted again each time.
            attemptToConfirm()
        }
    }

    private fun initPresenters() {
        validationPresenter = ValidationPresenter(this)
        resendPresenter = PhoneNumberPresenter(this)
    }

    private fun actionListener() {
        code.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                attemptToConfirm()
            }
            // Returning true consumes every editor action, not only Done, so the keyboard's
            // default handling never runs for this field.
            return@OnEditorActionListener true
        })
        done.setOnClickListener { attemptToConfirm() }
    }

    override fun onReceiveSms() {
    }

    private fun initVars() {
        // The CreateUser parcelable sent under USER_DATA; it is null when the intent lacks that
        // extra.
        userData = intent?.getParcelableExtra(Const.USER_DATA)
    }

    private fun attemptToConfirm() {
        // Empty text marks the field with an error and sends nothing; any non-empty text goes on
        // to sendValidationCode.
        if (TextUtils.isEmpty(code.text)) {
            code.error = getString(R.string.fill_field)
        } else sendValidationCode()
    }

    private fun sendValidationCode() {

        // Without a stored user id no request is made, and the error string goes to Preves.t
        // instead.
        if (Preves.userId.isBlank()) Preves.t(getString(R.string.error))
        else {
            val validCode = code.text.toString().trim()
            mCode = validCode
            // The stored id is text and ValidationWithNumber takes an Int, so "42" becomes 42
            // here.
            val userId = Preves.userId.toInt()
            val validationWithNumber = ValidationWithNumber(mCode!!, userId)
            validationPresenter.sendValidationCode(validationWithNumber)

        }
    }

    override fun onSuccess(m: String) {
        // Token and logged-in flag are saved before leaving, so they are in place when
        // MainActivity starts.
        Preves.userToken = m
        Preves.userLoggedIn = true
        toMainActivity()
    }

    private fun toMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes this screen and everything under it, so Back from
        // MainActivity does not lead back to code entry.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    override fun onError(m: String) {
        // Network failures and server error messages from ValidationPresenter arrive here.
        Preves.e(m)
    }

    override fun onSuccess(m: Int) {

    }
}
