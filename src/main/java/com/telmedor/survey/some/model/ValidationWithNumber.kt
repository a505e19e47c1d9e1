/*
 * Holds a code string together with a user_id number.
 */
package com.telmedor.survey.some.model

class ValidationWithNumber(var code: String, var user_id: Int)
