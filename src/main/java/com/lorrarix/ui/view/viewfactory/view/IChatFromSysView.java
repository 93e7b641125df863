package com.lorrarix.ui.view.viewfactory.view;

import com.lorrarix.ui.view.viewfactory.MsgViewBase;

public abstract class IChatFromSysView extends MsgViewBase{
    //type
    @Override
    public void init() {
        mViewType = 1;
    }
}
