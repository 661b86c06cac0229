// Stand-in for the Agora RTM 1.x SDK's RtmChannelMember (not served by Maven Central): a channel
// member. Without the RTM service no member is ever reported.
package io.agora.rtm;

public class RtmChannelMember {
}
