/*
 * Holds static lists of departments and users, plus a department-to-users map, filled elsewhere.
 * clear empties each one that is non-null, keeping the same collection objects and leaving null
 * fields null.
 */
package app.telsadex;

import com.altano.appresource.entity.ORGDepartment;
import com.altano.appresource.entity.ORGUser;

import java.util.List;
import java.util.Map;

public class TelsaDex {

    public static List<ORGDepartment> departments ;
    public static Map<ORGDepartment,List<ORGUser>> departmentUsers;
    public static List<ORGUser> users ;

    public static void clear(){
        if (null != departmentUsers) {
            departmentUsers.clear();
        }
        if (departments != null) {
            departments.clear();
        }
        if (users != null) {
            users.clear();
        }
    }
}
