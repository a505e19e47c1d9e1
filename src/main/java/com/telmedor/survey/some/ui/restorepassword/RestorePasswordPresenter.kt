/*
 * Sends a Restore request through the shared Retrofit service and hands the outcome to the view.
 * Progress is shown before the call and hidden after every outcome. A 2xx reply goes to onSuccess
 * with its body. Any other reply has its error body parsed as JSON and its detail string shown. A
 * network failure shows the generic sm_wrong text.
 */
package com.telmedor.survey.some.ui.restorepassword

import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.Restore
import com.telmedor.survey.some.model.UserProfile
import com.telmedor.survey.some.utils.StartApplication
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RestorePasswordPresenter(var v: RestorePasswordContract.View) : RestorePasswordContract.Presenter {

    override fun sendNumber(restore: Restore) {
        v.showProgress()
        StartApplication.INSTANCE.service.sendRestoreNumber(restore).enqueue(object : Callback<UserProfile> {
            override fun onFailure(call: Call<UserProfile>, t: Throwable) {
                v.onError(StartApplication.INSTANCE.getString(R.string.sm_wrong))
                v.hideProgress()
            }

            override fun onResponse(call: Call<UserProfile>, response: Response<UserProfile>) {
                if (response.isSuccessful) {
                    v.onSuccess(response.body()!!)
                } else {
                    try {
                        // If the error body is not JSON or has no detail field, the catch shows
                        // the exception's own message instead.
                        val jObjError = JSONObject(response.errorBody()?.string())
                        v.onError(jObjError.getString("detail"))
                    } catch (e: Exception) {
                        v.onError(e.message!!)
                    }
                }
                v.hideProgress()
            }
        })
    }
}
