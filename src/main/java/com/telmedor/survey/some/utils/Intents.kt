/*
 * Starts an activity of the given class from the application context, needing no calling activity.
 */
package com.telmedor.survey.some.utils

import android.content.Intent

class Intents {

    companion object {
        fun toSecondActivity(to: Class<*>) {

            StartApplication.INSTANCE.startActivity(Intent(StartApplication.INSTANCE.applicationContext, to))
        }
    }
}
