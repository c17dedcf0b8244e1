// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WXMediaMessage, a message from WeChat.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
