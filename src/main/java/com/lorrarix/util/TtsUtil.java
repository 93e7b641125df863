/*
 * Sends text to a remote speech service through RemoteInvoker and relays that service's events to
 * a caller's ITtsCallback. speakText registers the event command processor and invokes the remote
 * speak command. It stores a RemoteTtsTask under the local id that invoke returns; the invoke
 * response later fills in the task's remote id. Events arriving through commandProcessor carry
 * that remote id, and the dispatch methods find the task by scanning for it. A task leaves the
 * table on event.end, on cancelSpeak, or when the invoke times out without a response.
 */
package com.lorrarix.util;

import app.assets.RemoteInvoker;

import android.util.Log;
import android.util.SparseArray;

import com.lorrarix.sdk.service.TXZService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对外提供的Tts工具，通过远程调用语音助手进行语音合成
 */
public class TtsUtil {
    /**
     * Pending tasks keyed by the id returned from invoke. Every access is guarded by locking
     * this array.
     */
    private static SparseArray<RemoteTtsTask> remoteTasks = new SparseArray<RemoteTtsTask>();
    private static int taskIdCounter = 1;

    /**
     * Base class with empty handlers, so callers override only the events they need; setTaskId
     * returns this for chaining.
     */
    public static class ITtsCallback {
        protected int taskId = 0;

        // 语音合成开始播放的回调函数
        public void onBegin() {
        }

        // 语音合成合成完毕回调函数
        public void onEnd() {
        }

        // 语音合成取消的回调
        public void onCancel() {
        }

        // 语音合成发生错误的回调
        public void onError(int errorCode) {
        }

        // 语音合成正常结束的回调 可以不使用这个，使用onEnd
        public void onSuccess() {
        }

