/*
 * Holds an amount, a number string and a method that defaults to 1 when omitted.
 */
package com.telmedor.survey.some.model

class CashPoint(
        var amount: Int,
        var method: Int = 1,
        var number : String
)
