// Stand-in for the SpinnerDatePicker library, which no registry here serves: the dialog around
// DatePicker that reports the chosen date on OK.
package com.tsongkha.spinnerdatepicker

import android.app.AlertDialog
import android.content.Context
import java.text.DateFormat
import java.util.GregorianCalendar

class DatePickerDialog(context: Context, private val picker: DatePicker, private val callback: OnDateSetListener?,
                       showTitle: Boolean) : AlertDialog(context) {

    interface OnDateSetListener {
        /** monthOfYear is 0-based. */
        fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int)
    }

    init {
        setView(picker)
        if (showTitle) {
            picker.onDateChanged = {
                setTitle(DateFormat.getDateInstance().format(GregorianCalendar(picker.year, picker.month, picker.dayOfMonth).time))
            }
            picker.onDateChanged?.invoke()
        }
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ ->
            callback?.onDateSet(picker, picker.year, picker.month, picker.dayOfMonth)
        }
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { _, _ -> cancel() }
    }
}
