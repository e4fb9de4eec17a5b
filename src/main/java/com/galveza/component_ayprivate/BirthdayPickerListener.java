/*
 * Handles a date picked in the slide date picker on the account-info screen. It formats the date
 * as yyyy-MM-dd, shows it on the birthday row, stores it on the current user and writes that user
 * back to the cache, then closes the dialog. It then sends the birthday to the server, with
 * UpdateBirthdayCallback handling the reply.
 */
package com.galveza.component_ayprivate;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.altano.base.cache.Cache;
import com.galveza.component.datepicker.datetime.SlideDateTimeListener;
import com.galveza.component_ayprivate.impl.UserAccountHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BirthdayPickerListener extends SlideDateTimeListener {
    public final AccountInfoActivity activity;
    public BirthdayPickerListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateTimeSet(DialogFragment dialog, Date date) {
        // Example: a Date falling on 5 March 1990 becomes "1990-03-05".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String birthday = formatter.format(date);
        AccountInfoActivity accountInfoActivity = activity;
        accountInfoActivity.binding.menuBirthday.setRightLabel(birthday);
        accountInfoActivity.currentUser.setBirthday(birthday);
        Cache.put("CacheKey_USER", accountInfoActivity.currentUser);
        dialog.dismiss();
        //修改生日
        JSONObject data = new JSONObject();
        data.put("birthday", accountInfoActivity.currentUser.getBirthday());
        // The row and the cache are already updated before this request, so a failed request
        // leaves the new birthday in place locally and only produces a toast.
        UserAccountHelper.updateAuthInfo((String) Cache.get("CacheKey_USER_ENT_ID"), data, new UpdateBirthdayCallback(accountInfoActivity));
    }
}
