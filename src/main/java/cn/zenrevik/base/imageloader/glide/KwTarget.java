/*
 * Lets callers receive Glide results without depending on Glide's Target type. The no-argument
 * constructor builds a SimpleTarget that forwards success and failure to this object's methods.
 * The other constructor wraps a caller-supplied Target whose callbacks this class does not route.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public abstract class KwTarget<R> {

	private Target<R> target;

	public KwTarget() {
		target = new SimpleTarget<R>(){
			@Override
			public void onResourceReady(@NonNull R resource, @Nullable Transition<? super R> transition) {
				// Glide's transition is not converted, so onResourceReady receives null there.
				KwTarget.this.onResourceReady(resource, null);
			}

			@Override
			public void onLoadFailed(@Nullable Drawable errorDrawable) {
				KwTarget.this.onLoadFailed(errorDrawable);
			}
		};
	}


	public Target<R> getTarget() {
		return target;
	}

	public KwTarget(Target<R> target) {
		this.target = target;
	}

	public abstract void onResourceReady(@NonNull R resource, @Nullable KwTransition<? super R> transition);

	public void onLoadFailed(Drawable errorDrawable) {

	}
}
