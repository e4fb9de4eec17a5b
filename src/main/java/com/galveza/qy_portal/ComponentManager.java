/*
 * Maps portal component data to RecyclerView view types and turns a portal JSON response into the
 * list of components to show. init registers each component data class with ComponentRegistry
 * under one of the TYPE_ constants, and getViewHolder inflates the layout for the same constants.
 * getComponentList parses the response twice: once into PortalData for the portal fields, and once
 * as a raw tree so each component can be built according to its "type" string.
 * mockEmptyOrErrorData builds the placeholder JSON used for empty and error entries, both here and
 * in HomePortalFragment.
 */
package com.galveza.qy_portal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.User;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_portal.componentdata.AppContentComponentData;
import com.galveza.qy_portal.componentdata.EmptyOrErrorComponentData;
import com.galveza.qy_portal.componentdata.MessageNoticeComponentData;
import com.galveza.qy_portal.componentdata.QuickEntryComponentData;
import com.galveza.qy_portal.componentdata.WebComponentData;
import com.galveza.qy_portal.componentdata.WorkBenchComponentData;
import com.galveza.qy_portal.component.ComponentData;
import com.galveza.qy_portal.component.ComponentHolder;
import com.galveza.qy_portal.component.ComponentRegistry;
import com.galveza.qy_portal.component.DefaultComponentData;
import com.galveza.qy_portal.data.PortalData;

import java.util.ArrayList;
import java.util.List;

public class ComponentManager {
    /**
     * TYPE_APP_START and TYPE_DATA_CONTENT are neither registered in init nor handled in
     * getViewHolder, so a holder requested for them gets the not-supported layout; values 5 and 6
     * are unused.
     */
    public final static int TYPE_EMPTY_ERROR = 0;
    public final static int TYPE_WORK_BENCH = 1;
    public final static int TYPE_APP_START = 2;
    public final static int TYPE_MESSAGE_NOTICE = 3;
    public final static int TYPE_DATA_CONTENT = 4;
    public final static int TYPE_QUICK_ENTRY = 7;
    public final static int TYPE_APP_CONTENT = 8;
    public static final int TYPE_WEB = 9;


