package cn.zenrevik.kwmusiccar.ui.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.skin.SkinMgr;

/**
 * The three item views the lists share, each with its holder: a text row (item_text), a song row
 * (item_music) and a cover tile (item_cover). Colours follow the deep or light skin; the item that
 * is playing or selected gets the highlight colour.
 */
public class ItemHolders {

    private static View inflate(ViewGroup parent, int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    static int textColor(boolean deep, boolean highlight) {
        if (highlight) {
            return SkinMgr.getInstance().getColor(R.color.text_color_highlight);
        }
        return SkinMgr.getInstance().getColor(deep ? R.color.deep_text : R.color.shallow_text);
    }

    static int subTextColor(boolean deep) {
        return SkinMgr.getInstance().getColor(deep ? R.color.deep_text_c2 : R.color.shallow_text_c2);
    }

    /**
     * An empty subtitle hides its view.
     */
    static void setSubtitle(TextView view, CharSequence text, boolean deep) {
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
        view.setTextColor(subTextColor(deep));
    }

    public static class TextHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
        public final TextView titleView;
        public final TextView subtitleView;

        public TextHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.item_text));
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
        }

        public void bind(CharSequence title, CharSequence subtitle, boolean deep, boolean highlight) {
            titleView.setText(title);
            titleView.setTextColor(textColor(deep, highlight));
            itemView.setSelected(highlight);
            setSubtitle(subtitleView, subtitle, deep);
        }
    }

    /**
     * Song row: name, artist, a check mark for batch selection and a delete button, the last two
     * hidden unless a list uses them.
     */
    public static class MusicHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
        public final TextView nameView;
        public final TextView artistView;
        public final ImageView checkView;
        public final ImageView deleteView;

        public MusicHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.item_music));
            nameView = itemView.findViewById(R.id.tv_name);
            artistView = itemView.findViewById(R.id.tv_artist);
            checkView = itemView.findViewById(R.id.iv_check);
            deleteView = itemView.findViewById(R.id.iv_delete);
        }

        public void bind(CharSequence name, CharSequence artist, boolean deep, boolean highlight) {
            nameView.setText(name);
            nameView.setTextColor(textColor(deep, highlight));
            setSubtitle(artistView, artist, deep);
            checkView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * Cover tile: picture, title, subtitle and a play button, hidden unless a list uses it. The
     * play button is selected while its item plays.
     */
    public static class CoverHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
        public final ImageView coverView;
        public final TextView titleView;
        public final TextView subtitleView;
        public final ImageView playView;

        public CoverHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.item_cover));
            coverView = itemView.findViewById(R.id.iv_cover);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            playView = itemView.findViewById(R.id.iv_play);
        }

        public void bind(String imageUrl, CharSequence title, CharSequence subtitle, boolean deep) {
            if (TextUtils.isEmpty(imageUrl)) {
                coverView.setImageDrawable(null);
            } else {
                GlideUtils.with(coverView.getContext()).load(imageUrl).into(coverView);
            }
            titleView.setText(title);
            titleView.setTextColor(textColor(deep, false));
            setSubtitle(subtitleView, subtitle, deep);
            playView.setVisibility(View.GONE);
        }
    }
}
