/*
 * Holds a drawable resource id and a country code; FlagAdapter shows both in a row.
 */
package com.telmedor.survey.some.model

class Flag(var imageId: Int, var countryCode: String)
