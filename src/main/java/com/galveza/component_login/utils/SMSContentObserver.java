/*
 * Watches the SMS provider and, on each change, reads the newest inbox message; when it is under
 * 50 seconds old and contains six consecutive digits, the first such run is posted to the given
 * Handler as a MSG_RECEIVE_CODE message. Reading needs READ_SMS: the first SecurityException in
 * the process triggers a permission request through the fragment, or through the activity when no
 * fragment was given, and a grant runs the read again. Passing the handler to super also makes
 * onChange run on that handler's thread.
 */
package com.galveza.component_login.utils;

import android.Manifest;
import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.altano.permission.PermissionXUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSContentObserver extends ContentObserver {

    /**
     * Source of the content resolver; with the fragment constructor it is taken from getActivity
     * once, so the fragment must be attached at construction.
     */
    private final Activity mContext;
    private final Handler mHandler;
    /**
     * The value callers' Handler compares with msg.what to recognise a received code; msg.obj then
     * holds the code string.
     */
    public static final int MSG_RECEIVE_CODE = 51;
    private Fragment fragment;
    /**
     * Static, so it is shared by all instances: the first SecurityException sets it and asks for
     * permission, and any later one returns without asking.
     */
    private static boolean isAction = false;

    public SMSContentObserver(Activity context, Handler handler) {
        super(handler);
        this.mContext = context;
        this.mHandler = handler;
    }

    public SMSContentObserver(Fragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
        this.mContext = fragment.getActivity();
        this.mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // The permission callbacks pass the inbox URI, so they always get past this check.
        if (uri == null) {
            return;
        }
        try {
            // Changes reported under the raw URI are ignored; any other change URI leads to an
            // inbox query.
            if (uri.toString().startsWith("content://sms/raw")) {
                return;
            }
            Uri inboxUri = Uri.parse("content://sms/inbox");
            String[] projection = {"_id", "address", "body", "date"};
            // Sorting by date descending makes moveToFirst land on the newest message.
            Cursor cursor = mContext.getContentResolver().query(inboxUri, projection, null, null, "date desc");

            if (cursor != null) {
                try {
                if (cursor.moveToFirst()) {
                    long time = cursor.getLong(cursor.getColumnIndex("date"));

                    String smsBody = cursor.getString(cursor.getColumnIndex("body"));

                    //短信时间早于当前时间50秒以上就不读里面的内容
                    if (time < System.currentTimeMillis() - 50 * 1000) {
                        cursor.close();
                        return;
                    }
                    // 正则匹配验证码
                    Pattern pattern = Pattern.compile("(\\d{6})");
                    Matcher matcher = pattern.matcher(smsBody);
                    if (matcher.find()) {
                        String code = matcher.group(0);
                        Message message = Message.obtain();
                        message.what = MSG_RECEIVE_CODE;
                        message.obj = code;
                        mHandler.sendMessage(message);
                    }
                }
                } finally {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            // Any other exception is swallowed without retrying.
            if (e instanceof SecurityException) {
                if (!isAction) {
                    isAction = true;
                } else {
                    return;
                }
                // 检测是否缺少权限 弹出权限申请框
                if (fragment != null) {
                    PermissionXUtil.progressWithReason(fragment, Manifest.permission.READ_SMS)
                            .request((allGranted, grantedList, deniedList) ->
                                    onFragmentPermissionResult(allGranted, grantedList, deniedList));
                } else if (mContext instanceof FragmentActivity) {
                    PermissionXUtil.progressWithReason((FragmentActivity) mContext, Manifest.permission.READ_SMS)
                            .request((allGranted, grantedList, deniedList) ->
                                    onActivityPermissionResult(allGranted, grantedList, deniedList));

                }
            }
        }
    }

    /**
     * The fragment and activity callbacks behave the same: a grant re-runs the inbox read, and a
     * denial does nothing.
     */
    private void onFragmentPermissionResult(boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            onChange(true, Uri.parse("content://sms/inbox"));
        }
    }

    private void onActivityPermissionResult(boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            onChange(true, Uri.parse("content://sms/inbox"));
        }
    }
}
