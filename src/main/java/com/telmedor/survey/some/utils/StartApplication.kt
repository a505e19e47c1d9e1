/*
 * Publishes itself as INSTANCE in onCreate, which the helpers in this package depend on, then
 * builds the ForumService client from a fixed base URL.
 */
package com.telmedor.survey.some.utils

import android.app.Application

class StartApplication : Application() {

    private val URL =
        "https://api.forum-host.example/"
    lateinit var service: ForumService

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this

        service = ApiClient.initRetrofit(URL, this)
    }

    companion object {
        @Volatile lateinit var INSTANCE: StartApplication
    }
}
