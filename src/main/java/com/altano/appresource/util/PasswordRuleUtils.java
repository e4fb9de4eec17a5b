/*
 * Builds localized password-rule hint sentences from rule codes stored as comma-separated strings.
 * parseRulesToList turns such a field into a list of codes. neededRules and forbidRules map codes
 * to resource text, and both maps are rebuilt from resources on every call. parsePasswordTips
 * assembles the full hint from a PasswordRules object, adding sections in a fixed order: required
 * characters, at-least-one characters, forbidden patterns, listed common passwords, and the type-2
 * notice. A boolean tracks whether the next section needs a leading comma. localVerifyTips builds
 * a shorter hint from lists the caller has already parsed.
 */
package com.altano.appresource.util;

import android.text.TextUtils;

import com.altano.appresource.R;
import com.altano.appresource.entity.PasswordRules;
import com.altano.base.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PasswordRuleUtils {
    /**
     * Covers forbid codes 1 to 3 only. Code 4 stands for the common-password list, which
     * parsePasswordTips removes and renders separately.
     */
    private static Map<String, String> forbidRules() {
        Map<String, String> forbidMap = new HashMap<>();
        String forbidThreeRepeat = AppResourceUtils.getResourceString(R.string.qy_resource_cannot_contain_three_repeat_digits);
        String forbidThreeIncremental = AppResourceUtils.getResourceString(R.string.qy_resource_cannot_contain_three_consecutive_digits);
        String forbidMyLoginId = AppResourceUtils.getResourceString(R.string.qy_resource_cannot_contain_my_login_id);
        forbidMap.put("1", forbidThreeRepeat);
        forbidMap.put("2", forbidThreeIncremental);
        forbidMap.put("3", forbidMyLoginId);
        return forbidMap;
    }

    /**
     * Chooses one of four shapes depending on which lists are empty. With both lists empty it
     * returns an empty string with no full stop. For example, mustContains ["1","3"] with an empty
     * mustContainsOne gives the must-contain prefix, then the texts for codes 1 and 3 joined by
     * the Chinese comma, then a full stop.
     */
    public static String localVerifyTips(List<String> mustContains, List<String> mustContainsOne) {
        String comma = AppResourceUtils.getResourceString(R.string.qy_resource_comma_symbol);
        String fullStop = AppResourceUtils.getResourceString(R.string.qy_resource_full_stop);
        if (CollectionUtil.isEmpty(mustContainsOne)) {
            if (CollectionUtil.isEmpty(mustContains)) {
                // 什么都没限制
                return "";
            } else {
                return mustContainsTips(mustContains) + fullStop;
            }
        } else {
            if (CollectionUtil.isEmpty(mustContains)) {
                return mustContainsOneTips(mustContainsOne) + fullStop;
            } else {
                return mustContainsTips(mustContains) + comma + mustContainsOneTips(mustContainsOne) + fullStop;
            }
        }
    }

    /**
     * Builds the "one of the following" prefix plus a colon, then the joined texts. Its parameter
     * holds the at-least-one list.
     */
    private static String mustContainsOneTips(List<String> mustContains) {
        String colon = AppResourceUtils.getResourceString(R.string.qy_resource_colon);
        String oneOfFollowing = AppResourceUtils.getResourceString(R.string.qy_resource_one_of_following) + colon;
        return oneOfFollowing + parseValidTips(mustContains);
    }

    private static String mustContainsTips(List<String> mustContains) {
        return AppResourceUtils.getResourceString(R.string.qy_resource_must_contains) + parseValidTips(mustContains);
    }

    /**
     * Codes 1 to 4 map to the character-class texts used by both parsePasswordTips and
     * parseValidTips.
     */
    private static Map<String, String> neededRules() {
        Map<String, String> neededMap = new HashMap<>();
        String needNumber = AppResourceUtils.getResourceString(R.string.qy_resource_number);
        String needLower = AppResourceUtils.getResourceString(R.string.qy_resource_lowercase_letter);
        String needUpper = AppResourceUtils.getResourceString(R.string.qy_resource_uppercase_letter);
        String needOther = AppResourceUtils.getResourceString(R.string.qy_resource_character);
        neededMap.put("1", needNumber);
        neededMap.put("2", needLower);
        neededMap.put("3", needUpper);
        neededMap.put("4", needOther);
        return neededMap;
    }

    /**
     * 解析密码规则
     */
    public static String parsePasswordTips(PasswordRules rules) {
        // A null rules object yields an empty string, so callers can show the result without
        // checking for null.
        if (rules == null) {
            return "";
        }

        int pwdLength = rules.getCountLeast();
        // The minimum length is passed as a String to fill the template's placeholder.
        String preStr = String.format(AppResourceUtils.getResourceString(R.string.qy_resource_password_modify_tips), pwdLength + "");
        Map<String, String> neededMap = neededRules();
        Map<String, String> forbidMap = forbidRules();
        List<String> neededList = parseRulesToList(rules.getInvolveAll());
        List<String> mustList = parseRulesToList(rules.getInvolveLeastOne());
        List<String> forbidList = parseRulesToList(rules.getExcludeArray());
        String comma = AppResourceUtils.getResourceString(R.string.qy_resource_comma_symbol);
        String commaCN = AppResourceUtils.getResourceString(R.string.qy_resource_comma_symbol_cn);
        String semiColon = AppResourceUtils.getResourceString(R.string.qy_resource_semicolon);
        String fullStop = AppResourceUtils.getResourceString(R.string.qy_resource_full_stop);
        String colon = AppResourceUtils.getResourceString(R.string.qy_resource_colon);

        String needStr = AppResourceUtils.getResourceString(R.string.qy_resource_must_contains);
        String containOf = AppResourceUtils.getResourceString(R.string.qy_resource_one_of_following);
        String mustContain = needStr + containOf + colon;
        StringBuilder neededBuilder = new StringBuilder(preStr);
        // 为 true 时，后续内容前需要先追加逗号
        boolean noIncludeUseCommon = true;
        // The two content sections appear only for rule type 1. The at-least-one section ends with
        // a semicolon and clears the flag, so the next forbid section starts without another
        // comma. For example, involveAll "1,2" with involveLeastOne "3,4" gives prefix, comma,
        // must-contain number, Chinese comma, lowercase, comma, must-contain-one-of uppercase,
        // Chinese comma, character, semicolon.
        if (rules.getRuleType() == 1) {
            // 只有在设置给用为 选规则的时候才会验证字段密码包含的内容
            if (neededList.size() > 0) {
                neededBuilder.append(comma).append(needStr);
                int total = neededList.size();
                for (int i = 0; i < total; i++) {
                    String nameKey = neededList.get(i);
                    neededBuilder.append(neededMap.get(nameKey));
                    if (i != total - 1) {
                        neededBuilder.append(commaCN);
                    }
                }
            }
            if (mustList.size() > 0) {
                neededBuilder.append(comma).append(mustContain);
                int total = mustList.size();
                for (int i = 0; i < total; i++) {
                    String nameKey = mustList.get(i);
                    neededBuilder.append(neededMap.get(nameKey));
                    if (i != total - 1) {
                        neededBuilder.append(commaCN);
                    } else {
                        neededBuilder.append(semiColon);
                    }
                }
                noIncludeUseCommon = false;
            }
        }

        if (forbidList.size() > 0) {
            String commonUsePassword = rules.getUsualList();
            boolean hasCommon = false;
            // remove("4") runs first and so always strips code 4, even when usualList is null.
            // Code 4 is therefore never looked up in forbidMap and is shown only through the
            // common-password branch.
            if (forbidList.remove("4") && commonUsePassword != null) {
                hasCommon = true;
            }
            if (forbidList.size() > 0) {
                if (noIncludeUseCommon) {
                    neededBuilder.append(comma);
                }
                int total = forbidList.size();
                for (int i = 0; i < total; i++) {
                    String nameKey = forbidList.get(i);
                    neededBuilder.append(forbidMap.get(nameKey));
                    if (i != total - 1) {
                        neededBuilder.append(commaCN);
                    }
                }
                // A following section must begin with a comma, because this one ends without
                // punctuation.
                noIncludeUseCommon = true;
            }

            if (hasCommon) {
                if (noIncludeUseCommon) {
                    neededBuilder.append(comma);
                }
                // The common-password list is separated by the literal "$H$". For example,
                // "abc$H$123" gives two entries joined by the Chinese comma. A string made only of
                // separators splits into zero entries, and then only the comma is appended.
                String[] commonArr = commonUsePassword.split("\\$H\\$");
                if (commonArr.length > 0) {
                    neededBuilder.append(AppResourceUtils.getResourceString(R.string.qy_resource_cannot_be_used));
                    int total = commonArr.length;
                    for (int i = 0; i < total; i++) {
                        String commonContent = commonArr[i];
                        neededBuilder.append(commonContent);
                        if (i != total - 1) {
                            neededBuilder.append(commaCN);
                        }
                    }
                    neededBuilder.append(AppResourceUtils.getResourceString(R.string.qy_resource_common_password));
                }
                noIncludeUseCommon = true;
            }
        }

        // The type-2 notice is appended after any forbid section. The forbid and common-password
        // parts, by contrast, are shown for every rule type.
        if (rules.getRuleType() == 2) {
            if (noIncludeUseCommon) {
                neededBuilder.append(comma);
            }
            neededBuilder.append(AppResourceUtils.getResourceString(R.string.qy_resource_other_pwd_rule));
        }

        neededBuilder.append(fullStop);
        return neededBuilder.toString();
    }

    /**
     * An empty or null field yields an empty array rather than letting split run on null.
     */
    private static String[] parseRulesToArray(String rules) {
        if (TextUtils.isEmpty(rules)) {
            return new String[0];
        }
        return rules.split(",");
    }

    /**
     * Wraps the array in a mutable ArrayList, because parsePasswordTips later removes code 4 from
     * the list. Empty items are removed by walking backwards so that removals do not shift indices
     * still to be visited. For example, "1,,3" becomes ["1","3"].
     */
    public static List<String> parseRulesToList(String rules) {
        List<String> list = new ArrayList<>(Arrays.asList(parseRulesToArray(rules)));
        if (list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                String item = list.get(i);
                if (TextUtils.isEmpty(item)) {
                    list.remove(i);
                }
            }
        }
        return list;
    }

    /**
     * 将规则编号转换为对应的提示文字
     */
    private static String parseValidTips(List<String> mustContains) {
        // Joins the texts for the codes with the Chinese comma and returns an empty string for a
        // null or empty list.
        StringBuilder builder = new StringBuilder();
        if (mustContains == null || mustContains.size() == 0) {
            return builder.toString();
        }
        Map<String, String> mustContainMap = neededRules();
        String commaCN = AppResourceUtils.getResourceString(R.string.qy_resource_comma_symbol_cn);
        for (int i = 0; i < mustContains.size(); i++) {
            if (i == mustContains.size() - 1) {
                builder.append(mustContainMap.get(mustContains.get(i)));
            } else {
                builder.append(mustContainMap.get(mustContains.get(i))).append(commaCN);
            }
        }
        return builder.toString();
    }
}
