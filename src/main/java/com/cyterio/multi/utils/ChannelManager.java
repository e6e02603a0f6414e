package com.cyterio.multi.utils;

import android.text.TextUtils;

import com.channel.reader.core.ChannelProvider;
import com.cyterio.multi.application.MyApplication;

public class ChannelManager {

    private String channel;

    public String getChannel() {
        if (channel != null)
            return channel;

        return loadChannel();
    }

    private String loadChannel() {
        String channelFromApk = ChannelProvider.readChannel(MyApplication.instance, "unknown");
        if (!"unknown".equals(channelFromApk)) {
            channel = channelFromApk;
        }
        return channelFromApk;
    }

    public static ChannelManager getInstance() {
        return InstanceHolder.instance;
    }

    private ChannelManager() {
        String savedChannel = PrefsHelper.getString("channel", null);
        if (!TextUtils.isEmpty(savedChannel) && !"unknown".equals(savedChannel)) {
            channel = savedChannel;
        } else {
            loadChannel();
        }
    }

    private static class InstanceHolder {
        private static final ChannelManager instance = new ChannelManager();
    }
}
