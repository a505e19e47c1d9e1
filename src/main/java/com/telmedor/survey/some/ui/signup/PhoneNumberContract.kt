/*
 * Pairs the signup view, which also shows and hides progress, with the presenter that submits a
 * CreateUser.
 */
package com.telmedor.survey.some.ui.signup

import com.telmedor.survey.some.model.CreateUser
import com.telmedor.survey.some.utils.IProgressBar

interface PhoneNumberContract {
    interface view: IProgressBar{
        fun onError(m:String)
        fun onSuccess(m: Int)
    }
    interface presenter{
        fun sendUser(user: CreateUser)
    }
}
