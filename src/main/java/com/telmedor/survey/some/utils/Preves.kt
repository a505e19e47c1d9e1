/*
 * Gathers app-wide helpers: logging and toasts, a retry snackbar tied to a connectivity check,
 * keyboard hiding, and typed accessors over one private SharedPreferences file. All of them reach
 * Android through StartApplication.INSTANCE, so they work only after the application's onCreate
 * has set it. Nothing is cached here: each accessor looks the named file up again, and that file
 * is the only shared state. Writes of phone, password, id, token and point use commit, which
 * blocks until stored, while the login flags and Firebase token use apply, which writes in the
 * background.
 */
package com.telmedor.survey.some.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.support.design.widget.BaseTransientBottomBar
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.telmedor.survey.some.R

class Preves {

    companion object {
        /**
         * Name of the private preferences file; changing it leaves every value saved under the old
         * name unreachable.
         */
        private const val SETTINGS_STORAGE_NAME = "some.telmedor"

        private const val USER_LOGED_IN = "USER_LOGED_IN"
        private const val USER_PHONE_NUMBER = "USER_PHONE_NUMBER"
        private const val USER_PASSWORD = "USER_PASSWORD"
        private const val USER_ID = "USER_ID"
        private const val USER_TOKEN = "USER_TOKEN"
        private const val IS_USER_LOGGEN_ID_FIRST_TIME = "IS_USER_LOGGEN_ID_FIRST_TIME"

        private const val USER_POINT = "USER_POINT"
        private const val USER_FIREBASE_TOKEN = "USER_FIREBASE_TOKEN"

        fun e(
            s: Any?
        ) {
            Log.e("____________", s.toString())
        }

        fun t(
            s: Any?
        ) {
            Toast.makeText(StartApplication.INSTANCE.applicationContext, s.toString(), Toast.LENGTH_SHORT).show()
        }

        /**
         * Shows an indefinite snackbar whose retry action dismisses it when a network is present
         * and otherwise shows a fresh snackbar with the same message, so the prompt stays until
         * connectivity returns.
         */
        fun snack(parentView: View, message: String) {
            val snackbar: Snackbar =
                Snackbar.make(parentView, message, BaseTransientBottomBar.LENGTH_INDEFINITE)
            config(snackbar)
            snackbar.setAction(StartApplication.INSTANCE.getString(R.string.retry)) {
                if (isOnline())
                    snackbar.dismiss()
                else snack(parentView, message)
            }
            snackbar.show()
        }

        /**
         * True only when an active network exists and reports connected or connecting; no active
         * network yields false.
         */
        fun isOnline(): Boolean {
            val cm = StartApplication.INSTANCE.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.activeNetworkInfo
            return netInfo != null && netInfo.isConnectedOrConnecting
        }

        private fun config(snackbar: Snackbar) {
            // The cast requires the snackbar view to carry margin layout params; setMargins takes
            // raw pixels, so 12 is not scaled by density.
            val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(12, 12, 12, 12)
            snackbar.view.layoutParams = params
            snackbar.view.background =
                ContextCompat.getDrawable(StartApplication.INSTANCE.applicationContext, R.drawable.back_snackbar)
            ViewCompat.setElevation(snackbar.view, 6f)
        }

        fun hideKeyboard(activity: Activity) {
            val imm: InputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // When nothing has focus, a new View stands in so the call gets a token from a
            // non-null view instead of failing on a null currentFocus.
            imm.hideSoftInputFromWindow(
                (activity.currentFocus ?: View(activity)).windowToken, 0
            )
        }

        private fun getPrefs(): SharedPreferences {
            return StartApplication.INSTANCE.applicationContext.getSharedPreferences(SETTINGS_STORAGE_NAME, Context.MODE_PRIVATE)
        }

        private fun getEditor(): SharedPreferences.Editor {
            return StartApplication.INSTANCE.applicationContext.getSharedPreferences(SETTINGS_STORAGE_NAME, Context.MODE_PRIVATE).edit()
        }

        private fun getBoolean(key: String, defValue: Boolean): Boolean {
            return getPrefs().getBoolean(key, defValue)
        }

        /**
         * getString returns defValue when the key is absent, so with the non-null defaults used
         * below the !! in each getter does not fire for missing keys.
         */
        private fun getString(key: String, defValue: String): String? = getPrefs().getString(key, defValue)

        var userLoggedIn: Boolean
            get() {
                return getBoolean(USER_LOGED_IN, false)
            }
            set(loged) {
                getEditor().putBoolean(USER_LOGED_IN, loged).apply()
            }

        var userPhoneNumber: String
            get() = getString(USER_PHONE_NUMBER, "")!!
            set(phone) {
                getEditor().putString(USER_PHONE_NUMBER, phone).commit()
            }

        fun setUserPass(pass: String) {
            getEditor().putString(USER_PASSWORD, pass).commit()
        }

        var userId: String
            get() = getString(USER_ID, "")!!
            set(id) {
                getEditor().putString(USER_ID, id).commit()
            }

        var userToken: String
            get() = getString(
                USER_TOKEN,
                ""
            )!!
            set(t) {
                getEditor().putString(USER_TOKEN, t).commit()
            }

        /**
         * Points are stored as text; before any write the getter yields "0".
         */
        var userPoint: String
            get() = getString(USER_POINT, "0")!!
            set(point) {
                getEditor().putString(USER_POINT, point).commit()
            }

        /**
         * Before a token is saved the getter returns the literal "no token" rather than an empty
         * string.
         */
        var userFirebaseToken: String
            get() = getString(USER_FIREBASE_TOKEN, "no token")!!
            set(t) {
                getEditor().putString(USER_FIREBASE_TOKEN, t).apply()
            }

        /**
         * Defaults to true, so a fresh install reads as a first login until something stores
         * false.
         */
        var isUserLoggedInFirstTime: Boolean
            get() {
                return getBoolean(IS_USER_LOGGEN_ID_FIRST_TIME, true)
            }
            set(yes) {
                getEditor().putBoolean(IS_USER_LOGGEN_ID_FIRST_TIME, yes).apply()
            }

    }
}
