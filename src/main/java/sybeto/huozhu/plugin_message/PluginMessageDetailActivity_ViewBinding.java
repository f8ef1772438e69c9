/*
 * Binds the detail screen's webView field to its view on construction and clears it again on
 * unbind.
 */
package sybeto.huozhu.plugin_message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PluginMessageDetailActivity_ViewBinding implements Unbinder {
  private PluginMessageDetailActivity target;

  @UiThread
  public PluginMessageDetailActivity_ViewBinding(PluginMessageDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PluginMessageDetailActivity_ViewBinding(PluginMessageDetailActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or that view is not a WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PluginMessageDetailActivity target = this.target;
    // A second unbind throws, because the first call cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
