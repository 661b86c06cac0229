/*
 * Empty implementation of MessageContract.Model that declares no members.
 */
package com.zalralix.ckg.ui.message;

public class MessageModel implements MessageContract.Model {

}
