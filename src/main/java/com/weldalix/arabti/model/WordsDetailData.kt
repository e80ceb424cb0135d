/*
 * Holds the comment, school, teacher and content strings of one words detail record.
 */
package com.weldalix.arabti.model

data class WordsDetailData (
    var comment : String,
    var school : String,
    var teacher : String,
    var content : String
)
