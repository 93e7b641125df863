package com.lorrarix.ui.view.viewfactory.view;

public abstract class IMusicListView extends IListView {

    @Override
    public void init() {
        mViewType = 8;
    }
}
