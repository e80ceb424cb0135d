/*
 * Wraps a nullable, mutable list of WordsItem entries, so null and empty are separate cases.
 */
package com.weldalix.arabti.model

data class WordsListData(
    var data: MutableList<WordsItem>?
)
