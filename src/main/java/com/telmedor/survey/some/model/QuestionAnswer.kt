/*
 * Pairs a question's integer id with its answer, kept as text.
 */
package com.telmedor.survey.some.model

class QuestionAnswer(var question: Int, var answer: String)
