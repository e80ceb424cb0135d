/*
 * One words entry; as a data class, equality and copy use all seven constructor values.
 */
package com.weldalix.arabti.model

data class WordsItem(var gradeId: Int, var level: Int, var time: String, var writer: String, var name: String, var wordId: String, var id: Int)
