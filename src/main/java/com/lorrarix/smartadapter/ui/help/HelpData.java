/*
 * Loads help content from a per-language JSON asset and drops entries not flagged offline when
 * EDITION_TYPE is below 3. When Params.useRemoteHelpCmds is set, it replaces the command lists
 * with ones from HelpAsrCmdParser and with wakeup commands found by reflection on
 * HelpWakeupCmdParser. The remote path needs HelpAsrCmdParser's maps filled first; otherwise
 * entries keep the commands from the asset. Any failure while reading or parsing makes
 * parseHelpJson return null.
 */
package com.lorrarix.smartadapter.ui.help;

import android.content.Context;

import com.google.gson.Gson;
import com.lorrarix.smartadapter.Params;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * 说明页面数据
 */
public class HelpData {

    // 解析本地数据
    public static HelpItemBean parseHelpJson(Context context) {
        try {
            String dataPath = "data";
            if(Params.useRemoteHelpCmds) {
                // 再次加载中间的本地说明命令，用于解析
                dataPath = "title";
            }
            // 先查找当前语言的json数据文件是否存在
            String fileName = Params.LANGUAGE_CODE + ".json";
            // Example: with LANGUAGE_CODE fr-FR and no fr-FR.json in help/data, en-US.json is
            // loaded instead. A null directory listing throws, which ends in the null return.
            if(!Arrays.asList(Objects.requireNonNull(context.getAssets().list("help/" + dataPath))).contains(fileName)) {
                // 当前语言没有对应的json文件时，使用默认文件
                fileName = "en-US.json";
            }
            // 打开文件
            InputStream inputStream = context.getAssets().open("help/" + dataPath + "/" + fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            // 读取文件
            StringBuilder jsonStringBuilder = new StringBuilder();
            String line;
            while((line = reader.readLine()) != null) {
                jsonStringBuilder.append(line);
            }
            // 关闭文件
            reader.close();
            // 解析文件，先按完整的json格式解析
            HelpItemBean completeItem = new Gson().fromJson(jsonStringBuilder.toString(), HelpItemBean.class);
            // 再按条目解析，移除离线版没有的项目
            for (int i = 0; i < completeItem.content.size(); i++) {
                if (!completeItem.content.get(i).offline && Params.EDITION_TYPE < 3) {
                    completeItem.content.remove(i);
                    // Stepping back one index re-checks the entry that shifted into the removed
                    // slot. Without it, the second of two adjacent non-offline entries would be
                    // skipped and kept.
                    i--;
                }
            }
            if(Params.useRemoteHelpCmds) {
                // 以中间json文件作为标题，填充远端命令词
                return fillRemoteCmds(completeItem);
            }
            return completeItem;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 说明命令
    public static class HelpItemBean {
        public String header;
        public List<ContentBean> content;

        public static class ContentBean {
            public String icon;
            public String title;
            public List<String> subtitle;
            public List<DetailBean> detail;
            /**
             * Defaults to true when the JSON omits the field, because Gson builds the bean through
             * its no-argument constructor.
             */
            public boolean offline = true;
            public String type;

            public static class DetailBean {
                public String t;    // title
                public List<String> sub;    // 子项
                public String type;
            }
        }
    }

    private static HelpItemBean fillRemoteCmds(HelpItemBean completeItem) {
        if(completeItem == null) return completeItem;
        // 填充命令词
        for (int i = 0; i < completeItem.content.size(); i++) {
            List<String> subList = HelpAsrCmdParser.getCmdList(completeItem.content.get(i).type);
            if(subList != null && !subList.isEmpty()) {
                // 主界面命令，取前两个命令词
                completeItem.content.get(i).subtitle = subList.size() > 2 ? new ArrayList<>(subList.subList(0, 2)) : subList;
                completeItem.content.get(i).detail.get(0).sub = subList;
            }
            // 唤醒词命令，默认detail.get(0)是离线命令，之后是唤醒词命令
            int detailSize = completeItem.content.get(i).detail.size();
            if(detailSize > 1) {
                for (int j = 1; j < detailSize; j++) {
                    // Each later detail's type names a getter, so type X calls
                    // HelpWakeupCmdParser.getX.
                    completeItem.content.get(i).detail.get(j).sub = getWakeupCmds(completeItem.content.get(i).detail.get(j).type);
                }
            }
        }
        return completeItem;
    }

    private static List<String> getWakeupCmds(String key) {
        List<String> r = Collections.emptyList();
        try {
            // A missing method or a failed call is logged and leaves the empty list. The static
            // method is invoked with the class as an ignored receiver.
            Method method = HelpWakeupCmdParser.class.getDeclaredMethod("get" + key);
            r = (List<String>) method.invoke(HelpWakeupCmdParser.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

}
