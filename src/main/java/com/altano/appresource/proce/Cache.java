/*
 * Process-wide static lists of departments and users, plus a department-to-users map, readable by
 * any code and emptied together by clearAll.
 */
package com.altano.appresource.proce;

import com.altano.appresource.entity.ORGDepartment;
import com.altano.appresource.entity.ORGUser;

import java.util.List;
import java.util.Map;

public class Cache {

    public static List<ORGDepartment> departments;
    public static List<ORGUser> users;
    public static Map<ORGDepartment, List<ORGUser>> departmentUsers;

    /**
     * Empties each collection in place rather than nulling it, so other holders of the same
     * reference see it emptied; a field still null is skipped.
     */
    public static void clearAll()
    {
        if (departmentUsers!=null)
        {
            departmentUsers.clear();
        }
        if (departments !=null)
        {
            departments.clear();
        }
        if (users!=null)
        {
            users.clear();
        }
    }
}
