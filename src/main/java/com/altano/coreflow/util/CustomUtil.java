/*
 * Holds rules for one app and its detail sub-app, both chosen by a project id of "buy" in any
 * letter case and an exact app id. getCustomUnwriteField widens the list of read-only field ids
 * for the main app. setUnwriteField and its helper force a fixed set of detail fields read-only.
 */
package com.altano.coreflow.util;

import com.alibaba.fastjson.JSON;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.field.Field;

import java.util.ArrayList;
import java.util.List;

public class CustomUtil {
    /**
     * For the matching app, returns a JSON array of the given ids plus each field of node
     * WorkNode_1 that is not already listed and not among the three writable ids. Other apps get
     * unwritableFieldIds back unchanged. Example: input ["a"] with node fields a, songhuodizhi and
     * b yields ["a","b"]. projectId must be non-null because it is lowercased.
     */
    public static String getCustomUnwriteField(String projectId, String appId, List<FlowNode> flowNodeList, String unwritableFieldIds){
        if("buy".equals(projectId.toLowerCase()) && "GongYingFaHuo".equals(appId)) //供应发货
        {
            List<String> fields=new ArrayList<>();
            // A null or unparsable list starts the result empty rather than failing.
            try {
                List<String> parsed= JSON.parseArray(unwritableFieldIds,String.class);
                if(parsed!=null){
                    fields.addAll(parsed);
                }
            }catch (Exception e){

            }

            List<String> writeFields=new ArrayList<>();
            writeFields.add("dingdanzhuangtai");
            writeFields.add("songhuodizhi");
            writeFields.add("fahuobeizhu");

            for(FlowNode flowNode:flowNodeList){
                if("WorkNode_1".equals(flowNode.node_id)){
                    if(flowNode.fields!=null){
                        for(Field field:flowNode.fields){
                            if(inWriteField(writeFields,field.getSchema().getId()) || fields.contains(field.getSchema().getId())){
                                continue;
                            }
                            fields.add(field.getSchema().getId());
                        }
                    }
                }
            }

            return JSON.toJSONString(fields);
        }
        return unwritableFieldIds;
    }

    private static boolean inWriteField(List<String> writeFields,String fieldId){
        if(writeFields.contains(fieldId))
        {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Same app test that gates getCustomUnwriteField.
     */
    public static boolean isCustomApp(String projectId,String appId){
        return "buy".equals(projectId.toLowerCase()) && "GongYingFaHuo".equals(appId);
    }

    public static boolean isCustomAppSlave(String projectId,String appId){
        return "buy".equals(projectId.toLowerCase()) && "fahuodanxiangqing".equals(appId);
    }

    private static boolean isSlaveUnWriteField(String fieldId){
        // The list is rebuilt on each call, and matching is exact, case-sensitive equality on the
        // schema id.
        List<String> mList = new ArrayList<>();
        mList.add("shangpinmingcheng");
        mList.add("danjiayuankg");
        mList.add("zhongliangkg");
        mList.add("jine4");
        mList.add("gongyingshangmingche");
        mList.add("shangpintupian");

        if(mList.contains(fieldId))
        {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Only ever sets forceReadOnly to true. Ids not in the list leave the provider's flag as it was.
     */
    public static void setUnwriteField(Field field,AbstractFieldProvider fieldProvider){
        if(isSlaveUnWriteField(field.getSchema().getId())){
            fieldProvider.forceReadOnly=true;
        }
    }
}
