/*
 * Holds an id, title, points count, image address and its TestPage questions.
 */
package com.telmedor.survey.some.model

class Test(var id: Int, var title: String, var points: Int, var image: String, var questions: List<TestPage>)
