/*
 * Gathers the string resource ids of the own and colleague profile pages as constants, so callers
 * use AppStrings fields instead of R.string directly.
 */
package com.galveza.component_ayprivate;

/**
 * Strings of the profile pages (own and colleague), by resource name.
 */
public final class AppStrings {
    /**
     * Each constant equals the R.string id of the same name. Keeping the two in step is all this
     * class does, and a renamed or removed string resource fails to compile here.
     */
    public static final int accountInfoTitle = R.string.accountInfoTitle;
    public static final int avatarLabel = R.string.avatarLabel;
    public static final int birthdayLabel = R.string.birthdayLabel;
    public static final int birthdayPickerTitle = R.string.birthdayPickerTitle;
    /**
     * chatRecordIcon and dynamicIcon are string resources, not drawables, so they are read as
     * text.
     */
    public static final int chatRecordIcon = R.string.chatRecordIcon;
    public static final int chatRecordLabel = R.string.chatRecordLabel;
    public static final int chatUnavailable = R.string.chatUnavailable;
    public static final int copySuccess = R.string.copySuccess;
    public static final int dynamicIcon = R.string.dynamicIcon;
    public static final int dynamicLabel = R.string.dynamicLabel;
    public static final int dynamicUnavailable = R.string.dynamicUnavailable;
    public static final int emailLabel = R.string.emailLabel;
    public static final int emptySignHint = R.string.emptySignHint;
    public static final int extraInfoLabel = R.string.extraInfoLabel;
    public static final int jobLabel = R.string.jobLabel;
    public static final int mainJob = R.string.mainJob;
    public static final int mineSpaceLabel = R.string.mineSpaceLabel;
    public static final int moreInfoLabel = R.string.moreInfoLabel;
    public static final int nameLabel = R.string.nameLabel;
    public static final int notSet = R.string.notSet;
    public static final int otherJobs = R.string.otherJobs;
    public static final int phoneLabel = R.string.phoneLabel;
    public static final int privateChatLabel = R.string.privateChatLabel;
    public static final int qrCodeEmptyText = R.string.qrCodeEmptyText;
    public static final int qrCodeLabel = R.string.qrCodeLabel;
    public static final int qrCodeTitle = R.string.qrCodeTitle;
    public static final int sendEmailTitle = R.string.sendEmailTitle;
    public static final int sexLabel = R.string.sexLabel;
    /**
     * sexOtherText and sexZeroText are separate strings. Which sex value maps to each one is
     * decided outside this class.
     */
    public static final int sexOtherText = R.string.sexOtherText;
    public static final int sexZeroText = R.string.sexZeroText;
    public static final int userIdEmpty = R.string.userIdEmpty;
}
