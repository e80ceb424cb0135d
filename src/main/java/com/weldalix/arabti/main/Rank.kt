/*
 * Pairs a drawable resource id with a link for one list row.
 */
package com.weldalix.arabti.main

data class Rank (
    var id:Int,
    var link:String
)
