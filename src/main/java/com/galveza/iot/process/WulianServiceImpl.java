/*
 * Wraps each WulianService endpoint in a static method that creates the Retrofit proxy, hands the
 * call and a parsing Function to Rx.req, and subscribes the caller's AyResponseCallback. Each
 * Function receives the raw body string and either returns the typed model or throws ApiException.
 * Two response conventions appear: the space-scoped napi calls check only a top-level status of
 * 200 and read the list from the result field, while the api/iot calls test code as well, with the
 * custom tree alone expecting code 1000000. The methods share no state and create a new proxy per
 * call.
 */
package com.galveza.iot.process;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.http.AyResponse;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.google.gson.Gson;
import com.galveza.iot.models.BeanSensorList;
import com.galveza.iot.models.BeanVideoList;
import com.galveza.iot.models.CategoryListEntity;
import com.galveza.iot.models.DataTreeBean;
import com.galveza.iot.models.SensorChartEntity;
import com.galveza.iot.models.SensorListEntity;
import com.galveza.iot.models.VideoListEntity;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.functions.Function;

public class WulianServiceImpl {
    /**
     * The trailing key argument becomes the search query; db_key fills both the path and
     * container_id. For example, getCategoryList("s1", "2", "1", "20", "pump", cb) requests
     * space-s1/napi/iot/getMbCategoryTree?type=2&container_id=s1&pageNum=1&pageSize=20&search=pump.
     */
    public static void getCategoryList(String db_key, final String type, final String pageNum, final String pageSize, final String key,AyResponseCallback<List<CategoryListEntity>> callback) {
        // the space id is also sent as container_id
        Rx.req(RetrofitManager.create(WulianService.class)
                .getCategoryList(db_key, type, db_key, pageNum, pageSize, key), new Function<String, List<CategoryListEntity>>() {
                    @Override
                    public List<CategoryListEntity> apply(String s) throws ApiException {
                        try {
                            // The whole body is parsed as AyResponse only to read status; any
                            // value other than 200 counts as failure.
                            if (JSON.parseObject(s, AyResponse.class).status != 200) {
                                throw new ApiException();
                            }
                            // The body is parsed a second time to pull result out as text, which
                            // is then parsed into the entity list.
                            return JSON.parseArray(JSONObject.parseObject(s).getString("result"), CategoryListEntity.class);
                        } catch (Exception e) {
                            throw new ApiException();
                        }
                    }
                }).subscribe(callback);
    }

    /**
     * key is sent as the type query with typeParam fixed to "app"; success needs code 1000000
     * together with status 200, unlike getIotTree.
     */
    public static void getIotCustomTree(String key, AyResponseCallback<DataTreeBean> callback) {
        Rx.req(RetrofitManager.create(WulianService.class)
                .getIotCustomTree(key, "app"), new Function<String, DataTreeBean>() {
                    @Override
                    public DataTreeBean apply(String s) throws ApiException {
                        try {
                            // Gson maps the whole body to DataTreeBean; an empty body yields null,
                            // and the getCode call on it then throws inside the try.
                            DataTreeBean dataTreeBean = new Gson().fromJson(s, DataTreeBean.class);
                            if (dataTreeBean.getCode() == 1000000 && dataTreeBean.getStatus() == 200) {
                                return dataTreeBean;
                            }else {
                                // This exception carries the server's code and message, but the
                                // catch below rewraps it from getMessage alone, so the code is not
                                // passed on.
                                throw new ApiException(dataTreeBean.getCode(),dataTreeBean.getMessage());
                            }
                        } catch (Exception e) {
                            throw new ApiException(e.getMessage());
                        }
                    }
                }).subscribe(callback);
    }

    /**
     * Same mapping as getIotCustomTree on the plain tree endpoint, where success is code 200:
     * {"code":200,"status":200,...} returns the bean, while {"code":500,"status":200} throws.
     */
    public static void getIotTree(String key, AyResponseCallback<DataTreeBean> callback) {
        Rx.req(RetrofitManager.create(WulianService.class)
                .getIotTree(key), new Function<String, DataTreeBean>() {
                    @Override
                    public DataTreeBean apply(String s) throws ApiException {
                        try {
                            DataTreeBean dataTreeBean = new Gson().fromJson(s, DataTreeBean.class);
                            if (dataTreeBean.getCode() == 200 && dataTreeBean.getStatus() == 200) {
                                return dataTreeBean;
                            }else {
                                throw new ApiException(dataTreeBean.getCode(),dataTreeBean.getMessage());
                            }
                        } catch (Exception e) {
                            throw new ApiException(e.getMessage());
                        }
                    }
                }).subscribe(callback);
    }

