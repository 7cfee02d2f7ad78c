/*
 * Attaches one shared click listener to the title bar icons found in a page's root view, and
 * onClick dispatches by view id. The constructor looks the icons up once, so an icon added to the
 * view later gets no listener. The constructor also applies the current skin's colour, and
 * switchDarkMode can be called again when the skin changes. The sourceType given at construction
 * is passed to the relax and sound effect pages.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.Navigation;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.statistics.SourceType;

/**
 * Wires the icons of a page's title bar: back goes up one page, search, relax and sound effect
 * open their pages, and home shows the launcher. Icons a layout lacks are skipped. A page may set
 * its own listener on an icon afterwards.
 */
public class TopBarUtils implements View.OnClickListener {
    private final View backView, searchView, relaxView, homeView, soundEffectView;
    private final SourceType sourceType;

    public TopBarUtils(View rootView, SourceType sourceType) {
        this.sourceType = sourceType;
        backView = rootView.findViewById(R.id.tv_icon_back);
        searchView = rootView.findViewById(R.id.iv_search);
        relaxView = rootView.findViewById(R.id.iv_top_relax);
        homeView = rootView.findViewById(R.id.iv_top_home);
        soundEffectView = rootView.findViewById(R.id.iv_sound_efftct);
        // findViewById returns null for an icon the layout lacks, so such an icon gets no
        // listener.
        for (View view : new View[]{backView, searchView, relaxView, homeView, soundEffectView}) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        // Colours the icons for the skin that is active when the object is built.
        switchDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    public void switchDarkMode(boolean isDeep) {
        int color = SkinMgr.getInstance().getColor(isDeep ? R.color.icon_top_color_deep : R.color.icon_top_color);
        // Only back, relax and home are recoloured, and only when they are TextViews. Search and
        // sound effect keep their own colour.
        for (View view : new View[]{backView, relaxView, homeView}) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The dispatch uses the clicked view's id, not the stored fields, so any view that carries
        // one of these ids and uses this listener acts the same way.
        switch (v.getId()) {
            case R.id.tv_icon_back:
                // Navigation.findNavController searches the view's parents for a NavController, so
                // the view must sit inside a page of a NavHostFragment.
                Navigation.findNavController(v).navigateUp();
                break;
            case R.id.iv_search:
                SearchFragment.navigateToSearch(v);
                break;
            case R.id.iv_top_relax:
                RelaxFragment.navigateToRelax(v, sourceType);
                break;
            case R.id.iv_sound_efftct:
                SoundEffectFragment.navigate2(v, sourceType);
                break;
            case R.id.iv_top_home:
                // The HOME intent brings the launcher to the front. FLAG_ACTIVITY_NEW_TASK lets
                // the view's context start it even when that context is not an activity.
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }
}
