/*
 * Reacts to incoming SMS broadcasts by reading the inbox for messages from one fixed sender and
 * opening ValidationActivity with the first number found in them. onReceive first checks READ_SMS.
 * If it is missing, the permission is requested through the static
 * ValidationActivity.validationActivity, which both permission methods need to be set. Otherwise
 * readSmsBody queries the inbox through StartApplication.INSTANCE rather than the receiver's
 * context, and starts the activity from there.
 */
package com.telmedor.survey.some.ui.signup

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.Build
import android.support.v4.app.ActivityCompat
import com.telmedor.survey.some.ui.validation.ValidationActivity
import com.telmedor.survey.some.utils.Const.Companion.SMS_CONTENT
import com.telmedor.survey.some.utils.Preves
import com.telmedor.survey.some.utils.Preves.Companion.e
import com.telmedor.survey.some.utils.StartApplication
import java.util.regex.Pattern

class SmsListener : BroadcastReceiver() {
    private var preferences: SharedPreferences? = null
    /**
     * Request code sent with the READ_SMS permission request.
     */
    private val REQUEST_SMS_PERMISSION_ID = 123

    override fun onReceive(context: Context, intent: Intent) {

        // Broadcasts with any other action are ignored.
        if (intent.action == "android.provider.Telephony.SMS_RECEIVED") {
            e("this is on sms received method")

            // Any exception is logged and dropped. That includes one from the !! in
            // checkReadSMSPermission when validationActivity has no activity.
            try {
                if (!checkReadSMSPermission()) {
                    requestPermissionForSms()
                    e("request permission")

                } else {
                    e("read sms")
                    readSmsBody()
                }

            } catch (ex: Exception) {
                e("error on sms")
            }

        }
    }

    // Collects the inbox messages of the sender and opens validation with the first number found
    private fun readSmsBody() {
        var cursor: Cursor? = null
        val sb = StringBuilder()
        try {
            val uri = Uri.parse("content://sms/inbox")

            // Returns only rows from that sender, newest first. The !! turns a null cursor into an
            // exception that is not an SQLiteException, so it reaches the catch in onReceive.
            cursor = StartApplication.INSTANCE.contentResolver.query(uri, arrayOf("_id", "address", "body"), "address='some.kg'", null, "date desc")!!
            if (cursor.moveToFirst()) {
                val index_body = cursor.getColumnIndex("body")
                do {
                    val body = cursor.getString(index_body)
                    // Each body is wrapped in brackets and appended, so the search below sees the
                    // messages newest first.
                    sb.append("[ ").append(body).append(" ]\n\n")
                } while (cursor.moveToNext())

            } else {
                // This text has no digits, so no activity is started.
                sb.append("no result!")
            }

        } catch (se: SQLiteException) {
            Preves.e(se.localizedMessage)
        } finally {
            cursor?.close()
        }


        // Matches an optional minus sign followed by digits. Only the first match is used, which
        // comes from the newest message that contains digits. "[ Code 4821 ]" gives "4821".
        val pattern = Pattern.compile("-?\\d+")
        val matcher = pattern.matcher(sb)

        if (matcher.find(0)) {
            e(matcher.group())

            val intent = Intent(StartApplication.INSTANCE, ValidationActivity::class.java)

            // NEW_TASK is needed when starting from an application context. CLEAR_TASK removes the
            // activities already in that task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra(SMS_CONTENT, matcher.group())
            StartApplication.INSTANCE.startActivity(intent)

        }
    }

    // true when reading SMS is allowed
    fun checkReadSMSPermission(): Boolean {
        val result: Int
        var toAllowed = true
        // Below API 23 permissions are granted at install time, so the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = ActivityCompat.checkSelfPermission(ValidationActivity.validationActivity.activity?.applicationContext!!, Manifest.permission.READ_SMS)
            toAllowed = result == PackageManager.PERMISSION_GRANTED
        }
        return toAllowed
    }

    fun requestPermissionForSms() {
        ActivityCompat.requestPermissions(ValidationActivity.validationActivity, arrayOf(Manifest.permission.READ_SMS), REQUEST_SMS_PERMISSION_ID)

    }
}
