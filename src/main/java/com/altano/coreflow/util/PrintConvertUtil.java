/*
 * Turns a record's print info into an ordered list of print items: a header with the enterprise
 * and app names, one "name：value" line per data entry, the printing user and time, a QR code and a
 * closing resource string. Each PrintAlign is placed before the text it is meant to align, so
 * reordering the list changes the layout.
 */
package com.altano.coreflow.util;

import android.text.TextUtils;

import com.altano.appresource.entity.User;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.cache.Cache;
import com.altano.coreflow.ResourceIdTableA;
import com.galveza.component.print.api.model.Print;
import com.galveza.component.print.api.model.PrintAlign;
import com.galveza.component.print.api.model.PrintText;
import com.galveza.flowbase.api.model.DetailPrintInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrintConvertUtil {

  public static Print convert(DetailPrintInfo printInfo) {
    List<Object> list = new ArrayList<>();
    // 附加居中模式
    list.add(new PrintAlign(1));

    // Blank lines separate the enterprise name and the app name in the header.
    String title = printInfo.getEntName() + "\n" + "\n" +
        printInfo.getAppName() + "\n" + "\n";

    list.add(new PrintText(title));
    // Alignment 0 is restored here so the body is not laid out like the centred header.
    list.add(new PrintAlign(0));

    StringBuffer content = new StringBuffer();
    // Entries are written in the order getData returns them.
    for (DetailPrintInfo.DataBean bean : printInfo.getData()) {
      content.append(bean.getFieldName()).append("：").append(bean.getValue()).append("\n");
    }
    content.append("\n");
    User mUser = (User) Cache.get("CacheKey_USER");
    String userName;
    // A missing user or blank real name falls back to a resource string.
    if (mUser != null && !TextUtils.isEmpty(mUser.getRealName())) {
      userName = mUser.getRealName();
    } else {
      userName = AppResourceUtils.getResourceString(ResourceIdTableA.idLowerY5);
    }
    content.append(String.format(AppResourceUtils.getResourceString(ResourceIdTableA.idLowerU2) , userName));
    // SimpleDateFormat uses the default locale and reflects the time at which convert runs.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    content.append(String.format(AppResourceUtils.getResourceString(ResourceIdTableA.idLowerT2) , formatter.format(new Date())));

    list.add(new PrintText(content.toString()));//内容
    // The constructor form with 1 is used for the QR code content.
    list.add(new PrintText(1,printInfo.getQrcode()));//二维码
    list.add(new PrintText(AppResourceUtils.getResourceString(ResourceIdTableA.idLowerS2)));
    return new Print(list);
  }

}
