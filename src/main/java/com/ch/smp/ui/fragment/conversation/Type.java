/*
 * Empty annotation type with no members, retention or target declared.
 */
package com.ch.smp.ui.fragment.conversation;

public @interface Type {
}
