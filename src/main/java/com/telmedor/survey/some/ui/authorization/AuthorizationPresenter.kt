/*
 * Checks the login fields locally and then signs in through the Retrofit service, reporting each
 * outcome through the view. attemptLog calls view.onValidLog only when every check passes, and the
 * activity routes that call back to signIn. signIn shows progress, enqueues the request, reports
 * the result and hides progress afterwards.
 */
package com.telmedor.survey.some.ui.authorization

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.Signin
import com.telmedor.survey.some.model.UserProfile
import com.telmedor.survey.some.utils.Const
import com.telmedor.survey.some.utils.StartApplication

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuthorizationPresenter(var v: AuthorizationContract.View): AuthorizationContract.Presenter{


    override fun invalidUser(errorBody: TextView) {
        // Hiding and then showing the view leaves the error text visible.
        errorBody.visibility = View.GONE
        errorBody.visibility = View.VISIBLE
    }


    /**
     * Expects data[0] to be the phone field and data[1] the password field.
     */
    override fun attemptLog(data: Array<EditText>) {
        // Reset errors.
        data[0].error = null
        data[1].error = null

        // Store values at the time of the login attempt.
        val phone = data[0].text.toString()
        val password = data[1].text.toString()

        var cancel = false
        var focusView: View? = null

        // Check for a valid password.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            data[1].error = StartApplication.INSTANCE.applicationContext.getString(R.string.error_invalid_password)
            focusView = data[1]
            cancel = true
        }

        // Check for a valid phone number.
        if (TextUtils.isEmpty(phone)) {
            data[0].error = StartApplication.INSTANCE.applicationContext.getString(R.string.error_field_required)
            focusView = data[0]
            cancel = true
        } else if (!isPhoneValid(phone)) {
            data[0].error = StartApplication.INSTANCE.applicationContext.getString(R.string.error_invalid_number)
            focusView = data[0]
            cancel = true
        }



        if (cancel) {
            focusView?.requestFocus()
        } else {
            v.onValidLog(Signin(phone, password))
        }
    }

    fun isPhoneValid(number: String): Boolean {
        // Only the length is checked: "123456789" passes and "12345678" fails, whatever the
        // characters are.
        return number.length == 9
    }

    fun isPasswordValid(password: String): Boolean {
        return password.length > 3
    }


    override fun signIn(user: Signin) {
        v.showProgress()
        StartApplication.INSTANCE.service.signin(user).enqueue(object : Callback<UserProfile>{
            override fun onResponse(call: Call<UserProfile>, response: Response<UserProfile>) {
                // A successful response is assumed to have a body.
                if (response.isSuccessful) v.onSuccess(response.body()!!)
                else if(response.code() == Const.NOT_FOUND) v.onInvalidLog()
                else if(response.code() == Const.INVALID_PASSWORD) v.onInvalidLog()
                else {
                    // The error body is read as JSON with a "detail" field, and a parse failure or
                    // a missing key falls to the catch.
                    try{
                        val jObjError = JSONObject(response.errorBody()?.string())
                        v.onError(jObjError.get("detail").toString())
                    }
                    catch (e: Exception){
                        v.onError(e.message!!)
                    }

                }
                // Runs after every response branch, so progress is hidden in each case.
                v.hideProgress()
            }

            override fun onFailure(call: Call<UserProfile>, t: Throwable) {
                t.printStackTrace()
                // The throwable's message can be null, so toString is used instead.
                v.onError(t.message ?: t.toString())
                v.hideProgress()
            }
        })
    }
}
