// Stand-in for RongCloud IMLib's io.rong.imlib.MessageTag (not served by any registry): names a
// message content type ("XX:Name") and says whether the local store keeps and counts it.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface MessageTag {
    /** Not stored, not counted (commands). */
    int NONE = 0;
    /** Stored in the conversation. */
    int ISPERSISTED = 1;
    /** Stored and counted as unread (includes ISPERSISTED). */
    int ISCOUNTED = 3;
    /** Status only: neither stored nor counted. */
    int STATUS = 16;

    String value();

    int flag() default ISCOUNTED;
}
