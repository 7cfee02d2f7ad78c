/*
 * Lets the user tune the stored car sound-effect parameters of one effect id with eighteen seek
 * bars: ten EQ bands and eight single settings. onViewCreated reads the id from the arguments
 * before bindViews, because bindViews ends with syncSeekBars, which fetches that id's
 * CarEffxParams from the car effect manager and positions every bar. Changes apply only when a
 * drag ends: onStopTrackingTouch maps the bar's progress back to a parameter value, writes it into
 * the shared currentParams and sends the whole object back to the manager. The reset and preset
 * buttons change the stored values in the manager and then resync the bars from it.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import cn.zenrevik.base.image.Utils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import cn.zenrevik.unkeep.mod.audioeffect.IEffectEditable;

public class CarEffectSettingDetailFragment extends BaseKuwoFragment implements SeekBar.OnSeekBarChangeListener {
	private TextView titleView;
	/**
	 * Object last returned by syncSeekBars; edited in place by each finished drag and sent whole
	 * to the manager, and null when the manager had nothing for the id.
	 */
	private CarEffxParams currentParams;
	/**
	 * Stays 0 when the fragment has no arguments, because getInt also returns 0 for a missing key.
	 */
	private int curCarEffectId;
	private SeekBar eqBand0Bar, eqBand2Bar, eqBand3Bar, eqBand4Bar, eqBand5Bar,
			eqBand6Bar, eqBand7Bar, eqBand8Bar, eqBand9Bar, eqBand1Bar,
			speakerCountBar, nLFreqSpkCompModeBar, nHFreqSpkCompModeBar,
			nBassGainBar, nClarityBar, n360SurroundBar, nImageEnhanceBar,
			nRearvolumeBar;

	public CarEffectSettingDetailFragment() {
		setTopLayoutRes(R.layout.fragment_title);
		setContentLayoutRes(R.layout.fragment_car_effect_setting_detail);
	}

	private void bindViews(View body) {
		body.setBackground(SkinMgr.getInstance().getDrawable(
				R.drawable.skin_bg));
		Utils.setupTopIcon(body.findViewById(R.id.iv_search));
		Utils.setupTopIcon(body.findViewById(R.id.iv_top_relax));
		Utils.setupTopIcon(body.findViewById(R.id.iv_top_home));

		TextView tvBack = (TextView) body.findViewById(R.id.tv_icon_back);
		tvBack.setTextColor(SkinMgr.getInstance().getColor(
				R.color.top_back_icon_color));
		tvBack.setOnClickListener(clickListener);

		titleView = (TextView) body.findViewById(R.id.text_title);
		titleView.setTextColor(SkinMgr.getInstance().getColor(
				R.color.sound_effect_tab_selected));
		titleView.setText(getString(R.string.sound_effect_setting));

		eqBand0Bar = (SeekBar) body.findViewById(R.id.eq0);
		eqBand1Bar = (SeekBar) body.findViewById(R.id.eq1);
		eqBand2Bar = (SeekBar) body.findViewById(R.id.eq2);
		eqBand3Bar = (SeekBar) body.findViewById(R.id.eq3);
		eqBand4Bar = (SeekBar) body.findViewById(R.id.eq4);
		eqBand5Bar = (SeekBar) body.findViewById(R.id.eq5);
		eqBand6Bar = (SeekBar) body.findViewById(R.id.eq6);
		eqBand7Bar = (SeekBar) body.findViewById(R.id.eq7);
		eqBand8Bar = (SeekBar) body.findViewById(R.id.eq8);
		eqBand9Bar = (SeekBar) body.findViewById(R.id.eq9);

		// Each EQ bar runs from 0 to 2400 so that a gain from -1200 to +1200 fits; the offset of
		// 1200 is added in syncSeekBars and removed in onStopTrackingTouch.
		eqBand0Bar.setMax(1200 * 2);
		eqBand1Bar.setMax(1200 * 2);
		eqBand2Bar.setMax(1200 * 2);
		eqBand3Bar.setMax(1200 * 2);
		eqBand4Bar.setMax(1200 * 2);
		eqBand5Bar.setMax(1200 * 2);
		eqBand6Bar.setMax(1200 * 2);
		eqBand7Bar.setMax(1200 * 2);
		eqBand8Bar.setMax(1200 * 2);
		eqBand9Bar.setMax(1200 * 2);

		speakerCountBar = (SeekBar) body.findViewById(R.id.nSpeakerCount);
		speakerCountBar.setMax(100);
		nLFreqSpkCompModeBar = (SeekBar) body
				.findViewById(R.id.nLFreqSpkCompMode);
		nLFreqSpkCompModeBar.setMax(100);
		nHFreqSpkCompModeBar = (SeekBar) body
				.findViewById(R.id.nHFreqSpkCompMode);
		nHFreqSpkCompModeBar.setMax(100);
		nBassGainBar = (SeekBar) body.findViewById(R.id.nBassGain);
		// The bass range is 0 to 600 and the clarity range is 0 to 200; both map to their
		// parameters one to one.
		nBassGainBar.setMax(600);
		nClarityBar = (SeekBar) body.findViewById(R.id.nClarity);
		nClarityBar.setMax(200);
		// The surround and image bars span 0 to 100 but carry values from 100 to 200, since 100 is
		// subtracted when reading and added when writing.
		n360SurroundBar = (SeekBar) body.findViewById(R.id.n360Surround);
		n360SurroundBar.setMax(100);
		nImageEnhanceBar = (SeekBar) body.findViewById(R.id.nImageEnhance);
		nImageEnhanceBar.setMax(100);
		nRearvolumeBar = (SeekBar) body.findViewById(R.id.nRearvolume);
		nRearvolumeBar.setMax(100);

		eqBand0Bar.setOnSeekBarChangeListener(this);
		eqBand1Bar.setOnSeekBarChangeListener(this);
		eqBand2Bar.setOnSeekBarChangeListener(this);
		eqBand3Bar.setOnSeekBarChangeListener(this);
		eqBand4Bar.setOnSeekBarChangeListener(this);
		eqBand5Bar.setOnSeekBarChangeListener(this);
		eqBand6Bar.setOnSeekBarChangeListener(this);
		eqBand7Bar.setOnSeekBarChangeListener(this);
		eqBand8Bar.setOnSeekBarChangeListener(this);
		eqBand9Bar.setOnSeekBarChangeListener(this);

		speakerCountBar.setOnSeekBarChangeListener(this);
		nLFreqSpkCompModeBar.setOnSeekBarChangeListener(this);
		nHFreqSpkCompModeBar.setOnSeekBarChangeListener(this);
		nBassGainBar.setOnSeekBarChangeListener(this);
		nClarityBar.setOnSeekBarChangeListener(this);
		n360SurroundBar.setOnSeekBarChangeListener(this);
		nImageEnhanceBar.setOnSeekBarChangeListener(this);
		nRearvolumeBar.setOnSeekBarChangeListener(this);

		// Must run after the ranges are set, because setProgress clamps to the current max, and
		// after the listeners are set, since setProgress fires only onProgressChanged, which does
		// nothing, so syncing never writes back.
		syncSeekBars();

		// Stores a freshly constructed CarEffxParams for the current id, then reads back whatever
		// the manager now holds so the bars show it.
		body.findViewById(R.id.btn_reset).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((IEffectEditable) ModMgr.getCarEffectMgr())
								.updateCarEffxParams(curCarEffectId,
										new CarEffxParams());
						syncSeekBars();
					}
				});
		// Asks the manager to restore the id's preset values, with the activity as context, and
		// then redraws the bars from the result.
		body.findViewById(R.id.btn_preset).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((IEffectEditable) ModMgr.getCarEffectMgr())
								.resetCarEffxParams(getActivity(),
										curCarEffectId);
						syncSeekBars();
					}
				});
		body.findViewById(R.id.btn_save).setOnClickListener(clickListener);
	}

	/**
	 * Shared by the back label and the save button, and told apart by view id; back pops this
	 * destination from the navigation controller found from the clicked view.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_save) {
				onSaveClicked();
			} else if (id == R.id.tv_icon_back) {
				NavController navController = Navigation.findNavController(v);
				navController.navigateUp();
			}
		}
	};

	private void onSaveClicked() {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Left empty so that moving a bar changes nothing until the drag ends.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// With no parameters loaded, a finished drag is dropped and nothing is sent.
		if (currentParams == null) {
			return;
		}
		int id = seekBar.getId();
		switch (id) {
		case R.id.eq0:
			// Removes the 1200 offset: progress 0 gives -1200, 1200 gives 0 and 1500 gives +300.
			currentParams.nEQBandsGain[0] = seekBar.getProgress() - 1200;
			break;
		case R.id.eq1:
			currentParams.nEQBandsGain[1] = seekBar.getProgress() - 1200;
			break;
		case R.id.eq2:
			currentParams.nEQBandsGain[2] = seekBar.getProgress() - 1200;
			break;
		case R.id.eq3:
			currentParams.nEQBandsGain[3] = seekBar.getProgress() - 1200;
			break;
		case R.id.eq4:
			currentParams.nEQBandsGain[4] = seekBar.getProgress() - 1200;
			break;
		case R.id.eq5:
			currentParams.nEQBandsGain[5] = seekBar.getProgress() - 1200;
			break;
		case R.id.eq6:
			currentParams.nEQBandsGain[6] = seekBar.getProgress() - 1200;
			break;
		case R.id.eq7:
			currentParams.nEQBandsGain[7] = seekBar.getProgress() - 1200;
			break;
		case R.id.eq8:
			currentParams.nEQBandsGain[8] = seekBar.getProgress() - 1200;
			break;
		case R.id.eq9:
			currentParams.nEQBandsGain[9] = seekBar.getProgress() - 1200;
			break;
		case R.id.n360Surround:
			// Adds back the 100 removed in syncSeekBars: progress 50 stores 150.
			currentParams.n360Surround = seekBar.getProgress() + 100;
			break;
		case R.id.nBassGain:
			currentParams.nBassGain = seekBar.getProgress();
			break;
		case R.id.nClarity:
			currentParams.nClarity = seekBar.getProgress();
			break;
		case R.id.nHFreqSpkCompMode:
			currentParams.nHFreqSpkCompMode = seekBar.getProgress();
			break;
		case R.id.nImageEnhance:
			currentParams.nImageEnhance = seekBar.getProgress() + 100;
			break;
		case R.id.nLFreqSpkCompMode:
			currentParams.nLFreqSpkCompMode = seekBar.getProgress();
			break;
		case R.id.nRearvolume:
			currentParams.nRearvolume = seekBar.getProgress();
			break;
		case R.id.nSpeakerCount:
			currentParams.nSpeakerCount = seekBar.getProgress();
			break;
		}
		((IEffectEditable) ModMgr.getCarEffectMgr()).updateCarEffxParams(
				curCarEffectId, currentParams);
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			curCarEffectId = args.getInt("curCarEffectId");
		}
		bindViews(rootView);
	}

	private void syncSeekBars() {
		currentParams = ((IEffectEditable) ModMgr.getCarEffectMgr())
				.getCarEffxParams(curCarEffectId);
		if(currentParams != null){
			// Inverse of the conversion in onStopTrackingTouch: a gain of -300 puts the bar at
			// 900.
			eqBand0Bar.setProgress(currentParams.nEQBandsGain[0] + 1200);
			eqBand1Bar.setProgress(currentParams.nEQBandsGain[1] + 1200);
			eqBand2Bar.setProgress(currentParams.nEQBandsGain[2] + 1200);
			eqBand3Bar.setProgress(currentParams.nEQBandsGain[3] + 1200);
			eqBand4Bar.setProgress(currentParams.nEQBandsGain[4] + 1200);
			eqBand5Bar.setProgress(currentParams.nEQBandsGain[5] + 1200);
			eqBand6Bar.setProgress(currentParams.nEQBandsGain[6] + 1200);
			eqBand7Bar.setProgress(currentParams.nEQBandsGain[7] + 1200);
			eqBand8Bar.setProgress(currentParams.nEQBandsGain[8] + 1200);
			eqBand9Bar.setProgress(currentParams.nEQBandsGain[9] + 1200);
	
			speakerCountBar.setProgress(currentParams.nSpeakerCount);
			nLFreqSpkCompModeBar.setProgress(currentParams.nLFreqSpkCompMode);
			nHFreqSpkCompModeBar.setProgress(currentParams.nHFreqSpkCompMode);
			nBassGainBar.setProgress(currentParams.nBassGain);
			nClarityBar.setProgress(currentParams.nClarity);
			// A stored value of 150 puts the bar at 50; values below 100 or above 200 are clamped
			// to the bar's ends.
			n360SurroundBar.setProgress(currentParams.n360Surround - 100);
			nImageEnhanceBar.setProgress(currentParams.nImageEnhance - 100);
			nRearvolumeBar.setProgress(currentParams.nRearvolume);
		}else{
			// The bars keep their previous positions, and currentParams stays null, so later drags
			// are ignored.
			Log.d("kuwolog", "kuwolog currentParam null curCarEffectId:"+curCarEffectId);
		}
	}
}
