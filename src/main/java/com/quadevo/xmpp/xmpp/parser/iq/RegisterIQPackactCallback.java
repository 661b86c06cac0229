/*
 * IQ parser contract that also receives the parsed registration uid.
 */
package com.quadevo.xmpp.xmpp.parser.iq;

public interface RegisterIQPackactCallback extends IQPackageCallback {
	
	/**
	 * 注册信息返回解析
	 * @param registerUid
	 */
	public void parseRegisterResult(String registerUid);
}
