/*
 * Tests the SMS observer against a content provider registered under the "sms" authority, which
 * returns whatever rows its static list holds. The test fills the list, calls onChange directly
 * with an SMS URI and lets time pass. It then counts the codes that reached a main-looper handler
 * under MSG_RECEIVE_CODE.
 */
package com.galveza.component_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.altano.ShadowCockroach;
import com.galveza.component_login.utils.SMSContentObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * SMS code auto-fill: when the SMS store changes, the observer reads the newest inbox message and
 * hands its six-digit code to the screen's handler; messages older than 50 s are left alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class SMSContentObserverTest {

    /** The phone's SMS store, newest message first. */
    public static class Inbox extends ContentProvider {
        /**
         * Rows in the column order _id, address, body, date. The list is static so that the test
         * and the provider instance Robolectric creates share it; each scenario clears it first.
         */
        static final List<Object[]> MESSAGES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, projection, selection and order are ignored, so every query returns all
            // rows in list order.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "address", "body", "date"});
            for (Object[] row : MESSAGES) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void newestMessageCodeReachesTheScreen() {
        Robolectric.setupContentProvider(Inbox.class, "sms");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> codes = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages with what equal to MSG_RECEIVE_CODE are counted, and their obj is
                // the code.
                if (msg.what == SMSContentObserver.MSG_RECEIVE_CODE) {
                    codes.add(msg.obj);
                }
            }
        };
        SMSContentObserver observer = new SMSContentObserver(screen, handler);

        Inbox.MESSAGES.clear();
        // Dated now, inside the 50-second window, with 482913 in the body.
        Inbox.MESSAGES.add(new Object[]{2, "10690000", "Your code is 482913, valid for 5 minutes.", System.currentTimeMillis()});
        observer.onChange(false, Uri.parse("content://sms/inbox/2"));
        // Time is advanced so the message posted to the main looper is delivered before the
        // assertions.
        AppDriver.passTime(10);
        assertEquals(1, codes.size());
        assertEquals("482913", codes.get(0));

        Inbox.MESSAGES.clear();
        // Dated 60,000 ms ago, which is 60 s and past the 50-second limit.
        Inbox.MESSAGES.add(new Object[]{3, "10690000", "Code 111222", System.currentTimeMillis() - 60_000});
        observer.onChange(false, Uri.parse("content://sms/inbox/3"));
        observer.onChange(false, Uri.parse("content://sms/raw/4"));
        AppDriver.passTime(10);
        // Neither onChange call, including the one for the raw URI, delivers a second code.
        assertEquals(1, codes.size());
        assertTrue(codes.contains("482913"));
    }
}
