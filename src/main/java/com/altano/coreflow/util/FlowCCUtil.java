/*
 * Builds the JSON text for the ccData selection from a mixed list of organization and colleague
 * entities, using string concatenation. getCCAssigned writes each selected entry with checked
 * true. For an organization with a non-empty blacklist, it embeds the entries produced by
 * getCCBlackListAssigned, which carry checked false. Both methods skip objects of any other type.
 */
package com.altano.coreflow.util;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;

import java.util.List;

public class FlowCCUtil {
    public static StringBuffer getCCAssigned(List ccData){
        StringBuffer ccString=new StringBuffer();
        ccString.append("[");
        for (Object object:ccData){
            if(object instanceof OrganizationStructureEntity){
                OrganizationStructureEntity organizationStructureEntity= (OrganizationStructureEntity) object;
                // Organizations with blacklist entries get a nested blacklist array, and the inner
                // builder is reached only when that list is non-empty.
                if(organizationStructureEntity.getBlackList()!=null && organizationStructureEntity.getBlackList().size()>0){
                    ccString.append("{\"checked\":true,\"id\":\"" + organizationStructureEntity.getId()
                            + "\",\"type\":\"" + organizationStructureEntity.getType()
                            + "\",\"blacklist\":[" +getCCBlackListAssigned(organizationStructureEntity.getBlackList()).toString()
                            + "],\"name\":\"" + organizationStructureEntity.getName()
                            + "\",\"parent_id\":\"" + organizationStructureEntity.getParent() + "\"},");
                }else{
                    ccString.append("{\"checked\":true,\"id\":\"" + organizationStructureEntity.getId()
                            + "\",\"type\":\"" + organizationStructureEntity.getType()
                            + "\",\"name\":\"" + organizationStructureEntity.getName()
                            + "\",\"parent_id\":\"" + organizationStructureEntity.getParent() + "\"},");
                }
            }else if(object instanceof OrgColleaguesEntity){
                OrgColleaguesEntity orgColleaguesEntity= (OrgColleaguesEntity) object;
                // Colleagues are written with type member and their parent id.
                ccString.append("{\"checked\":true,\"id\":\"" + orgColleaguesEntity.getId()
                        + "\",\"type\":\"member"
                        + "\",\"name\":\"" + orgColleaguesEntity.getName()
                        + "\",\"parent_id\":\"" + orgColleaguesEntity.getParentId() + "\"},");
            }
        }
        // Each entry ends with a comma, so the last character is replaced. A trailing comma
        // becomes "]", and when nothing was appended the lone "[" becomes "[]". Example: one
        // colleague gives "[{...}]", and an empty list gives "[]".
        ccString.replace(ccString.length() - 1, ccString.length(), ccString.length() > 1 ? "]" : "[]");
        return ccString;
    }

    /**
     * Returns the entries without surrounding brackets, which getCCAssigned adds around the
     * result.
     */
    public static StringBuffer getCCBlackListAssigned(List blackData){
        StringBuffer ccString=new StringBuffer();
        for (Object object:blackData) {
            if (object instanceof OrgColleaguesEntity) {
                OrgColleaguesEntity orgColleaguesEntity = (OrgColleaguesEntity) object;
                ccString.append("{\"checked\":false,\"id\":\"" + orgColleaguesEntity.getId()
                        + "\",\"type\":\"" + "member"
                        + "\",\"name\":\"" + orgColleaguesEntity.getName()
                        + "\",\"parent_id\":\"" + orgColleaguesEntity.getParentId() + "\"},");
            } else if (object instanceof OrganizationStructureEntity) {
                OrganizationStructureEntity structureEntity = (OrganizationStructureEntity) object;
                ccString.append("{\"checked\":false,\"id\":\"" + structureEntity.getId()
                        + "\",\"type\":\"" + structureEntity.getType()
                        + "\",\"name\":\"" + structureEntity.getName()
                        + "\",\"parent_id\":\"" + structureEntity.getParent() + "\"},");
            }
        }
        // Drops the trailing comma after the last entry.
        ccString.replace(ccString.length() - 1, ccString.length(), "");
        return ccString;
    }

}
