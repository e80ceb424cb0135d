/*
 * Holds a mutable list of News items in its data property.
 */
package com.weldalix.arabti.news

data class NewsResult(var data: MutableList<News>)
