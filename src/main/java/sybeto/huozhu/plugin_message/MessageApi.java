/*
 * Endpoint URLs for listing, fetching, marking read and deleting messages, each built on the
 * shared base URL.
 */
package sybeto.huozhu.plugin_message;

import sybeto.huozhu.core.net.Api;

public interface MessageApi {
    //消息
    String messageList= Api.BaseUrl+"messageList";
    String message= Api.BaseUrl+"message";
    String messageRead= Api.BaseUrl+"messageRead";
    String delMessage = Api.BaseUrl+"delMessage";
}
