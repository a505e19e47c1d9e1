/*
 * Runs the main screen's network calls through the shared service on StartApplication and forwards
 * the results to the view. Each call sends the token read from Preves when the presenter was
 * built. A view that is a Fragment counts as attached only while it is added; any other view
 * always counts as attached. Calls are queued with enqueue, and every callback except the fast
 * question failure checks attachment again before it touches the view. The presenter also builds
 * the Intent that opens TestActivity.
 */
package com.telmedor.survey.some.ui.main.main

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import com.telmedor.survey.some.model.FastPoll
import com.telmedor.survey.some.model.FastPollPassModel
import com.telmedor.survey.some.model.Poll
import com.telmedor.survey.some.ui.test.TestActivity
import com.telmedor.survey.some.utils.Const
import com.telmedor.survey.some.utils.Preves
import com.telmedor.survey.some.utils.StartApplication
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainPresenter(val view: MainContract.View) : MainContract.Presenter {
    /**
     * Read once: if the stored token changes later, this presenter keeps the old value until a new
     * presenter is created.
     */
    private val token = "Token " + Preves.userToken
    override fun getQuestionnaireList() {
        if (isViewAttached()) {
            StartApplication.INSTANCE.service.getListOfQuestionnaire(token)
                    .enqueue(object : Callback<List<Poll>> {
                        override fun onFailure(call: Call<List<Poll>>?, t: Throwable?) {
                            if (isViewAttached())
                                view.onFailureGetQuestionnaireList()
                        }
                
                        override fun onResponse(call: Call<List<Poll>>?, response: Response<List<Poll>>?) {
                            if (isViewAttached()) {
                                response!!
                                // A 401 is treated as a ban. Other failing codes, such as 500,
                                // produce no view callback at all.
                                if (response.isSuccessful && response.body() != null)
                                    view.onSuccessGetQuestionnaireList(response.body()!!)
                                else if (response.code() == 401) {
                                    // the server explains the ban in the "detail" field of the error body
                                    try {
                                        // If reading the error body or its detail key throws, the
                                        // exception's message is passed to onUserBanned instead.
                                        val json = JSONObject(response.errorBody()?.string())
                                        view.onUserBanned(json["detail"].toString())
                                    } catch (e: Exception) {
                                        view.onUserBanned(e.message!!)
                                    }
                                }
                            }
                        }
                    })
        }
        
    }
    
    override fun getFastQuestionList() {
        if (isViewAttached()) {
            val call: Call<List<FastPoll>> = StartApplication.INSTANCE.service.getShortQuestions(token)
            call.enqueue(object : Callback<List<FastPoll>> {
                override fun onFailure(call: Call<List<FastPoll>>, t: Throwable) {
                    view.onFailureFastQuestionsLoading()
                }
                
                override fun onResponse(call: Call<List<FastPoll>>, response: Response<List<FastPoll>>) {
                    if (isViewAttached() && response.isSuccessful && response.body() != null) {
                        view.onSuccessFastQuestionsLoading(response.body()!!)
                    }
                }
            })
        }
    }
    
    /**
     * This method is not part of the contract; MainFragment calls it directly. The Intent carries
     * the category, test id and url under the Const keys, and the given context starts it.
     */
    fun startActivity(id: Int, context: Context, category: Int, url: String) {
        val intent = Intent(context, TestActivity::class.java)
        intent.putExtra(Const.CATEGORY, category)
        intent.putExtra(Const.TEST_ID, id)
        intent.putExtra(Const.URL, url)
        context.startActivity(intent)
        
    }
    
    override fun sendFastPoll(itemIdAtPosition: Int, answer: Boolean) {
        if (isViewAttached()) {
            // The answer is sent exactly as given.
            val model = FastPollPassModel(itemIdAtPosition, answer)
            val call: Call<ResponseBody> = StartApplication.INSTANCE.service.passShortPull(token, model)
            call.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (isViewAttached()) {
                        view.onFailureSendingFastPoll()
                    }
                }
                
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // A non-successful response, such as 400, calls neither view callback.
                    if (isViewAttached() && response.isSuccessful) {
                        view.onSuccessSendingFastPoll()
                    }
                }
            })
        }
    }
    
    /**
     * For a non-Fragment view the cast gives null, and null != false is true, so the view counts
     * as attached. An added Fragment gives true, and a detached one gives false.
     */
    private fun isViewAttached(): Boolean = (view as? Fragment)?.isAdded != false
}
