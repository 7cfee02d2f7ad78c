package cn.zenrevik.mod.audioeffect;

/**
 * A car sound effect: its id, its name, and the car (brand and model) it was tuned for.
 */
public class CarEffect {
    private int id;
    private String name;
    private String carName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }
}
