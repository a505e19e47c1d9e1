/*
 * Sets the callbacks between the login screen and its presenter: the presenter validates fields
 * and signs in, and the view receives each validation or sign-in result.
 */
package com.telmedor.survey.some.ui.authorization

import android.widget.EditText
import android.widget.TextView

import com.telmedor.survey.some.model.Signin
import com.telmedor.survey.some.model.UserProfile
import com.telmedor.survey.some.utils.IProgressBar

interface AuthorizationContract{
    interface View : IProgressBar{
        fun onError(m: String)
        fun onInvalidLog()
        fun onValidLog(data: Signin)
        fun onSuccess(data: UserProfile)
    }
    interface Presenter{
        fun attemptLog(textViews: Array<EditText>)
        fun signIn(user: Signin)
        fun invalidUser(errorBody: TextView)
    }
}
