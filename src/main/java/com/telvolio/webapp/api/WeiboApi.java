package com.telvolio.webapp.api;

import com.telvolio.webapp.modes.User;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 微博用户接口，baseUrl 为 https://api.weibo.com/2/users/
 */
public interface WeiboApi {

    /**
     * The user id and access token both go as query parameters.
     */
    @GET("show.json")
    Call<User> getUserInfo(@Query("uid") String uid, @Query("access_token") String accessToken);
}
