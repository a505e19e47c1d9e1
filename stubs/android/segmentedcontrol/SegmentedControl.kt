// Stand-in for the segmented control widget, which no registry here serves: a row of segments
// (the RadioButton children the layout gives), of which one can be chosen.
package segmentedcontrol

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioGroup

class SegmentedControl(context: Context, attrs: AttributeSet?) : RadioGroup(context, attrs) {

    /** Index of the chosen segment, -1 while none is. */
    val selectedAbsolutePosition: Int
        get() = indexOfChild(findViewById<View>(checkedRadioButtonId))
}
