/*
 * Relative paths to four Avenir font weights, held as compile-time constants in a companion
 * object.
 */
package com.dranorex.fitness.coach.constant

class Font {
    companion object{
        const val AVENIR_MEDIUM = "font/Avenir-Medium.ttf"
        const val AVENIR_BOOK = "font/Avenir-Book.ttf"
        const val AVENIR_HEAVY = "font/Avenir-Heavy.ttf"
        const val AVENIR_BLACK = "font/Avenir-Black.ttf"
    }
}
