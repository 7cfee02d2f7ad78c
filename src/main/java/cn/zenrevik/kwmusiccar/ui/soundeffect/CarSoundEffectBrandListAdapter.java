/*
 * Feeds a list of car brands to a list view, showing each brand's name and logo. setBrands stores
 * the list and reports the position of the configured default brand through the
 * onDefaultBrandSelected hook, which owners override. onBindViewHolder looks up the row's brand
 * with getItem and loads its logo through CarSoundEffectUtil.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.CarSoundEffectUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.List;

public class CarSoundEffectBrandListAdapter extends BaseKuwoAdapter {

	private Context context;

	private List<CarBrand> brandList;

	public CarSoundEffectBrandListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Scans in order, and only the first brand whose name equals the configured default triggers
	 * the hook; when none matches, the hook is not called.
	 */
	public void setBrands(List<CarBrand> carBrands) {
		this.brandList = carBrands;

		String brandName = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_brand_default", "");
		for (int i = 0; i < carBrands.size(); i++) {
			if(brandName.equals(carBrands.get(i).getBrandName())){
				onDefaultBrandSelected(i);
				break;
			}
		}
	}

	/**
	 * Empty here; an overriding class receives the matching index within the list given to
	 * setBrands.
	 */
	public void onDefaultBrandSelected(int brandSelIndex){}
	
	@Override
	public Object getItem(int position) {
		return brandList.get(position);
	}

	@Override
	public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every row uses the same layout, inflated without a parent, and the holder ignores the
		// view type it is given.
		return new CarBrandListViewHolder(View.inflate(context, R.layout.item_car_sound_effect_brand, null), 0);
	}

	@Override
	public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		CarBrandListViewHolder viewHolder = (CarBrandListViewHolder) holder;
		CarBrand brand = (CarBrand) getItem(position);
		viewHolder.brandNameView.setText(brand.getBrandName());
		CarSoundEffectUtil.loadCarLogo(viewHolder.logoView, context, brand.getBrandlogo());
	}

	@Override
	public int getItemCount() {
		return brandList.size();
	}

	/**
	 * Finds the name and logo views once and applies the skin's text color when the row is
	 * created.
	 */
	public static class CarBrandListViewHolder extends BaseKuwoViewHolder {
		private TextView brandNameView;
		private ImageView logoView;

		public CarBrandListViewHolder(View view, int viewType) {
			super(view);
			brandNameView = (TextView) view.findViewById(R.id.brand_name);
			brandNameView.setTextColor(SkinMgr.getInstance().getColor(R.color.text_color));
			logoView = (ImageView) view.findViewById(R.id.kw_logo);
		}
	}
}
