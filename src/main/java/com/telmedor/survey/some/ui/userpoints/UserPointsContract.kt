/*
 * Links the points screen to its presenter; the view also receives progress show and hide calls
 * through IProgressBar.
 */
package com.telmedor.survey.some.ui.userpoints

import com.telmedor.survey.some.model.Points
import com.telmedor.survey.some.utils.IProgressBar

interface UserPointsContract {

    interface View : IProgressBar {

        fun onError(m: String)

        fun onPointsSuccess(data: Points)

    }

    interface Presenter {

        fun getPoints()

    }

}
