/*
 * Holds no state or behaviour: the class and its companion object are empty.
 */
package com.telmedor.survey.some.utils

class SharedPrefs {

    companion object
}
