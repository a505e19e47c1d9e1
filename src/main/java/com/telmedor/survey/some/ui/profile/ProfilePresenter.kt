/*
 * Loads the signed-in user's CreateUser record and turns it into labelled MProfile rows for the
 * profile screen. getUserProfile requests the record by Preves.userId with a Token header and
 * passes the result or an error message to the view. It hides progress on every path.
 * fillProfileData maps coded fields to text from string-array resources and returns the rows
 * through onProfiledDataFilled.
 */
package com.telmedor.survey.some.ui.profile

import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.CreateUser
import com.telmedor.survey.some.model.MProfile
import com.telmedor.survey.some.utils.Preves
import com.telmedor.survey.some.utils.StartApplication
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfilePresenter (var v: ProfileContract.View) : ProfileContract.Presenter {
    override fun getUserProfile() {
        v.showProgress()
        var token = "Token ${Preves.userToken}"
        var id: Int = Preves.userId.toInt()
        StartApplication.INSTANCE.service.getUserProfile(id, token).enqueue(object : Callback<CreateUser> {
            override fun onFailure(call: Call<CreateUser>, t: Throwable) {
                v.onError(StartApplication.INSTANCE.applicationContext!!.getString(R.string.sm_wrong))
                v.hideProgress()
            }

            override fun onResponse(call: Call<CreateUser>, response: Response<CreateUser>) {

                if (response.isSuccessful) {

                    v.onSuccess(response.body()!!)
                    v.hideProgress()

                } else {
                    // An HTTP error body is parsed as JSON and its detail field is shown; if the
                    // body is not JSON or has no detail field, the exception's message is shown
                    // instead.
                    try {

                        val jObjError = JSONObject(response.errorBody()?.string())
                        v.onError(jObjError.getString("detail"))
                    } catch (e: Exception) {
                        v.onError(e.message!!)
                    }

                    v.hideProgress()
                }
            }

        })
    }

    override fun fillProfileData(data: CreateUser) {
        var profileData = ArrayList<MProfile>()
        val famstatus: Array<String>? = StartApplication.INSTANCE.resources?.getStringArray(R.array.fam_status)
        val socstatus: Array<String>? = StartApplication.INSTANCE.resources?.getStringArray(R.array.soc_status)
        val education: Array<String>? = StartApplication.INSTANCE.resources?.getStringArray(R.array.edu)
        val location: Array<String>? = StartApplication.INSTANCE.resources?.getStringArray(R.array.location)


        profileData.add(MProfile("Пользователь", data.full_name!!))
        profileData.add(MProfile("Дата рождения", data.date_born!!))

        // Gender 1 gives the first label; null or any other value gives the second.
        if (data.gender != null && data.gender == 1) {
            profileData.add(MProfile("Пол", "Мужской"))
        } else {
            profileData.add(MProfile("Пол", "Женский"))

        }


        // marital, social_status and education are 1-based codes where 0 means unset, so a row is
        // added only when the code is above 0; for example, marital 2 reads famstatus[1].
        if (data.marital!! > 0) {
            var status = famstatus!![data.marital!! - 1]
            profileData.add(MProfile("Семейное положение", status))

        }

        // location is used as a 0-based index with no offset, so location 3 reads location[3], and
        // a location of 0 still adds a row.
        var loc = location!![data.location!!.toInt()]

        profileData.add(MProfile("Место проживание", loc))

        if (data.social_status!! > 0)  {
            var soc = socstatus!![data.social_status!! - 1]
            profileData.add(MProfile("Социальный статус", soc))


        }

        if (data.education!! > 0)  {
            var edu = education!![data.education!! - 1]
            profileData.add(MProfile("Образование", edu))


        }


        profileData.add(MProfile("E-mail", data.email!!))


        v.onProfiledDataFilled(profileData)
    }

}
