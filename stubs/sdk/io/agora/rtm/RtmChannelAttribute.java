// Stand-in for the Agora RTM 1.x SDK's RtmChannelAttribute (not served by Maven Central): a channel
// attribute. Without the RTM service no attribute is ever reported.
package io.agora.rtm;

public class RtmChannelAttribute {
}
