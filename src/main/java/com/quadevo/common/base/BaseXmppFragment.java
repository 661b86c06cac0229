package com.quadevo.common.base;

import com.quadevo.base.mvpframe.base.BaseCommonFragment;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.xmpp.xmpp.IXmppNotify;

/**
 * MVP fragment base that receives XMPP events. Every callback is IXmppNotify's empty default; the
 * fragment registers itself with XmppNotifyManager where it needs the events.
 */
public abstract class BaseXmppFragment<P extends BasePresenter, M extends BaseModel>
        extends BaseCommonFragment<P, M> implements IXmppNotify {
}
