/*
 * Pairs a view and a presenter for the main list. The presenter loads full polls and fast
 * true/false questions, sends fast answers and reports each outcome through the matching success
 * or failure method on the view. onUserBanned carries a text message to show.
 */
package com.telmedor.survey.some.ui.main.main

import com.telmedor.survey.some.model.FastPoll
import com.telmedor.survey.some.model.Poll

interface MainContract {
    interface View {
        fun onSuccessGetQuestionnaireList(listOfPolls: List<Poll>)
        fun onFailureGetQuestionnaireList()
        fun onSuccessFastQuestionsLoading(list: List<FastPoll>)
        fun onFailureFastQuestionsLoading()
        fun onSuccessSendingFastPoll()
        fun onFailureSendingFastPoll()
        fun onUserBanned(message: String)
    }

    interface Presenter {
        fun getFastQuestionList()
        fun getQuestionnaireList()
        fun sendFastPoll(itemIdAtPosition: Int, answer: Boolean)
    }
}
