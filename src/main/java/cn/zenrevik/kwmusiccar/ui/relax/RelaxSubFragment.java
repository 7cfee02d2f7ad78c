/*
 * Plays a sound scene with two players started together in onViewCreated from the SoundSceneInfo
 * that RelaxFragment passes: a looping full-screen video and a looping IjkMediaPlayer for the
 * audio. Before the audio is prepared, it records the current play type and whether the music or
 * FM player was playing or buffering. The audio starts only once prepared and only if audio focus
 * is granted. The button, focus changes and errors pause, resume or release both players together.
 * releasePlayer, called from onDestroyView or after an error, tears both down, abandons focus and
 * resumes the earlier playback if there was any.
 */
package cn.zenrevik.kwmusiccar.ui.relax;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;

import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.FullScreenVideoView;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;

import java.io.IOException;

import org.ijkplayer.IMediaPlayer;
import org.ijkplayer.IjkMediaPlayer;

/**
 * 放松类子界面
 *
 */
public class RelaxSubFragment extends BaseKuwoFragment implements View.OnClickListener, AudioManager.OnAudioFocusChangeListener {

    private FullScreenVideoView videoView;
    /**
     * Audio player; set to null by releasePlayer, so every later use checks for null first.
     */
    private IjkMediaPlayer mediaPlayer;
    private ImageView playPauseButton;
    private SoundSceneInfo sceneInfo;
    /**
     * Play type read before this page's audio starts; releasePlayer passes it back to
     * KwPlayController to resume.
     */
    private int playType;
    /**
     * True when the music or FM control was playing or buffering on entry.
     */
    private boolean wasPlaying;
    /**
     * Index 0 is the icon shown while playing and index 1 the icon shown while paused.
     */
    private int[] payPauseRids;
    /**
     * Set only when a focus loss interrupts audio that was playing, so a later gain does not start
     * audio the user had paused.
     */
    private boolean resumeOnFocus;
    private AudioManager audioManager;
    private ProgressBar loadingBar;

