/*
 * Builds the detail screen for one help category. It re-parses the help JSON and renders the
 * header the same way as the list screen. It then adds a bold heading for each detail section,
 * followed by one faded text line per command. The category comes from the position extra set by
 * HelpActivity and defaults to 0.
 */
package com.lorrarix.smartadapter.ui.help;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrarix.smartadapter.comm.AppLogic;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.util.LayoutHelper;
import com.lorrarix.smartadapter.util.Tips;

/**
 * 说明详情页面activity
 */
public class HelpDetailActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);

        TextView text_help_header = findViewById(R.id.text_help_detail_header);
        LinearLayout layout_help_detail_content = findViewById(R.id.layout_help_detail_content);

        // 当前详情序号
        int position = getIntent().getIntExtra("position", 0);

        // 数据源
        HelpData.HelpItemBean data = HelpData.parseHelpJson(this);

        // 说明标题
        text_help_header.setText(Html.fromHtml(data.header.replace("%MAINNAME%", "\"<font color=\"#00aaff\"><strong>" + AppLogic.getMainKeywordsText() + "</strong></font>\"")));

        // 每种命令的内容
        for (int i = 0; i < data.content.get(position).detail.size(); i++) {
            HelpData.HelpItemBean.ContentBean.DetailBean detailBean = data.content.get(position).detail.get(i);
            // 子标题说明
            TextView title = new TextView(this);
            title.setTextColor(Color.WHITE);
            // Text sizes and padding are raw pixels, not scaled by screen density.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
            title.getPaint().setFakeBoldText(true);
            title.setText(detailBean.t);
            title.setPadding(0, 30, 0, 5);
            layout_help_detail_content.addView(title);
            // 子标题命令
            for (int j = 0; j < detailBean.sub.size(); j++) {
                TextView command = new TextView(this);
                command.setTextColor(Color.WHITE);
                // Commands are drawn at 60% opacity and smaller than the heading to set them apart
                // from it.
                command.setAlpha(0.6f);
                command.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
                command.setText(detailBean.sub.get(j));
                // Right-aligned in right-to-left layouts, left-aligned otherwise.
                command.setGravity(LayoutHelper.isRTL() ? Gravity.RIGHT : Gravity.LEFT);
                layout_help_detail_content.addView(command);
            }

            Tips.logd("TXZ HELP:: detail title=" + detailBean.t + ", command=" + detailBean.sub.toString());
        }
    }

    // 点击返回按钮
    public void onPressBackDetail(View view) {
        onBackPressed();
    }

}
