/*
 * Defines the calls between the about-app list screen and its presenter. The view also takes
 * progress show and hide calls through IProgressBar.
 */
package com.telmedor.survey.some.ui.about_app

import com.telmedor.survey.some.model.Aboutapp
import com.telmedor.survey.some.utils.IProgressBar

interface InstructionContract {
    interface Presenter {
        fun getAboutapp()
    }
    interface View: IProgressBar {
        fun onSuccess(data: ArrayList<Aboutapp>)
        fun onError(m: String)
    }
}
