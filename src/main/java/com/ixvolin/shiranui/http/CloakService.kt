/*
 * Retrofit interface with two endpoints whose relative paths resolve against the client's base
 * URL: a GET for tracking info and a POST for the qd log.
 */
package com.ixvolin.shiranui.http

import com.ixvolin.shiranui.http.bean.BaseBean
import com.ixvolin.shiranui.http.bean.QdLogBean
import com.ixvolin.shiranui.http.bean.TrackInfoBean

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Both calls return an unexecuted Call, so no request is sent until the caller runs execute() or
 * enqueue(). Each reply is wrapped in the BaseBean envelope.
 */
interface CloakService {
    @GET("api/cnf/v1/trcinfo/")
    fun getTrackInfo(): Call<BaseBean<TrackInfoBean>>

    /**
     * The body is a single String rather than an object.
     */
    @POST("api/qd/v1/log/")
    fun sendQdLog(@Body qd: String): Call<BaseBean<QdLogBean>>
}
