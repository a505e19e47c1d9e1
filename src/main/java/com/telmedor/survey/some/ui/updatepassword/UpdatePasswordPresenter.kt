/*
 * Checks the two password inputs and sends the new password through the app's Retrofit service.
 * checkFields does not send anything itself: it hands a CreateUser to the view, and the view
 * decides whether to call updatePassword. The reply then arrives asynchronously through the
 * enqueued callback.
 */
package com.telmedor.survey.some.ui.updatepassword

import android.widget.EditText
import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.CreateUser
import com.telmedor.survey.some.model.UpdatePassword
import com.telmedor.survey.some.utils.Preves
import com.telmedor.survey.some.utils.StartApplication
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdatePasswordPresenter(var v: UpdatePasswordContract.View) : UpdatePasswordContract.Presenter {

    override fun checkFields(pass: EditText, rep_pass: EditText) {
        val p = pass.text.toString()
        val rp = rep_pass.text.toString()

        // Emptiness is checked before equality, and the text is not trimmed, so a field of spaces
        // passes. For example, empty and "x" gives fill_field, while "abc" and "abd" gives
        // pass_mismuch.
        if(p=="" || rp==""){
            v.onFiledsError(pass.context.getString(R.string.fill_field))
        }else{
            if(p!=rp){
                v.onFiledsError(pass.context.getString(R.string.pass_mismuch))
            }else{
                // The password fills the second and third constructor arguments, and all other
                // arguments are null.
                var cu = CreateUser(
                    null, p, rp, null, null, null, null, null,
                    null, null, null)
                v.onFieldsCorrect(cu)
            }
        }

    }

    override fun updatePassword(data: CreateUser) {
        // The authorization value is the word Token, a space, then the stored user token.
        val token = "Token "+ Preves.userToken

        // parseInt throws NumberFormatException if the stored user id is not a decimal integer.
        StartApplication.INSTANCE.service.sendUpdatePassword(
                Integer.parseInt(Preves.userId), token, data)
            .enqueue(object : Callback<UpdatePassword> {
                override fun onFailure(call: Call<UpdatePassword>, t: Throwable) {
                    // localizedMessage can be null, so the throwable's string form is the
                    // fallback.
                    v.onError(t.localizedMessage ?: t.toString())
                }

                override fun onResponse(
                    call: Call<UpdatePassword>,
                    response: Response<UpdatePassword>
                ) {
                    // onSuccess fires only for a 2xx status. The activity ignores its message and
                    // shows pass_restored; any other status goes to onError.
                    if(response.isSuccessful){
                        v.onSuccess(response.message())
                    } else {
                        v.onError(response.message())
                    }
                }

            })
    }

}
