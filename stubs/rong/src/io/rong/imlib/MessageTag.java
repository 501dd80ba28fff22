/* Stands in for the RongCloud IM SDK 2.x (io.rong.imlib): names a MessageContent type on the wire and says how it is kept. */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Delivered to the receive listener only: not kept in the conversation. */
    int NONE = 0;
    /** Kept in the conversation's history and shown as its latest message. */
    int ISPERSISTED = 1;
    /** Kept, and counted as unread for the receivers. */
    int ISCOUNTED = 3;
    /** A passing state (e.g. typing): neither kept nor handed to the receive listener. */
    int STATUS = 16;

    /** The object name, e.g. "RC:TxtMsg". */
    String value();

    int flag() default ISCOUNTED;
}
