package app.applet.menu;

import android.content.Context;

import com.altano.base.cache.Cache;
import com.galveza.component_chat.utils.RongCloudUtils;
import com.galveza.sdk.zendafen.ZendaFenSdk;

/**
 * Starts the parts that may run only after the user has answered the privacy terms on the consent
 * screen (GetPermissionActivity stores "agreement_version625" for either answer and
 * "isGetAgreement" for the answer itself). Until then it returns false and the launch shows that
 * screen. Once answered, the IM SDK starts if the user agreed (RongCloudUtils checks
 * "isGetAgreement"), and the hybrid SDK is told the answer (it passes it on to the map, location
 * and search modules, and starts X5 only on consent). It runs at every launch and every return to
 * the foreground; each step may repeat.
 */
public class AppInitializer {

    public static boolean initialize(Context context) {
        if (!Cache.getAppConfig().decodeBool("agreement_version625", false)) {
            return false;
        }
        boolean agreed = Cache.getAppConfig().decodeBool("isGetAgreement", false);
        RongCloudUtils.initRongCloudSdk(context, true);
        ZendaFenSdk.Companion.getINSTANCE().adaptPrivacy(agreed);
        return true;
    }
}
