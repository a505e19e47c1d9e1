/*
 * Declares the result callbacks of the passed-items screen, split into pool and feedback outcomes
 * of success, error or empty, and the two requests its presenter starts.
 */
package com.telmedor.survey.some.ui.passed_pools

import com.telmedor.survey.some.model.PassedPool
import com.telmedor.survey.some.utils.IProgressBar

interface PassedPoolContract {

    interface View: IProgressBar{

        fun onPoolSuccess(data: ArrayList<PassedPool>)
        fun onPoolError(m: String)
        fun onFeedbackSuccess(data: ArrayList<PassedPool>)
        fun onFeedbackError(m: String)
        fun onFeedbackDataEmpty()
        fun onPoollDataEmpty()

    }

    interface Presenter{

        fun getPassedPools()
        fun getPassedFeedback()
    }
}
