package com.telmedor.survey.some.ui.restorepassword

import com.telmedor.survey.some.model.Restore
import com.telmedor.survey.some.model.UserProfile
import com.telmedor.survey.some.utils.IProgressBar

/**
 * Both steps of restoring a password, asking for a code and checking it, go through
 * restore-password.
 */
interface RestorePasswordContract {

    interface View : IProgressBar {
        fun onSuccess(data: UserProfile)
        fun onError(message: String)
    }

    interface Presenter {
        fun sendNumber(restore: Restore)
    }
}
