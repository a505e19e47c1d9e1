/*
 * Drives a survey screen: it fetches a test or feedback form with the stored user token, builds
 * one inflated page View per question, and posts the collected answers back. Question pages write
 * their state into shared stores (AnswerList, AnswerRepository, EditViewList, RatingViewList), all
 * keyed by page index. Sending reads those stores back by the same index. getViewList must run
 * before a send so the stores hold question ids and input views. setTestSize must be called before
 * sending or moving the progress bar, since both use the page count. After a successful send,
 * clearAnswers empties the stores for the next form.
 */
package com.telmedor.survey.some.ui.test

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView

import com.telmedor.survey.some.R
import com.telmedor.survey.some.data.AnswerList
import com.telmedor.survey.some.data.AnswerRepository
import com.telmedor.survey.some.data.EditViewList
import com.telmedor.survey.some.data.RatingViewList
import com.telmedor.survey.some.model.QuestionAnswer
import com.telmedor.survey.some.model.SendingTestApplication
import com.telmedor.survey.some.model.Test
import com.telmedor.survey.some.model.TestPage
import com.telmedor.survey.some.utils.Const
import com.telmedor.survey.some.utils.Preves
import com.telmedor.survey.some.utils.StartApplication

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One TestAdapter instance serves every multiple-choice page; paging swaps its data rather than
 * creating a new adapter.
 */
class TestPresenter(val view: TestContract.View, val inflater: LayoutInflater) : TestContract.Presenter {

    private var progressBar: ProgressBar? = null
    /**
     * Page count from setTestSize; it bounds the answer loop and is the divisor for progress
     * steps.
     */
    private var testSize = 0
    /**
     * Holds true for each page index whose question type is 1; any other index has no key, so
     * isViewMultiply returns false for it.
     */
    private val map = HashMap<Int, Boolean>()
    /**
     * Pages accumulate here across fillViewList calls, and clearAnswers does not empty this list.
     */
    private var viewList: ArrayList<View>? = ArrayList()
    private val adapter = TestAdapter()

    /**
     * Success needs HTTP 200 and at least one question, so a 200 whose questions list is null or
     * empty goes to the error branch with the response message.
     */
    override fun loadFeedback(qrCode: String) {
        view.showProgress()
        val token = "Token ${Preves.userToken}"
        StartApplication.INSTANCE.service.checkQRCode(qrCode, token)
                .enqueue(object : Callback<Test> {
                    override fun onResponse(call: Call<Test>?, response: Response<Test>?) {
                        if (response != null && response.code() == 200 && (response.body()?.questions?.size ?: 0) > 0) {
                            view.onSuccessFeedbackLoading(response.body()!!)
                            view.hideProgress()
                        } else {
                            view.onErrorFeedbackLoading(response?.message()!!)
                            view.hideProgress()
                        }
                    }

                    override fun onFailure(call: Call<Test>?, t: Throwable?) {
                        t?.printStackTrace()
                        // When the throwable has no localized message, its toString is reported
                        // instead.
                        view.onErrorFeedbackLoading(t?.localizedMessage ?: t.toString())
                        view.hideProgress()
                    }
                })
    }

    /**
     * Unlike loadFeedback, any successful status with a non-null body counts as success, whatever
     * the number of questions.
     */
    override fun loadTes(testId: Int) {
        val token = "Token ${Preves.userToken}"
        if (isViewAttached()) {
            view.showProgress()
            StartApplication.INSTANCE.service.getTest(testId, token).enqueue(object : Callback<Test> {
                override fun onFailure(call: Call<Test>?, t: Throwable?) {
                    if (isViewAttached()) {
                        view.hideProgress()
                        view.onFailureTestLoading()
                    }
                }

                override fun onResponse(call: Call<Test>?, response: Response<Test>?) {
                    if (isViewAttached()) {
                        if (response!!.isSuccessful && response.body() != null) {
                            view.onSuccessTestLoading(response.body()!!)
                            view.hideProgress()
                        } else {
                            view.hideProgress()
                            view.onFailureTestLoading()
                        }
                    }
                }
            })
        }
    }

