/*
 * Holds two mutable strings, a hint and a title, with no behaviour.
 */
package com.telmedor.survey.some.model

class MProfile(var hint: String, var title: String)
