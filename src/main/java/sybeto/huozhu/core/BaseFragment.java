/*
 * Builds each list fragment's view as a FrameLayout: the inflated layout with a hidden, centred
 * ProgressBar over it. Once the view exists, initView() and then loadData() run. Subclasses show
 * and hide the bar around their requests with onProgressStart and onProgressEnd.
 */
package sybeto.huozhu.core;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A fragment whose view is the layout getResId() names, with a progress indicator over it.
 * initView() and then loadData() run once the subclass has bound the view.
 */
public abstract class BaseFragment extends Fragment {
    private ProgressBar progress;

    public abstract int getResId();

    public abstract void initView();

    protected abstract void loadData();

    protected abstract BasePresenter initPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        // Attached at once, so the bar, which is added afterwards, is drawn above the layout.
        inflater.inflate(getResId(), root, true);
        progress = new ProgressBar(getActivity());
        progress.setVisibility(View.GONE);
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        loadData();
    }

    /**
     * progress is set in onCreateView, so call this and onProgressEnd only after the view is
     * created.
     */
    protected void onProgressStart() {
        progress.setVisibility(View.VISIBLE);
    }

    protected void onProgressEnd() {
        progress.setVisibility(View.GONE);
    }
}
