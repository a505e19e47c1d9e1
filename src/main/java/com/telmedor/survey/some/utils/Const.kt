/*
 * Holds app-wide constants in a companion object: intent-extra and argument keys, numeric codes
 * and a country flag list. A key must match on the sending and receiving sides, as
 * ValidationActivity relies on when reading SMS_CONTENT and USER_DATA.
 */
package com.telmedor.survey.some.utils

import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.Flag

class Const {
    companion object {
        val PROFILE_FRAGMENT = 0

        val USER_DATA = "userdata"
        /**
         * Equal to the HTTP status codes for bad request and not found.
         */
        val INVALID_PASSWORD = 400
        val NOT_FOUND = 404

        val SETTINGS_FRAGMENT = "SETTINGS_FRAGMENT"

        val CASH_AMOUNT = 1
        val PASSED_POLLS_FRAGMENT = 2
        val ABOUT_APP_FRAGMENT = 3
        val SHARE = 4

        /**
         * One entry, pairing a flag drawable with its dialing prefix.
         */
        val COUNTY_FLAGLIST: ArrayList<Flag> = arrayListOf(Flag(imageId = R.drawable.kyrgyzstan,countryCode = "+996"))

        val VERIFY = "verify"
        val SEND_CODE = "send_code"
        val PHONE_NUMBER = "PHONE_NUMBER"

        val TEST_ID = "testId"

        val CATEGORY = "CATEGORY"

        val PROGRESS_UP = 1
        val PROGRESS_DOWN = -1

        val FROM_FEEDBACK_FRAGMENT: String = "FROM FEEDBACK FRAGMENT"

        val QR_CODE = "QR_CODE"

        val CURRENT_USER = "CURRENT_USER"

        val POSITION_ID = "POSITION_ID"

        val SMS_CONTENT = "SMS_CONTENT"

        val URL = "URL"
    }

}
