/*
 * Shows car brand groups in a long list beside a quick index, plus a panel with the selected car
 * effect and an on/off switch. onViewCreated attaches a presenter, builds the views, subscribes
 * effectObserver to car-effect messages and then asks the presenter for brands; the presenter
 * answers through the view callbacks that fill the lists, toggle the loading bar and choose which
 * panel is visible. The quick index and the list each move the other when one is tapped or
 * scrolled. onDestroyView detaches both the presenter and the observer.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.uilib.CenterIndexToast;
import cn.zenrevik.base.util.CarSoundEffectUtil;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ICarSoundEffectObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;
import cn.zenrevik.mod.audioeffect.CarEffect;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import cn.zenrevik.mod.message.KwMessageID;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.iview.ICarEffectSetView;
import cn.zenrevik.mvp.presenter.CarSoundEffectSettingPresenter;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

import java.util.ArrayList;
import java.util.List;

public class CarSoundEffectFragment extends BaseKuwoFragment implements ICarEffectSetView {

	private List<CarBrandGroup> brandGroups;

	private RecyclerView quickLocatView;
	private RecyclerView listView;
	private QuickLocatViewAdapter quickLocatAdapter;
	private CarSoundEffectListAdapter listAdapter;

	private CarSoundEffectSettingPresenter presenter;
	private View unsettedPanel;
	private View settedPanel;
	private TextView brandNameView;

	private ProgressBar loadingBar;
	private ImageView carLogoView, switchView;

	/**
	 * A newly selected car effect switches to the set panel and shows that effect with the switch
	 * on; a selected galaxy sound effect turns the switch off and passes false to the presenter.
	 */
	private IObserverBase effectObserver = new ICarSoundEffectObserver() {
		@Override
		public void onCarSoundEffectChanged(CarEffect carEffect, boolean isOnSelect) {
			if((isOnSelect) && (carEffect != null)){
				showSettedPanel();
				showCarEffect(carEffect, true);
			}
		}

		@Override
		public void onGalaxySoundEffectChanged(KwSuperSoundItem item, boolean isSelected) {
			if(isSelected){
				toggleEffect(switchView, false);
			}
		}
	};

	public CarSoundEffectFragment() {
		setContentLayoutRes(R.layout.fragment_car_effect_setting);
	}

	/**
	 * Always clears the view's selected state; only the closeGalaxy flag reaches the presenter,
	 * for example true from a switch click and false from the observer.
	 */
	private void toggleEffect(View view, boolean closeGalaxy){
		if(view != null){
			view.setSelected(false);
		}
		if(presenter != null){
			presenter.setCarEffectEnabled(closeGalaxy);
		}
	}

	private void initViews(View body) {
		listView = (RecyclerView) body.findViewById(R.id.logListView);
		quickLocatView = (RecyclerView) body.findViewById(R.id.qucikLocatView);
		// Starts as an empty list shared with the quick index until setBrandGroups replaces both.
		brandGroups = new ArrayList<CarBrandGroup>();
		quickLocatAdapter = new QuickLocatViewAdapter(getContext(), brandGroups);
		quickLocatAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseKuwoAdapter adapter, int position) {
				// A tap on the index entry that is already selected does nothing; otherwise the
				// list scrolls to the same position and the group's index text flashes in a
				// centered toast.
				if (quickLocatAdapter.getSelectedPosition() != position) {
					quickLocatAdapter.setSelectedPosition(position);
					listView.scrollToPosition(position);
					if(brandGroups != null && brandGroups.size() > position){
						CenterIndexToast.makeText(getActivity(), brandGroups.get(position).getBrandIndex()).show();
					}
				}
			}
		});
		quickLocatView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		quickLocatView.setAdapter(quickLocatAdapter);

		listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		listAdapter = new CarSoundEffectListAdapter(getActivity());
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// When the scroll state changes, the top visible row drives the index: positions
				// from 1 up to the group count minus 1 select that entry, show its toast if it
				// changed, and scroll the index there.
				LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
				int firstPosition = lm.findFirstVisibleItemPosition();
				if(quickLocatView != null && brandGroups.size() > firstPosition && firstPosition > 0 ){
					if (quickLocatAdapter.getSelectedPosition() != firstPosition) {
						quickLocatAdapter.setSelectedPosition(firstPosition);
						CenterIndexToast.makeText(getActivity(), brandGroups.get(firstPosition).getBrandIndex()).show();
					}
					quickLocatView.scrollToPosition(firstPosition);
				}
			}
		});

		unsettedPanel = body.findViewById(R.id.unsetted_pannel);
		settedPanel = body.findViewById(R.id.setted_pannel);

		switchView = (ImageView) body.findViewById(R.id.switch_car_effect);
		carLogoView = (ImageView) body.findViewById(R.id.car_logo);
		brandNameView = (TextView) body.findViewById(R.id.brand_name);

		switchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the switch's current state; when on, it is turned off, and when off, it
				// turns on only if getVipCarEffect returns an effect.
				final boolean nextState = v.isSelected();
				if(nextState){
					toggleEffect(v, true);
				}else{
					CarEffect carEffect = getVipCarEffect();
					if(carEffect != null){
						v.setSelected(true);
					}
				}
			}
		});
		loadingBar = body.findViewById(R.id.progressBar);
		if (loadingBar != null) {
			loadingBar.setVisibility(View.GONE);
		}
	}

	private CarEffect getVipCarEffect(){
		// Users without car VIP get the payment dialog and a null result, which leaves the switch
		// off.
		if(!UserInfoHelper.isCarVipUser()){
			DialogUtils.showVipPayDialog(getActivity(), null, MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN);
			return null;
		}
		return presenter != null ? presenter
				.loadDefaultCarEffect() : null;
	}

	/**
	 * Does nothing before initViews has created the quick index adapter; afterwards it also
	 * replaces brandGroups, so the scroll and tap bounds checks use the new list.
	 */
	public void setBrandGroups(List<CarBrandGroup> brands) {
		if(quickLocatAdapter != null){
			this.brandGroups = brands;
			quickLocatAdapter.setData(brands);
		}
	}

	@Override
	public void onCarBrandsLoaded(List<CarBrandGroup> dataSet) {
		// Null or empty results leave both lists as they were; otherwise both get the same group
		// list.
		if(dataSet != null && !dataSet.isEmpty()){
			setBrandGroups(dataSet);
			listAdapter.setData(dataSet);
		}
	}

	@Override
	public void showLoading() {
		if (loadingBar != null) {
			loadingBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideLoading() {
		if (loadingBar != null) {
			loadingBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void showUnsettedPanel() {
		unsettedPanel.setVisibility(View.VISIBLE);
		settedPanel.setVisibility(View.GONE);
	}

	@Override
	public void showCarEffect(CarEffect carEffect, boolean isSelected) {
		if (carEffect == null) {
			return;
		}
		// The logo is looked up by the car name, while the text shows the effect's own name.
		final String carLogoName = carEffect.getCarName();
		final String carPathName = carEffect.getName();
		carEffect.getCarName();
		brandNameView.setText(carPathName);
		switchView.setSelected(isSelected);
		CarSoundEffectUtil.loadCarLogo(carLogoView, getActivity(), carLogoName);
	}

	@Override
	public void showSettedPanel() {
		unsettedPanel.setVisibility(View.GONE);
		settedPanel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		// The presenter exists before the views and listeners that call it, and loadCarBrands runs
		// last so its callbacks find the adapters already built.
		presenter = new CarSoundEffectSettingPresenter();
		presenter.attachView(this);
		super.onViewCreated(rootView, savedInstanceState);
		initViews(rootView);
		MessageManager.getInstance().attachMessage(KwMessageID.OBSERVER_CAR_EFFECT, effectObserver);
		presenter.loadCarBrands();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with onViewCreated: the presenter drops this view and the observer stops getting
		// car-effect messages.
		presenter.detachView();
		MessageManager.getInstance().detachMessage(KwMessageID.OBSERVER_CAR_EFFECT, effectObserver);
	}
}
