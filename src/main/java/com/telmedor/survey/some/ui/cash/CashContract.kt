/*
 * Declares the presenter's single withdrawal request and the view callbacks it answers with:
 * success, error text and progress control.
 */
package com.telmedor.survey.some.ui.cash

import com.telmedor.survey.some.model.CashPoint
import com.telmedor.survey.some.model.CashResponse
import com.telmedor.survey.some.utils.IProgressBar

interface CashContract {

    interface Presenter {
        fun sendCashAmount(cashPoint: CashPoint)
    }

    interface View: IProgressBar {
        fun onCashSuccess(data: CashResponse)
        fun onError(data: String)
    }

}
