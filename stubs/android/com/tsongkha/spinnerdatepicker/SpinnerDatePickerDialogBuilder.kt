// Stand-in for the SpinnerDatePicker library, which no registry here serves: builds the date
// dialog with the calls the sign-up screen makes.
package com.tsongkha.spinnerdatepicker

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import java.util.GregorianCalendar

class SpinnerDatePickerDialogBuilder {

    private lateinit var context: Context
    private var callback: DatePickerDialog.OnDateSetListener? = null
    private var spinnerTheme = 0
    private var showTitle = true
    private var showDaySpinner = true
    private var defaultDate = GregorianCalendar(1980, 0, 1)
    private var minDate = GregorianCalendar(1900, 0, 1)
    private var maxDate = GregorianCalendar(2100, 0, 1)

    fun context(context: Context) = apply { this.context = context }

    fun callback(callback: DatePickerDialog.OnDateSetListener) = apply { this.callback = callback }

    fun spinnerTheme(spinnerTheme: Int) = apply { this.spinnerTheme = spinnerTheme }

    fun showTitle(showTitle: Boolean) = apply { this.showTitle = showTitle }

    fun showDaySpinner(showDaySpinner: Boolean) = apply { this.showDaySpinner = showDaySpinner }

    /** Months are 0-based. */
    fun defaultDate(year: Int, monthOfYear: Int, dayOfMonth: Int) = apply { defaultDate = GregorianCalendar(year, monthOfYear, dayOfMonth) }

    fun minDate(year: Int, monthOfYear: Int, dayOfMonth: Int) = apply { minDate = GregorianCalendar(year, monthOfYear, dayOfMonth) }

    fun maxDate(year: Int, monthOfYear: Int, dayOfMonth: Int) = apply { maxDate = GregorianCalendar(year, monthOfYear, dayOfMonth) }

    /**
     * The library's build throws IllegalArgumentException when maxDate is not after minDate or the
     * context is missing; this one checks neither, and a missing context fails on the lateinit
     * read instead.
     */
    fun build(): DatePickerDialog {
        val picker = DatePicker(ContextThemeWrapper(context, spinnerTheme), minDate, maxDate)
        picker.setDaySpinnerVisibility(if (showDaySpinner) View.VISIBLE else View.GONE)
        picker.init(defaultDate.get(GregorianCalendar.YEAR), defaultDate.get(GregorianCalendar.MONTH),
                defaultDate.get(GregorianCalendar.DAY_OF_MONTH))
        return DatePickerDialog(context, picker, callback, showTitle)
    }
}
