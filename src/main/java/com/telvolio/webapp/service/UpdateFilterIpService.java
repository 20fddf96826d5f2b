/*
 * Fetches the filter IP list for a given version from the server and stores the new entries in the
 * local database. onStartCommand reads "vno" and a new thread enqueues the Retrofit call. The
 * callback saves the returned version to preferences and inserts each entry whose operator is 1.
 * The service stops itself on every response, on failure, and when the intent cannot be read.
 */
package com.telvolio.webapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.db.entity.FilterIp;
import com.telvolio.webapp.modes.IpBean;
import com.telvolio.webapp.utils.LogUtils;
import com.telvolio.webapp.utils.SpUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateFilterIpService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as a sticky restart may deliver, throws here, and the catch stops the
        // service.
        String vno = null;
        try {
            vno = intent.getStringExtra("vno");
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
            return START_STICKY_COMPATIBILITY;
        }
        fetchFilterIps(vno);
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any foreground notification along with the service.
        stopForeground(true);
    }

    private void fetchFilterIps(final String vno) {
        new Thread() {
            @Override
            public void run() {
                // 加载过滤IP
                String fetchURL = "index.php?g=port&m=unionadvblock&a=get";
                // vno may be null and is passed on unchanged.
                Call<IpBean> call = MainApplication.getServerAPI().getFilterIps(fetchURL, vno);
                call.enqueue(new Callback<IpBean>() {
                    @Override
                    public void onResponse(Call<IpBean> call, Response<IpBean> response) {
                        if (response != null) {
                            if (response.body() != null) {
                                IpBean result = response.body();
                                if (result.getDatas() != null) {
                                    IpBean.IpData ips = result.getDatas();

                                    // The version is saved only when it is non-empty and the list
                                    // has entries, so an empty reply keeps the stored version.
                                    if (!TextUtils.isEmpty(ips.getVno())) {
                                        if (!ips.getList().isEmpty()) {
                                            // 保存版本库数据
                                            SpUtils.put(UpdateFilterIpService.this, "filter_vno", ips.getVno());
                                        }
                                    }

                                    if (ips.getList().isEmpty()) {
                                        UpdateFilterIpService.this.stopSelf();
                                        return;
                                    }

                                    for (IpBean.Ip ip : ips.getList()) {
                                        FilterIp filterIp = new FilterIp();
                                        filterIp.setHots(ip.getHots());
                                        filterIp.setOperator(ip.getOperator());
                                        filterIp.setMatch(ip.getMatch());

                                        ip.getOperator();
                                        int operator = ip.getOperator();
                                        // Only operator 1 adds a row; other operator values are
                                        // skipped and nothing is deleted.
                                        if (operator == 1) {//新增
                                            MainApplication.ipDao.insert(filterIp);
                                        }
                                    }

                                    // 检查IP数据库
                                    List<FilterIp> list = MainApplication.ipDao.loadAll();
                                    for (FilterIp f : list) {
                                        Log.e("tag", f.toString());
                                    }
                                }
                            }
                        }
                        // Reached for every response, including one with a null body or null data.
                        UpdateFilterIpService.this.stopSelf();
                    }

                    @Override
                    public void onFailure(Call<IpBean> call, Throwable t) {
                        LogUtils.log(t.toString());
                        UpdateFilterIpService.this.stopSelf();
                    }
                });
            }
        }.start();
    }
}
