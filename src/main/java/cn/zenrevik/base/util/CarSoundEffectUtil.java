package cn.zenrevik.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.mod.audioeffect.CarEffect;

/**
 * Car sound effect helpers: a brand or car logo into its view, and an effect from the JSON the
 * configuration keeps ({"id":..,"name":..,"carName":..}, as in the brand list).
 */
public class CarSoundEffectUtil {

    /**
     * Shows the logo: an http(s) address is loaded, any other text names a drawable of the app;
     * with neither the view is cleared.
     */
    public static void loadCarLogo(ImageView view, Context context, String logo) {
        if (view == null || context == null) {
            return;
        }
        if (!TextUtils.isEmpty(logo) && logo.startsWith("http")) {
            GlideUtils.with(context).load(logo).into(view);
            return;
        }
        int resId = TextUtils.isEmpty(logo) ? 0
                : context.getResources().getIdentifier(logo, "drawable", context.getPackageName());
        if (resId != 0) {
            view.setImageResource(resId);
        } else {
            view.setImageDrawable(null);
        }
    }

    /** The effect the JSON describes; null when json is empty or not an effect. */
    public static CarEffect parseCarEffect(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has("id")) {
                return null;
            }
            CarEffect effect = new CarEffect();
            effect.setId(object.getInt("id"));
            effect.setName(object.optString("name"));
            effect.setCarName(object.optString("carName"));
            return effect;
        } catch (JSONException e) {
            return null;
        }
    }
}
