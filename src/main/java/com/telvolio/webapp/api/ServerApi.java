package com.telvolio.webapp.api;

import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.modes.IpBean;
import com.telvolio.webapp.modes.Threeparty;
import com.telvolio.webapp.modes.UpdateMode;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The app platform server (base URL from the app's server setting): adverts, the filter-IP list,
 * update info, and click / launch reports.
 */
public interface ServerApi {

    @GET("index.php?g=port&m=unionadv&a=get")
    Call<AdveMode> getAdvert(@Query("appid") String appId);

    @GET("index.php?g=port&m=unionadv&a=three")
    Call<Threeparty> getThreeAd(@Query("appid") String appId);

    /**
     * The caller gives the whole URL; only vno is added as a query parameter.
     */
    @GET
    Call<IpBean> getFilterIps(@Url String url, @Query("vno") String vno);

    @GET("index.php?g=port&m=appupdate&a=get")
    Call<UpdateMode> getUpdate(@Query("appid") String appId, @Query("v_no") int versionCode, @Query("site") String site);

    /**
     * The caller builds the full report URL; the body comes back unparsed.
     */
    @GET
    Call<ResponseBody> report(@Url String url);

    @GET("index.php?g=port&m=notice&a=get")
    Call<ResponseBody> getNotice(@Query("appid") String appId);
}
