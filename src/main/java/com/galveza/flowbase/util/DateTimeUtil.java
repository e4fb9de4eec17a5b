/*
 * Static helpers for date-time strings in the "yyyy-MM-dd HH:mm" shape. They place a moment
 * against a start/end window, compare two days, and pad or trim the time part. They also build a
 * SimpleDateFormat pattern from a field schema's JSON metadata and turn such patterns into labels
 * with Chinese or English unit words. No state is shared: each method parses with its own
 * formatter or splits strings, so callers must pass text already in the expected shape.
 */
package com.galveza.flowbase.util;

import android.text.TextUtils;

import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import dev.b3nedikt.restring.Restring;

import org.json.JSONArray;
import org.json.JSONObject;

public class DateTimeUtil {

    /**
     * Returns the not-started label when now is before start, the ended label when now is after
     * end, and the in-progress label otherwise, so both bounds are inclusive; any unparsable input
     * yields an empty string.
     */
    public static String checkStatus(String startTime, String endTime, String nowTime) {
        try {
            // An empty end, or one starting with "0", is replaced by the last minute of the
            // start's day: a start of "D 09:30" gives the end "D 23:59".
            if (TextUtils.isEmpty(endTime) || endTime.startsWith("0")) {
                String date = startTime.split(" ")[0];
                endTime = date + " 23:59";
            }

            // Built per call, so no formatter instance is shared between threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date start = sdf.parse(startTime);
            Date end = sdf.parse(endTime);
            Date now = sdf.parse(nowTime);

            int diffStart = now.compareTo(start);
            int diffEnd = now.compareTo(end);

            if (diffStart < 0) {
                return "未开始";
            } else if (diffEnd > 0) {
                return "已结束";
            } else {
                return "进行中";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns epoch milliseconds, or -1 when the string does not match; the format is used as
     * passed, so its time zone and leniency apply.
     */
    public static long parseTime(DateFormat format, String date) {
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * Compares calendar days only, because both times are cut to their date at 00:00. The result
     * is 1 when end falls on a later day, 0 on the same day and -1 when earlier; a parse failure
     * also returns -1.
     */
    public static int checkDate(String startTime, String endTime) {

        try {
            startTime = startTime.split(" ")[0] + " 00:00";
            endTime = endTime.split(" ")[0] + " 00:00";

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date start = sdf.parse(startTime);
            Date end = sdf.parse(endTime);

            int diff = end.compareTo(start);

            return diff;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Maps a unit name to the java.util.Calendar field constant. "hour" maps to Calendar.HOUR, the
     * 12-hour field; any other name, including a differently cased one, returns 0.
     */
    public static int getDateUnit(String type) {
        int caledarUnit = 0;
        switch (type) {
            case "year":
                caledarUnit = Calendar.YEAR;
                break;
            case "month":
                caledarUnit = Calendar.MONTH;
                break;
            case "day":
                caledarUnit = Calendar.DAY_OF_MONTH;
                break;
            case "hour":
                caledarUnit = Calendar.HOUR;
                break;
            case "minute":
                caledarUnit = Calendar.MINUTE;
                break;
            default:
                break;
        }

        return caledarUnit;
    }

    /**
     * 补全时间
     */
    public static String completionDate(String date, String pos) {
        // A date alone gets " 00:00" for pos "start" and " 23:59" for any other pos. An hour alone
        // gets ":00" or ":59", and a longer time is cut after the minutes, so "D 10:30:15" becomes
        // "D 10:30".
        String completionStr;
        String[] datas = date.split(" ");
        if (datas.length < 2) {
            if ("start".equals(pos)) {
                completionStr = datas[0] + " 00:00";
            } else {
                completionStr = datas[0] + " 23:59";
            }
        } else {
            // Splits the whole string on ':' so time[0] keeps the date and hour together, e.g. "D
            // 10" becomes "D 10:00" or "D 10:59".
            String[] time = date.split(":");
            if (time.length < 2) {
                if ("start".equals(pos)) {
                    completionStr = time[0] + ":00";
                } else {
                    completionStr = time[0] + ":59";
                }
            } else {
                completionStr = time[0] + ":" + time[1];
            }
        }
        return completionStr;
    }

    /**
     * 精简时间
     */
    public static String simplifyDate(String date, String pos) {
        // Returns only the time part. A date alone yields " 00:00" or " 23:59" with a leading
        // space, while "D 10" yields "10:00" or "10:59" and "D 10:30:15" yields "10:30", without
        // the space.
        String simplifyStr;
        String[] datas = date.split(" ");
        if (datas.length < 2) {
            if ("start".equals(pos)) {
                simplifyStr = " 00:00";
            } else {
                simplifyStr = " 23:59";
            }
        } else {
            String[] time = datas[1].split(":");
            if ("start".equals(pos)) {
                if (time.length < 2) {
                    simplifyStr = time[0] + ":00";
                } else {
                    simplifyStr = time[0] + ":" + time[1];
                }
            } else {
                if (time.length < 2) {
                    simplifyStr = time[0] + ":59";
                } else {
                    simplifyStr = time[0] + ":" + time[1];
                }
            }
        }
        return simplifyStr;
    }

    public static String getTimeFormat(Field field) {
        return getTimeFormat(field.getSchema());
    }

    /**
     * @param metadata 字段结构，其元数据中包含日期格式配置
     * @return 日期格式
     */
    public static String getTimeFormat(Schema metadata) {
        // If parsing throws, the error is printed and whatever was appended so far, usually
        // nothing, is returned.
        StringBuffer sb = new StringBuffer();

        try {
            String metastr = metadata.getMetadata();
            // A plain substring test, so "datetime" anywhere in the JSON text enters this branch.
            if (metastr.contains("datetime")) {
                //获取日期格式
                JSONObject jo = new JSONObject(metastr);
                JSONObject optJSONObject = jo. optJSONObject("datetime");
                JSONArray options = optJSONObject.optJSONArray("options");
                if (options != null && options.length() > 0) {
                    // After index 0 and 1 a '-' is added, after index 2 a space, and between later
                    // tokens a ':', so ["yyyy","MM","dd","HH","mm"] becomes "yyyy-MM-dd HH:mm".
                    for (int i = 0; i < options.length(); i ++) {
                        sb.append(options.getString(i));
                        if (i < 2)
                            sb.append("-");
                        if (i == 2)
                            sb.append(" ");
                        if (i > 2 && i < options.length() - 1)
                            sb.append(":");
                    }
                    // Short lists leave a trailing separator: ["yyyy","MM"] gives "yyyy-MM-" and
                    // loses the '-' here, while a trailing space is removed by trim. An empty or
                    // missing list leaves the pattern empty.
                    String format = sb.toString().trim();
                    if (format.endsWith("-")) {
                        format = format.substring(0, format.length() - 1);
                    }
                    sb.replace(0, sb.length(), format);
                }
            } else {
                sb.append("yyyy-MM-dd HH:mm:ss"); //默认时间格式
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 根据日期尺寸获取描述信息
     */
    public static String getDimensionDesc(String dimension, boolean useWeek, String format) {
        // The dimension is always bracketed; unit words are added only when useWeek is true and a
        // format is given.
        String dimensionStr = "【" + dimension + "】";

        if (useWeek && !TextUtils.isEmpty(format)) {
            StringBuffer dimensionInfo = new StringBuffer();
            // Only a locale whose toString is exactly "en" takes this branch; "en_US" takes the
            // Chinese one.
            if ((Restring.getLocale()).toString().equals("en")) {
                dimensionInfo.append("The ");
                // Checks are case-sensitive, so "MM" means month and "mm" minute. "yyyy-MM" gives
                // "The year,month of the 【X】" once the trailing comma is cut.
                if (format.contains("yyyy")) dimensionInfo.append("year,");
                if (format.contains("MM")) dimensionInfo.append("month,");
                if (format.contains("dd")) dimensionInfo.append("day,");
                if (format.contains("HH")) dimensionInfo.append("hour,");
                if (format.contains("mm")) dimensionInfo.append("minute,");
                dimensionStr = dimensionInfo.substring(0, dimensionInfo.length() - 1) + " of the " + dimensionStr;
            } else {
                if (format.contains("yyyy")) dimensionInfo.append("年");
                if (format.contains("MM")) dimensionInfo.append("月");
                if (format.contains("dd")) dimensionInfo.append("日");
                if (format.contains("HH")) dimensionInfo.append("时");
                if (format.contains("mm")) dimensionInfo.append("分");
                dimensionStr = dimensionStr + "的" + dimensionInfo;
            }
        }
        return dimensionStr;
    }

    /**
     * 根据日期格式生成带中文单位的格式
     */
    public static String getMsgFormat(String format) {
        // Emits each present token and its Chinese unit in fixed year-to-minute order, dropping
        // separators: "yyyy-MM-dd HH:mm" becomes "yyyy年MM月dd日HH时mm分".
        StringBuffer dimensionInfo = new StringBuffer();
        if (format.contains("yyyy-") || format.contains("yyyy")) {
            dimensionInfo.append("yyyy");
            dimensionInfo.append("年");
        }

        if (format.contains("MM-") || format.contains("MM")) {
            dimensionInfo.append("MM");
            dimensionInfo.append("月");
        }
        if (format.contains("dd")) {
            dimensionInfo.append("dd");
            dimensionInfo.append("日");
        }
        if (format.contains("HH:") || format.contains("HH")) {
            dimensionInfo.append("HH");
            dimensionInfo.append("时");
        }
        if (format.contains("mm")) {
            dimensionInfo.append("mm");
            dimensionInfo.append("分");
        }
        return dimensionInfo.toString();
    }

    /**
     * 将结果中的中文时间单位替换为英文
     */
    public static String getEngFormatResult(String result) {

        // Each unit character becomes a space-padded word, so "yyyy年MM月" turns into "yyyy year MM
        // month " with a trailing space.
        result = result.replace("年", " year ");
        result = result.replace("月", " month ");
        result = result.replace("日", " day ");
        result = result.replace("时", " hour ");
        result = result.replace("分", " minute ");

        return result;
    }

}
