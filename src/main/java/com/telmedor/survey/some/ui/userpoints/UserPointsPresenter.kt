/*
 * Fetches the user's points with the stored token and reports the result to the view, showing
 * progress while the request is running.
 */
package com.telmedor.survey.some.ui.userpoints

import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.Points
import com.telmedor.survey.some.utils.Preves
import com.telmedor.survey.some.utils.StartApplication
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserPointsPresenter(var v: UserPointsContract.View) : UserPointsContract.Presenter {

    override fun getPoints() {
        v.showProgress()
        val token = "Token " + Preves.userToken

        StartApplication.INSTANCE.service.getUserPoints(token)
            .enqueue(object : Callback<Points> {
                override fun onFailure(call: Call<Points>?, t: Throwable?) {
                    // Network failures show the fixed sm_wrong string rather than the throwable's
                    // message.
                    v.onError(StartApplication.INSTANCE.getString(R.string.sm_wrong))
                    v.hideProgress()
                }

                override fun onResponse(call: Call<Points>?, response: Response<Points>?) {
                    if (response?.isSuccessful == true) {
                        v.onPointsSuccess(response.body()!!)
                    } else
                        v.onError(response?.message()!!)
                    // hideProgress runs after either branch, so progress is cleared on every HTTP
                    // response, just as it is in onFailure.
                    v.hideProgress()
                }

            })
    }

}
