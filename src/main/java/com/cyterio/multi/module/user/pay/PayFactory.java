package com.cyterio.multi.module.user.pay;

import com.cyterio.multi.module.user.pay.channel.AlipayPayer;
import com.cyterio.multi.module.user.pay.wechat.WeChatPayStarter;

/**
 * Chooses the payment implementation from the channel number.
 */
public class PayFactory {

    // Channel 1 is Alipay, any other channel is WeChat
    public static PayExecutor createExecutor(int payChannel) {
        return payChannel == 1 ? new AlipayPayer() : new WeChatPayStarter();
    }

}
