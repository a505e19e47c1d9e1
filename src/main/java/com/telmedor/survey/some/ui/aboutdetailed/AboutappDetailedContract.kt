/*
 * Defines the calls between the detail screen and its presenter: one fetch by id, answered with a
 * description or an error message.
 */
package com.telmedor.survey.some.ui.aboutdetailed

interface AboutappDetailedContract {
    interface Presenter{
        fun getAboutappDetailed(id: Int)

    }
    interface View{
        fun onAboutDetailedSuccess(desctiption: String)
        fun onError(message: String)

    }
}
