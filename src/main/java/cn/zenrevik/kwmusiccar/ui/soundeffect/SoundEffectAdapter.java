/*
 * Binds the three sound effect cells and highlights the one whose id equals the stored
 * "key_sound_effect" value. update finds that position and remembers the previous one. The first
 * bind after the first update shows the highlight background at once. Later changes play a
 * one-second rotation on the ring view and show the background when it ends, but only if the cell
 * still holds the selected position.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

public class SoundEffectAdapter extends BaseKuwoAdapter {

	private Context context;
	/**
	 * -2 means update has not run yet, and -1 means no item matches the stored value. Because
	 * update copies the old selectedPosition here, only the first update leaves this at -2.
	 */
	private int lastSelectedPosition = -2;
	private int selectedPosition = -2;
	private List<SoundEffect> items = new ArrayList<>();


	public SoundEffectAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getItemCount() {
		// The count is fixed at three, so items must hold at least three entries or getItem will
		// throw on bind or update.
		return 3;
	}

	@Override
	public void onBindViewHolder(BaseKuwoViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		SoundEffect soundEffect = getItem(position);
		final SoundEffectViewHolder viewHolder = (SoundEffectViewHolder) holder;

		viewHolder.nameView.setText(soundEffect.getName());

		viewHolder.detailView.setText(soundEffect.getDetail());

		viewHolder.backgroundView.setImageResource(soundEffect.getBackgroundRes());
		// Tags the background with its position, so the animation listener can check whether this
		// recycled holder still shows the selected cell when the rotation ends.
		viewHolder.backgroundView.setTag(position);

		viewHolder.iconView.setImageResource(soundEffect.getIconRes());

		// The animation is cached on the ring view's tag, so each holder builds its listener and
		// RotateAnimation only once.
		Animation animation = (Animation) viewHolder.circleView.getTag();
		if (animation == null) {
			RotateAnimation rotations = new RotateAnimation(0f, 360f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotations.setDuration(1000);
			rotations.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					if (Integer.valueOf(selectedPosition).equals(viewHolder.backgroundView.getTag())) {
						viewHolder.backgroundView.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			viewHolder.circleView.setTag(rotations);
			animation = rotations;
		}

		if (position == selectedPosition) {
			// Traced: setItems runs update with last -2 and selected 1, so cell 1 shows its
			// background directly. A later tap on cell 2 sets last 1 and selected 2, so cell 2
			// rotates and then shows its background, while cell 1 hides.
			if (-2 == lastSelectedPosition) {
				viewHolder.backgroundView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.circleView.startAnimation(animation);
			}
		} else {
			viewHolder.backgroundView.setVisibility(View.GONE);
		}
	}

	@Override
	public SoundEffect getItem(int position) {
		return items.get(position);
	}

	@Override
	public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(context, R.layout.item_sound_effect, null);
		// Each cell takes the RecyclerView's height, with its width wrapping the content.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return new SoundEffectViewHolder(view);
	}

	public void setItems(List<SoundEffect> items) {
		this.items = items;
		update();
	}

	/**
	 * Reads the stored effect id and picks the first item whose id matches. If none matches, it
	 * selects -1, and either way it redraws every cell.
	 */
	public void update() {
		if (getItemCount() > 0) {
			int soundEffectDefualtValue = ConfMgr.getIntValue("appconfig", "key_sound_effect",
					SettingsDefualtValueUtls.getSoundEffectDefualtValue());
			lastSelectedPosition = selectedPosition;
			for (int i = 0; i < getItemCount(); i++) {
				SoundEffect soundEffect = getItem(i);
				if (soundEffect.getId() == soundEffectDefualtValue) {
					selectedPosition = i;
					notifyDataSetChanged();
					return;
				}
			}
			selectedPosition = -1;
			notifyDataSetChanged();
		}
	}

	public static class SoundEffect {
		private int id;
		private String name;
		private String detail;
		private int backgroundRes;
		private int iconRes;

		public SoundEffect() {
		}

		public SoundEffect(int id, String name, String detail, int backgroundRes, int iconRes) {
			this.id = id;
			this.name = name;
			this.detail = detail;
			this.backgroundRes = backgroundRes;
			this.iconRes = iconRes;
		}

		public String getDetail() {
			return detail;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getBackgroundRes() {
			return backgroundRes;
		}

		public int getIconRes() {
			return iconRes;
		}
	}

	public static class SoundEffectViewHolder extends BaseKuwoViewHolder {
		private ImageView backgroundView;// 背景图
		private ImageView iconView;      // 图标
		private ImageView circleView;    // 圆环

		private TextView nameView; // 效果名称
		private TextView detailView; // 副标题

		public SoundEffectViewHolder(View itemView) {
			super(itemView);
			backgroundView = (ImageView) itemView.findViewById(R.id.iv_item_background);
			iconView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
			circleView = (ImageView) itemView.findViewById(R.id.iv_item_circle);

			nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
			detailView = (TextView) itemView.findViewById(R.id.tv_item_detail);
			// The skin text color is applied once, when the holder is created, not on each bind.
			nameView.setTextColor(SkinMgr.getInstance().getColor(R.color.text_color));
			detailView.setTextColor(SkinMgr.getInstance().getColor(R.color.text_color));
		}
	}
}
