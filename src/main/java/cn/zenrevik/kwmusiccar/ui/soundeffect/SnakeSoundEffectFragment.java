/*
 * Shows three fixed sound effects in a three-column grid. A click applies the tapped effect
 * through AudioEffectMgr, or clears it when it is already the stored one. The result is written to
 * the "key_sound_effect" config value, and SoundEffectAdapter.update rereads that value to move
 * the highlighted cell.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.mod.audioeffect.AudioEffectMgr;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SnakeSoundEffectFragment extends BaseKuwoFragment {

    private RecyclerView recyclerView = null;
    private SoundEffectAdapter soundEffectAdapter = null;

    public SnakeSoundEffectFragment() {
        setContentLayoutRes(R.layout.layout_sound_effect_setting_content);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.rv_content);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Adds spacing between cells through SpaceItemDecoration with arguments (10, 0).
        recyclerView.addItemDecoration(new SpaceItemDecoration(10, 0));

        // The ids 1 to 3 must match the cases in applyEffectType; any other id would be stored but
        // would apply nothing.
        List<SoundEffectAdapter.SoundEffect> list = new ArrayList<>();
        list.add(new SoundEffectAdapter.SoundEffect(1, "3D环绕", "立体环绕 不限设备", R.drawable.my_sound_3d_bg, R.drawable.my_sound_3d_icon));
        list.add(new SoundEffectAdapter.SoundEffect(2, "超重低音", "低而不浑 嗨无止境", R.drawable.my_sound_bass_bg, R.drawable.my_sound_bass_icon));
        list.add(new SoundEffectAdapter.SoundEffect(3, "纯净人声", "突出人声 清晰通透", R.drawable.my_sound_voice_bg, R.drawable.my_sound_voice_icon));

        soundEffectAdapter = new SoundEffectAdapter(getContext());
        soundEffectAdapter.setItems(list);
        soundEffectAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                SoundEffectAdapter.SoundEffect soundEffect = soundEffectAdapter
                        .getItem(position);
                int enable = 0;
                int soundEffectDefualtValue = ConfMgr
                        .getIntValue("appconfig", "key_sound_effect",
                                SettingsDefualtValueUtls
                                        .getSoundEffectDefualtValue());
                // Tapping the stored effect clears it and stores 0. Tapping another stores its id
                // and applies it. For example, with stored 2: tapping id 2 calls setEffectType(0)
                // and stores 0, while tapping id 3 calls setClearVoice and stores 3.
                if (soundEffect.getId() == soundEffectDefualtValue) {
                    applyEffectType(soundEffect.getId(), true);
                } else {
                    enable = soundEffect.getId();
                    applyEffectType(soundEffect.getId(), false);
                }
                // The config must be written before update, because update reads this key to find
                // the new selection.
                ConfMgr.setIntValue("appconfig", "key_sound_effect", enable, true);

                soundEffectAdapter.update();

            }
        });
        recyclerView.setAdapter(soundEffectAdapter);
    }

    /**
     * isClear resets the effect with setEffectType(0) whatever the type is. Otherwise the type's
     * own setter is called, and types outside 1 to 3 do nothing.
     */
    private void applyEffectType(int type, boolean isClear) {
        switch (type) {
            case 1:
                if (isClear) {
                    AudioEffectMgr.getAudioEffectMgr().setEffectType(0);
                } else {
                    AudioEffectMgr.getAudioEffectMgr().set3DEffectType();
                }
                break;
            case 2:
                if (isClear) {
                    AudioEffectMgr.getAudioEffectMgr().setEffectType(0);
                } else {
                    AudioEffectMgr.getAudioEffectMgr().setBassType();
                }
                break;
            case 3:
                if (isClear) {
                    AudioEffectMgr.getAudioEffectMgr().setEffectType(0);
                } else {
                    AudioEffectMgr.getAudioEffectMgr().setClearVoice();
                }
                break;
            default:
                break;
        }
    }
}
