/*
 * Singleton map from a position to a list of Answer; getList returns null for a position never set
 * or already removed.
 */
package com.telmedor.survey.some.data

import com.telmedor.survey.some.model.Answer

object AnswerRepository {

    private val listOfAnswers = hashMapOf<Int, List<Answer>>()

    fun getList(position: Int): List<Answer>?{
        return listOfAnswers[position]
    }

    /**
     * Replaces any list already stored at that position.
     */
    fun setList(position: Int, list: List<Answer>){
        listOfAnswers[position] = list
    }

    fun removeAt(position: Int){
        listOfAnswers.remove(position)
    }

    fun clear(){
        listOfAnswers.clear()
    }
}
