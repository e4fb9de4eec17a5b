package com.galveza.export.globalsearch;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Page and service of the global search module (ARouter group "/globalsearch").
 */
public class GlobalSearchServiceUtil {

    private static final String PATH_SERVICE = "/globalsearch/api/globalsearch";
    private static final String PATH_SEARCH = "/globalsearch/GlobalSearchActivity";

    public static IGlobalSearchService getGlobalSearchService() {
        return (IGlobalSearchService) ARouter.getInstance().build(PATH_SERVICE).navigation();
    }

    /**
     * Opens the search page with enterAnim; the page underneath stays still.
     */
    public static void navigateGlobalSearchPageWithAnim(int enterAnim) {
        ARouter.getInstance().build(PATH_SEARCH)
                .withTransition(enterAnim, 0)
                .navigation();
    }
}
