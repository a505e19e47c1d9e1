/*
 * Plain holder pairing an id that can be reassigned with a fixed title.
 */
package com.telmedor.survey.some.model

class Aboutapp(var id: Int, val title: String)
