package com.lorrarix.ui.util;

import android.app.Activity;

import java.util.NoSuchElementException;
import java.util.Stack;

public class ActivityStack {
	private static ActivityStack instance;

	private ActivityStack() {

	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			synchronized (ActivityStack.class) {
				if (instance == null) {
					instance = new ActivityStack();
				}
			}
		}
		return instance;
	}

	private Stack<Activity> activities = new Stack<Activity>();

	public void pop(Activity activity) {
		if (activity != null) {
			// Only the first matching entry is removed, so an Activity pushed twice stays once.
			activities.remove(activity);
		}
	}

	public void push(Activity activity) {

		// 把Activity压入栈顶
		activities.add(activity);

	}

	public boolean has() {
		if (activities.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public void exit() {
		while (activities.size() > 0) {
			Activity activity = activities.get(0);
			// Each entry is removed before finish() and the stack empties from the bottom, so the
			// loop ends even if nothing calls pop().
			activities.remove(0);
			if (activity != null) {
				activity.finish();
			}
		}
	}

	
	/**
	 * 从栈顶开始依次finish Activity，直到栈顶为类C的Activity或栈为空。
	 * @param C 要保留的Activity类
	 */
	public void popAllActivityExceptOne(Class C){
		while(true){
			Activity c=currentActivity();
			if(c==null){
				return;
			}else if(c instanceof Activity && c.getClass().equals(C)){
				return;
			}else{
				// The top is taken off the stack before it is finished, as in exit(), so the loop
				// moves on even though its pop() comes later on this thread.
				activities.pop();
				c.finish();
			}
		}
		
	}
	/**
	 * finish栈顶Activity，不将其移出栈。
	 */
	public void popActivity() {
		// 获得栈顶
		Activity t = activities.lastElement();
		// finish栈顶Activity
		if (t != null) {
			t.finish();
		}
	}

	/**
	 * 获得栈顶
	 * 
	 * @return 栈顶Activity，栈为空时返回null
	 */
	public Activity currentActivity() {
		Activity activity = null;
		try {
			activity = activities.lastElement();
		} catch (NoSuchElementException nse) {
			return null;
		}
		return activity;
	}

}
