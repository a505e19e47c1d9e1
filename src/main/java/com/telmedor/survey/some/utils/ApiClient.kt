package com.telmedor.survey.some.utils

import android.content.Context
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    /**
     * Builds ForumService over OkHttp with Gson. The system property forum.api.url, where set,
     * replaces the given address (a stand-in server on this machine).
     */
    fun initRetrofit(url: String, context: Context): ForumService {
        return Retrofit.Builder()
                .baseUrl(System.getProperty("forum.api.url") ?: url)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ForumService::class.java)
    }
}
