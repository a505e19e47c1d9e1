/*
 * Holds a date and an interview as text, plus an integer points count.
 */
package com.telmedor.survey.some.model

class PassedPool(var date: String, var points: Int, var interview: String)
