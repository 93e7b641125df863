/*
 * Shows a dialog listing installed apps that can fill one tool role (nav, music, youtube or video)
 * and lets the user pick one. The ToolType given to the constructor decides both which candidates
 * getDisplayApps loads and which setter a click runs. getDisplayApps keeps only the TXZThirdTools
 * candidates that are installed and marks the one equal to the current Params value. A pick writes
 * the package name into the matching Params field and into PBUtil under that role's key, then
 * notifies the UiRefreshListener and dismisses.
 */
package com.lorrarix.smartadapter.ui.listview;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarix.sdk.TxzMusicManager;
import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.comm.AppLogic;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.comm.TXZThirdTools;
import com.lorrarix.smartadapter.ui.UiRefreshListener;
import com.lorrarix.smartadapter.util.PBUtil;

import java.util.ArrayList;
import java.util.List;

public class AppListDialog extends Dialog {

    private Context mContext;
    private UiRefreshListener listener;

    private List<AppListAdapter.AppTool> apps;
    private AppListAdapter mAppsListAdapter;//应用List列表Adapter
    private RecyclerView mRecyclerViewApps;//应用List列表View

    /**
     * Fixed at construction; onCreate reads it both to build the list and to route the click.
     */
    private TXZThirdTools.ToolType tool;

    public AppListDialog(@NonNull Context context, int themeResId, UiRefreshListener listener, TXZThirdTools.ToolType tool) {
        super(context, themeResId);
        mContext = context;
        this.listener = listener;
        this.tool = tool;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_listview);

        //设置RecyclerView 的属性
        mRecyclerViewApps = findViewById(R.id.recyclerview_dialog_language);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerViewApps.setLayoutManager(linearLayoutManager);
        MyDividerItemDecoration myDividerItemDecoration = new MyDividerItemDecoration(mContext, DividerItemDecoration.VERTICAL, mRecyclerViewApps);
        // The divider drawable and corner radius are set on the decoration before it is added, so
        // the first layout pass already uses them.
        myDividerItemDecoration.setDrawable(mContext.getResources().getDrawable(R.drawable.bg_listview_divider));
        myDividerItemDecoration.setCornerRadius(10);
        mRecyclerViewApps.addItemDecoration(myDividerItemDecoration);

        // Built once when the dialog is created; apps installed or removed while it is open are
        // not reflected.
        apps = getDisplayApps(tool);
        mAppsListAdapter = new AppListAdapter(mContext, apps);
        mRecyclerViewApps.setAdapter(mAppsListAdapter);
        // Runs for row and checkbox taps alike. A ToolType that no branch matches updates nothing
        // but still refreshes and closes. listener is called with no null check, so the
        // constructor must receive a non-null UiRefreshListener.
        mAppsListAdapter.setOnItemClickListener((app) -> {
            if(tool == TXZThirdTools.ToolType.nav){
                setNavTool(app);
            }else if(tool == TXZThirdTools.ToolType.music){
                setMusicTool(app);
            }else if(tool == TXZThirdTools.ToolType.youtube){
                setYoutube(app);
            }else if(tool == TXZThirdTools.ToolType.video){
                setVideoTool(app);
            }
            // The refresh comes after the setter, so the caller's UI reads the already updated
            // Params value.
            listener.onUiRefreshed();
            dismiss();
        });
    }

    /**
     * Params.NAV_TOOL and its PBUtil copy are both updated before TXZThirdTools.setTxzNavTool is
     * called.
     */
    private void setNavTool(AppListAdapter.AppTool tool){
        Params.NAV_TOOL = tool.pkgName;
        PBUtil.putString("SP_KEY_NAV_TOOL", tool.pkgName);
        TXZThirdTools.setTxzNavTool();
    }

    /**
     * Same order as the nav setter: the Params field, then the stored copy, then the TXZThirdTools
     * call.
     */
    private void setMusicTool(AppListAdapter.AppTool tool){
        Params.MUSIC_TOOL = tool.pkgName;
        PBUtil.putString("SP_KEY_MUSIC_TOOL", tool.pkgName);
        TXZThirdTools.setTxzMusicTool();
    }
    /**
     * Unlike the nav and music setters, no TXZThirdTools call follows; only the value and its
     * stored copy change.
     */
    private void setVideoTool(AppListAdapter.AppTool tool){
        Params.VIDEO_TOOL = tool.pkgName;
        PBUtil.putString("SP_KEY_VIDEO_TOOL", tool.pkgName);
    }
    /**
     * preferOfficialYoutube receives true only when the chosen package name contains the literal
     * substring in the call; any other package name passes false.
     */
    private void setYoutube(AppListAdapter.AppTool tool){
        Params.APP_PKG_YOUTUBE = tool.pkgName;
        PBUtil.putString("SP_KEY_APP_PKG_YOUTUBE", tool.pkgName);
        TxzMusicManager.getInstance().preferOfficialYoutube(tool.pkgName.contains("google"));
    }

    /**
     * Static, so the list can be built without a dialog. models starts empty, so a type that no
     * branch matches returns an empty result instead of failing.
     */
    public static List<AppListAdapter.AppTool> getDisplayApps(TXZThirdTools.ToolType type) {
        List<AppListAdapter.AppTool> results = new ArrayList<>();
        List<TXZThirdTools.ThirdToolModel> models = new ArrayList<>();
        if(type == TXZThirdTools.ToolType.nav){
            models = TXZThirdTools.getNavToolList();
        }else if(type == TXZThirdTools.ToolType.music){
            models = TXZThirdTools.getMusicToolList();
        }else if(type == TXZThirdTools.ToolType.video){
            models = TXZThirdTools.getVideoList();
        }else if(type == TXZThirdTools.ToolType.youtube){
            models = TXZThirdTools.getYoutubeList();
        }

        for(TXZThirdTools.ThirdToolModel model : models){
            // Candidates whose package is not installed are dropped, so the result can be shorter
            // than models, or empty.
            if(AppLogic.isAppInstalled(model.pkgName)) {
                AppListAdapter.AppTool app = new AppListAdapter.AppTool();
                app.type = model.type;
                app.name = model.name;
                app.pkgName = model.pkgName;
                // isChecked compares against the Params field for the same role; equals is called
                // on that field, so it must be non-null.
                if(type == TXZThirdTools.ToolType.nav){
                    app.isChecked = Params.NAV_TOOL.equals(model.pkgName);
                }else if(type == TXZThirdTools.ToolType.music){
                    app.isChecked = Params.MUSIC_TOOL.equals(model.pkgName);
                }else if(type == TXZThirdTools.ToolType.video){
                    app.isChecked = Params.VIDEO_TOOL.equals(model.pkgName);
                }else if(type == TXZThirdTools.ToolType.youtube){
                    app.isChecked = Params.APP_PKG_YOUTUBE.equals(model.pkgName);
                }
                // If the icon lookup fails, the error is logged and the entry is still added with
                // a null icon, which the adapter then sets as the image drawable.
                try {
                    PackageManager pm = App.get().getPackageManager();
                    app.icon = pm.getApplicationInfo(model.pkgName, 0).loadIcon(pm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                results.add(app);
            }
        }
        return results;
    }
}
