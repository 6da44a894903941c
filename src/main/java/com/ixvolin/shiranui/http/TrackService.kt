package com.ixvolin.shiranui.http

import com.ixvolin.shiranui.http.bean.TrackBean

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface TrackService {
    /**
     * This endpoint and sendCachedTrackEvent post to the same "evt/" path. One sends a single
     * object and the other a list, so the server must accept both shapes.
     */
    @POST("evt/")
    fun sendTrackingEvent(@Body body: TrackBean): Call<ResponseBody>

    @POST("evt/")
    fun sendCachedTrackEvent(@Body body: List<TrackBean>): Call<ResponseBody>
}
