/*
 * Holds the parsed response, whose result field carries the news list.
 */
package com.weldalix.arabti.news

data class NewsData(var result: NewsResult)
