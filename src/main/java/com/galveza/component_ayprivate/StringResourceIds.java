/*
 * Maps names to integer string resource ids, which the callbacks in this package pass to
 * AppResourceUtils.getResourceString to get display text. In the static block, most fields are
 * named after the id they hold, and the few with descriptive names are the ones the callbacks
 * read. Because the static block assigns these fields, they are not compile-time constants and
 * cannot serve as switch case labels. The trailing fields are copied from the generated R.string
 * class when this class initializes.
 */
package com.galveza.component_ayprivate;

public final class StringResourceIds {
    /**
     * For a numbered field, the name repeats the value assigned to it in the static block below.
     */
    public static final int stringRes2131887020;
    public static final int stringRes2131887783;
    public static final int stringRes2131887867;
    public static final int stringRes2131888077;
    public static final int stringRes2131887027;
    public static final int stringRes2131887785;
    public static final int stringRes2131887868;
    public static final int stringRes2131888078;
    public static final int stringRes2131887037;
    public static final int stringRes2131887786;
    public static final int stringRes2131887869;
    public static final int stringRes2131888091;
    public static final int stringRes2131887068;
    public static final int stringRes2131887787;
    public static final int stringRes2131887871;
    public static final int stringRes2131888105;
    public static final int stringRes2131887717;
    public static final int stringRes2131887790;
    public static final int stringRes2131887873;
    public static final int stringRes2131888115;
    public static final int stringRes2131887718;
    public static final int stringRes2131887792;
    public static final int stringRes2131887877;
    public static final int stringRes2131888122;
    public static final int stringRes2131887720;
    public static final int stringRes2131887793;
    public static final int stringRes2131887878;
    public static final int stringRes2131888125;
    public static final int stringRes2131887721;
    public static final int stringRes2131887794;
    public static final int stringRes2131887880;
    /**
     * Shown by the onFail of BindEmailSendCodeCallback, BindEmailVerifyCallback,
     * VerifyPhoneBindCallback and VerifyPhoneSendCodeCallback when the request itself fails,
     * before any reply is parsed.
     */
    public static final int stringResRequestFailed;
    public static final int stringRes2131887722;
    public static final int stringRes2131887795;
    public static final int stringRes2131887881;
    public static final int stringRes2131888132;
    public static final int stringRes2131887723;
    public static final int stringRes2131887796;
    public static final int stringRes2131887885;
    public static final int stringRes2131888144;
    public static final int stringRes2131887725;
    public static final int stringRes2131887797;
    public static final int stringRes2131887886;
    /**
     * Shown by VerifyPhoneBindCallback just before it opens BindPhoneActivity, and only when
     * status is 200 and code is 1000000.
     */
    public static final int stringResVerifySuccess;
    public static final int stringRes2131887726;
    public static final int stringRes2131887798;
    public static final int stringRes2131887887;
    public static final int stringRes2131888159;
    public static final int stringRes2131887729;
    public static final int stringRes2131887799;
    public static final int stringRes2131887888;
    public static final int stringRes2131888161;
    public static final int stringRes2131887731;
    /**
     * Fallback toast in the catch block of BindEmailSendCodeCallback whenever status is anything
     * other than the string 500, including the empty default.
     */
    public static final int stringResSendCodeFailed;
    public static final int stringRes2131887889;
    public static final int stringRes2131888163;
    public static final int stringRes2131887734;
    /**
     * Shown by BindEmailSendCodeCallback when the result text contains true.
     */
    public static final int stringResCodeSent;
    public static final int stringRes2131887893;
    public static final int stringRes2131888172;
    public static final int stringRes2131887735;
    public static final int stringRes2131887803;
    public static final int stringRes2131887894;
    public static final int stringRes2131888181;
    public static final int stringRes2131887736;
    public static final int stringRes2131887804;
    public static final int stringRes2131887895;
    public static final int stringRes2131888199;
    public static final int stringRes2131887737;
    public static final int stringRes2131887806;
    public static final int stringRes2131887897;
    public static final int stringRes2131888220;
    public static final int stringRes2131887739;
    public static final int stringRes2131887808;
    public static final int stringRes2131887898;
    public static final int stringRes2131888222;
    public static final int stringRes2131887740;
    /**
     * BindEmailVerifyCallback shows this only for replies that fail to parse or lack a numeric
     * code, which keeps them apart from a parsed code that is not 1000000.
     */
    public static final int stringResVerifyEmailError;
    public static final int stringRes2131887899;
    public static final int stringRes2131888224;
    public static final int stringRes2131887741;
    public static final int stringRes2131887814;
    public static final int stringRes2131887900;
    public static final int stringRes2131888225;
    public static final int stringRes2131887742;
    public static final int stringRes2131887816;
    public static final int stringRes2131887901;
    public static final int stringRes2131888244;
    public static final int stringRes2131887743;
    public static final int stringRes2131887819;
    public static final int stringRes2131887902;
    public static final int stringRes2131888247;
    public static final int stringRes2131887744;
    public static final int stringRes2131887820;
    public static final int stringRes2131887904;
    public static final int stringRes2131888249;
    public static final int stringRes2131887745;
    public static final int stringRes2131887821;
    public static final int stringRes2131887905;
    public static final int stringRes2131888258;
    public static final int stringRes2131887746;
    public static final int stringRes2131887822;
    public static final int stringRes2131887906;
    public static final int stringRes2131888259;
    public static final int stringRes2131886328;
    public static final int stringRes2131887748;
    public static final int stringRes2131887823;
    /**
     * TrusteeshipSetUserCallback joins this text directly to the chosen user's name with no
     * separator, so any spacing has to be part of the string resource itself.
     */
    public static final int stringResTrusteeSetPrefix;
    public static final int stringRes2131888260;
    public static final int stringRes2131886330;
    public static final int stringRes2131887749;
    public static final int stringRes2131887825;
    public static final int stringRes2131887910;
    public static final int stringRes2131888261;
    public static final int stringRes2131886336;
    public static final int stringRes2131887750;
    /**
     * Message from BindEmailVerifyCallback when code is not 1000000 and the reply has no msg key.
     */
    public static final int stringResVerifyEmailFailed;
    public static final int stringRes2131887911;
    public static final int stringRes2131888262;
    public static final int stringRes2131886346;
    public static final int stringRes2131887753;
    public static final int stringRes2131887829;
    public static final int stringRes2131887912;
    public static final int stringRes2131888263;
    public static final int stringRes2131886349;
    public static final int stringRes2131887754;
    public static final int stringRes2131887830;
    public static final int stringRes2131887950;
    public static final int stringRes2131888264;
    public static final int stringRes2131886375;
    public static final int stringRes2131887755;
    public static final int stringRes2131887831;
    public static final int stringRes2131887952;
    public static final int stringRes2131888265;
    public static final int stringRes2131886389;
    public static final int stringRes2131887757;
    /**
     * TrusteeshipQueryCallback shows this both for a failed request and for a reply saying no user
     * exists, and only when its toastEnabled is true.
     */
    public static final int stringResTrusteeshipLoadFailed;
    public static final int stringRes2131887954;
    public static final int stringRes2131888284;
    public static final int stringRes2131886400;
    public static final int stringRes2131887758;
    /**
     * Shown by TrusteeshipQueryCallback after a trustee user is found, and only when toastEnabled
     * is true.
     */
    public static final int stringResTrusteeshipLoaded;
    public static final int stringRes2131887955;
    public static final int stringRes2131888285;
    public static final int stringRes2131886416;
    public static final int stringRes2131887759;
    public static final int stringRes2131887834;
    /**
     * The onFail of both send-code callbacks puts this label back on the get-code view after
     * cancelling their countdown.
     */
    public static final int stringResGetCode;
    public static final int stringRes2131888294;
    public static final int stringRes2131886442;
    public static final int stringRes2131887762;
    /**
     * Fallback in VerifyPhoneBindCallback for a reply that is not a success and has an empty msg,
     * and for any exception while parsing.
     */
    public static final int stringResVerifyPhoneFailed;
    public static final int stringRes2131887963;
    public static final int stringRes2131886708;
    public static final int stringRes2131887763;
    public static final int stringRes2131887838;
    public static final int stringRes2131887982;
    public static final int stringRes2131886723;
    public static final int stringRes2131887764;
    public static final int stringRes2131887840;
    public static final int stringRes2131887997;
    public static final int stringRes2131886756;
    public static final int stringRes2131887765;
    public static final int stringRes2131887841;
    public static final int stringRes2131887998;
    public static final int stringRes2131886762;
    public static final int stringRes2131887766;
    public static final int stringRes2131887842;
    public static final int stringRes2131888011;
    public static final int stringRes2131886763;
    public static final int stringRes2131887767;
    public static final int stringRes2131887843;
    public static final int stringRes2131888019;
    public static final int stringRes2131886783;
    public static final int stringRes2131887768;
    public static final int stringRes2131887844;
    public static final int stringRes2131888022;
    public static final int stringRes2131886784;
    public static final int stringRes2131887769;
    public static final int stringRes2131887846;
    public static final int stringRes2131888049;
    public static final int stringRes2131886785;
    public static final int stringRes2131887770;
    public static final int stringRes2131887850;
    public static final int stringRes2131888050;
    public static final int stringRes2131886786;
    public static final int stringRes2131887771;
    public static final int stringRes2131887851;
    public static final int stringRes2131888056;
    public static final int stringRes2131886787;
    public static final int stringRes2131887772;
    public static final int stringRes2131887852;
    public static final int stringRes2131888064;
    public static final int stringRes2131886801;
    public static final int stringRes2131887773;
    public static final int stringRes2131887854;
    public static final int stringRes2131888065;
    public static final int stringRes2131886906;
    public static final int stringRes2131887774;
    /**
     * BindEmailSendCodeCallback searches msg for this text with lastIndexOf; the text before its
     * last occurrence must parse as a whole number of seconds.
     */
    public static final int stringResSecondUnit;
    public static final int stringRes2131888068;
    public static final int stringRes2131886920;
    public static final int stringRes2131887776;
    public static final int stringRes2131887856;
    public static final int stringRes2131888072;
    public static final int stringRes2131886969;
    public static final int stringRes2131887780;
    public static final int stringRes2131887863;
    public static final int stringRes2131888073;
    public static final int stringRes2131886977;
    public static final int stringRes2131887781;
    public static final int stringRes2131887864;
    public static final int stringRes2131888075;
    public static final int stringRes2131886991;
    public static final int stringRes2131887782;
    public static final int stringRes2131887865;
    public static final int stringRes2131888076;

