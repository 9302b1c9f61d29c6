// Small replacement for Walle's ChannelInfo (an AAR that Maven cannot put on the class path):
// the channel name that ChannelReader found in the APK.
package com.meituan.android.walle;

public class ChannelInfo {

    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
