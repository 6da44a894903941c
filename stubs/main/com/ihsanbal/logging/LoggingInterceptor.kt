/*
 * Stand-in for com.ihsanbal.logging.LoggingInterceptor (not served): the builder members CloakHttp
 * calls, as an okhttp Interceptor that logs each request and response line through okhttp's
 * Platform at the given level.
 */
package com.ihsanbal.logging

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.platform.Platform

class LoggingInterceptor private constructor(private val builder: Builder) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (builder.level == Level.NONE) {
            return chain.proceed(request)
        }
        // Logs only method, URL and status code, unlike the library, whose BASIC level also prints
        // headers and bodies.
        Platform.get().log("${builder.requestTag} --> ${request.method} ${request.url}", builder.type)
        val response = chain.proceed(request)
        Platform.get().log("${builder.responseTag} <-- ${response.code} ${request.url}", builder.type)
        return response
    }

    class Builder {
        internal var level = Level.BASIC
        internal var type = Platform.INFO
        internal var requestTag = ""
        internal var responseTag = ""

        fun setLevel(level: Level) = apply { this.level = level }

        fun log(type: Int) = apply { this.type = type }

        fun request(tag: String) = apply { requestTag = tag }

        fun response(tag: String) = apply { responseTag = tag }

        fun build() = LoggingInterceptor(this)
    }
}