    static {
        // Runs once, when the class is first initialized; each final field declared above has to
        // be assigned exactly once here, or the class does not compile.
        stringRes2131887020 = 2131887020;
        stringRes2131887783 = 2131887783;
        stringRes2131887867 = 2131887867;
        stringRes2131888077 = 2131888077;
        stringRes2131887027 = 2131887027;
        stringRes2131887785 = 2131887785;
        stringRes2131887868 = 2131887868;
        stringRes2131888078 = 2131888078;
        stringRes2131887037 = 2131887037;
        stringRes2131887786 = 2131887786;
        stringRes2131887869 = 2131887869;
        stringRes2131888091 = 2131888091;
        stringRes2131887068 = 2131887068;
        stringRes2131887787 = 2131887787;
        stringRes2131887871 = 2131887871;
        stringRes2131888105 = 2131888105;
        stringRes2131887717 = 2131887717;
        stringRes2131887790 = 2131887790;
        stringRes2131887873 = 2131887873;
        stringRes2131888115 = 2131888115;
        stringRes2131887718 = 2131887718;
        stringRes2131887792 = 2131887792;
        stringRes2131887877 = 2131887877;
        stringRes2131888122 = 2131888122;
        stringRes2131887720 = 2131887720;
        stringRes2131887793 = 2131887793;
        stringRes2131887878 = 2131887878;
        stringRes2131888125 = 2131888125;
        stringRes2131887721 = 2131887721;
        stringRes2131887794 = 2131887794;
        stringRes2131887880 = 2131887880;
        // Descriptive names get ids that do not appear in their names, so a value must be looked
        // up here and cannot be read from the name.
        stringResRequestFailed = 2131888128;
        stringRes2131887722 = 2131887722;
        stringRes2131887795 = 2131887795;
        stringRes2131887881 = 2131887881;
        stringRes2131888132 = 2131888132;
        stringRes2131887723 = 2131887723;
        stringRes2131887796 = 2131887796;
        stringRes2131887885 = 2131887885;
        stringRes2131888144 = 2131888144;
        stringRes2131887725 = 2131887725;
        stringRes2131887797 = 2131887797;
        stringRes2131887886 = 2131887886;
        stringResVerifySuccess = 2131888158;
        stringRes2131887726 = 2131887726;
        stringRes2131887798 = 2131887798;
        stringRes2131887887 = 2131887887;
        stringRes2131888159 = 2131888159;
        stringRes2131887729 = 2131887729;
        stringRes2131887799 = 2131887799;
        stringRes2131887888 = 2131887888;
        stringRes2131888161 = 2131888161;
        stringRes2131887731 = 2131887731;
        stringResSendCodeFailed = 2131887801;
        stringRes2131887889 = 2131887889;
        stringRes2131888163 = 2131888163;
        stringRes2131887734 = 2131887734;
        stringResCodeSent = 2131887802;
        stringRes2131887893 = 2131887893;
        stringRes2131888172 = 2131888172;
        stringRes2131887735 = 2131887735;
        stringRes2131887803 = 2131887803;
        stringRes2131887894 = 2131887894;
        stringRes2131888181 = 2131888181;
        stringRes2131887736 = 2131887736;
        stringRes2131887804 = 2131887804;
        stringRes2131887895 = 2131887895;
        stringRes2131888199 = 2131888199;
        stringRes2131887737 = 2131887737;
        stringRes2131887806 = 2131887806;
        stringRes2131887897 = 2131887897;
        stringRes2131888220 = 2131888220;
        stringRes2131887739 = 2131887739;
        stringRes2131887808 = 2131887808;
        stringRes2131887898 = 2131887898;
        stringRes2131888222 = 2131888222;
        stringRes2131887740 = 2131887740;
        stringResVerifyEmailError = 2131887813;
        stringRes2131887899 = 2131887899;
        stringRes2131888224 = 2131888224;
        stringRes2131887741 = 2131887741;
        stringRes2131887814 = 2131887814;
        stringRes2131887900 = 2131887900;
        stringRes2131888225 = 2131888225;
        stringRes2131887742 = 2131887742;
        stringRes2131887816 = 2131887816;
        stringRes2131887901 = 2131887901;
        stringRes2131888244 = 2131888244;
        stringRes2131887743 = 2131887743;
        stringRes2131887819 = 2131887819;
        stringRes2131887902 = 2131887902;
        stringRes2131888247 = 2131888247;
        stringRes2131887744 = 2131887744;
        stringRes2131887820 = 2131887820;
        stringRes2131887904 = 2131887904;
        stringRes2131888249 = 2131888249;
        stringRes2131887745 = 2131887745;
        stringRes2131887821 = 2131887821;
        stringRes2131887905 = 2131887905;
        stringRes2131888258 = 2131888258;
        stringRes2131887746 = 2131887746;
        stringRes2131887822 = 2131887822;
        stringRes2131887906 = 2131887906;
        stringRes2131888259 = 2131888259;
        stringRes2131886328 = 2131886328;
        stringRes2131887748 = 2131887748;
        stringRes2131887823 = 2131887823;
        stringResTrusteeSetPrefix = 2131887909;
        stringRes2131888260 = 2131888260;
        stringRes2131886330 = 2131886330;
        stringRes2131887749 = 2131887749;
        stringRes2131887825 = 2131887825;
        stringRes2131887910 = 2131887910;
        stringRes2131888261 = 2131888261;
        stringRes2131886336 = 2131886336;
        stringRes2131887750 = 2131887750;
        stringResVerifyEmailFailed = 2131887826;
        stringRes2131887911 = 2131887911;
        stringRes2131888262 = 2131888262;
        stringRes2131886346 = 2131886346;
        stringRes2131887753 = 2131887753;
        stringRes2131887829 = 2131887829;
        stringRes2131887912 = 2131887912;
        stringRes2131888263 = 2131888263;
        stringRes2131886349 = 2131886349;
        stringRes2131887754 = 2131887754;
        stringRes2131887830 = 2131887830;
        stringRes2131887950 = 2131887950;
        stringRes2131888264 = 2131888264;
        stringRes2131886375 = 2131886375;
        stringRes2131887755 = 2131887755;
        stringRes2131887831 = 2131887831;
        stringRes2131887952 = 2131887952;
        stringRes2131888265 = 2131888265;
        stringRes2131886389 = 2131886389;
        stringRes2131887757 = 2131887757;
        stringResTrusteeshipLoadFailed = 2131887832;
        stringRes2131887954 = 2131887954;
        stringRes2131888284 = 2131888284;
        stringRes2131886400 = 2131886400;
        stringRes2131887758 = 2131887758;
        stringResTrusteeshipLoaded = 2131887833;
        stringRes2131887955 = 2131887955;
        stringRes2131888285 = 2131888285;
        stringRes2131886416 = 2131886416;
        stringRes2131887759 = 2131887759;
        stringRes2131887834 = 2131887834;
        stringResGetCode = 2131887956;
        stringRes2131888294 = 2131888294;
        stringRes2131886442 = 2131886442;
        stringRes2131887762 = 2131887762;
        stringResVerifyPhoneFailed = 2131887835;
        stringRes2131887963 = 2131887963;
        stringRes2131886708 = 2131886708;
        stringRes2131887763 = 2131887763;
        stringRes2131887838 = 2131887838;
        stringRes2131887982 = 2131887982;
        stringRes2131886723 = 2131886723;
        stringRes2131887764 = 2131887764;
        stringRes2131887840 = 2131887840;
        stringRes2131887997 = 2131887997;
        stringRes2131886756 = 2131886756;
        stringRes2131887765 = 2131887765;
        stringRes2131887841 = 2131887841;
        stringRes2131887998 = 2131887998;
        stringRes2131886762 = 2131886762;
        stringRes2131887766 = 2131887766;
        stringRes2131887842 = 2131887842;
        stringRes2131888011 = 2131888011;
        stringRes2131886763 = 2131886763;
        stringRes2131887767 = 2131887767;
        stringRes2131887843 = 2131887843;
        stringRes2131888019 = 2131888019;
        stringRes2131886783 = 2131886783;
        stringRes2131887768 = 2131887768;
        stringRes2131887844 = 2131887844;
        stringRes2131888022 = 2131888022;
        stringRes2131886784 = 2131886784;
        stringRes2131887769 = 2131887769;
        stringRes2131887846 = 2131887846;
        stringRes2131888049 = 2131888049;
        stringRes2131886785 = 2131886785;
        stringRes2131887770 = 2131887770;
        stringRes2131887850 = 2131887850;
        stringRes2131888050 = 2131888050;
        stringRes2131886786 = 2131886786;
        stringRes2131887771 = 2131887771;
        stringRes2131887851 = 2131887851;
        stringRes2131888056 = 2131888056;
        stringRes2131886787 = 2131886787;
        stringRes2131887772 = 2131887772;
        stringRes2131887852 = 2131887852;
        stringRes2131888064 = 2131888064;
        stringRes2131886801 = 2131886801;
        stringRes2131887773 = 2131887773;
        stringRes2131887854 = 2131887854;
        stringRes2131888065 = 2131888065;
        stringRes2131886906 = 2131886906;
        stringRes2131887774 = 2131887774;
        // The value assigned here controls the unit text that BindEmailSendCodeCallback looks for
        // when it reads a wait time from msg.
        stringResSecondUnit = 2131887855;
        stringRes2131888068 = 2131888068;
        stringRes2131886920 = 2131886920;
        stringRes2131887776 = 2131887776;
        stringRes2131887856 = 2131887856;
        stringRes2131888072 = 2131888072;
        stringRes2131886969 = 2131886969;
        stringRes2131887780 = 2131887780;
        stringRes2131887863 = 2131887863;
        stringRes2131888073 = 2131888073;
        stringRes2131886977 = 2131886977;
        stringRes2131887781 = 2131887781;
        stringRes2131887864 = 2131887864;
        stringRes2131888075 = 2131888075;
        stringRes2131886991 = 2131886991;
        stringRes2131887782 = 2131887782;
        stringRes2131887865 = 2131887865;
        stringRes2131888076 = 2131888076;
    }

