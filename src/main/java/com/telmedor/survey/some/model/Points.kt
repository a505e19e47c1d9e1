/*
 * Wraps one mutable integer count of points, with no other state.
 */
package com.telmedor.survey.some.model

class Points(var points: Int)
