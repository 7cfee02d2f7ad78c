/*
 * Builds the NavDirections that the home page hands to its NavController. Each factory fills a
 * fresh Bundle and pairs it with one action id from the navigation graph. Action carries the id
 * and the Bundle, and the music list action has its own public subclass so callers can name its
 * type. The key names must match the ones each destination reads, because a key under another name
 * reaches it as a missing argument, not as an error.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.homeradio.LocalFmBean;
import cn.zenrevik.statistics.SourceType;

/**
 * Navigation actions that leave the home page. The arguments go into the Bundle under the names
 * the destination pages read.
 */
public class MainFragmentDirections {
    /**
     * The class has only static factories, so it is never instantiated.
     */
    private MainFragmentDirections() {
    }

    @NonNull
    public static ActionMainFragmentToMusicListFragment actionMainFragmentToMusicListFragment(int type, int pos,
            @NonNull String title, @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
        // Each call makes a new Bundle, so directions returned earlier share no state with this
        // one.
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("pos", pos);
        args.putString("title", title);
        args.putString("keyPageName", keyPageName);
        // All three factories set keyPageName and keyPagePath under the same names, so every
        // destination here gets both.
        args.putSerializable("keyPagePath", keyPagePath);
        return new ActionMainFragmentToMusicListFragment(args);
    }

    @NonNull
    public static NavDirections actionMainFragmentToSongListFragment(@NonNull SongListInfo songlist,
            @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
        Bundle args = new Bundle();
        args.putSerializable("songlist", songlist);
        args.putString("keyPageName", keyPageName);
        args.putSerializable("keyPagePath", keyPagePath);
        return new Action(R.id.action_mainFragment_to_songListFragment, args);
    }

    @NonNull
    public static NavDirections actionMainFragmentToLocalFm(@NonNull LocalFmBean localFmBean,
            @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
        Bundle args = new Bundle();
        args.putSerializable("localFmBean", localFmBean);
        args.putString("keyPageName", keyPageName);
        args.putSerializable("keyPagePath", keyPagePath);
        return new Action(R.id.action_mainFragment_to_localFm, args);
    }

    /**
     * Holds the id and the Bundle as given: getArguments returns the factory's own Bundle object,
     * not a copy.
     */
    private static class Action implements NavDirections {
        private final int actionId;
        private final Bundle arguments;

        Action(int actionId, Bundle arguments) {
            this.actionId = actionId;
            this.arguments = arguments;
        }

        @Override
        public int getActionId() {
            return actionId;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            return arguments;
        }
    }

    /**
     * Fixes the action id to the music list action. The constructor is package-private, so only
     * the factory above creates this type.
     */
    public static class ActionMainFragmentToMusicListFragment extends Action {
        ActionMainFragmentToMusicListFragment(Bundle arguments) {
            super(R.id.action_mainFragment_to_musicListFragment, arguments);
        }
    }
}
