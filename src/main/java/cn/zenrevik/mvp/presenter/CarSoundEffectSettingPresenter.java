/*
 * Drives the car sound effect settings screen through an ISoundEffectModle: it switches the effect
 * on or off, loads brand data on a NET pool thread and restores the saved effect or applies a
 * default taken from configuration. loadCarBrands calls restoreCarEffect on the worker thread
 * before reading brands, so the restore step runs before the brand list reaches the view. View
 * updates are made inside MessageManager runners, and each one first checks that the view is still
 * attached.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CarSoundEffectUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.audioeffect.CarEffect;
import cn.zenrevik.mod.audioeffect.ISoundEffectModle;
import cn.zenrevik.mod.audioeffect.SoundEffectModle;
import cn.zenrevik.mvp.iview.ICarEffectSetView;

import java.util.List;

public class CarSoundEffectSettingPresenter extends BasePresenter<ICarEffectSetView> {
    private ISoundEffectModle soundEffectModel = new SoundEffectModle();

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * 设置音效开启或者关闭
     *
     * @param isClose 是否关闭
     */
    public void setCarEffectEnabled(boolean isClose) {
        soundEffectModel.closeCarEffect(isClose);
    }

    /**
     * 加载车载品牌数据
     */
    public void loadCarBrands() {
        if (soundEffectModel != null) {
            if (getView() != null) {
                getView().showLoading();
            }
            // Restoring the effect and loading brands both run off the calling thread; only the
            // final view update is posted back, and it hides the loading indicator and delivers
            // the brands together.
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
                @Override
                public void run() {
                    restoreCarEffect();
                    // Held in a final local so the posted runner can read it.
                    final List carBrandsCache = soundEffectModel.loadCarBrandData();
                    MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                        @Override
                        public void call() {
                            if (getView() != null) {
                                getView().hideLoading();
                                getView().onCarBrandsLoaded(carBrandsCache);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取车载音效存储数据，并恢复车载音效初始状态
     */
    public void restoreCarEffect() {
        if (soundEffectModel != null) {
            final CarEffect currentEffect = soundEffectModel.loadCurrentCarEffectInfo();
            // When the galaxy switch is on, a saved effect is not reopened; the view is told the
            // current state instead.
            boolean galaxyEffectConfig = ConfMgr
                    .getBooleanValue("appconfig", "key_galaxy_effect_switcher", false);
            if (currentEffect != null && !galaxyEffectConfig) {
                //恢复车载音效功能
                soundEffectModel.openCarEffect(currentEffect, true);
            } else {
                // Reached when no effect is saved or the galaxy switch is on. The panel shown
                // depends only on whether an effect exists, and that effect, possibly null, is
                // passed to showCarEffect with false.
                MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        if (getView() != null) {
                            if (currentEffect == null) {
                                getView().showUnsettedPanel();
                            } else {
                                getView().showSettedPanel();
                            }
                            getView().showCarEffect(currentEffect, false);
                        }
                    }
                });
            }
        }
    }

    /**
     * 加载默认的效果
     */
    public CarEffect loadDefaultCarEffect() {
        String defaultCarEffectJson =
                ConfMgr.getStringValue("appconfig", "key_car_sound_effect_module_default", "");
        // The default effect is kept as a JSON string under the appconfig key and parsed here.
        CarEffect defaultEffect = CarSoundEffectUtil.parseCarEffect(defaultCarEffectJson);
        // When parsing yields null, nothing is opened, and null is returned to the caller.
        if (defaultEffect != null) {
            soundEffectModel.openCarEffect(defaultEffect, true);
        }
        return defaultEffect;
    }
}
