/*
 * Runs initData once per fragment instance, at whichever comes last: the view existing or the
 * fragment becoming visible.
 */
package com.sellavia.jsmachine.common;

/**
 * 懒加载：视图已创建且页面第一次对用户可见时调用一次 initData()。
 * ViewPager 通过 setUserVisibleHint 告知可见；不在 ViewPager 中时 getUserVisibleHint() 默认为 true。
 */
public abstract class LazyBaseFragment extends BaseFragment {

    /**
     * Neither flag is reset in this class, so a recreated view does not trigger initData again.
     */
    private boolean isViewCreated = false;
    private boolean isLoaded = false;

    @Override
    protected void findViewId() {
    }

    // 视图创建后调用
    @Override
    protected void init() {
        // A subclass that overrides init must call this version, or isViewCreated stays false and
        // initData never runs.
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        if (isViewCreated && !isLoaded && getUserVisibleHint()) {
            isLoaded = true;
            initData();
        }
    }

    protected abstract void initData();
}
