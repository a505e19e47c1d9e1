/*
 * Data class holding a poll's id, image, title and its negative and positive answer counts.
 */
package com.telmedor.survey.some.model

data class FastPoll (
    var id: Int,
    var image: String,
    var title: String,
    var negative_answers: Int,
    var positive_answers: Int
)
