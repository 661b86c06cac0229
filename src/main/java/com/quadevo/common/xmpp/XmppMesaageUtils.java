/*
 * Converts between the media strings used in message payloads and MessageType values, in both
 * directions.
 */
package com.quadevo.common.xmpp;

import com.quadevo.xmpp.xmpp.packect.MessageType;

public class XmppMesaageUtils {
    
    
    /**
     * A null, empty or unrecognised media string gives TEXT_MSG. Both "image" and "picture" map to
     * IMAGE_MSG, and converting back always yields "picture".
     */
    public static MessageType getMessageType(String media) {
        if (media == null || media.equals("")) {
            return MessageType.TEXT_MSG;
        } else if (media.equals("image") || media.equals("picture")) {
            return MessageType.IMAGE_MSG;
        } else if (media.equals("audio")) {
            return MessageType.Voice_MSG;
        } else if (media.equals("video")) {
            return MessageType.VIDEO_MSG;
        } else if(media.equals("file")){
            return MessageType.FILE;
        } else if(media.equals("html")){
            return MessageType.HTML;
        }
        return MessageType.TEXT_MSG;
    }
    
    /**
     * TEXT_MSG and any unlisted type return "", which getMessageType maps back to TEXT_MSG. A null
     * type throws NullPointerException at the switch.
     */
    public static String getMessageMediaType(MessageType type) {
        switch (type) {
            
            case TEXT_MSG:
                break;
            case IMAGE_MSG:
                return "picture";
            case Voice_MSG:
                return "audio";
            case VIDEO_MSG:
                return "video";
            case FILE:
                return "file";
            case HTML:
                return "html";
            default:
                break;
        }
        return "";
    }

}
