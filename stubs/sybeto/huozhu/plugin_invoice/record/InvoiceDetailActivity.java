// Stand-in: a screen of another plug-in.
package sybeto.huozhu.plugin_invoice.record;

import android.app.Activity;

public class InvoiceDetailActivity extends Activity {
}
