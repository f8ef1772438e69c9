// Stand-in: a screen of another plug-in.
package sybeto.huozhu.plugin_orderlist;

import android.app.Activity;

public class PluginOrderDetailsActivity extends Activity {
}
