/*
 * Process-wide singleton holding the state of one survey session. It keeps an interview id,
 * question ids in the order they were added, answer ids keyed by an index and a saved position per
 * page. clear() resets all of these together.
 */
package com.telmedor.survey.some.data

import com.telmedor.survey.some.model.QuestionAnswer
import com.telmedor.survey.some.model.UserPollAnswer

object AnswerList {

    private var interviewId = 0

    private var answers: UserPollAnswer? = null

    private val listOfQuestionsId = mutableListOf<Int>()

    val list : MutableList<QuestionAnswer> = mutableListOf()

    private val listOfMultiplyAnswersId = hashMapOf<Int, String>()

    private val listOfPageState = hashMapOf<Int, Int>()

    fun setId(id: Int){
        interviewId = id
    }

    fun getId(): Int {
        return interviewId
    }

    fun addQuestionId(id: Int){
        listOfQuestionsId.add(id)
    }

    /**
     * Throws IndexOutOfBoundsException unless position is below the number of ids added since the
     * last clear().
     */
    fun getQuestionId(position: Int): Int{
        return listOfQuestionsId[position]
    }

    fun addAnswerId(index: Int, id: String){
        listOfMultiplyAnswersId[index] = id
    }

    fun getAnswerId(index: Int): String? {
        return listOfMultiplyAnswersId[index]
    }

    fun setCurrentPageState(page: Int, position: Int){
        listOfPageState[page] = position
    }

    /**
     * Returns null for a page whose position was never set since the last clear().
     */
    fun getCurrentPageState(page: Int): Int?{
        return listOfPageState[page]
    }

    fun clear(){
        list.clear()
        interviewId = 0
        listOfPageState.clear()
        listOfQuestionsId.clear()
        listOfMultiplyAnswersId.clear()
    }

}
