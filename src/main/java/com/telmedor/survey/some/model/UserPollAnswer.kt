package com.telmedor.survey.some.model

/**
 * Placeholder for AnswerList.answers, which nothing fills yet.
 */
class UserPollAnswer
