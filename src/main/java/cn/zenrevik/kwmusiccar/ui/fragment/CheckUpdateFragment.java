package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.navigation.Navigation;

import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.mod.skin.SkinMgr;

/****
 *  检查更新界面
 *  ****/
public class CheckUpdateFragment extends BaseKuwoFragment {
    /**
     * Holds the title view, which gets its text at the end of onViewCreated.
     */
    private TextView textView;

    public CheckUpdateFragment() {
        setTopLayoutRes(R.layout.fragment_title_noaction);
        setContentLayoutRes(R.layout.fragment_check_update);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The background goes on the base class root view, not on the view passed in.
        View rootLayout = getRootView();
        //公共背景
        final Drawable drawable = SkinMgr.getInstance().getDrawable(R.drawable.start_diagram_icon_deep);
        NullableViewUtil.setBackground(drawable, rootLayout);
        //返回按钮
        TextView backButton = rootView.findViewById(R.id.tv_icon_back);
        // The back button is styled and wired only if the layout has one.
        if (backButton != null) {
            // The page is deep in both modes, so its back button takes the deep colour.
            backButton.setTextColor(SkinMgr.getInstance().getColor(R.color.icon_top_color_deep));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigation.findNavController(v).navigateUp();
                }
            });
        }
        //检查更新
        TextView update = rootView.findViewById(R.id.check_update);
        // The update button takes the batch-add selector and the version text colour, whatever the
        // current mode.
        update.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.btn_batch_operation_add_selector));
        update.setTextColor(SkinMgr.getInstance().getColor(R.color.version_text_color));

        TextView textContent = rootView.findViewById(R.id.tv_content);
        textContent.setText("版权所有：示例公司");

        TextView version = rootView.findViewById(R.id.version);
        version.setText("当前版本：6.0.1.0");

        TextView channel = rootView.findViewById(R.id.channel);
        channel.setText("渠道号：示例渠道");

        textView = rootView.findViewById(R.id.text_title);
        textView.setText("关于我们");
    }
}
