/*
 * Shows every character of a password field as '*' while keeping the real text; getTransformation
 * wraps the source in a sequence that answers every index with '*'.
 */
package com.dranorex.fitness.coach.utill

import android.text.method.PasswordTransformationMethod
import android.view.View

class AsteriskPasswordTransformationMethod : PasswordTransformationMethod() {

    override fun getTransformation(source: CharSequence, view: View?): CharSequence {
        return PasswordCharSequence(source)
    }

    private class PasswordCharSequence(val mSource: CharSequence) : CharSequence {
        override fun get(index: Int): Char {
            return '*'
        }

        /**
         * Length tracks the source, so the mask grows and shrinks with each edit.
         */
        override val length: Int
            get() = mSource.length

        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
            return mSource.subSequence(
                startIndex,
                endIndex
            )
        }
    }
}
