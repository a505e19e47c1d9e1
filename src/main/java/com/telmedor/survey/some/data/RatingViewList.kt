/*
 * Singleton map from position to RatingBar; a later add at the same position replaces the earlier
 * bar, and an absent position gives null.
 */
package com.telmedor.survey.some.data

import android.widget.RatingBar

object RatingViewList {

    private val map = hashMapOf<Int, RatingBar>()

    fun add(position: Int, et: RatingBar){
        map[position] = et
    }

    fun getRating(position: Int): RatingBar?{
        return map[position]
    }

    fun clear(){
        map.clear()
    }

}
