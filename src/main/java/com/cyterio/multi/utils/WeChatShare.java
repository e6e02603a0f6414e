/*
 * Shares images and web pages to WeChat through its open SDK. A single IWXAPI is created and
 * registered when the class loads. Each share builds a WXMediaMessage with a PNG thumbnail, wraps
 * it in a SendMessageToWX request tagged with a timestamped transaction string, and sends it. Both
 * share methods first compare the installed WeChat's supported API level with a fixed threshold,
 * and show a toast instead of sending when it is lower.
 */
package com.cyterio.multi.utils;

import android.graphics.Bitmap;

import com.cyterio.multi.application.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import common.ui.toast.ToastUtils;

public class WeChatShare {

    /**
     * Created during class initialization from the application context, so the class must not be
     * loaded before MyApplication.appContext is set.
     */
    private static IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.appContext, "YOUR_WECHAT_APP_ID", true);

    static {
        // 将app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 分享图片到微信
     * @param image       图片
     * @param shareType   分享类型(好友:{@link SendMessageToWX.Req#WXSceneSession},朋友圈:{@link SendMessageToWX.Req#WXSceneTimeline})
     */
    public static void shareImageToMoments(Bitmap image, int shareType) {
        // This check applies to whichever scene shareType requests, including a friend chat.
        if (!isTimelineSupported()) {
            ToastUtils.show("当前版本微信不支持分享到朋友圈");
            return;
        }

        // The full-size bitmap goes into the message as the shared image; only the thumbnail is
        // scaled.
        WXImageObject imageObject = new WXImageObject(image);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // Scales to 150×150 and then scales that copy again to the same size, so smallPicture is a
        // separate bitmap and bigPicture can be recycled without affecting it.
        Bitmap bigPicture = Bitmap.createScaledBitmap(image, 150, 150, true);
        Bitmap smallPicture = Bitmap.createScaledBitmap(bigPicture, 150, 150, true);
        // Only this intermediate copy is recycled here; the caller's original image is left
        // intact.
        bigPicture.recycle();

        msg.thumbData = compressThumbnail(smallPicture);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix names the share kind, and the current milliseconds are appended to it.
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = shareType;
        api.sendReq(req);
    }

    /**
     * 分享网页到微信; its transaction "share_webpage…" is the one WXEntryActivity rewards.
     * @param thumb       缩略图(会被回收)
     * @param shareType   分享类型(同上)
     */
    public static void shareWebpage(String url, String title, String description, Bitmap thumb, int shareType) {
        if (!isTimelineSupported()) {
            ToastUtils.show("当前版本微信不支持分享到朋友圈");
            return;
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = description;
        // The caller's thumb bitmap is recycled inside compressThumbnail, so the caller must not
        // use it afterwards.
        msg.thumbData = compressThumbnail(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("share_webpage");
        req.message = msg;
        req.scene = shareType;
        api.sendReq(req);
    }

    private static boolean isTimelineSupported() {
        // getWXAppSupportAPI reports the SDK level of the installed WeChat; any value below the
        // threshold fails this check.
        return api.getWXAppSupportAPI() >= 0x21020001;
    }

    private static String buildTransaction(final String type) {
        // For example, type img at time 123 gives img123.
        return type + System.currentTimeMillis();
    }

    private static byte[] compressThumbnail(Bitmap smallPicture) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the size. The bitmap is
        // recycled right after because its pixels are no longer needed.
        smallPicture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        smallPicture.recycle();
        byte[] bytes = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }


}
