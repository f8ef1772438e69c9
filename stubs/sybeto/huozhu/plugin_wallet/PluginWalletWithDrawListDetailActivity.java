// Stand-in: a screen of another plug-in.
package sybeto.huozhu.plugin_wallet;

import android.app.Activity;

public class PluginWalletWithDrawListDetailActivity extends Activity {
}
