/*
 * Sends the app's GET requests to the backend, one static method per endpoint. Each endpoint URL
 * is built once by prefixing a path with Configure.getAppUrl(). Most methods first call noNet.
 * When there is no connectivity, noNet shows a toast, reports onError(null, -1) and ends the call.
 * Otherwise the method fills a fresh parameter map. It passes that map, the caller's object and
 * the listener to HttpHelper.getInstance().get, with 0 as the first argument. Responses reach the
 * caller as a String through the HttpCallBackListener.
 */
package com.zenbeno.bizaia_android.constant;

import com.zenbeno.bizaia_android.Configure;
import com.zenbeno.bizaia_android.MApplication;
import com.zenbeno.bizaia_android.R;
import com.zenbeno.libs.http.HttpHelper;
import com.zenbeno.libs.http.callback.HttpCallBackListener;
import com.zenbeno.libs.utils.rxtool.RxNetTool;
import com.zenbeno.libs.utils.rxtool.RxToast;

import java.util.HashMap;
import java.util.Map;

public class API {

    /**
     * The URLs are static final, so Configure.getAppUrl() is read once when API is first loaded. A
     * value it returns later is not picked up.
     */
    private static final String CAROUSE_IMAGE = Configure.getAppUrl() + "/api/system/getCarouselImage";
    private static final String COUNTRY_LIST = Configure.getAppUrl() +"/api/system/getTerrainList" ;
    private static final String CATEGORY_LIST = Configure.getAppUrl() +"/api/system/getCategoryList" ;

    private static final String PUBLICATION_LIST = Configure.getAppUrl() + "/api/periodical/getPublicationList";
    private static final String PERIODICAL_LIST = Configure.getAppUrl() + "/api/periodical/getPerList";
    private static final String PERIODICAL_DETAIL = Configure.getAppUrl() + "/api/periodical/getReaderPer";
    private static final String LEAF_LIST = Configure.getAppUrl() + "/api/periodical/getLeafList";
    private static final String LEAF_INTRO = Configure.getAppUrl() + "/api/periodical/getLeaf";
    private static final String LEAF_DETAIL = Configure.getAppUrl() + "/api/periodical/getReaderLeaf";

    private static final String GET_CLAUSE = Configure.getAppUrl() + "/api/system/getClause";
    private static final String GET_STATEMENT = Configure.getAppUrl()+ "/api/system/getStatement";
    private static final String GET_FAQ = Configure.getAppUrl()+ "/api/system/getFAQ";
    private static final String GET_APP_VERSION = Configure.getAppUrl()+ "/api/system/getAppVersion";

    /*****************************************************请求参数以map形式封装*******************************************************************************************************/

    public static void getCarouseImage(Object object, HttpCallBackListener<String> httpCallBackListener) {
        // When offline the method returns here; the listener has already had onError(null, -1).
        if (noNet(httpCallBackListener)) return;
        // This is the country part of the current locale, for example "CN" for a zh_CN locale, and
        // it is sent as the code parameter.
        String lang = MApplication.getInstance().getResources().getConfiguration().locale.getCountry();
        Map<Object, Object> params = new HashMap<>();
        // Type 1 is sent here, and getADCarouseImage sends type 2 to the same CAROUSE_IMAGE URL.
        params.put("type",1);
        params.put("code",lang);
        HttpHelper.getInstance().get(0, object, CAROUSE_IMAGE, params, httpCallBackListener);
    }

    /**
     * Builds the same locale code as getCarouseImage but sends type 2, and it has no noNet call
     * before the request.
     */
    public static void getADCarouseImage(Object object, HttpCallBackListener<String> httpCallBackListener) {
        String lang = MApplication.getInstance().getResources().getConfiguration().locale.getCountry();
        Map<Object, Object> params = new HashMap<>();
        params.put("type",2);
        params.put("code",lang);
        HttpHelper.getInstance().get(0, object, CAROUSE_IMAGE, params, httpCallBackListener);
    }

    public static void getCountryList(Object object, HttpCallBackListener<String> httpCallBackListener){
        if (noNet(httpCallBackListener)) return;
        Map<Object, Object> params = new HashMap<>();
        // The map stays empty, so the request carries no query parameters.
        HttpHelper.getInstance().get(0, object, COUNTRY_LIST, params, httpCallBackListener);
    }