    /**
     * The answer form is built before the progress is shown. The failure callback runs only when
     * the call itself fails; an HTTP error response just hides the progress.
     */
    override fun sendTest() {
        //Send Test Applications
        val application = createSendApplicationForm()
        if (isViewAttached()) {
            view.showProgress()
            val token = "Token ${Preves.userToken}"
            StartApplication.INSTANCE.service.sendTestApplication(token, application).enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                    view.onFailureTestSending()
                    view.hideProgress()
                }

                override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                    if (response!!.isSuccessful) {
                        view.onSuccessTestSending()
                        // Answers are cleared once the server has taken them, so the next form
                        // starts from empty lists; a refused send keeps them for another try.
                        clearAnswers()
                    }
                    view.hideProgress()
                }
            })
        }
    }

    /**
     * Follows the same steps as sendTest but uses the feedback endpoint and reports success
     * through onSuccessFeedbackSending.
     */
    override fun sendFeadback() {

        //Send Feedback Application
        val application = createSendApplicationForm()
        if (isViewAttached()) {
            view.showProgress()
            val token = "Token ${Preves.userToken}"
            StartApplication.INSTANCE.service.sendFeadbackApplication(token, application)
                    .enqueue(object : Callback<ResponseBody> {
                        override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                            view.onFailureTestSending()
                            view.hideProgress()
                        }

                        override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                            if (response!!.isSuccessful) {
                                view.onSuccessFeedbackSending()
                                clearAnswers()
                            }
                            view.hideProgress()
                        }
                    })
        }
    }

    private fun createSendApplicationForm(): SendingTestApplication {
        // Each page index i reads its question id from AnswerList at the same index. This relies
        // on every page adding exactly one question id, in page order, while the views are filled.
        // The answers of an earlier try are dropped first, so a repeated send holds each page once.
        AnswerList.list.clear()
        for (i in 0 until testSize) {
            Log.i("SIZE", testSize.toString())

            // The answer kind follows whichever store has an entry for the page: typed text for a
            // hybrid page, the rating for a rating page, otherwise the chosen answer id. For
            // example, a rating of 3.5 on page 2 is sent as "3.5", and an untouched bar is sent as
            // "0.0".
            if (EditViewList.getEditText(i) != null) {
                AnswerList.list.add(i, QuestionAnswer(AnswerList.getQuestionId(i), EditViewList.getEditText(i)?.text.toString()))
            } else if (RatingViewList.getRating(i) != null) {
                AnswerList.list.add(i, QuestionAnswer(AnswerList.getQuestionId(i), RatingViewList.getRating(i)?.rating.toString()))
            } else {
                AnswerList.list.add(i, QuestionAnswer(AnswerList.getQuestionId(i), "${AnswerList.getAnswerId(i)}"))
            }
        }
        return SendingTestApplication(AnswerList.getId(), AnswerList.list)
    }

    /**
     * position is the tapped row, size is the number of rows, itemId is the chosen answer's id,
     * and currentItem is the page index.
     */
    fun unDrowAtPosition(recyclerView: RecyclerView, position: Int, size: Int, itemId: Int, currentItem: Int) {
        // Every laid-out row except the tapped one is reset to the unchecked image; rows off screen
        // take theirs when bound. The tapped row's index is recorded as the page's state, which
        // isAnyItemSelected later reads.
        for (i in 0 until size) {
            if (i != position) {
                // findViewByPosition gives null for rows that are not laid out, and the ?. calls
                // then skip those rows.
                val view = recyclerView.layoutManager!!.findViewByPosition(i)
                val imageView = view?.findViewById<ImageView>(R.id.imgChoice)
                imageView?.setImageResource(R.drawable.radio_off)
            } else {
                AnswerList.setCurrentPageState(currentItem, i)
            }
        }
        // The answer id is stored as a string for the page, and createSendApplicationForm later
        // reads it through getAnswerId.
        AnswerList.addAnswerId(currentItem, "$itemId")
        Log.i("TAG: ", "${currentItem} , $itemId")
    }

    fun setAdapterListener(listener: TestAdapter.Listener) {
        adapter.setListener(listener)
    }

    /**
     * Type 1 is multiple choice, and its answers are stored in AnswerRepository under the page
     * index. Type 2 is free text. Every other type becomes a rating page. Views are inflated
     * without a parent, so the root's layout params from XML are not applied.
     */
    private fun fillViewList(questions: List<TestPage>) {
        for (i in 0 until questions.size) {
            when {
                questions[i].type == 1 -> {
                    map[i] = true
                    val view: View = inflater.inflate(R.layout.test_multiply, null)
                    AnswerRepository.setList(i, questions[i].answers)
                    fillMultiplyView(view, questions[i])
                    viewList?.add(view)
                }
                questions[i].type == 2 -> {
                    val view: View = inflater.inflate(R.layout.test_hybrid, null)
                    fillHybridView(view, questions[i], i)
                    viewList?.add(view)
                }
                else -> {
                    val view: View = inflater.inflate(R.layout.test_rating, null)
                    fillRatingView(view, questions[i], i)
                    viewList?.add(view)
                }
            }
        }
    }

    /**
     * The question id is added before anything else so that question ids keep the same order as
     * the pages.
     */
    private fun fillRatingView(view: View, test: TestPage, i: Int) {
        AnswerList.addQuestionId(test.id)
        val tvTitle: TextView = view.findViewById(R.id.ratingTitle)
        val ratingBar: RatingBar = view.findViewById(R.id.ratingBar)
        RatingViewList.add(i, ratingBar)
        tvTitle.text = test.title
    }

    fun isViewMultiply(position: Int) = map[position] != null

    /**
     * A rating bar left at 0 returns false. The !! only runs after the null check has passed.
     */
    fun isRatingSelected(position: Int) = RatingViewList.getRating(position) != null
            && (RatingViewList.getRating(position)?.rating!! > 0)

    /**
     * Points the shared adapter at the page and loads that page's answers when they are stored.
     * Otherwise the adapter keeps the data it already shows.
     */
    fun upRecyclerQuestions(itemPosition: Int) {
        adapter.setCurrentPageIndex(itemPosition)
        if (AnswerRepository.getList(itemPosition) != null) {
            adapter.setDataList(AnswerRepository.getList(itemPosition)!!)
        }
    }

    /**
     * Has the same body as upRecyclerQuestions, so both directions reload the adapter in the same
     * way.
     */
    fun downRecyclerQuestions(itemPosition: Int) {
        adapter.setCurrentPageIndex(itemPosition)
        if (AnswerRepository.getList(itemPosition) != null) {
            adapter.setDataList(AnswerRepository.getList(itemPosition)!!)
        }
    }

    /**
     * Every multiple-choice page's RecyclerView gets the same adapter, first loaded with page 0's
     * answers. The paging methods then switch its data to the current page.
     */
    private fun fillMultiplyView(view: View, test: TestPage) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        tvTitle.text = test.title
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
        if (AnswerRepository.getList(0) != null) {
            adapter.setDataList(AnswerRepository.getList(0)!!)
        }
        recyclerView.adapter = adapter
        fillTestSendingModel(test.id)
    }

    private fun fillTestSendingModel(i: Int) {
        AnswerList.addQuestionId(i)
    }

    private fun fillHybridView(view: View, test: TestPage, position: Int) {
        AnswerList.addQuestionId(test.id)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val etAnswer: EditText = view.findViewById(R.id.etAnswer)
        EditViewList.add(position, etAnswer)
        tvTitle.text = test.title
    }

    /**
     * The page state becomes non-null once unDrowAtPosition has recorded a tapped row for that
     * page.
     */
    fun isAnyItemSelected(pageIndex: Int) = AnswerList.getCurrentPageState(pageIndex) != null

    /**
     * The step uses integer division. For example, testSize 7 gives 14, so seven steps up reach 98
     * and the label reads "98%". ProgressBar keeps progress within 0 to max, so stepping down from
     * 0 stays at 0.
     */
    fun changeProgressValue(testProgress: ProgressBar, index: Int): String {

        this.progressBar = testProgress
        testProgress.max = 100
        val chunkVal = (100 / testSize)
        Log.i("SIZE:", testSize.toString())
        if (index == Const.PROGRESS_UP) {
            testProgress.progress += chunkVal
        } else if (index == Const.PROGRESS_DOWN) {
            testProgress.progress -= chunkVal
        }
        return "${testProgress.progress}%"
    }

    fun setTestSize(size: Int) {
        testSize = size
    }

    /**
     * A page with no edit text returns false, so choice and rating pages count as empty here.
     */
    fun isTextNotEmpty(position: Int): Boolean? {
        return if (EditViewList.getEditText(position) != null) {
            EditViewList.getEditText(position)?.text?.isNotEmpty()
        } else false
    }

    /**
     * Returns null instead of an empty list when no pages exist.
     */
    fun getViewList(response: List<TestPage>): ArrayList<View>? {
        fillViewList(response)
        return if (viewList?.isNotEmpty()!!) viewList else null
    }

    /**
     * Empties the four shared stores; viewList and the multiple-choice map keep their contents.
     */
    fun clearAnswers() {
        AnswerRepository.clear()
        AnswerList.clear()
        EditViewList.clear()
        RatingViewList.clear()
    }

    private fun isViewAttached() = view != null

}
