/*
 * Holds a skill entry's title, link, time and cover as plain strings.
 */
package com.weldalix.arabti.model

data class Skill(var title: String, var link: String, var time: String, var cover: String)
