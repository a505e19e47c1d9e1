/*
 * Sends a withdrawal request through the application's shared Retrofit service, with the stored
 * user token in the header, and reports the outcome to the view. Progress is shown before the call
 * is queued and hidden after each callback, once the result has been passed on.
 */
package com.telmedor.survey.some.ui.cash

import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.CashPoint
import com.telmedor.survey.some.model.CashResponse
import com.telmedor.survey.some.utils.Preves
import com.telmedor.survey.some.utils.StartApplication
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback

class CashPresenter(var v: CashContract.View): CashContract.Presenter {

    override fun sendCashAmount(cashPoint: CashPoint) {
        v.showProgress()
        StartApplication.INSTANCE.service.sendCashpoints("Token ${Preves.userToken}", cashPoint)
                .enqueue(object : Callback<CashResponse> {
                    override fun onFailure(call: Call<CashResponse>?, t: Throwable?) {
                        v.onError(StartApplication.INSTANCE.getString(R.string.sm_wrong))
                        v.hideProgress()
                    }

                    override fun onResponse(call: Call<CashResponse>?, response: retrofit2.Response<CashResponse>?) {
                        // A successful status with no body is treated as an error and goes through
                        // the errorBody parsing below.
                        if (response!!.isSuccessful && response.body() != null) {
                            v.onCashSuccess(response.body()!!)
                        }
                        else {
                            try {

                                // The error body is read as JSON with a detail field; a missing
                                // body, non-JSON text or absent key throws, and the exception
                                // message is shown instead.
                                val str = response.errorBody()?.string()
                                val jobj = JSONObject(str)
                                v.onError(jobj.get("detail").toString())
                            }
                            catch (e: Exception) {
                                v.onError(e.message!!)
                            }
                        }
                        v.hideProgress()
                        return
                    }

                })
    }

}
