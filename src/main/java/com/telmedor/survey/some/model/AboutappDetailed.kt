/*
 * Plain holder for a single mutable description string.
 */
package com.telmedor.survey.some.model

class AboutappDetailed(var description: String)
