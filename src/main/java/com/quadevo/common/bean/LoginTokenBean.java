/*
 * Holds a uid with its token and refreshToken. The fixed serialVersionUID keeps serialized copies
 * readable.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class LoginTokenBean implements Serializable {
	private static final long serialVersionUID = -4523710109705826010L;

	public String uid;
	public String token;
	public String refreshToken;
}