    //组件ViewHolder
    public static class WorkBenchViewHolder extends ComponentHolder {
        public WorkBenchViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Like the other holder subclasses, this only hands the inflated view to ComponentHolder; each
     * subclass gives its view type its own holder class.
     */
    public static class MessageNoticeViewHolder extends ComponentHolder {
        public MessageNoticeViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class QuickEntryViewHolder extends ComponentHolder {
        public QuickEntryViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class AppContentViewHolder extends ComponentHolder {
        public AppContentViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class EmptyErrorViewHolder extends ComponentHolder {
        public EmptyErrorViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class WebViewHolder extends ComponentHolder {
        public WebViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Inflates with attachToRoot false so the RecyclerView attaches the view itself; every branch
     * returns a holder, so the result is never null.
     */
    @NonNull
    public static ComponentHolder getViewHolder(Context mContext, ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_EMPTY_ERROR:{
                return new EmptyErrorViewHolder(LayoutInflater.from(mContext).inflate(R.layout.qy_portal_item_empty_error_component, parent, false));
            }
            case TYPE_WORK_BENCH: {
                return new WorkBenchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.qy_portal_item_work_bench_component, parent, false));
            }
            case TYPE_MESSAGE_NOTICE: {
                return new MessageNoticeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.qy_portal_item_message_notice_component, parent, false));
            }
            case TYPE_QUICK_ENTRY: {
                return new QuickEntryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.qy_portal_item_quick_entry_component, parent, false));
            }
            case TYPE_APP_CONTENT: {
                return new AppContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.qy_portal_item_app_content_compontent, parent, false));
            }
            case TYPE_WEB: {
                return new WebViewHolder(LayoutInflater.from(mContext).inflate(R.layout.qy_portal_item_web_component, parent, false));
            }
            // Any view type without its own case, such as 2 or 4, falls here and shows the
            // not-supported component layout.
            default: {
                return new ComponentRegistry.ComponentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.qy_portal_item_no_support_component, parent, false));

            }
        }
    }

    /**
     * The six registrations match the six explicit cases in getViewHolder, so a registered data
     * class always gets a dedicated layout.
     */
    public static void init() {
        // The portal requests run on this pool, so it is created with the registrations.
        com.galveza.qy_portal.proce.threadpool.PortalExecutorThreadPoolConfig.init();
        ComponentRegistry.getInstance().registerViewType(WorkBenchComponentData.class /* 组件数据类 */, TYPE_WORK_BENCH /* viewType类型 */);//工作台
        ComponentRegistry.getInstance().registerViewType(MessageNoticeComponentData.class /* 组件数据类 */, TYPE_MESSAGE_NOTICE /* viewType类型 */);//消息中心
        ComponentRegistry.getInstance().registerViewType(QuickEntryComponentData.class /* 组件数据类 */, TYPE_QUICK_ENTRY /* viewType类型 */);//快捷入口
        ComponentRegistry.getInstance().registerViewType(AppContentComponentData.class /* 组件数据类 */, TYPE_APP_CONTENT /* viewType类型 */);//内联应用
        ComponentRegistry.getInstance().registerViewType(EmptyOrErrorComponentData.class /* 组件数据类 */, TYPE_EMPTY_ERROR /* viewType类型 */);//缺省/错误
        ComponentRegistry.getInstance().registerViewType(WebComponentData.class /* 组件数据类 */, TYPE_WEB /* viewType类型 */);//web组件
    }


    /**
     * Throws ApiException with code 411 when the text parses to null; HomePortalFragment.loadFirst
     * treats code 411 as the empty portal rather than an error.
     */
    public static PortalData getComponentList (String json) throws ApiException {
        PortalData data = JSON.parseObject(json, PortalData.class);
        if (data == null) {
            throw new ApiException(411, AppResourceUtils.getResourceString(R.string.qy_portal_empty_string));
        }
        // This list replaces whatever componentList the typed parse produced, at the
        // setComponentList call below.
        List<ComponentData> datas = new ArrayList<>();
        try {
            // Anything thrown outside the per-item try, for example a componentList that is null
            // so array.size() fails, ends in the outer catch and appends a single error entry.
            JSONObject jsonObject = JSON.parseObject(json);
            // A missing componentList key gives one empty placeholder, while a present but empty
            // array leaves the list empty.
            if (jsonObject.containsKey("componentList")) {
                JSONArray array = jsonObject.getJSONArray("componentList");
                // Each element has its own try, so one malformed entry becomes a
                // DefaultComponentData and the others are still built; a null element fails on
                // getString and lands in that catch.
                for (int i = 0; i < array.size(); i++) {
                    try {
                        JSONObject cj = array.getJSONObject(i);
                        // A missing or empty type string also yields a bare DefaultComponentData,
                        // keeping the entry's position in the list.
                        if(TextUtils.isEmpty(cj.getString("type"))){
                            datas.add(new DefaultComponentData());
                            continue;
                        }
                        switch (cj.getString("type")) {
                            case "work": {
                                WorkBenchComponentData componentData = JSON.toJavaObject(cj, WorkBenchComponentData.class);
                                List<String> entIds = componentData.getEntIds();
                                List<String> entNames = componentData.getEntNames();
                                // One workbench component per branch: entIds ["a","b"] with
                                // entNames ["North","South"] and title "Work" give two components
                                // titled "Work - North" and "Work - South" with entId a and b.
                                // Each copy has the same componentId, isHidden, type and
                                // dataSource as the original. Fields not copied stay at their
                                // defaults.
                                if (entIds != null && !entIds.isEmpty() && entNames != null && entIds.size() == entNames.size()) { //分公司
                                    for (int j = 0; j < entIds.size(); j++) {
                                        ComponentData cData = new WorkBenchComponentData();
                                        cData.setEntId(entIds.get(j));
                                        cData.setComponentId(componentData.getComponentId());
                                        cData.setIsHidden(componentData.getIsHidden());
                                        cData.setType(componentData.getType());
                                        cData.setTitle(componentData.getTitle() + " - " + entNames.get(j));
                                        cData.setDataSource(componentData.getDataSource());
                                        datas.add(cData);
                                    }
                                } else {
                                    // When the ids are missing or the two lists differ in size, a
                                    // single component is kept, suffixed with the cached user's
                                    // enterprise name if one exists.
                                    User user = (User) Cache.get("CacheKey_USER");
                                    if (user != null && !TextUtils.isEmpty(user.getEntName())) {
                                        componentData.setTitle(componentData.getTitle() + " - " + user.getEntName());
                                    }
                                    datas.add(componentData);
                                }
                                break;
                            }
                            case "access": {
                                QuickEntryComponentData componentData = JSON.toJavaObject(cj, QuickEntryComponentData.class);
                                // An empty dataSource or the literal "[]" drops the entry; a
                                // spaced value such as "[ ]" does not match and is still added.
                                if (!TextUtils.isEmpty(componentData.getDataSource()) && !"[]".equals(componentData.getDataSource())) {//没内容时不显示
                                    datas.add(componentData);
                                }
                                break;
                            }
                            // Message entries are matched and add nothing, so no message component
                            // reaches the list.
                            case "message": {//门户快报 3
                                break;
                            }
                            case "appContent": {//内联应用
                                datas.add(JSON.toJavaObject(cj, AppContentComponentData.class));
                                break;
                            }
                            // Both "empty" and "error" map to the same data class, which keeps the
                            // type field from the JSON.
                            case "empty":
                            case "error":
                                datas.add(JSON.toJavaObject(cj, EmptyOrErrorComponentData.class));
                                break;
                            // "custom" components are built as WebComponentData, the class init
                            // registers under TYPE_WEB.
                            case "custom":
                                datas.add(JSON.toJavaObject(cj, WebComponentData.class));
                                break;
                            // Unknown type strings keep their JSON fields in a
                            // DefaultComponentData instead of being dropped.
                            default:
                                datas.add(JSON.toJavaObject(cj, DefaultComponentData.class));
                                break;
                        }
                    } catch (Exception e) {
                        datas.add(new DefaultComponentData());
                    }
                }
            } else {
                datas.add(JSON.toJavaObject(mockEmptyOrErrorData("empty"), EmptyOrErrorComponentData.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            datas.add(JSON.toJavaObject(mockEmptyOrErrorData("error"), EmptyOrErrorComponentData.class));
        }
        data.setComponentList(datas);
        return data;
    }

     /**
      * Returns only isHidden 1 and the given type; callers convert it with fastjson into
      * EmptyOrErrorComponentData, and HomePortalFragment sets its title afterwards for the empty
      * case.
      */
     public static JSONObject mockEmptyOrErrorData(String type){
         JSONObject jsonObject = new JSONObject();
         jsonObject.put("isHidden", 1);
         jsonObject.put("type", type);
         return jsonObject;
     }

}
