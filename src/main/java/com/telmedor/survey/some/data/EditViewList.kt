/*
 * Singleton map from position to EditText; a later add at the same position replaces the earlier
 * view, and an absent position gives null.
 */
package com.telmedor.survey.some.data

import android.widget.EditText

object EditViewList {

    private val map = hashMapOf<Int, EditText>()

    fun add(position: Int, et: EditText){
        map[position] = et
    }

    fun getEditText(position: Int): EditText?{
        return map[position]
    }

    fun clear(){
        map.clear()
    }

}
