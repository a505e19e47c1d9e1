/*
 * Links the password update screen to its presenter: the presenter checks two password fields and
 * sends the update, reporting each outcome through a View callback.
 */
package com.telmedor.survey.some.ui.updatepassword

import android.widget.EditText
import com.telmedor.survey.some.model.CreateUser

interface UpdatePasswordContract {

    interface View {

        fun onFieldsCorrect(data: CreateUser)

        fun onError(m: String)

        fun onSuccess(m: String)

        fun onFiledsError(m: String)

    }

    interface Presenter {

        fun checkFields(pass1: EditText, pass2: EditText)

        fun updatePassword(data: CreateUser)
    }

}
