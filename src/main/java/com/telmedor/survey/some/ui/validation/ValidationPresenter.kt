/*
 * Sends confirmation codes and restore requests through the shared Retrofit service and reports
 * results to a ValidationContract.View. Each call shows progress first and is enqueued
 * asynchronously. Retrofit on Android runs the callbacks on the main thread, so the view can touch
 * its widgets directly.
 */
package com.telmedor.survey.some.ui.validation

import com.telmedor.survey.some.model.Restore
import com.telmedor.survey.some.model.UserProfile
import com.telmedor.survey.some.model.UserValidation
import com.telmedor.survey.some.model.ValidationWithNumber
import com.telmedor.survey.some.utils.StartApplication
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ValidationPresenter(val v: ValidationContract.View) : ValidationContract.presenter {

    override fun sendReceiveSms(data: Restore) {
        v.showProgress()
        StartApplication.INSTANCE.service.sendRestoreNumber(data).enqueue(object : Callback<UserProfile>{
            override fun onFailure(call: Call<UserProfile>, t: Throwable) {
                v.hideProgress()
            }

            // Any HTTP response, error statuses included, counts as received; only a network
            // failure skips onReceiveSms.
            override fun onResponse(call: Call<UserProfile>, response: Response<UserProfile>) {
                v.onReceiveSms()
                v.hideProgress()
            }
        })
    }

    override fun sendValidationCode(data: ValidationWithNumber) {
        v.showProgress()
        StartApplication.INSTANCE.service.sendCode(data).enqueue(object :Callback<UserValidation>{

            override fun onFailure(call: Call<UserValidation>, t: Throwable) {
                // A null exception message reaches the view as the text "null" through toString.
                v.onError(t.message.toString())
                v.hideProgress()
            }

            override fun onResponse(call: Call<UserValidation>, response: Response<UserValidation>) {
                // Progress is hidden before onSuccess, which in ValidationActivity navigates away.
                v.hideProgress()
                if(response.isSuccessful){
                    val serverResponse = response.body()
                    // A missing body or token is passed on as the string "null".
                    v.onSuccess(serverResponse?.token.toString())
                }else{
                    val jObjError: JSONObject
                    try {
                        // The error body is parsed as JSON and its "error" field is shown, so
                        // {"error":"Invalid code"} yields Invalid code.
                        jObjError = JSONObject(response.errorBody()?.string())
                        v.onError(jObjError.get("error").toString())
                    } catch (e: Exception) {
                        // Any failure here, such as a non-JSON body or no "error" key, reports the
                        // exception's own message instead.
                        v.onError(e.message!!)
                    }
                }
            }
        })


    }

}