    public static void getCategoryList(Object object, HttpCallBackListener<String> httpCallBackListener){
        if (noNet(httpCallBackListener)) return;
        Map<Object, Object> params = new HashMap<>();
        HttpHelper.getInstance().get(0, object, CATEGORY_LIST, params, httpCallBackListener);
    }
    public static void getPublicationList(Object object, String keyword, String categoryId, String countryId, int pageNumber, int pageSize,
                                          HttpCallBackListener<String> httpCallBackListener) {
        if (noNet(httpCallBackListener)) return;
        Map<Object, Object> params = new HashMap<>();
        // Null filters are left out of the map, while paging is always sent. For example, (tag,
        // null, "3", null, 1, 20) sends categoryId=3, pageNumber=1 and pageSize=20 only.
        if (keyword != null)
            params.put("keyword", keyword);
        if (categoryId != null)
            params.put("categoryId", categoryId);
        if (countryId != null)
            params.put("countryId", countryId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        HttpHelper.getInstance().get(0, object, PUBLICATION_LIST, params, httpCallBackListener);
    }

    public static void getPeriodicalList(Object object, int pubId,
                                         int pageNumber, int pageSize,
                                         HttpCallBackListener<String> httpCallBackListener) {
        if (noNet(httpCallBackListener)) return;
        Map<Object, Object> params = new HashMap<>();
        // The int id and paging values are boxed to Integer in the Object map.
        params.put("pubId", pubId);
        params.put("pageNumber",pageNumber);
        params.put("pageSize",pageSize);
        HttpHelper.getInstance().get(0, object, PERIODICAL_LIST, params, httpCallBackListener);
    }

    public static void getPeriodicalDetail(Object object, int perId,
                                         int pageNumber, int pageSize,
                                         HttpCallBackListener<String> httpCallBackListener) {
        if (noNet(httpCallBackListener)) return;
        Map<Object, Object> params = new HashMap<>();
        // The request is keyed by perId with paging, whereas getPeriodicalList is keyed by pubId.
        params.put("perId", perId);
        params.put("pageNumber",pageNumber);
        params.put("pageSize",pageSize);
        HttpHelper.getInstance().get(0, object, PERIODICAL_DETAIL, params, httpCallBackListener);
    }

    public static void getLeafList(Object object, String keyword, String categoryId, String countryId, int pageNumber, int pageSize,
                                   HttpCallBackListener<String> httpCallBackListener) {
        if (noNet(httpCallBackListener)) return;
        Map<Object, Object> params = new HashMap<>();
        // The optional-filter rule is the same as in getPublicationList, but the request goes to
        // LEAF_LIST.
        if (keyword != null)
            params.put("keyword", keyword);
        if (categoryId != null)
            params.put("categoryId", categoryId);
        if (countryId != null)
            params.put("countryId", countryId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        HttpHelper.getInstance().get(0, object, LEAF_LIST, params, httpCallBackListener);
    }

    public static void getLeafIntro(Object object, int leafId, HttpCallBackListener<String> httpCallBackListener) {
        if (noNet(httpCallBackListener)) return;
        Map<Object, Object> params = new HashMap<>();
        // Only leafId is sent, with no paging, unlike getLeafDetail.
        params.put("leafId", leafId);
        HttpHelper.getInstance().get(0, object, LEAF_INTRO, params, httpCallBackListener);
    }

    public static void getLeafDetail(Object object, int leafId,
                                           int pageNumber, int pageSize,
                                           HttpCallBackListener<String> httpCallBackListener) {
        if (noNet(httpCallBackListener)) return;
        Map<Object, Object> params = new HashMap<>();
        // Same leafId as getLeafIntro, plus pageNumber and pageSize, sent to LEAF_DETAIL.
        params.put("leafId", leafId);
        params.put("pageNumber",pageNumber);
        params.put("pageSize",pageSize);
        HttpHelper.getInstance().get(0, object, LEAF_DETAIL, params, httpCallBackListener);
    }

    public static void getClause(Object object, String code, HttpCallBackListener<String> httpCallBackListener){
        if (noNet(httpCallBackListener)) return;
        Map<Object, Object> params = new HashMap<>();
        // The code is put into the map even when null, because there is no null check here as
        // there is for the list filters.
        params.put("code",code);
        HttpHelper.getInstance().get(0, object, GET_CLAUSE, params, httpCallBackListener);
    }

    public static void getStatement(Object object, String code, HttpCallBackListener<String> httpCallBackListener){
        if (noNet(httpCallBackListener)) return;
        Map<Object, Object> params = new HashMap<>();
        // The code is put as given, the same as in getClause.
        params.put("code",code);
        HttpHelper.getInstance().get(0, object, GET_STATEMENT, params, httpCallBackListener);
    }

    public static void getFAQ(Object object, String code, HttpCallBackListener<String> httpCallBackListener){
        if (noNet(httpCallBackListener)) return;
        Map<Object, Object> params = new HashMap<>();
        // The code is put as given, the same as in getClause.
        params.put("code",code);
        HttpHelper.getInstance().get(0, object, GET_FAQ, params, httpCallBackListener);
    }

    public static void getAppVersion(Object object, String code, HttpCallBackListener<String> httpCallBackListener){
        if (noNet(httpCallBackListener)) return;
        Map<Object, Object> params = new HashMap<>();
        // The code is put as given, the same as in getClause.
        params.put("code",code);
        HttpHelper.getInstance().get(0, object, GET_APP_VERSION, params, httpCallBackListener);
    }

    /**
     * 没有网络
     */
    private static boolean noNet(HttpCallBackListener<String> httpCallBackListener) {
        // Checks connectivity with the application context. When it is unavailable, a toast shows
        // the noNet string before the listener is told.
        if (!RxNetTool.isAvailable(MApplication.getAppContext())) {
            RxToast.normal(MApplication.getInstance().getString(R.string.noNet));
            // A null listener is allowed, and the toast still shows and true is still returned.
            if(null != httpCallBackListener)
                httpCallBackListener.onError(null,-1);
            // True tells the caller to return at once without building or sending the request.
            return true;
        }
        // False lets the caller go on to send the request.
        return false;
    }
}
