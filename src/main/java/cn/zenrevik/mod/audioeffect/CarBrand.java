package cn.zenrevik.mod.audioeffect;

import java.util.ArrayList;
import java.util.List;

/**
 * A car brand with its logo name and the effects tuned for its cars.
 */
public class CarBrand {
    private String brandName;
    private String brandlogo;
    private List<CarEffect> effects = new ArrayList<>();

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandlogo() {
        return brandlogo;
    }

    public void setBrandlogo(String brandlogo) {
        this.brandlogo = brandlogo;
    }

    public List<CarEffect> getEffects() {
        return effects;
    }
}