    public RelaxSubFragment() {
        setLayoutRes(R.layout.fragment_sub_relax);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Both arguments must be present; RelaxFragment supplies them under these keys.
        sceneInfo = (SoundSceneInfo) getArguments().getSerializable("soundSceneInfo");
        payPauseRids = getArguments().getIntArray("payPauseRids");
        Utils.setGone(view.findViewById(R.id.text_title));
        Utils.setGone(view.findViewById(R.id.iv_search));
        Utils.setGone(view.findViewById(R.id.iv_top_relax));
        Utils.setGone(view.findViewById(R.id.iv_top_home));
        TextView iconBack = view.findViewById(R.id.tv_icon_back);
        iconBack.setTextColor(getResources().getColor(R.color.white));
        iconBack.setOnClickListener(this);
        playPauseButton = view.findViewById(R.id.relax_play_pause);
        playPauseButton.setOnClickListener(this);
        loadingBar = view.findViewById(R.id.pb_loading);
        // Needs payPauseRids and playPauseButton, both assigned above, so this call cannot move
        // earlier.
        updatePlayPauseIcon(false);
        videoView = view.findViewById(R.id.video_view);
        videoView.setVideoInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Info code 3 hides the loading bar; every other code is ignored and returns
                // false.
                if (3 == what) {
                    Utils.setInvisible(loadingBar);
                }
                return false;
            }
        });

        videoView.setVideoErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Only error -110 gets a toast, a timeout message, but returning true consumes
                // every video error.
                if (what == -110) {
                    onPlayError(-110);
                }
                return true;
            }
        });
        // The scene's json file field serves as the video URL.
        String videoUrl = sceneInfo.getJsonFile();
        KwLog.logDebug("soundSceneInfo", "relax video:" +videoUrl);
        videoView.setVideoLooping(true);
        videoView.setVideoUrl(videoUrl);
        videoView.startVideo();

        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setLooping(true);
        try {
            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // If focus is refused, the audio stays prepared but stopped, and tapping play
                    // asks for focus again.
                    if (requestAudioFocus()) {
                        mp.start();
                    } else {
                        KwToastUtil.show(getString(R.string.req_audio_focus_fail));
                    }
                }
            });
            mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) throws IOException {
                    if (null != mp) {
                        // Keeps the button icon in step with the player's actual state on every
                        // info event.
                        updatePlayPauseIcon(mp.isPlaying());
                    }
                    return true;
                }
            });

            mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) throws IOException {
                    // Passes the error code on, so 101 shows the no-network message, -110 the
                    // timeout and anything else the generic error.
                    onPlayError(what);
                    return true;
                }
            });
            // Read before prepareAsync so it reflects the playback that was active before this
            // page.
            playType = PlayerStateManager.getInstance().getPlayerState().getPlayType();
            PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
            PlayDelegate.Status fmStatus = ModMgr.getFmPlayControl().getStatus();
            if (null != status
                    && (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING))
            {
                wasPlaying = true;
            }
            if (null != fmStatus
                    && (fmStatus == PlayDelegate.Status.PLAYING || fmStatus == PlayDelegate.Status.BUFFERING))
            {
                wasPlaying = true;
            }
            String dataSource = getAudioUrl();
            KwLog.logDebug("soundSceneInfo", "relax audio:" + dataSource);
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            onPlayError(0);
        }
    }

    private void releaseAudioFocus() {
        if (null != audioManager) {
            audioManager.abandonAudioFocus(this);
        } else {
            KwLog.logDebug("soundSceneInfo", "relax abound audioManager null");
        }
    }

    private String getAudioUrl() {
        return sceneInfo.getFileAddr2();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releasePlayer();
    }

    /**
     * Does nothing unless the audio is playing; the video is paused along with it.
     */
    private void pausePlayback() {
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (null != videoView) {
                videoView.pauseVideo();
            }
            updatePlayPauseIcon(false);
        }
    }

    /**
     * Maps the code to a toast, for example 0 to play_error, then posts the release and the paused
     * icon through MessageManager instead of running them inside the player callback.
     */
    private void onPlayError( int i) {
        int keyResId;
        switch (i) {
            case 101:
                keyResId = R.string.network_no_available;
                break;

            case -110:
                keyResId = R.string.network_timeout;
                break;

            default:
                keyResId = R.string.play_error;


        }
        KwToastUtil.show(getString(keyResId));
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                releasePlayer();
                updatePlayPauseIcon(false);
            }
        });
    }

    /**
     * Both players must still exist, so after an error or release a tap does nothing. Starting
     * asks for focus first, and pausing does not give focus back.
     */
    private void togglePlayPause() {
        if (null == videoView) {
            return;
        }
        if (null == mediaPlayer) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            videoView.pauseVideo();
            updatePlayPauseIcon(false);
        } else {
            if (requestAudioFocus()) {
                mediaPlayer.start();
                videoView.startVideo();
                updatePlayPauseIcon(true);
            } else {
                KwToastUtil.show(getString(R.string.req_audio_focus_fail));
            }
        }
    }

    /**
     * Stops and releases the audio, clears its listeners and nulls it, then does the same for the
     * video. Only after that is focus abandoned and the earlier playback resumed, if wasPlaying is
     * set.
     */
    private void releasePlayer() {

        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer = null;
        }

        if (null != videoView) {
            videoView.releaseVideo();
            videoView.setVideoInfoListener(null);
            videoView.setVideoErrorListener(null);
            videoView = null;
        }
        releaseAudioFocus();
        if (wasPlaying) {
            KwPlayController.getInstance().resumePlay(playType);
        }

    }

    /**
     * Asks for full, non-transient focus on the music stream and returns true only when it is
     * granted; without an AudioManager it returns false.
     */
    private boolean requestAudioFocus() {
        if (null == audioManager) {
            KwLog.logDebug("soundSceneInfo", "relax audioManager null");
            return false;
        }
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Does not ask for focus, because it runs only from a focus gain; it acts only when the audio
     * exists and is paused.
     */
    private void resumePlayback() {
        if (null != mediaPlayer && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (null != videoView) {
                videoView.startVideo();
            }
            updatePlayPauseIcon(true);
        }
    }

    /**
     * True shows payPauseRids[0] and false shows payPauseRids[1].
     */
    private void updatePlayPauseIcon(boolean valid){
        if(valid) playPauseButton.setImageResource(payPauseRids[0]);
        else playPauseButton.setImageResource(payPauseRids[1]);
    }

    /**
     * Any loss, including a duckable one, pauses both players and sets resumeOnFocus if the audio
     * was playing. A later gain
     * resumes only when that flag is set, then clears it.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                if (resumeOnFocus) {
                    resumePlayback();
                    resumeOnFocus = false;
                }
                break;

            case AudioManager.AUDIOFOCUS_NONE:
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                    resumeOnFocus = true;
                }
                pausePlayback();
                break;
            default:
                break;
        }
    }

    /**
     * The play/pause button toggles both players, and back leaves through the NavController, which
     * destroys the view and so triggers releasePlayer.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.relax_play_pause) {
            togglePlayPause();
        } else if (id == R.id.tv_icon_back) {
            Navigation.findNavController(v).navigateUp();
        }
    }
}
