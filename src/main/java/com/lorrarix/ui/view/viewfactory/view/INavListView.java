package com.lorrarix.ui.view.viewfactory.view;

public abstract class INavListView extends IListView {

    @Override
    public void init() {
        mViewType = 11;
    }

}
