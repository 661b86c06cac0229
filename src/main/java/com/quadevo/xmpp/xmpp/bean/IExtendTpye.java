/*
 * Empty interface with no members; implementing it adds nothing to a class.
 */
package com.quadevo.xmpp.xmpp.bean;

public interface IExtendTpye {
}