    /**
     * As with categories, db_key goes to both the path and container_id and key becomes the search
     * term; parsing follows the same status-then-result pattern.
     */
    public static void getSensorList(String db_key, final String category_id, final String pageNum, final String pageSize, final String key, AyResponseCallback<List<SensorListEntity>> callback) {
        Rx.req(RetrofitManager.create(WulianService.class)
                .getSensorList(db_key, db_key, category_id, pageNum, pageSize, key), new Function<String, List<SensorListEntity>>() {
                    @Override
                    public List<SensorListEntity> apply(String s) throws ApiException {
                        try {
                            if (JSON.parseObject(s, AyResponse.class).status != 200) {
                                throw new ApiException();
                            }
                            return JSON.parseArray(JSONObject.parseObject(s).getString("result"), SensorListEntity.class);
                        } catch (Exception e) {
                            throw new ApiException();
                        }
                    }
                }).subscribe(callback);
    }

    /**
     * Mirrors getSensorList for videos; only the endpoint and entity class differ.
     */
    public static void getVideoList(String db_key, final String category_id, final String pageNum, final String pageSize, final String key,AyResponseCallback<List<VideoListEntity>> callback) {
        Rx.req(RetrofitManager.create(WulianService.class)
                .getVideoList(db_key, db_key, category_id, pageNum, pageSize, key), new Function<String, List<VideoListEntity>>() {
                    @Override
                    public List<VideoListEntity> apply(String s) throws ApiException {
                        try {
                            if (JSON.parseObject(s, AyResponse.class).status != 200) {
                                throw new ApiException();
                            }
                            return JSON.parseArray(JSONObject.parseObject(s).getString("result"), VideoListEntity.class);
                        } catch (Exception e) {
                            throw new ApiException();
                        }
                    }
                }).subscribe(callback);
    }

    /**
     * param must already be JSON text; it is posted unchanged and the reply's result maps to
     * SensorListEntity, the class the sensor list also uses.
     */
    public static void getSensorRealData(String db_key, String param,AyResponseCallback<List<SensorListEntity>> callback) {
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody Body = RequestBody.create(type, param);

        Rx.req(RetrofitManager.create(WulianService.class)
                .getSensorRealData(db_key, Body), new Function<String, List<SensorListEntity>>() {
                    @Override
                    public List<SensorListEntity> apply(String s) throws ApiException {
                        try {
                            if (JSON.parseObject(s, AyResponse.class).status != 200) {
                                throw new ApiException();
                            }
                            return JSON.parseArray(JSONObject.parseObject(s).getString("result"), SensorListEntity.class);
                        } catch (Exception e) {
                            throw new ApiException();
                        }
                    }
                }).subscribe(callback);
    }

    /**
     * Here result is an object and the list sits in its series field, so
     * {"status":200,"result":{"series":[...]}} yields the parsed series array.
     */
    public static void getSensorHistoryData(String db_key, final String code, final String startTime, final String endTime,AyResponseCallback<List<SensorChartEntity>> callback) {
        Rx.req(RetrofitManager.create(WulianService.class)
                .getSensorHistoryData(db_key, code, startTime, endTime), new Function<String, List<SensorChartEntity>>() {
                    @Override
                    public List<SensorChartEntity> apply(String s) throws ApiException {
                        try {
                            if (JSON.parseObject(s, AyResponse.class).status != 200) {
                                throw new ApiException();
                            }
                            return JSON.parseArray(JSONObject.parseObject(s).getJSONObject("result").getString("series"), SensorChartEntity.class);
                        } catch (Exception e) {
                            throw new ApiException();
                        }
                    }
                }).subscribe(callback);
    }

