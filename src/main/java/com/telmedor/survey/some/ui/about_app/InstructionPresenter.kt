/*
 * Fetches the about-app entries asynchronously, sending the stored user token, and reports the
 * result to the view. Progress is shown before the request and hidden on every outcome. Error
 * messages come from the exception on failure or from the HTTP status on a rejected response.
 */
package com.telmedor.survey.some.ui.about_app

import com.telmedor.survey.some.model.Aboutapp
import com.telmedor.survey.some.utils.Preves
import com.telmedor.survey.some.utils.StartApplication

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InstructionPresenter(var v: InstructionContract.View) : InstructionContract.Presenter {
    override fun getAboutapp() {
        v.showProgress()
        // Builds the authorization value as "Token " followed by the saved token, for example
        // "Token abc123".
        var token = "Token ${Preves.userToken}"
        StartApplication.INSTANCE.service
                .getAboutapp(token)
                .enqueue(object : Callback<ArrayList<Aboutapp>> {
                    override fun onFailure(call: Call<ArrayList<Aboutapp>>, t: Throwable) {
                        // Uses the exception's text when it has no localized message.
                        v.onError(t.localizedMessage ?: t.toString())
                        v.hideProgress()
                    }

                    override fun onResponse(call: Call<ArrayList<Aboutapp>>, response: Response<ArrayList<Aboutapp>>) {
                        var data = response.body()
                        // An empty list counts as an error, so the view's onSuccess only ever gets
                        // at least one entry.
                        if (response.isSuccessful && data!!.size > 0) {
                            v.onSuccess(data)
                            v.hideProgress()
                        } else {
                            v.onError(response.message())
                            v.hideProgress()
                        }
                    }
                })

    }

}
