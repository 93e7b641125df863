/*
 * A process-wide singleton that delivers MsgData objects to registered receivers on one background
 * HandlerThread. sendMsg queues a message; the handler copies the receiver list under the
 * dispatcher's lock and calls each receiver in registration order. Receivers run on that thread
 * while the lock is held, so addMsgReceiver and removeMsgReceiver on other threads wait until
 * delivery ends.
 */
package com.lorrarix.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MsgDispatcher {

	public interface MsgReceiver {
		public void receive(MsgData msg);
	}

	HandlerThread handlerThread;
	private List<MsgReceiver> receivers = new ArrayList<MsgReceiver>();
	
	private static volatile MsgDispatcher instance;

	private MsgDispatcher() {
		handlerThread = new HandlerThread("MsgManagerThread");
		handlerThread.start();
		mHandler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				Log.d("MsgDispatcher", "handle message: " + msg.obj.toString());
				synchronized (MsgDispatcher.this) {
					// The copy lets a receiver add or remove receivers during delivery; the lock
					// is reentrant, so such calls change the real list without breaking this loop.
					List<MsgReceiver> list = new ArrayList<MsgReceiver>(receivers);
					for (MsgReceiver receiver : list) {
						receiver.receive((MsgData) msg.obj);
					}
				}
			};
		};

	}

	Handler mHandler;

	/**
	 * Double-checked locking on a volatile field; the first call creates the instance and starts
	 * its thread.
	 */
	public static MsgDispatcher getInstance() {
		if (instance == null) {
			synchronized (MsgDispatcher.class) {
				if (instance == null) {
					instance = new MsgDispatcher();
				}
			}
		}
		return instance;
	}

	/**
	 * Each type constant holds a distinct value. Which of the other fields are filled in depends
	 * on the sender.
	 */
	public static class MsgData {
		public static final int TYPE_UNKNOWN = 0;

		public static final int TYPE_FLOAT_VIEW_CLICK = 100;
		public static final int TYPE_FLOAT_VIEW_CLOSE = 101;

		public static final int TPYE_CURRENT_TASK_FINISH = 10;
		public static final int TPYE_CURRENT_TASK_START = 11;
		public static final int TPYE_CURRENT_TASK_END = 12;
		public static final int TYPE_KEYCODE_BACK = 13;

		public static final int TYPE_FILE_OVER = 1;
		public static final int TYPE_SAVE_PCM = 2;
		public static final int TYPE_SEND_FILENAME = 3;

		/** 引擎初始化失败的Msg */
		public static final int TYPE_ENGINE_INIT_FAIL = 8;
		/** 引擎初始化成功的Msg */
		public static final int TYPE_ENGINE_INIT_SUCCESS = 7;

		/** 点击具体子项 */
		public static final int TYPE_WIN_RECORD_ITEM_CLICK = 14;
		/** 翻页 - 上一页 */
		public static final int TYPE_WIN_RECORD_PAGE_PREV = 15;
		/** 翻页 - 下一页 */
		public static final int TYPE_WIN_RECORD_PAGE_NEXT = 16;
		public static final int TYPE_WIN_RECORD_HELP = 17;
		public static final int TYPE_WIN_RECORD_BACK = 18;
		public static final int TYPE_WIN_RECORD_BUTTON = 19;
		public static final int TYPE_WIN_RECORD_GUIDE = 20;
		public static final int TYPE_WIN_RECORD_ACTIVE = 21;
        /** 点击链接文本 */
        public static final int TYPE_WIN_RECORD_LINK_TEXTVIEW_CLICK = 22;

		public static final int TYPE_DIALOG_GUIDE_LANG_CLICK = 1001;

		/** 关闭对话框 */
		public static final int TYPE_DIALOG_DISMISS = 1002;
		/** 点击协议 */
		public static final int TYPE_DIALOG_CLICK_AGREEMENT = 1003;
		public static final int TYPE_DIALOG_CLICK_EXPERIENCE_PLAN = 1004;
		/** 点击协议选中框 */
		public static final int TYPE_DIALOG_CLICK_AGREEMENT_TICK = 1005;
        public static final int TYPE_DIALOG_CLICK_AGREEMENT_TICK2 = 1011;
		public static final int TYPE_DIALOG_CLICK_EXPERIENCE_TICK = 1006;
        public static final int TYPE_DIALOG_CLICK_EXPERIENCE_TICK2 = 1012;
		/** 点击激活文字 */
		public static final int TYPE_DIALOG_CLICK_ACTIVATE = 1007;
		/** 点击打开浏览器 */
		public static final int TYPE_DIALOG_CLICK_OPEN_BROWSER = 1008;
		/** 点击删除按钮 */
		public static final int TYPE_DIALOG_DELETE_BUTTON = 1009;
		/** 关闭激活对话框 */
		public static final int TYPE_DIALOG_ACTIVE_DISMISS = 1010;
		/** 点击激活按钮 */
		public static final int TYPE_DIALOG_ACTIVATE_CLICK = 1000;


		public static final int TYPE_SERVICE_START_ASR_SERVICE = 2000;

		public int type = TYPE_UNKNOWN;
		public Object detail = null;
		public String fileName;
		public int engineIndex;
		public Long time;

		@Override
		public String toString() {
			return "MsgData [type=" + type + ", detail=" + detail + ", time=" + time + ", fileName=" + fileName + "]";
		}
	}

	/**
	 * Delivery is asynchronous, on the handler thread, in the order messages are sent.
	 */
	public void sendMsg(MsgData msg) {
		Message message = Message.obtain();
		message.obj = msg;
		mHandler.sendMessage(message);
	}

	/**
	 * A receiver that is already registered, as judged by equals, is not added again.
	 */
	public synchronized void addMsgReceiver(MsgReceiver receiver) {
		if (!receivers.contains(receiver)) {
			receivers.add(receiver);
		}
	}

	/**
	 * Removing a receiver that is not registered does nothing.
	 */
	public synchronized void removeMsgReceiver(MsgReceiver receiver) {
		receivers.remove(receiver);
	}

}
