/*
 * Checks BitmapUtils.calculateInSampleSize against a 500×500 request: a 2000×1500 source must give
 * 2, and a 400×300 one, already smaller than the request, must give 1.
 */
package com.telmedor.survey.some

import android.graphics.BitmapFactory
import com.telmedor.survey.some.utils.BitmapUtils
import org.junit.Assert.assertEquals
import org.junit.Test

class UtilsTest : AppTest() {

    @Test
    fun sampleSizeHalvesWhileBothSidesStayAtOrAboveTheRequestAndIsOneWhenTheImageFits() {
        val sizes = listOf(2000 to 1500, 400 to 300).map { (w, h) ->
            val options = BitmapFactory.Options().apply { outWidth = w; outHeight = h }
            BitmapUtils.calculateInSampleSize(options, 500, 500)
        }
        assertEquals(listOf(2, 1), sizes)
    }
}
