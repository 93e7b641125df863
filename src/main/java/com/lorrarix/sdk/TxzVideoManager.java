/*
 * Defines VideoModel, a plain record of one video entry: titles, artists, play path, spoken text,
 * jump target and list type. It converts both ways between a model and a JSON string, and between
 * a collection of models and a JSON array of those strings. The manager itself only provides the
 * shared instance and two video type constants.
 */
package com.lorrarix.sdk;

import android.text.TextUtils;

import com.lorrarix.util.JSONBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频相关处理管理类
 *
 */
public class TxzVideoManager {
    private static final TxzVideoManager instance = new TxzVideoManager();

    public static TxzVideoManager getInstance() {
        return instance;
    }

    private TxzVideoManager() {
    }

    public static final int VIDEO_TYPE_UNKNOWM_IMPL = -1;
    public static final int VIDEO_TYPE_YOUTUBE_ONLINE_IMPL = 0;

    public static class VideoModel {
        public String title;
        public String originTitle;
        public String artist[];
        private String path;
        public String text;
        public String target;
        /**
         * Starts as "" rather than null, and fromString also defaults it to "".
         */
        private String type = "";

        /**
         * 获取播报文本
         *
         * @return
         */
        public String getText() {
            return text;
        }

        /**
         * 设置播报文本
         *
         * @param text
         */
        public void setText(String text) {
            this.text = text;
        }

        /**
         * 获取标题内容
         * 如果需要获取原名，请调用 getOriginTitle()
         *
         * @return
         */
        public String getTitle() {
            return title;
        }

        /**
         * 设置标题
         *
         * @param title
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * 获取原名标题，原名为空时返回标题
         *
         * @return
         */
        public String getOriginTitle() {
            // Falls back to title when originTitle is null or empty.
            if (TextUtils.isEmpty(originTitle)) {
                return title;
            }
            return originTitle;
        }

        /**
         * 设置原名
         *
         * @param title
         */
        public void setOriginTitle(String title) {
            this.originTitle = title;
        }

        /**
         * 获取艺人
         *
         * @return
         */
        public String[] getArtist() {
            return artist;
        }

        /**
         * 设置艺人
         *
         * @param artist
         */
        public void setArtist(String[] artist) {
            this.artist = artist;
        }

        /**
         * 获取视频播放地址
         *
         * @return
         */
        public String getPath() {
            return path;
        }

        /**
         * 设置视频播放地址
         *
         * @param path
         */
        public void setPath(String path) {
            this.path = path;
        }

        /**
         * 获取跳转的内部地址
         *
         * @return
         */
        public String getTarget() {
            return target;
        }

        /**
         * 设置跳转的内部地址
         *
         * @param target
         */
        public void setTarget(String target) {
            this.target = target;
        }

        /**
         * 设置列表类型
         *
         * @param type
         */
        public void setType(String type) {
            this.type = type;
        }

        /**
         * 获取列表类型
         *
         * @return
         */
        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            // Leaves out every null field and drops null artist entries. It always writes an
            // artist array and an empty keywords array. type is not written, so
            // fromString(toString()) gives back type "". Any exception returns null.
            try {
                JSONObject obj = new JSONObject();
                if (title != null)
                    obj.put("title", title);
                if (originTitle != null)
                    obj.put("originTitle", originTitle);
                JSONArray jaArtist = new JSONArray();
                if (artist != null) {
                    for (int i = 0; i < artist.length; i++) {
                        if (artist[i] != null) {
                            jaArtist.put(artist[i]);
                        }
                    }
                }
                obj.put("artist", jaArtist);
                JSONArray jaKeywords = new JSONArray();
                obj.put("keywords", jaKeywords);
                if (path != null)
                    obj.put("path", path);
                if (text != null)
                    obj.put("text", text);
                if (target != null)
                    obj.put("target", target);
                return obj.toString();
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * String to VideoModel
         *
         * @param str
         * @return
         */
        public static VideoModel fromString(String str) {
            // Missing text, target and type become "". The other fields are read without a
            // default. A malformed string or any other exception returns null.
            try {
                VideoModel video = new VideoModel();
                JSONBuilder json = new JSONBuilder(str);
                video.title = json.getVal("title", String.class);
                video.originTitle = json.getVal("originTitle", String.class);
                video.path = json.getVal("path", String.class);
                video.artist = json.getVal("artist", String[].class);
                video.text = json.getVal("text", String.class, "");
                video.target = json.getVal("target", String.class, "");
                video.type = json.getVal("type", String.class, "");
                return video;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Collection<VideoModel> to String
         *
         * @param videos
         * @return
         */
        public static String collecionToString(Collection<VideoModel> videos) {
            // Puts each model's toString result into the array as a string, so the output is an
            // array of JSON strings, not of nested objects.
            JSONArray obj = new JSONArray();
            Iterator<VideoModel> it = videos.iterator();
            while (it.hasNext()) {
                obj.put(it.next().toString());
            }
            return obj.toString();
        }

        /**
         * String to Collection<VideoModel>
         *
         * @param str
         * @return
         */
        public static Collection<VideoModel> collecionFromString(String str) {
            // Reads each element as a string. An element that fromString cannot parse becomes a
            // null entry instead of stopping the loop. Text that is not a valid array returns
            // null.
            try {
                JSONArray obj = new JSONArray(str);
                Collection<VideoModel> ls = new ArrayList<VideoModel>(obj.length());
                for (int i = 0; i < obj.length(); i++) {
                    ls.add(VideoModel.fromString(obj.getString(i)));
                }
                return ls;
            } catch (JSONException e) {
            }
            return null;
        }
    }
}
