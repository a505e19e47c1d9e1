/*
 * Fetches the user's passed feedback and passed polls as PassedPool lists through
 * StartApplication.INSTANCE.service, and reports each result to the view. Both methods send "Token
 * " plus Preves.userToken as the header and enqueue the call. They split the reply into a
 * non-empty list, an empty list or an error. Only getPassedFeedback shows and hides progress.
 */
package com.telmedor.survey.some.ui.passed_pools

import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.PassedPool
import com.telmedor.survey.some.utils.Preves
import com.telmedor.survey.some.utils.StartApplication
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PassedPoolPresenter (var v: PassedPoolContract.View) : PassedPoolContract.Presenter {
    override fun getPassedFeedback() {
        v.showProgress()

        var token = "Token ${Preves.userToken}"

        StartApplication.INSTANCE.service.getAllPassedFeedback(token).enqueue (object : Callback<ArrayList<PassedPool>> {
            // No HTTP reply came back at all; feedback failures also go to onPoolError, with the
            // generic sm_wrong text.
            override fun onFailure(call: Call<ArrayList<PassedPool>>?, t: Throwable?) {

                v.onPoolError(StartApplication.INSTANCE.getString(R.string.sm_wrong))
                v.hideProgress()
            }

            override fun onResponse(call: Call<ArrayList<PassedPool>>?, response: Response<ArrayList<PassedPool>>?) {
                // isSuccessful is checked first, so the body, which is null on HTTP errors, is
                // read only for successful replies.
                if (response!!.isSuccessful && response.body()!!.size > 0) {
                    v.onFeedbackSuccess(response.body()!!)
                    v.hideProgress()
                } else {
                    if (response.isSuccessful && response.body()!!.size == 0 ) {

                        v.onFeedbackDataEmpty()
                        v.hideProgress()

                    } else {
                        // Any non-2xx status lands here; message() is the HTTP reason phrase, not
                        // the server's error body.
                        v.onFeedbackError(response.message())
                        v.hideProgress()

                    }
                }
            }

        })
    }

    /**
     * Same three-way split for polls, but with no progress calls; transport and HTTP errors both
     * go to onPoolError.
     */
    override fun getPassedPools() {

        var token = "Token ${Preves.userToken}"

        StartApplication.INSTANCE.service.getAllPassedPolls(token).enqueue (object : Callback<ArrayList<PassedPool>> {
            override fun onFailure(call: Call<ArrayList<PassedPool>>?, t: Throwable?) {

                v.onPoolError(StartApplication.INSTANCE.getString(R.string.sm_wrong))
            }

            override fun onResponse(call: Call<ArrayList<PassedPool>>?, response: Response<ArrayList<PassedPool>>?) {
                if (response!!.isSuccessful && response.body()!!.size > 0) {
                    v.onPoolSuccess(response.body()!!)
                } else {
                    if (response.isSuccessful && response.body()!!.size == 0 ) {
                        v.onPoollDataEmpty()

                    } else {
                        v.onPoolError(response.message())

                    }
                }
            }

        })
    }

}
