/*
 * Declares the backend HTTP API, and Retrofit builds the implementation. Each method returns an
 * unstarted Call that the caller runs with enqueue or execute. Paths are relative to the Retrofit
 * base URL, {id}-style segments are filled from @Path arguments, and @Body objects are serialized
 * by the configured converter. Account creation, code validation, password restore and login send
 * no Authorization header. The other calls take the header value as a String argument and send it
 * unchanged, so the caller supplies any prefix the server expects.
 */
package com.telmedor.survey.some.utils

import com.telmedor.survey.some.model.Aboutapp
import com.telmedor.survey.some.model.AboutappDetailed
import com.telmedor.survey.some.model.CashPoint
import com.telmedor.survey.some.model.CashResponse
import com.telmedor.survey.some.model.CreateUser
import com.telmedor.survey.some.model.FastPoll
import com.telmedor.survey.some.model.FastPollPassModel
import com.telmedor.survey.some.model.FirebaseToken
import com.telmedor.survey.some.model.PassedPool
import com.telmedor.survey.some.model.Points
import com.telmedor.survey.some.model.Poll
import com.telmedor.survey.some.model.Restore
import com.telmedor.survey.some.model.SendingTestApplication
import com.telmedor.survey.some.model.Signin
import com.telmedor.survey.some.model.Test
import com.telmedor.survey.some.model.UpdatePassword
import com.telmedor.survey.some.model.UserProfile
import com.telmedor.survey.some.model.UserValidation
import com.telmedor.survey.some.model.ValidationWithNumber
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface ForumService {

    @POST("api/v1/users/create/")
    fun createUser(@Body user: CreateUser): Call<UserProfile>

    /**
     * Used by ValidationPresenter.sendValidationCode; the UserValidation reply carries the token
     * the app stores on success.
     */
    @POST("api/v1/users/validate-phone/")
    fun sendCode(@Body code: ValidationWithNumber): Call<UserValidation>

    /**
     * Used by ValidationPresenter.sendReceiveSms, which does not read the UserProfile body.
     */
    @POST("api/v1/users/restore-password/")
    fun sendRestoreNumber(@Body number: Restore): Call<UserProfile>

    @POST("api/v1/users/login/")
    fun signin(@Body signin: Signin): Call<UserProfile>

    /**
     * PATCH sends a CreateUser body to change fields of the user whose id fills the path.
     */
    @PATCH("api/v1/users/{id}/")
    fun sendUpdatePassword(@Path("id") id: Int,@Header("Authorization") token: String,
                           @Body body: CreateUser): Call<UpdatePassword>

    /**
     * The profile comes back as a CreateUser, the same type used to create accounts.
     */
    @GET("api/v1/users/{user_id}/")
    fun getUserProfile(@Path("user_id") userId: Int,@Header("Authorization") token: String): Call<CreateUser>

    //fast polls
    @GET("polls/short_question/")
    fun getShortQuestions(@Header("Authorization") token: String): Call<List<FastPoll>>

    /**
     * Calls typed Call<ResponseBody>, like this one, return the raw body with no model class
     * parsing it.
     */
    @POST("polls/pass_short_questions/")
    fun passShortPull(@Header("Authorization") token: String, @Body fastPollPassModel: FastPollPassModel): Call<ResponseBody>

    @GET("polls/interviews")
    fun getListOfQuestionnaire(@Header("Authorization") token: String): Call<List<Poll>>

    @POST("polls/passed_interviews/")
    fun sendTestApplication(
        @Header("Authorization") token: String,
        @Body testApplication: SendingTestApplication
    ): Call<ResponseBody>


    /**
     * Loads one interview by id into a Test, the same type checkQRCode returns.
     */
    @GET("polls/interviews/{interview_id}/")
    fun getTest(
        @Path("interview_id") testId: Int,
        @Header("Authorization") token: String
    ): Call<Test>

    @GET("polls/passed_interviews/")
    fun getAllPassedPolls(@Header("Authorization") token: String): Call<ArrayList<PassedPool>>

    @GET("appinfo/information/{id}/")
    fun getAboutappdetailed(
        @Header("Authorization") token: String,
        @Path("id") aboutappId: Int
    ): Call<AboutappDetailed>

    @POST("points/withdrawal/")
    fun sendCashpoints(
        @Header("Authorization") token: String,
        @Body points: CashPoint
    ): Call<CashResponse>

    @GET("api/v1/users/points")
    fun getUserPoints(@Header("Authorization") token: String): Call<Points>

    @GET("appinfo/information")
    fun getAboutapp(@Header("Authorization") token: String): Call<ArrayList<Aboutapp>>

    /**
     * The QR value travels in a custom "QR" header on a GET, not in the path or a query.
     */
    @GET("feedback/")
    fun checkQRCode(@Header("QR") id: String, @Header("Authorization") token: String): Call<Test>

    /**
     * Takes the same SendingTestApplication model as sendTestApplication but posts it to the
     * feedback endpoint.
     */
    @POST("feedback/passed_feedback/")
    fun sendFeadbackApplication(
        @Header("Authorization") token: String,
        @Body feedbackApplication: SendingTestApplication
    ): Call<ResponseBody>

    /**
     * Returns the same PassedPool list type as getAllPassedPolls.
     */
    @GET("feedback/passed_feedback/")
    fun getAllPassedFeedback(@Header("Authorization") token: String): Call<ArrayList<PassedPool>>

    @POST("notifications/devices/")
    fun sendFirebaseToken(
        @Header("Authorization") token: String,
        @Body firebaseToken: FirebaseToken
    ): Call<ResponseBody>

}
