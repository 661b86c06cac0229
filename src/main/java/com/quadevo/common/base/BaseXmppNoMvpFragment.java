package com.quadevo.common.base;

import com.quadevo.base.common.BaseFragment;
import com.quadevo.xmpp.xmpp.IXmppNotify;

/**
 * Fragment base without a presenter that receives XMPP events. Every callback is IXmppNotify's
 * empty default; the fragment registers itself with XmppNotifyManager where it needs the events.
 */
public abstract class BaseXmppNoMvpFragment extends BaseFragment implements IXmppNotify {
}
