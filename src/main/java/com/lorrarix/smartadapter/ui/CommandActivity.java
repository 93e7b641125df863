/*
 * Builds a help screen of command lists in four collapsible sections: system, media, car control
 * and navigation. initData asks HelpWakeupCmdParser for each section's list and joins it into one
 * comma-separated string. An empty string hides the whole section; otherwise the string becomes
 * the subtitle and is split back into one white text row per command. Each onClickCmd handler
 * switches its section between expanded and collapsed by toggling the rows' visibility, the
 * title's alpha and the arrow icon. initView must bind the views before initData runs, and
 * onCreate calls them in that order.
 */
package com.lorrarix.smartadapter.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.ui.help.HelpWakeupCmdParser;
import com.lorrarix.smartadapter.util.LayoutHelper;

import java.util.List;

public class CommandActivity extends BaseActivity {

    /**
     * Section headers; each subtitle holds the joined command text of its section.
     */
    private TextView tv_cmd_title_sys, tv_cmd_subtitle_sys, tv_cmd_title_media, tv_cmd_subtitle_media,
            tv_cmd_title_car, tv_cmd_subtitle_car, tv_cmd_title_nav, tv_cmd_subtitle_nav;
    /**
     * Containers for the generated command rows and, except for navigation, a trailing divider;
     * their visibility is the expanded or collapsed state.
     */
    private LinearLayout layout_cmd_value_sys, layout_cmd_value_media, layout_cmd_value_car, layout_cmd_value_nav;
    /**
     * Whole section blocks, set to GONE when their command list is null or empty.
     */
    private LinearLayout command_layout_sys, command_layout_media, command_layout_car, command_layout_nav;
    /**
     * Divider below the navigation section, shown only while that section is expanded, because
     * navigation gets no addLine divider.
     */
    private View command_line_last;
    private ImageView iv_cmd_arrow_sys, iv_cmd_arrow_media, iv_cmd_arrow_car,
            iv_cmd_arrow_nav;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_command);
        initView();
        initData();
    }

    @SuppressLint("RtlHardcoded")
    private void initView() {
        //系统
        layout_cmd_value_sys = findViewById(R.id.layout_cmd_value_sys);
        tv_cmd_title_sys = findViewById(R.id.tv_cmd_title_sys);
        tv_cmd_subtitle_sys = findViewById(R.id.tv_cmd_subtitle_sys);
        iv_cmd_arrow_sys = findViewById(R.id.iv_cmd_arrow_sys);
        //媒体
        layout_cmd_value_media = findViewById(R.id.layout_cmd_value_media);
        tv_cmd_title_media = findViewById(R.id.tv_cmd_title_media);
        tv_cmd_subtitle_media = findViewById(R.id.tv_cmd_subtitle_media);
        iv_cmd_arrow_media = findViewById(R.id.iv_cmd_arrow_media);
        //车控
        layout_cmd_value_car = findViewById(R.id.layout_cmd_value_car);
        tv_cmd_title_car = findViewById(R.id.tv_cmd_title_car);
        tv_cmd_subtitle_car = findViewById(R.id.tv_cmd_subtitle_car);
        iv_cmd_arrow_car = findViewById(R.id.iv_cmd_arrow_car);
        //导航
        layout_cmd_value_nav = findViewById(R.id.layout_cmd_value_nav);
        tv_cmd_title_nav = findViewById(R.id.tv_cmd_title_nav);
        tv_cmd_subtitle_nav = findViewById(R.id.tv_cmd_subtitle_nav);
        iv_cmd_arrow_nav = findViewById(R.id.iv_cmd_arrow_nav);

        command_layout_sys = findViewById(R.id.command_layout_sys);
        command_layout_media = findViewById(R.id.command_layout_media);
        command_layout_car = findViewById(R.id.command_layout_car);
        command_layout_nav = findViewById(R.id.command_layout_nav);

        command_line_last = findViewById(R.id.command_line_last);
    }

    private void initData() {

        // Car control reads type 4 and navigation reads type 3. Navigation is filled last, so it
        // is the only section without an appended divider.
        String cmd1 = getCommandText(HelpWakeupCmdParser.getCommandType1New());
        if (TextUtils.isEmpty(cmd1)) {
            command_layout_sys.setVisibility(View.GONE);
        } else {
            tv_cmd_subtitle_sys.setText(cmd1);
            // Splitting on ", " undoes the join in getCommandText, so a command whose own text
            // contains ", " appears as two rows.
            fillCommand(layout_cmd_value_sys, cmd1.split(", "));
            addLine(layout_cmd_value_sys);
        }


        String cmd2 = getCommandText(HelpWakeupCmdParser.getCommandType2New());
        if (TextUtils.isEmpty(cmd2)) {
            command_layout_media.setVisibility(View.GONE);
        } else {
            tv_cmd_subtitle_media.setText(cmd2);
            fillCommand(layout_cmd_value_media, cmd2.split(", "));
            addLine(layout_cmd_value_media);
        }


        String cmd4 = getCommandText(HelpWakeupCmdParser.getCommandType4New());
        if (TextUtils.isEmpty(cmd4)) {
            command_layout_car.setVisibility(View.GONE);
        } else {
            tv_cmd_subtitle_car.setText(cmd4);
            fillCommand(layout_cmd_value_car, cmd4.split(", "));
            addLine(layout_cmd_value_car);
        }

        String cmd3 = getCommandText(HelpWakeupCmdParser.getCommandType3New());
        if (TextUtils.isEmpty(cmd3)) {
            command_layout_nav.setVisibility(View.GONE);
        } else {
            tv_cmd_subtitle_nav.setText(cmd3);
            fillCommand(layout_cmd_value_nav, cmd3.split(", "));
        }

    }

    private void fillCommand(LinearLayout layout, String[] list) {
        // Absolute LEFT or RIGHT is chosen once from LayoutHelper.isRTL, so every row lines up
        // with the reading direction.
        int gravity = LayoutHelper.isRTL() ? Gravity.RIGHT : Gravity.LEFT;
        for (String cmd : list) {
            TextView tv = new TextView(this);
            // setTextSize(float) takes scaled pixels, so the rows follow the user's font scale.
            tv.setTextSize(14);
            tv.setTextColor(Color.WHITE);
            tv.setText(cmd);
            tv.setGravity(gravity);
            layout.addView(tv);
        }
    }

    private void addLine(LinearLayout layout) {
        View line = new View(this);
        line.setBackgroundColor(Color.WHITE);
        line.setAlpha(0.2f);
        // -1 is MATCH_PARENT, so the divider spans the full width and is 1 pixel tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 1);
        // getDimension returns pixels as a float; the cast drops the fraction.
        params.topMargin = (int) getResources().getDimension(R.dimen.y16);
        layout.addView(line, params);
    }

    /**
     * Relies on List.toString producing "[a, b]"; dropping the first and last character leaves "a,
     * b". Example: ["volume up", "volume down"] becomes "volume up, volume down". A null or empty
     * list gives "", which initData treats as a hidden section.
     */
    private String getCommandText(List<String> list) {
        if (list != null && list.size() > 0) {
            String ret = list.toString();
            ret = ret.substring(1, ret.length() - 1);
            return ret;
        }
        return "";
    }

    /**
     * Any state other than VISIBLE, including INVISIBLE, counts as collapsed and expands.
     * Expanding dims the title to 0.7 and points the arrow up; collapsing restores both. The
     * public (View) signature is the one a layout onClick attribute requires.
     */
    public void onClickCmdSys(View view) {
        if (layout_cmd_value_sys.getVisibility() == View.VISIBLE) {
            layout_cmd_value_sys.setVisibility(View.GONE);
            tv_cmd_title_sys.setAlpha(1.0f);
            iv_cmd_arrow_sys.setImageResource(R.drawable.arrow_down);
        } else {
            layout_cmd_value_sys.setVisibility(View.VISIBLE);
            tv_cmd_title_sys.setAlpha(0.7f);
            iv_cmd_arrow_sys.setImageResource(R.drawable.arrow_up);
        }
    }

    public void onClickCmdMedia(View view) {
        if (layout_cmd_value_media.getVisibility() == View.VISIBLE) {
            layout_cmd_value_media.setVisibility(View.GONE);
            tv_cmd_title_media.setAlpha(1.0f);
            iv_cmd_arrow_media.setImageResource(R.drawable.arrow_down);
        } else {
            layout_cmd_value_media.setVisibility(View.VISIBLE);
            tv_cmd_title_media.setAlpha(0.7f);
            iv_cmd_arrow_media.setImageResource(R.drawable.arrow_up);
        }
    }

    /**
     * Same toggle as onClickCmdSys, but it also shows or hides command_line_last together with the
     * rows.
     */
    public void onClickCmdNav(View view) {
        if (layout_cmd_value_nav.getVisibility() == View.VISIBLE) {
            layout_cmd_value_nav.setVisibility(View.GONE);
            tv_cmd_title_nav.setAlpha(1.0f);
            iv_cmd_arrow_nav.setImageResource(R.drawable.arrow_down);
            command_line_last.setVisibility(View.GONE);
        } else {
            layout_cmd_value_nav.setVisibility(View.VISIBLE);
            tv_cmd_title_nav.setAlpha(0.7f);
            iv_cmd_arrow_nav.setImageResource(R.drawable.arrow_up);
            command_line_last.setVisibility(View.VISIBLE);
        }
    }

    public void onClickCmdCar(View view) {
        if (layout_cmd_value_car.getVisibility() == View.VISIBLE) {
            layout_cmd_value_car.setVisibility(View.GONE);
            tv_cmd_title_car.setAlpha(1.0f);
            iv_cmd_arrow_car.setImageResource(R.drawable.arrow_down);
        } else {
            layout_cmd_value_car.setVisibility(View.VISIBLE);
            tv_cmd_title_car.setAlpha(0.7f);
            iv_cmd_arrow_car.setImageResource(R.drawable.arrow_up);
        }
    }

    /**
     * Delegates to the standard back handling.
     */
    public void onPressBackCommand(View view) {
        onBackPressed();
    }

}
