package com.lorrarix.sdk;

import app.assets.RemoteInvoker;

import com.lorrarix.sdk.service.TXZService;
import com.lorrarix.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Music tool of the voice core: which music app it uses, and the local player that plays the
 * songs its search finds.
 */
public class TxzMusicManager {

	private static final TxzMusicManager instance = new TxzMusicManager();

	public static TxzMusicManager getInstance() {
		return instance;
	}

	private TxzMusicManager() {

	}

	/**
	 * Null means never set, so a reconnect resends nothing for it.
	 */
	private Integer musicTool = null;
	private Boolean officialYoutube = null;
	private String localMusicPlayerPackageName = null;

	private String mPackageName = null;
	private IMusicListener listener = null;
	private OnMusicToolChangeListener musicToolChangeListener = null;

	/**
	 * @param type 0 Spotify, 1 Zing MP3, 2 YouTube; sent as decimal text
	 */
	public void setMusicTool(int type) {
		musicTool = type;
		RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.music.setMusicTool", String.valueOf(type).getBytes());
	}

	/**
	 * Sent as the text "true" or "false".
	 */
	public void preferOfficialYoutube(boolean prefer) {
		officialYoutube = prefer;
		RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.music.preferOfficialYoutube", String.valueOf(prefer).getBytes());
	}

	/**
	 * The package that plays local songs; null is sent as a null payload.
	 */
	public void setLocalMusicPlayerPackageName(String packageName) {
		localMusicPlayerPackageName = packageName;
		RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.music.setLocalMusicPlayer",
				packageName == null ? null : packageName.getBytes());
	}

	/**
	 * Announces this app as the music tool; the core then sends its searches as txz.music.search.
	 * The package name is kept only so that a reconnect can repeat this call.
	 */
	public void setLicenener(String packageName, IMusicListener listener) {
		this.mPackageName = packageName;
		this.listener = listener;
		TXZService.setCommandProcessor("txz.music.", commandProcessor);
		RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.music.setTool", null);
	}

	public void setOnMusicToolChangeListener(OnMusicToolChangeListener listener) {
		this.musicToolChangeListener = listener;
		TXZService.setCommandProcessor("txz.music.", commandProcessor);
	}

	private final TXZService.CommandProcessor commandProcessor = (from, id, data) -> handleCommand(id, data);

	/**
	 * onMusicToolChange carries the new type as decimal text; search carries
	 * {"keyword":..., "model":{"path":...}}. Every command replies null.
	 */
	private byte[] handleCommand(String id, byte[] data) {
		if (data == null) {
			return null;
		}
		if ("onMusicToolChange".equals(id)) {
			if (musicToolChangeListener != null) {
				try {
					musicToolChangeListener.onChange(Integer.parseInt(new String(data).trim()));
				} catch (NumberFormatException e) {
					LogUtil.loge("TxzMusicManager::bad music tool " + new String(data));
				}
			}
		} else if ("search".equals(id)) {
			if (listener != null) {
				try {
					JSONObject json = new JSONObject(new String(data));
					MusicModel model = new MusicModel();
					JSONObject modelJson = json.optJSONObject("model");
					if (modelJson != null) {
						model.path = modelJson.optString("path", null);
					}
					listener.search(json.optString("keyword"), model);
				} catch (JSONException e) {
					LogUtil.loge("TxzMusicManager::bad search " + new String(data));
				}
			}
		}
		return null;
	}

	/**
	 * The listener is announced again before the saved settings are resent.
	 */
	protected void onReconnectTXZ() {
		if (listener != null) {
			setLicenener(mPackageName, listener);
		}
		if (musicTool != null) {
			setMusicTool(musicTool);
		}
		if (officialYoutube != null) {
			preferOfficialYoutube(officialYoutube);
		}
		if (localMusicPlayerPackageName != null) {
			setLocalMusicPlayerPackageName(localMusicPlayerPackageName);
		}
	}

	public interface OnMusicToolChangeListener {
		/**
		 * The user chose another music app in the core.
		 *
		 * @param type 0 Spotify, 1 Zing MP3, 2 YouTube
		 */
		void onChange(int type);
	}

	public interface IMusicListener {
		/**
		 * The core found a song for the spoken keyword.
		 */
		void search(String keyword, MusicModel model);
	}

	public static class MusicModel {
		private String path;

		public String getPath() {
			return path;
		}

		@Override
		public String toString() {
			return "MusicModel [path=" + path + "]";
		}
	}
}
