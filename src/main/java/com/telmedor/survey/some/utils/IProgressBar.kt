/*
 * Declares a show and hide pair for a progress indicator.
 */
package com.telmedor.survey.some.utils

interface IProgressBar {

    fun showProgress()
    fun hideProgress()
}
