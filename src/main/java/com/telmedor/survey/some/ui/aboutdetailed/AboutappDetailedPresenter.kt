/*
 * Fetches one about-app entry by id asynchronously, using the same "Token " header format as the
 * list presenter. It passes the entry's description to the view, or an error message. Unlike the
 * list presenter, it shows no progress indicator.
 */
package com.telmedor.survey.some.ui.aboutdetailed

import com.telmedor.survey.some.model.AboutappDetailed
import com.telmedor.survey.some.utils.Preves
import com.telmedor.survey.some.utils.StartApplication

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class  AboutappDetailedPresenter(var v: AboutappDetailedContract.View):AboutappDetailedContract.Presenter {
    override fun getAboutappDetailed(id: Int) {
        val token = "Token ${Preves.userToken}"
        StartApplication.INSTANCE.service.getAboutappdetailed(token, id)
                .enqueue(object : Callback<AboutappDetailed> {
                    override fun onFailure(call: Call<AboutappDetailed>?, t: Throwable?) {
                        // If t itself is null, the fallback turns it into the text "null".
                        v.onError(t?.localizedMessage ?: t.toString())
                    }

                    override fun onResponse(call: Call<AboutappDetailed>?, response: Response<AboutappDetailed>?) {
                        // Responses outside the success range go to onError with the HTTP status
                        // message.
                        if (response!!.isSuccessful) {
                            v.onAboutDetailedSuccess(response.body()?.description!!)
                        } else {
                            v.onError(response.message())
                        }
                    }

                })


    }
}
