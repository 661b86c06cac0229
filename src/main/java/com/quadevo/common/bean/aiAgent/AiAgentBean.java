/*
 * Plain serializable holder of an agent's identity, display fields, administering user and
 * organization name, exposed as public fields with no behavior.
 */
package com.quadevo.common.bean.aiAgent;

import java.io.Serializable;

public class AiAgentBean  implements Serializable{
     public String  userId;
     public String  name;
     public String  avatar;
     public String  adminUserId;
     public String  adminUserName;
     public String  description;
     public String orgName;
}
