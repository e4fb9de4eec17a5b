/*
 * Downloads an exported copy of the current record for a chosen template and opens it once the
 * download reports success. downloadAttachment builds the export URL from the ids held by the
 * shared InfoOperateHandler and picks a unique local file name. Below Android 13 it first asks for
 * write-storage permission and downloads only if every permission is granted. Both download paths
 * pass a Handler whose callback, on message code 1, resolves the local path of that file name and
 * opens it while the handler's activity is still set.
 */
package com.altano.coreflow.inter.operate.impl;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.altano.appresource.util.Utils;
import com.altano.base.httplib.RetrofitManager;
import com.altano.coreflow.view.dialog.PrintTemplateDialog;
import com.altano.permission.PermissionXUtil;
import com.galveza.flowbase.util.AttachUtil;

import java.io.File;
import java.util.List;

public class AttachDownloadListener implements PrintTemplateDialog.DialogListener {
   public final InfoOperateHandler handler;

   public AttachDownloadListener(InfoOperateHandler handler) {
      this.handler = handler;
   }

   /**
    * Reached only from the permission result, so attId holds the full export URL built in
    * downloadAttachment; a partial grant does nothing.
    */
   private void downloadAttachWithPermission(String attId, String fileName, boolean allGranted, List<String> grantedList, List<String> deniedList) {
      if (allGranted) {
         if (this.handler.activity == null) {
            return;
         }

         Utils.downloadFileWithPreview(this.handler.activity, attId, fileName, new Handler(message -> {
            return this.handlePreviewMessage(fileName, message);
         }));
      }

   }

   /**
    * Message code 1 is the only one acted on; other codes are ignored. Returning false lets the
    * Handler's own handleMessage run as well, which a plain Handler leaves empty.
    */
   private boolean handleOpenFileMessage(String string, Message message) {
      if (message.what == 1) {
         String localAttach = AttachUtil.getLocalAttach(string);
         File file = new File(localAttach);
         if (this.handler.activity != null) {
            Utils.openFile(this.handler.activity, file);
         }
      }

      return false;
   }

   private boolean handlePreviewMessage(String string, Message message) {
      if (message.what == 1) {
         String localAttach = AttachUtil.getLocalAttach(string);
         File file = new File(localAttach);
         if (this.handler.activity != null) {
            Utils.openFile(this.handler.activity, file);
         }
      }

      return false;
   }

   @Override
   public void downloadAttachment(String string) {
      if (this.handler.activity == null) {
         return;
      }

      // The template string is both the last URL segment and the seed for the local file name on
      // the next line.
      String url = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + this.handler.entId + "/api/datacenter/export/dFDetailExport//" + this.handler.appId + "/" + this.handler.tableId + "/" + this.handler.recordId + "/" + string;
      final String fileName = Utils.chooseUniqueFileName(string);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         Utils.downloadFileWithPreview(this.handler.activity, url, fileName, new Handler(message -> {
            return this.handleOpenFileMessage(fileName, message);
         }));
      } else {
         String[] permissions = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};
         // The lambda captures url and fileName, so the download after the permission prompt uses
         // the same values as this call.
         PermissionXUtil.progressWithReason(this.handler.activity, permissions).request((allGranted, granted, denied) -> {
            this.downloadAttachWithPermission(url, fileName, allGranted, granted, denied);
         });
      }

   }
}
