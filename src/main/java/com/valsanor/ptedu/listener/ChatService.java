package com.valsanor.ptedu.listener;

/**
 * Customer service: by WeChat, by QQ, or on its own screen.
 */
public interface ChatService {

    void contactByWechat();

    void contactByQq();

    void showCustomerService();
}
