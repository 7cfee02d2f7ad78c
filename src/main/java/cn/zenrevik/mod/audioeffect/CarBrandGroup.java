package cn.zenrevik.mod.audioeffect;

import java.util.ArrayList;
import java.util.List;

/**
 * The car brands under one index letter of the brand list.
 */
public class CarBrandGroup {
    private String brandIndex;
    private List<CarBrand> brands = new ArrayList<>();

    public CarBrandGroup(String brandIndex) {
        this.brandIndex = brandIndex;
    }

    public String getBrandIndex() {
        return brandIndex;
    }

    public List<CarBrand> getBrands() {
        return brands;
    }
}
