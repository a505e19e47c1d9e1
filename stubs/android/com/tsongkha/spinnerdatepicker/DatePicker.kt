// Stand-in for the SpinnerDatePicker library, which no registry here serves: day, month and year
// spinners that keep the date between a minimum and a maximum.
package com.tsongkha.spinnerdatepicker

import android.content.Context
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.Calendar
import java.util.GregorianCalendar

class DatePicker(context: Context, private val minDate: Calendar, private val maxDate: Calendar) : LinearLayout(context) {

    private val dayPicker = NumberPicker(context)
    private val monthPicker = NumberPicker(context)
    private val yearPicker = NumberPicker(context)
    var onDateChanged: (() -> Unit)? = null

    val year get() = yearPicker.value
    /** 0-based, as in Calendar. */
    val month get() = monthPicker.value - 1
    val dayOfMonth get() = dayPicker.value

    init {
        monthPicker.minValue = 1
        monthPicker.maxValue = 12
        yearPicker.minValue = minDate.get(Calendar.YEAR)
        yearPicker.maxValue = maxDate.get(Calendar.YEAR)
        dayPicker.minValue = 1
        for (picker in listOf(dayPicker, monthPicker, yearPicker)) {
            addView(picker)
            picker.setOnValueChangedListener { _, _, _ -> keepInRange() }
        }
    }

    fun setDaySpinnerVisibility(visibility: Int) {
        dayPicker.visibility = visibility
    }

    fun init(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        yearPicker.value = year
        monthPicker.value = monthOfYear + 1
        dayPicker.maxValue = 31
        dayPicker.value = dayOfMonth
        keepInRange()
    }

    private fun keepInRange() {
        val date = GregorianCalendar(yearPicker.value, monthPicker.value - 1, 1)
        dayPicker.maxValue = date.getActualMaximum(Calendar.DAY_OF_MONTH)
        date.set(Calendar.DAY_OF_MONTH, dayPicker.value)
        val bound = if (date.before(minDate)) minDate else if (date.after(maxDate)) maxDate else null
        if (bound != null) {
            yearPicker.value = bound.get(Calendar.YEAR)
            monthPicker.value = bound.get(Calendar.MONTH) + 1
            dayPicker.value = bound.get(Calendar.DAY_OF_MONTH)
        }
        onDateChanged?.invoke()
    }
}
