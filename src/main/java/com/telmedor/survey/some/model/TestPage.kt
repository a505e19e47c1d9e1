/*
 * One question: its id, title, integer type and list of Answer choices.
 */
package com.telmedor.survey.some.model

class TestPage(var id: Int, var title: String, var type: Int, var answers: List<Answer>)
