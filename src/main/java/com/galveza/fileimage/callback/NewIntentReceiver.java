/*
 * Broadcast receiver bound to one AyFile and one detail flag at construction. Any broadcast it
 * receives, whatever its intent, opens that file's detail through the file image jump service,
 * passing null as the first argument and 0 as the last.
 */
package com.galveza.fileimage.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galveza.db.entity.AyFile;
import com.galveza.export.fileimage.FileImageServiceUtil;

public class NewIntentReceiver extends BroadcastReceiver {

    public final static String ACTION_LOAD_FILE_DETAIL="loadFileDetail";

    private AyFile file;
    private boolean detailFlag;

    public NewIntentReceiver(AyFile file, boolean detailFlag){
        this.file = file;
        this.detailFlag = detailFlag;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("receiver", "NewIntentReceiver: "+file.getFileName());
        FileImageServiceUtil.getFileImageJumpService().openFileDetail(null,detailFlag,file,0);
    }
}
