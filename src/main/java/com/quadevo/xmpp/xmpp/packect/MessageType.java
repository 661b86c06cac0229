/*
 * Maps chat message kinds to the integer codes 0 to 20 in both directions. Each constant stores
 * its code in the public type field, and the two static lookups repeat the same pairs as explicit
 * if chains. A new constant therefore needs its number in the constructor call and a branch in
 * both getMessageType and getTypeInt, or the two directions will disagree.
 */
package com.quadevo.xmpp.xmpp.packect;

/**
 * XMPPMessage类型常量
 * 
 * 
 */
public enum MessageType {
	//普通文本消息
	TEXT_MSG(0),
	//语音消息
	Voice_MSG(1),
	//位置消息
	POSITION_MSG(2),
	//图片消息
	IMAGE_MSG(3),
	//名片消息
	CONTACT_MSG(4),
	//表情语音消息
	AUDIO_FACE_MSG(5),
	//系统消息
	SYSTEM(6),
	//充值消息
	RECHARGE(7),
	//离开消息
	LEAVE(8),
	//视频消息
	VIDEO_MSG(9),
	//群组成员变动
	GROUPCHATNOTIFY(10),
	//群成员升级
	GROUPLEAVEUP(11),
	//发送文件消息
	FILE(12),
	//网页链接
	HTML(13),
	//通知正在聊天
	CHATTING(14),
	//通知有新版本
	APP_VERSION(15),
	//通知有好友上线
	USER_ONLINE(16),
	//通知有群组成员上线
	GROUP_ONLINE(17),
	//个人多手机端的好友上线通知
    CONTACTS_ONLINE(18),
    //个人多手机端发信息
    CHATTING_ALL(19),
    //离线消息
    OFFLINE_MESSAGE(20);
	
	
    /**
     * Holds the code passed to the constructor; the -1 initializer is always replaced, since every
     * constant passes a number.
     */
    public int type = -1;
	private MessageType(int type) {
		this.type = type;
	}
	 /**
	  * Turns a received integer back into a constant by testing 0 through 20 in order, e.g. 9
	  * gives VIDEO_MSG. It never returns null.
	  */
	 public static MessageType getMessageType(int type){
		 if (type == 0){
			 return TEXT_MSG;
		 }else if (type == 1){
			 return Voice_MSG;
		 }else if (type == 2){
			 return POSITION_MSG;
		 }else if (type == 3){
			 return IMAGE_MSG;
		 }else if (type == 4){
			 return CONTACT_MSG;
		 }else if (type == 5){
			 return AUDIO_FACE_MSG;
		 }else if (type == 6){
	      return SYSTEM;
		 }else if (type == 7){
		  return RECHARGE;
		 }else if (type == 8){
		  return LEAVE;	
		 }else if (type == 9){
			return VIDEO_MSG; 
		 }
		 else if (type == 10){
				return GROUPCHATNOTIFY; 
			 }
		 else if (type == 11){
				return GROUPLEAVEUP; 
			 }
         else if (type == 12){
				return FILE; 
			 }
         else if (type == 13){
				return HTML; 
			 }
         else if (type == 14){
				return CHATTING; 
			 }
         else if (type == 15){
				return APP_VERSION; 
			 }
         else if (type == 16){
				return USER_ONLINE; 
			 }
         else if (type == 17){
				return GROUP_ONLINE; 
			 }
         else if (type == 18){
				return CONTACTS_ONLINE; 
			 }
         else if (type == 19){
				return CHATTING_ALL; 
			 }
         else if (type == 20){
				return OFFLINE_MESSAGE; 
			 }
		  else{
			  // Any code outside 0 to 20, such as 21 or -1, is read as a plain text message.
			  return TEXT_MSG;
		  }
		 
	 }
	 
	 
	 /**
	  * Reverse of getMessageType, comparing by identity. For every constant it returns the same
	  * value as that constant's type field.
	  */
	 public static int getTypeInt(MessageType type){
		if(type == TEXT_MSG){
			 return 0;
		}else if (type == Voice_MSG){
			 return 1;
		}else if (type == POSITION_MSG){
			return 2;
		}else if (type == IMAGE_MSG){
			 return 3;
	    }else	if (type == CONTACT_MSG){
			 return 4;
	    }else	if (type == AUDIO_FACE_MSG){
			 return 5;
	    }else if (type == SYSTEM){
			 return 6;
	    }else	if (type == RECHARGE){
			 return 7;
	    }else	if (type == LEAVE){
			 return 8;
	    }else if (type == VIDEO_MSG){
			 return 9;
	    }
	    else if (type == GROUPCHATNOTIFY){
				 return 10;
		    }
	    else if (type == GROUPLEAVEUP){
				 return 11;
		    }
	    else if (type == FILE){
				 return 12;
		    }
	    else if (type == HTML){
				 return 13;
		    }
	    else if (type == CHATTING){
				 return 14;
		    }
	    else if (type == APP_VERSION){
				 return 15;
		    }
	    else if (type == USER_ONLINE){
				 return 16;
		    }
	    else if (type == GROUP_ONLINE){
				 return 17;
		    }
	    else if (type == CONTACTS_ONLINE){
				 return 18;
		    }
	    else if (type == CHATTING_ALL){
				 return 19;
		    }
	    else if (type == OFFLINE_MESSAGE){
				 return 20;
		    }
		else{
			 // Reached only for null, so a null type encodes as 0, the same code as TEXT_MSG.
			 return  0;
		}  
	 }
	
}
