// Stand-in: a screen of another plug-in.
package sybeto.huozhu.plugin_mywallet.coupons;

import android.app.Activity;

public class MyCouponActivity extends Activity {
}
