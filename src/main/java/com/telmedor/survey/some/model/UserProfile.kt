/*
 * Holds a user id and a token that may be null; the restore-password reply is read as this.
 */
package com.telmedor.survey.some.model

class UserProfile(var userId: Int, var token: String?)
