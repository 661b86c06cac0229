/*
 * Callback interface for stream tasks: one method reports a task's new state with a boxed cancel
 * flag that can be null, and the other delivers EventStreamData along with its Message.
 */
package com.quadevo.common.sqlite;

import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.EventStreamData;

public interface EventStreamNotify {
	public void taskDidChangeStateNotify(String taskId, String state,Boolean cancel);
	public void taskDidReceiveDataNotify(EventStreamData data, Message mgs);
}
