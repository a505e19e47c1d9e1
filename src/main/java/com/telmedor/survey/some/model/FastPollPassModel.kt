/*
 * Holds an integer id with a true or false answer.
 */
package com.telmedor.survey.some.model

class FastPollPassModel(var id: Int, var answer: Boolean)
