// Stand-in for the rxhttp library, which no registry here serves: a GET through OkHttp on the io
// scheduler, its JSON body parsed with Gson. Setting: the system property stubs.server
// (e.g. http://127.0.0.1:PORT) sends every request there, keeping its path and query.
package rxhttp.wrapper.param

import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class RxHttp private constructor(private val url: String) {

    fun <T : Any> asClass(type: Class<T>): Observable<T> = Observable.fromCallable {
        client.newCall(Request.Builder().url(url).build()).execute().use {
            gson.fromJson(it.body()!!.charStream(), type)
        }
    }.subscribeOn(Schedulers.io())

    companion object {
        private val client = OkHttpClient()
        private val gson = Gson()

        @JvmStatic
        fun get(url: String): RxHttp {
            val server = System.getProperty("stubs.server") ?: return RxHttp(url)
            val parsed = HttpUrl.get(url)
            return RxHttp(server + parsed.encodedPath() + (parsed.encodedQuery()?.let { "?$it" } ?: ""))
        }
    }
}
