package cn.zenrevik.base.imageloader.glide;

import androidx.annotation.NonNull;

import cn.zenrevik.mod.skin.SkinPack;

import java.util.Objects;

/**
 * A drawable id of a given skin pack, used as a Glide model (KwDrawableLoader). The skin pack is
 * part of the key, so one id under two skins is two images.
 */
public class SkinResourceId {

	private final int resId;
	private final SkinPack skinPack;

	public SkinResourceId(int resId, SkinPack skinPack) {
		this.resId = resId;
		this.skinPack = skinPack;
	}

	public int getResId() {
		return resId;
	}

	public SkinPack getSkinPack() {
		return skinPack;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SkinResourceId)) {
			return false;
		}
		SkinResourceId other = (SkinResourceId) o;
		return resId == other.resId && Objects.equals(skinPack, other.skinPack);
	}

	@Override
	public int hashCode() {
		return Objects.hash(resId, skinPack);
	}

	@NonNull
	@Override
	public String toString() {
		return resId + "@" + skinPack;
	}
}