    /**
     * 获取系统自拟视频接口
     * @param callback 回调
     */
    public static void getSystemVideoCustom(AyResponseCallback<Boolean> callback) {
        // Maps the custom-video flag to a Boolean: only code 200, status 200 and a result whose
        // text is "true" give true; any other well-formed reply gives false rather than an error.
        Rx.req(RetrofitManager.create(WulianService.class)
                .getSystemVideoCustom(), new Function<String, Boolean>() {
            @Override
            public Boolean apply(String value) throws ApiException {
                try {
                    JSONObject res = JSON.parseObject(value);
                    // getInteger returns an Integer, so a missing code or status unboxes null into
                    // int, throws NullPointerException, and ends in the ApiException below.
                    int code = res.getInteger("code");
                    int status = res.getInteger("status");
                    if (code == 200 && status == 200) {
                        // A JSON boolean true and the string "true" both pass, since getString
                        // renders either as "true".
                        if (res.containsKey("result") && "true".equals(res.getString("result"))){
                            return true;
                        }else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    throw new ApiException(e.getMessage());
                }
            }
        }).subscribe(callback);
    }

    /**
     * 获取树形图传感器列表
     *
     * @param t        分类id
     * @param pageNum  页码
     * @param pageSize 每页显示条目数
     * @param search   搜索关键字
     * @param callback 回调
     */
    public static void getTreeSensorList(final String t, final String pageNum, final String pageSize, final String search, AyResponseCallback<List<BeanSensorList.ResultBean.ListBean>> callback) {
        // Form-posts the category id, paging and search term, and accepts the reply only when
        // status and code are both 200; the rows come from result.list.
        Rx.req(RetrofitManager.create(WulianService.class)
                .getTreeSensorList(t, pageNum, pageSize, search), new Function<String, List<BeanSensorList.ResultBean.ListBean>>() {
            @Override
            public List<BeanSensorList.ResultBean.ListBean> apply(String value) throws ApiException {
                try {
                    BeanSensorList data = JSON.parseObject(value, BeanSensorList.class);
                    // A parse failure or a missing result also ends in the catch and the same
                    // message-less ApiException.
                    if (data.getStatus() != 200 || data.getCode() != 200) {
                        throw new ApiException();
                    }
                    return data.getResult().getList();
                } catch (Exception e) {
                    throw new ApiException();
                }
            }
        }).subscribe(callback);

    }

    /**
     * 获取树形图视频列表
     *
     * @param t        分类id
     * @param pageNum  页码
     * @param pageSize 每页显示条目数
     * @param callback 回调
     */
    public static void getTreeVideoList(final String t, final String pageNum, final String pageSize, AyResponseCallback<List<BeanVideoList.ResultBean.ListBean>> callback) {
        // typeParamFilter is always sent as "true"; callers choose only the category and page.
        Rx.req(RetrofitManager.create(WulianService.class)
                .getTreeVideoList(t, pageNum, pageSize, "true"), new Function<String, List<BeanVideoList.ResultBean.ListBean>>() {
            @Override
            public List<BeanVideoList.ResultBean.ListBean> apply(String value) throws ApiException {
                try {
                    BeanVideoList data = JSON.parseObject(value, BeanVideoList.class);
                    if (data.getStatus() != 200 || data.getCode() != 200) {
                        throw new ApiException();
                    }
                    return data.getResult().getList();
                } catch (Exception e) {
                    throw new ApiException();
                }
            }
        }).subscribe(callback);

    }

    /**
     * 视频预览
     * @param code 监控code值
     * @param callback 回调
     */
    public static void getVideoPreviewUrl(String code, AyResponseCallback<String> callback) {
        // Returns the result text as the preview address; a reply whose code or status is not 200
        // yields an empty string instead of an error, so callers have to check for empty.
        Rx.req(RetrofitManager.create(WulianService.class)
                .getVideoPreviewUrl(code), new Function<String, String>() {
            @Override
            public String apply(String value) throws ApiException {
                try {
                    JSONObject result = JSON.parseObject(value);
                    // This local code is the response field and shadows the method's camera code
                    // parameter; a missing field unboxes null, throws, and ends in ApiException.
                    int code = result.getInteger("code");
                    int status = result.getInteger("status");
                    if (code == 200 && status == 200) {
                        return result.getString("result");
                    } else {
                        return "";
                    }
                } catch (Exception e) {
                    throw new ApiException(e.getMessage());
                }
            }
        }).subscribe(callback);
    }


}
