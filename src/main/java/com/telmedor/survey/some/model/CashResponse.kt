/*
 * Plain holder for a single mutable detail string.
 */
package com.telmedor.survey.some.model

class CashResponse (
    var detail: String
)
