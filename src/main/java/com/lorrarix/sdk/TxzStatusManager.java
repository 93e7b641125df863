package com.lorrarix.sdk;

import app.assets.RemoteInvoker;

import com.lorrarix.sdk.service.TXZService;

/**
 * Device status logic the voice core asks this app about: the audio focus.
 */
public class TxzStatusManager {

	private static final TxzStatusManager instance = new TxzStatusManager();

	public static TxzStatusManager getInstance() {
		return instance;
	}

	private TxzStatusManager() {

	}

	private String mPackageName = null;
	private AudioFocusTool audioFocusTool = null;

	/**
	 * From then on the core asks this tool, with txz.status.requestAudioFocus and
	 * txz.status.releaseAudioFocus, instead of taking the focus itself. The package name is kept
	 * only so that a reconnect can repeat this call.
	 */
	public void setAudioFocusLogic(String packageName, AudioFocusTool tool) {
		this.mPackageName = packageName;
		this.audioFocusTool = tool;
		TXZService.setCommandProcessor("txz.status.", commandProcessor);
		RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.status.setAudioFocusTool", null);
	}

	/**
	 * Replies the tool's result as the text "true" or "false"; null without a tool or for other
	 * commands.
	 */
	private final TXZService.CommandProcessor commandProcessor = (from, id, data) -> {
		AudioFocusTool tool = audioFocusTool;
		if (tool == null) {
			return null;
		}
		if ("requestAudioFocus".equals(id)) {
			return String.valueOf(tool.requestAudioFocus()).getBytes();
		} else if ("releaseAudioFocus".equals(id)) {
			return String.valueOf(tool.releaseAudioFocus()).getBytes();
		}
		return null;
	};

	protected void onReconnectTXZ() {
		if (audioFocusTool != null) {
			setAudioFocusLogic(mPackageName, audioFocusTool);
		}
	}

	public interface AudioFocusTool {
		/**
		 * @return true when the focus was taken
		 */
		boolean requestAudioFocus();

		/**
		 * @return true when the focus was given back
		 */
		boolean releaseAudioFocus();
	}
}
