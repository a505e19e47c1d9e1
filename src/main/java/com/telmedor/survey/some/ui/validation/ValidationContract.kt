/*
 * Pairs the code screen with its presenter: the presenter makes the requests and reports back
 * through View's progress, error, success and SMS callbacks.
 */
package com.telmedor.survey.some.ui.validation

import com.telmedor.survey.some.model.Restore
import com.telmedor.survey.some.model.ValidationWithNumber

interface ValidationContract {

    interface View{
        fun showProgress()
        fun hideProgress()
        fun onError(m:String)
        fun onSuccess(m: String)
        fun onReceiveSms()
    }

    interface presenter{
        fun sendValidationCode(code: ValidationWithNumber)
        fun sendReceiveSms(data: Restore)
    }
}
