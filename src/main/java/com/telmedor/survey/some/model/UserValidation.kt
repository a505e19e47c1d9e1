/*
 * Holds only a token, which may be null, with no other state.
 */
package com.telmedor.survey.some.model

class UserValidation(var token: String?)
