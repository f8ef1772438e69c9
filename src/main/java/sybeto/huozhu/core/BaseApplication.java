package sybeto.huozhu.core;

import android.app.Application;

/**
 * Base of every plug-in's application class.
 */
public class BaseApplication extends Application {
}
