/*
 * Restore-password request body: the phone as a number, a step type, and a code that is null when
 * only asking for one.
 */
package com.telmedor.survey.some.model

class Restore(var phone: Int, var type: String, var code: Int?)
