/*
 * Holds a phone number and a password, both kept as strings.
 */
package com.telmedor.survey.some.model

class Signin(var phone: String, var password: String)