        public ITtsCallback setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }
    }

    /**
     * 语音合成文字接口
     *
     * @param text     需要合成的文本
     * @param listener listener 合成回调函数
     * @return 语音合成的任务ID
     */
    public static int speakText(String text, ITtsCallback listener) {

        // The proxy delivers onBegin at most once and only the first of onCancel, onSuccess or
        // onError, each followed by a single onEnd. For example, success then a late error gives
        // onSuccess and onEnd only. A later remote event.end adds nothing because isEndMsg is
        // already set.
        ITtsCallback proxyListener = null;
        if (listener == null) {
            proxyListener = null;
        } else {
            proxyListener = new ITtsCallback() {
                boolean isBegin = false;
                boolean isEnd = false;
                boolean isEndMsg = false;

                @Override
                public void onBegin() {
                    if (!isBegin) {
                        isBegin = true;
                        listener.onBegin();
                    }
                }

                @Override
                public void onEnd() {
                    if (!isEndMsg) {
                        isEndMsg = true;
                        listener.onEnd();
                    }
                }

                @Override
                public void onCancel() {
                    if (!isEnd) {
                        isEnd = true;
                        listener.onCancel();
                        onEnd();
                    }
                }

                @Override
                public void onSuccess() {
                    if (!isEnd) {
                        isEnd = true;
                        listener.onSuccess();
                        onEnd();
                    }
                }

                @Override
                public void onError(int errorCode) {
                    if (!isEnd) {
                        isEnd = true;
                        listener.onError(errorCode);
                        onEnd();
                    }
                }
            };
        }

        // Registers the same static processor for the "txz.tts." command prefix on every call.
        TXZService.setCommandProcessor("txz.tts.", commandProcessor);

        // The lock is held across invoke and put, so a response handled on another thread
        // cannot look up the task before it is stored.
        synchronized (remoteTasks) {
            // Copied into a final local because proxyListener is assigned more than once and the
            // anonymous callback can only capture an effectively final variable.
            ITtsCallback finalListener = proxyListener;
            int taskId = RemoteInvoker.getInstance().invoke("com.lorrarix.txz",
                "txz.tts.speakText",
                GsonUtil.toJson(text).getBytes(),
                new RemoteInvoker.InvokeCallback() {

                @Override
                public void onGetInvokeResponse(RemoteInvoker.InvokeResponse info) {

                    synchronized (remoteTasks) {
                        // Because the lock was held through put, the response finds the task
                        // unless cancelSpeak or dispatchEnd already removed it.
                        RemoteTtsTask rt = remoteTasks.get(getTaskId());
                        if (rt == null) {
                            LogUtil.logw("find local task failed: " + getTaskId());
                            return;
                        }
                        if (info != null) {
                            // Until this response arrives remoteId stays -1, so events for this
                            // task cannot be matched by findTaskByRemoteId.
                            rt.remoteId = info.getData();
                        } else if (isTimeout()) {
                            // With no response and a timeout, the caller sees onBegin and then
                            // onError(3), after which the proxy adds onEnd; the task is then
                            // removed.
                            if (finalListener != null) {
                                finalListener.onBegin();
                                finalListener.onError(3);
                            }
                            remoteTasks.remove(getTaskId());
                        }
                    }
                }
            });
            // Only logs when invoke returns an id still in the table; the put below replaces the
            // old task.
            if (remoteTasks.get(taskId) != null) {
                LogUtil.logw("already exist tts task id: " + taskId);
            }
            RemoteTtsTask rt = new RemoteTtsTask();
            rt.callback = proxyListener;
            remoteTasks.put(taskId, rt);
            return taskId;
        }
    }

    /**
     * 取消本次语音合成请求
     *
     * @param taskId 本次语音合成的合成ID
     */
    public static void cancelSpeak(int taskId) {
        // An unknown id logs and returns without sending anything. Otherwise the task is removed
        // before notifying, so later remote events for it find nothing, and the proxy turns
        // onCancel into onCancel plus onEnd. The cancel command carries rt.remoteId as stored, -1
        // if no invoke response has arrived.
        synchronized (remoteTasks) {
            RemoteTtsTask rt = remoteTasks.get(taskId);
            if (rt == null) {
                Log.e("TXZ::TtsUtil", "remoteTtsTask is null");
                return;
            }
            remoteTasks.remove(taskId);

            if (rt.callback != null) {
                rt.callback.onCancel();
            }

            RemoteInvoker.getInstance().send("com.lorrarix.txz",
                "txz.tts.cancel",
                GsonUtil.toJson(rt.remoteId).getBytes());
        }
    }

    /**
     * Per-request record holding the remote id from the invoke response and the proxy callback.
     */
    private static class RemoteTtsTask {
        int remoteId = -1;
        boolean canceled;
        ITtsCallback callback;

        @Override
        public String toString() {
            return "RemoteTtsTask ["
                + "remoteId=" + remoteId
                + ", isCanceled=" + canceled
                + ", callback=" + callback + "]";
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + remoteId;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            RemoteTtsTask other = (RemoteTtsTask) obj;
            if (remoteId != other.remoteId)
                return false;
            return true;
        }
    }

    private static TXZService.CommandProcessor commandProcessor = new TXZService.CommandProcessor() {
        @Override
        public byte[] process(String packageName, String cmd, byte[] data) {
            // Null data or unparsable JSON returns null. Any parsed payload returns an empty
            // array, even for an unrecognised command.
            if (data == null)
                return null;

            JSONObject json = null;
            try {
                json = new JSONObject(new String(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (json == null)
                return null;

            // optInt gives 0 when remoteTaskId is missing, so such events match only a task whose
            // remote id is 0.
            int remoteTaskId = json.optInt("remoteTaskId");

            if ("event.begin".equals(cmd)) {
                dispatchBegin(remoteTaskId);
            } else if ("event.cancel".equals(cmd)) {
                dispatchCancel(remoteTaskId);
            } else if ("event.error".equals(cmd)) {
                // An event.error without an errorCode reports 3.
                dispatchError(remoteTaskId, json.optInt("errorCode", 3));
            } else if ("event.success".equals(cmd)) {
                dispatchSuccess(remoteTaskId);
            } else if ("event.end".equals(cmd)) {
                dispatchEnd(remoteTaskId);
            }

            return new byte[0];
        }
    };

    /**
     * Linear scan returning the first task with that remote id; every caller holds the remoteTasks
     * lock.
     */
    private static RemoteTtsTask findTaskByRemoteId(int remoteId) {
        for (int i = 0; i < remoteTasks.size(); i++) {
            RemoteTtsTask remoteTtsTask = remoteTasks.valueAt(i);
            if (remoteTtsTask != null
                && remoteTtsTask.remoteId == remoteId) {
                return remoteTtsTask;
            }
        }
        return null;
    }

    /**
     * Leaves the task in the table; on the event path only dispatchEnd removes tasks.
     */
    static void dispatchBegin(int remoteTaskId) {
        synchronized (remoteTasks) {
            RemoteTtsTask rt = findTaskByRemoteId(remoteTaskId);
            if (rt == null) {
                Log.e("TXZ::TtsUtil", "remoteTtsTask is null");
                return;
            }
            if (rt.callback == null) {
                Log.w("TXZ::TtsUtil", "remoteTtsTask callback is null");
                return;
            }
            rt.callback.onBegin();
        }
    }

    /**
     * Unlike cancelSpeak, this keeps the task in the table and sends nothing back to the service.
     */
    static void dispatchCancel(int remoteTaskId) {
        synchronized (remoteTasks) {
            RemoteTtsTask rt = findTaskByRemoteId(remoteTaskId);
            if (rt == null) {
                Log.e("TXZ::TtsUtil", "remoteTtsTask is null");
                return;
            }

            if (rt.callback == null) {
                Log.w("TXZ::TtsUtil", "remoteTtsTask callback is null");
                return;
            }
            rt.callback.onCancel();
        }
    }

    /**
     * The code taken from the event payload is passed to the callback unchanged.
     */
    static void dispatchError(int remoteTaskId, int errorCode) {
        synchronized (remoteTasks) {
            RemoteTtsTask rt = findTaskByRemoteId(remoteTaskId);
            if (rt == null) {
                Log.e("TXZ::TtsUtil", "remoteTtsTask is null");
                return;
            }
            if (rt.callback == null) {
                Log.w("TXZ::TtsUtil", "remoteTtsTask callback is null");
                return;
            }
            rt.callback.onError(errorCode);
        }
    }

    static void dispatchSuccess(int remoteTaskId) {
        synchronized (remoteTasks) {
            RemoteTtsTask rt = findTaskByRemoteId(remoteTaskId);
            if (rt == null) {
                Log.e("TXZ::TtsUtil", "remoteTtsTask is null");
                return;
            }
            if (rt.callback == null) {
                Log.w("TXZ::TtsUtil", "remoteTtsTask callback is null");
                return;
            }
            rt.callback.onSuccess();
        }
    }

    /**
     * The task is removed before the null checks, so it is dropped even without a callback. When
     * rt is null, indexOfValue returns -1 because no stored value is null, so nothing is removed.
     */
    static void dispatchEnd(int remoteTaskId) {
        synchronized (remoteTasks) {
            RemoteTtsTask rt = findTaskByRemoteId(remoteTaskId);
            // indexOfValue 返回的是下标，需按下标移除
            int index = remoteTasks.indexOfValue(rt);
            if (index >= 0) {
                remoteTasks.removeAt(index);
            }
            if (rt == null) {
                Log.e("TXZ::TtsUtil", "remoteTtsTask is null");
                return;
            }
            if (rt.callback == null) {
                Log.w("TXZ::TtsUtil", "remoteTtsTask callback is null");
                return;
            }
            rt.callback.onEnd();
        }
    }

}
