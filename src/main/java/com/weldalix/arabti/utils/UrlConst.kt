/*
 * Gives the fixed addresses of the user agreement and privacy pages.
 */
package com.weldalix.arabti.utils

object UrlConst {
    fun getAg() = "https://docs.example/agreement"

    fun getAppPrivacy() = "https://docs.example/privacy"
}
