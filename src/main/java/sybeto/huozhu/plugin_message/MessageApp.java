/*
 * Application class for the message plugin, adding nothing to the base application.
 */
package sybeto.huozhu.plugin_message;

import sybeto.huozhu.core.BaseApplication;

public class MessageApp extends BaseApplication {
}
