/*
 * Callback for a tapped contacts list item, passed as an untyped object.
 */
package com.ch.smp.ui.contacts.adapter;

public interface IContactsItemClick {

    void itemClick(Object o);
}
