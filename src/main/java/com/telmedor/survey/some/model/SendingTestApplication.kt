/*
 * Pairs an interview id with the list of QuestionAnswer answers given.
 */
package com.telmedor.survey.some.model

class SendingTestApplication(var interview: Int, var answers: List<QuestionAnswer>)
