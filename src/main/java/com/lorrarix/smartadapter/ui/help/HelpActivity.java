/*
 * Shows the help screen: a header built from the parsed help JSON above a vertical list of command
 * categories, each of which opens a detail screen when tapped. HelpData.parseHelpJson supplies one
 * bean that both the header and HelpAdapter read. A click passes only the list position, so
 * HelpDetailActivity must re-parse the same data and rely on the same ordering.
 */
package com.lorrarix.smartadapter.ui.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarix.smartadapter.comm.AppLogic;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.ui.listview.MyDividerItemDecoration;

/**
 * 说明页面activity
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        TextView text_help_header = findViewById(R.id.text_help_header);

        // 常用命令的列表
        RecyclerView recyclerView = findViewById(R.id.recyclerview_help);
        // Vertical linear layout so the categories stack top to bottom, matching the orientation
        // given to the divider decoration below.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 列表分割线
        MyDividerItemDecoration itemDecoration = new MyDividerItemDecoration(this, RecyclerView.VERTICAL, recyclerView);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_listview_divider));
        itemDecoration.setCornerRadius(10);
        recyclerView.addItemDecoration(itemDecoration);
        // 数据源
        HelpData.HelpItemBean data = HelpData.parseHelpJson(this);
        HelpAdapter adapter = new HelpAdapter(this, data);
        recyclerView.setAdapter(adapter);

        // 说明标题, left empty when parseHelpJson returned null
        if (data != null) {
            // The %MAINNAME% placeholder is replaced by the main keyword text, wrapped in quotes,
            // bold and colored, and the result is rendered through Html.fromHtml.
            text_help_header.setText(Html.fromHtml(data.header.replace("%MAINNAME%", "\"<font color=\"#00aaff\"><strong>" + AppLogic.getMainKeywordsText() + "</strong></font>\"")));
        }

        Context context = this;
        adapter.setOnItemClickListener(new HelpAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // 进入详情页面
                Intent intent = new Intent(context, HelpDetailActivity.class);
                // Only the index travels; the detail screen looks it up in its own freshly parsed
                // copy.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    // 点击返回按钮
    public void onPressBackHelp(View view) {
        onBackPressed();
    }

}
