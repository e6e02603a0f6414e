package com.cyterio.multi.wechat;

import OO.O.OOO;
import OO.O.OOOOO;

import okhttp3.ResponseBody;

interface WechatApi {
    @OOO(O = "userinfo")
    OO.O0_2<ResponseBody> getUserInfo(@OOOOO(O = "access_token") String accessToken, @OOOOO(O = "openid") String openid);
}
