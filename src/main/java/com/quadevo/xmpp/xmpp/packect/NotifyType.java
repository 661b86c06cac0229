/*
 * Maps friend and group notification kinds to the integer codes 0 to 9, with DEFAULT as -1 for
 * anything unknown. As in the message enum, the type field and both if-chain lookups hold the same
 * pairs, so they must be changed together.
 */
package com.quadevo.xmpp.xmpp.packect;

/**
 * 通知类型
 * 
 * 
 */
public enum NotifyType {
	//群申请通知
	NOTIFY_joinrequest(0),
	//群申请通知回执
	NOTIFY_requestprocess(1),
	//群邀请通知
	NOTIFY_invite(2),
	//群邀请通知回执
	NOTIFY_inviteprocess(3),
	//加好友通知
	NOTIFY_personalrequest(4),
	//加好友拒绝通知
	NOTIFY_personalrequestrefuse(5),
	//加好友同意通知
	NOTIFY_personalrequestagree(6),
	//删除好友
	NOTIFY_personalrequestdelete(7),
	//离开
    LEAVE(8),
    //视频
    VIDEO_MSG(9),
	/**
	 * Sentinel for codes with no matching notification; its own code is -1.
	 */
	DEFAULT(-1);
	
	public int type = -1;
	private NotifyType(int type) {
		this.type = type;
	}
	 /**
	  * Decodes 0 to 9 into constants in order, e.g. 4 gives NOTIFY_personalrequest.
	  */
	 public static NotifyType getMessageType(int type){
		 if (type == 0){
			 return NOTIFY_joinrequest;
		 }else if (type == 1){
			 return NOTIFY_requestprocess;
		 }else if (type == 2){
			 return NOTIFY_invite;
		 }else if (type == 3){
			 return NOTIFY_inviteprocess;
		 }else if (type == 4){
			 return NOTIFY_personalrequest;
		 }else if (type == 5){
			 return NOTIFY_personalrequestrefuse;
		 }else if (type == 6){
	      return NOTIFY_personalrequestagree;
		 }
		 else if (type == 7){
		  return NOTIFY_personalrequestdelete;
		 }
		 else if (type == 8){
		  return LEAVE;	
		 }
		 else if (type == 9){
			return VIDEO_MSG; 
		 }
		  else{
			  // Every other input, including -1, maps to DEFAULT, so DEFAULT survives a round trip
			  // through getTypeInt and back.
			  return DEFAULT;
		  }
		
	 }
	 
	 
	 public static int getTypeInt(NotifyType type){
		if(type == NOTIFY_joinrequest){
			 return 0;
		}else if (type == NOTIFY_requestprocess){
			 return 1;
		}else if (type == NOTIFY_invite){
			return 2;
		}else if (type == NOTIFY_inviteprocess){
			 return 3;
	    }else	if (type == NOTIFY_personalrequest){
			 return 4;
	    }else	if (type == NOTIFY_personalrequestrefuse){
			 return 5;
	    }else if (type == NOTIFY_personalrequestagree){
			 return 6;
	    }else	if (type == NOTIFY_personalrequestdelete){
			 return 7;
	    }else	if (type == LEAVE){
			 return 8;
	    }else if (type == VIDEO_MSG){
			 return 9;
	    }
		else{
			 // DEFAULT and null both end here and encode as -1.
			 return  -1;
		}  
	 }
}
