package com.galveza.export.ayprivate;

/**
 * Tells whether this build is still in its app store review window. The application passes the
 * moment the window closes (epoch milliseconds) once at start-up; features that only show while
 * the store reviews the build ask isDuringReview.
 */
public class AppStoreReviewUtil {

    private static final AppStoreReviewUtil INSTANCE = new AppStoreReviewUtil();

    private long reviewEndTime;

    private AppStoreReviewUtil() {
    }

    public static AppStoreReviewUtil getInstance() {
        return INSTANCE;
    }

    public static void init(long reviewEndTime) {
        INSTANCE.reviewEndTime = reviewEndTime;
    }

    /**
     * False until init runs, and false once the end time has passed.
     */
    public boolean isDuringReview() {
        return System.currentTimeMillis() < reviewEndTime;
    }
}
