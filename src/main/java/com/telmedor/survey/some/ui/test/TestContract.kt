/*
 * Declares the contract between the test screen and its presenter: the presenter loads a test by
 * id or feedback by QR code and sends tests and feedback, while the view gets success and failure
 * callbacks plus progress display.
 */
package com.telmedor.survey.some.ui.test

import com.telmedor.survey.some.model.Test
import com.telmedor.survey.some.utils.IProgressBar

interface TestContract {
    interface View : IProgressBar {
        fun onSuccessTestLoading(test: Test)
        fun onFailureTestLoading()
        fun onSuccessTestSending()
        fun onFailureTestSending()
        fun onSuccessFeedbackSending()
        fun onDialogButtonClicked()
        fun onSuccessFeedbackLoading(test: Test)
        fun onErrorFeedbackLoading(test: String)

    }

    interface Presenter {
        fun loadTes(testId: Int)
        fun sendTest()
        fun sendFeadback()
        fun loadFeedback(qrCode: String)
    }
}
