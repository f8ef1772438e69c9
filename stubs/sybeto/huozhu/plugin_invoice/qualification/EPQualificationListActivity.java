// Stand-in: a screen of another plug-in.
package sybeto.huozhu.plugin_invoice.qualification;

import android.app.Activity;

public class EPQualificationListActivity extends Activity {
}
