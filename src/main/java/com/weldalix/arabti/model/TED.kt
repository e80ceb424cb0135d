package com.weldalix.arabti.model

/**
 * A film list row: id is the cover drawable, type tells a web page (1, 4) from a video (2, 3).
 */
data class TED(var id: Int, var type: Int, var video: String)
