package com.weldalix.arabti.model

/**
 * A language's display name and the code the translation services take.
 */
data class LnInfo(var name: String, var code: String)
