/* Stands in for the RongCloud IM SDK 2.x (io.rong.imkit.model): says which content a message template draws, and how. */
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    /** Show the sending state (… / !) beside the item. */
    boolean showProgress() default true;

    boolean showPortrait() default true;

    /** In the conversation list summary, put the sender's name first. */
    boolean showSummaryWithName() default true;

    /** Draw the item alone in the middle of the row (notices), without portrait or name. */
    boolean centerInHorizontal() default false;
}
