/*
 * Gets the device location and reverse-geocodes it. getLocation picks the GPS provider, or the
 * network provider if GPS is not enabled, and checks location permission. It then reports the last
 * known fix and registers locationListener for updates. Every fix, the first one and each update,
 * goes through showLocation. showLocation logs the fix, passes it to updateVersion, and sends an
 * asynchronous geocoding request whose first address component is logged. The locationManager
 * field links getLocation to removeLocationUpdates.
 */
package com.zenbeno.bizaia_android.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.zenbeno.bizaia_android.mvp.magazine.bean.LocaleBean;
import com.zenbeno.libs.http.HttpHelper;
import com.zenbeno.libs.http.callback.HttpCallBackListener;
import com.zenbeno.libs.log.Debug;
import com.zenbeno.libs.utils.GsonUtil;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;

/**
 * Reads one location, then keeps receiving updates through locationListener until
 * removeLocationUpdates() is called, e.g. when the screen that asked closes.
 */
public class LocationUtils {

    /**
     * Set by getLocation and null before it runs. removeLocationUpdates checks for that null.
     */
    private LocationManager locationManager;

    public void getLocation(Context context) {
        //获取地理位置管理器
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Passing true returns only enabled providers, so a disabled GPS falls through to the
        // network check.
        List<String> providers = locationManager.getProviders(true);
        String locationProvider = null;
        //获取所有可用的位置提供器
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            // No provider is enabled, so a toast is shown and nothing is registered.
            Toast.makeText(context, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
            return;
        }
        // Returns silently unless fine or coarse location permission is granted, because
        // getLastKnownLocation and requestLocationUpdates need one of them.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // May be null when the provider has no cached fix yet. Updates are still requested below
        // in that case.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if (location != null) {
            //获取当前位置，这里只用到了经纬度
            showLocation(location);
        }
        //监视地理位置变化,第二个和第三个参数分别为更新的最短时间minTime和最短距离minDistace
        locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
    }

    /**
     * Does nothing if getLocation never reached the point of getting the LocationManager.
     */
    public void removeLocationUpdates() {
        if (locationManager != null) locationManager.removeUpdates(locationListener);
    }


    /**
     * Builds the coordinates into the request URL as text. For example, latitude 31.2 and
     * longitude 121.5 give "latlng=31.2,121.5&language=CN".
     */
    private void showLocation(Location location) {
        String locationStr = "纬度：" + location.getLatitude() + "\n"
                + "经度：" + location.getLongitude();
        String provider = "location.getProvider() = " + location.getProvider();
        locationStr += "\n" + provider;

        // Latitude is passed first, then longitude, each turned into a string by concatenation.
        updateVersion(location.getLatitude()+"",location.getLongitude()+"");

        Debug.Logi(locationStr);

        //构造url
        String url = "https://maps.google.cn/maps/api/geocode/json?latlng="
                + location.getLatitude() + "," + location.getLongitude() + "&language=CN";
        // The request is asynchronous, so showLocation returns before the response arrives. Each
        // new fix sends another request.
        HttpHelper.getInstance().get(url,new HashMap(),new HttpCallBackListener<String>(){
            @Override
            public void onSuccess(Response<String> response, int requestCode) {
                String JSON = response.body();
                Debug.Logi("JSON = " + JSON);
                // The result is used without a null check.
                LocaleBean result = GsonUtil.fromJson(JSON,LocaleBean.class);
                Debug.Logi("result = " + result.getStatus());
                // An empty results list (e.g. status ZERO_RESULTS or REQUEST_DENIED) has no place
                // to log.
                if (result.getResults() != null && result.getResults().size() > 0)
                    Debug.Logi("result = " + result.getResults().get(0).getAddress_components().get(0).getLong_name());
            }

            // Failed requests are ignored.
            @Override
            public void onError(Response<String> response, int requestCode) {

            }
        });



    }


    /**
     * Held in a field so that requestLocationUpdates and removeUpdates get the same instance.
     * Updates are removed by matching that instance.
     */
    LocationListener locationListener = new LocationListener() {
        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {
        }

        //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        @Override
        public void onLocationChanged(Location location) {
            // Every update goes through the same path as the first fix, including a new geocoding
            // request.
            showLocation(location);
        }
    };

    /**
     * Empty here, so the coordinates passed in from showLocation have no effect unless a subclass
     * overrides it.
     */
    public void updateVersion(String wd,String jd) {
    }
}
