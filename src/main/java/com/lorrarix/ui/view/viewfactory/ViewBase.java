package com.lorrarix.ui.view.viewfactory;

import com.lorrarix.ui.view.viewfactory.data.ViewData;

/**
 * Base of every skin view and dialog. Skin classes are created by class name through their no-arg
 * constructor (UIResLoader.getClassInstance), then init() is called once before getView.
 */
public abstract class ViewBase {

	/**
	 * Called once after creation; subclasses set their view or dialog type here.
	 */
	public void init() {
	}

	/**
	 * Builds the view that shows data.
	 */
	public abstract ViewFactory.ViewAdapter getView(ViewData data);
}