    // Strings looked up by name, each the string resource of that name.
    public static final int authInfoUpdateError = R.string.authInfoUpdateError;
    /**
     * These initializers run after the static block, in source order, so R.string is read when
     * this class initializes, not when a field is first used.
     */
    public static final int bindEmailFailed = R.string.bindEmailFailed;
    public static final int bindEmailSuccess = R.string.bindEmailSuccess;
    public static final int bindPhoneFailed = R.string.bindPhoneFailed;
    public static final int endTimePrefix = R.string.endTimePrefix;
    public static final int getVerifyCode = R.string.getVerifyCode;
    public static final int get_verification_code = R.string.get_verification_code;
    public static final int go_to_settings = R.string.go_to_settings;
    public static final int ignoredErrorMessage = R.string.ignoredErrorMessage;
    public static final int noMainJob = R.string.noMainJob;
    public static final int notice_type_default = R.string.notice_type_default;
    public static final int notice_type_other = R.string.notice_type_other;
    public static final int notice_type_title = R.string.notice_type_title;
    public static final int notice_type_with_ring = R.string.notice_type_with_ring;
    public static final int offLineTitle = R.string.offLineTitle;
    public static final int operationFailed = R.string.operationFailed;
    public static final int operationSuccess = R.string.operationSuccess;
    public static final int paasConfigError = R.string.paasConfigError;
    public static final int push_setting_success = R.string.push_setting_success;
    public static final int push_setting_title = R.string.push_setting_title;
    public static final int push_switch_title = R.string.push_switch_title;
    public static final int requestFailed = R.string.requestFailed;
    public static final int responseError = R.string.responseError;
    public static final int ring_notice = R.string.ring_notice;
    public static final int secondUnit = R.string.secondUnit;
    public static final int seconds_unit = R.string.seconds_unit;
    public static final int send_code_failed = R.string.send_code_failed;
    public static final int suppressed_error_message = R.string.suppressed_error_message;
    public static final int switchEntSuccess = R.string.switchEntSuccess;
    public static final int systemUpdateNoResult = R.string.systemUpdateNoResult;
    public static final int systemUpdatingTip = R.string.systemUpdatingTip;
    public static final int system_notification_title = R.string.system_notification_title;
    public static final int trusteeshipCloseFailed = R.string.trusteeshipCloseFailed;
    public static final int trusteeshipCloseSuccess = R.string.trusteeshipCloseSuccess;
    public static final int trusteeshipOpenFailed = R.string.trusteeshipOpenFailed;
    public static final int twoValidateFailed = R.string.twoValidateFailed;
    public static final int unregisterFailed = R.string.unregisterFailed;
    public static final int unregisterSuccess = R.string.unregisterSuccess;
    public static final int updateDialogSuccess = R.string.updateDialogSuccess;
    public static final int versionCheckNoUpdate = R.string.versionCheckNoUpdate;
}
