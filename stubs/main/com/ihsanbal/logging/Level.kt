/*
 * Stand-in for com.ihsanbal.logging.Level (LoggingInterceptor's library is not served): how much of
 * each exchange LoggingInterceptor logs.
 */
package com.ihsanbal.logging

enum class Level {
    /**
     * Only two levels here; the library's enum also has HEADERS and BODY.
     */
    NONE,
    BASIC
}
