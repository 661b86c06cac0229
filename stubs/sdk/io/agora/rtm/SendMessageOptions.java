// Stand-in for the Agora RTM 1.x SDK's SendMessageOptions (not served by Maven Central).
package io.agora.rtm;

public class SendMessageOptions {
}
