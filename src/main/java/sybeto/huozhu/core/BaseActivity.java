/*
 * Gives each screen a blue title bar above its own layout, and lets it open plug-ins. onCreate
 * builds the bar and the layout, and initView() runs in onPostCreate so the subclass can look up
 * its views by id. loadPlugin gets a plug-in from the PluginManager singleton, loading its APK
 * from the app's files folder only when it is not loaded yet. startPluginActivity uses loadPlugin
 * to launch the plug-in's main screen.
 */
package sybeto.huozhu.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.internal.LoadedPlugin;

import java.io.File;

/**
 * A screen with a title bar above the layout that getResId() names. initView() runs after the
 * subclass's own onCreate, which binds its views.
 */
public abstract class BaseActivity extends Activity {

    /** Receives a plug-in once it is loaded. */
    public interface LoadPlugin {
        void plugin(LoadedPlugin plugin);
    }

    /**
     * Set in onCreate, so getCenter_txt returns null before then.
     */
    private TextView center_txt;

    public abstract int getResId();

    public abstract void initView();

    public abstract BasePresenter initPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        center_txt = new TextView(this);
        center_txt.setGravity(Gravity.CENTER);
        center_txt.setTextSize(18);
        center_txt.setTextColor(Color.WHITE);
        center_txt.setBackgroundColor(0xFF1976D2);
        int match = LinearLayout.LayoutParams.MATCH_PARENT;
        // The bar is 48 dp tall, so at a density of 2.0 it is 96 pixels.
        root.addView(center_txt, match, (int) (48 * getResources().getDisplayMetrics().density));
        // With attachToRoot false, root only gives the inflater a parent for building layout
        // params. The view is added with height 0 and weight 1, so it fills what the bar leaves.
        root.addView(getLayoutInflater().inflate(getResId(), root, false), new LinearLayout.LayoutParams(match, 0, 1));
        setContentView(root);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initView();
    }

    public TextView getCenter_txt() {
        return center_txt;
    }

    /** Loads the plug-in sybeto.huozhu.NAME from its APK the first time and hands it to l. */
    public void loadPlugin(String name, LoadPlugin l) {
        PluginManager manager = PluginManager.getInstance(this);
        String packageName = "sybeto.huozhu." + name;
        LoadedPlugin plugin = manager.getLoadedPlugin(packageName);
        if (plugin == null) {
            try {
                // For NAME plugin_certification the file is sybeto.huozhu.plugin_certification.apk
                // in getFilesDir(). If loading fails, the stack trace is printed and l is not
                // called.
                manager.loadPlugin(new File(getFilesDir(), packageName + ".apk"));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            plugin = manager.getLoadedPlugin(packageName);
        }
        // l runs on the caller's thread, before loadPlugin returns.
        l.plugin(plugin);
    }

    /** Starts the launcher screen of the plug-in NAME. */
    public void startPluginActivity(final String name) {
        loadPlugin(name, new LoadPlugin() {
            @Override
            public void plugin(LoadedPlugin plugin) {
                // An implicit MAIN intent limited to the plug-in's package, so only that package's
                // activities can answer it.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setPackage("sybeto.huozhu." + name);
                startActivity(intent);
            }
        });
    }
}
