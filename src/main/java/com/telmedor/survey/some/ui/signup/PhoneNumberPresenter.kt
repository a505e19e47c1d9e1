/*
 * Sends a CreateUser through the application's service asynchronously and reports the outcome to
 * the view. It shows progress first and hides it on every path. A successful reply passes the
 * returned userId to onSuccess. A failure passes the throwable's message, or the "error" field of
 * the error body.
 */
package com.telmedor.survey.some.ui.signup

import com.telmedor.survey.some.model.CreateUser
import com.telmedor.survey.some.model.UserProfile
import com.telmedor.survey.some.utils.StartApplication
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PhoneNumberPresenter(val view: PhoneNumberContract.view) : PhoneNumberContract.presenter{
    override fun sendUser(user: CreateUser) {
        view.showProgress()
        StartApplication.INSTANCE.service.createUser(user).enqueue(object : Callback<UserProfile>{
            override fun onFailure(call: Call<UserProfile>, t: Throwable) {
                view.onError(t.message.toString())
                view.hideProgress()
            }
            override fun onResponse(call: Call<UserProfile>, response: Response<UserProfile>) {

                if (response.isSuccessful){
                    view.onSuccess(response.body()?.userId!!)
                    view.hideProgress()
                }else{
                    // If the error body is not JSON or has no "error" key, the parsing exception's
                    // message is reported instead.
                    try{
                        val json = JSONObject(response.errorBody()?.string())
                        view.onError(json.get("error").toString())
                    }catch (e : Exception){
                        view.onError(e.message!!)
                    }
                    view.hideProgress()
                }
            }
        })
    }
}
