package com.telmedor.survey.some.ui.profile

import com.telmedor.survey.some.model.CreateUser
import com.telmedor.survey.some.model.MProfile
import com.telmedor.survey.some.utils.IProgressBar

/**
 * Pairs the profile screen with its presenter: getUserProfile leads to View.onSuccess, which calls
 * fillProfileData, which answers with onProfiledDataFilled; the progress calls come from
 * IProgressBar.
 */
interface ProfileContract {

    interface View : IProgressBar {

        fun onSuccess(data: CreateUser)

        fun onError(m: String)

        fun onProfiledDataFilled(data: ArrayList<MProfile>)
    }

    interface Presenter {

        fun getUserProfile()

        fun fillProfileData(data: CreateUser)
    }

}
