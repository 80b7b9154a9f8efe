/*
 * Holds one screen density bucket as plain mutable data: its label, its pixels-per-dp multiplier,
 * its nominal dpi and whether it matches the running device. MainActivity builds seven of these
 * once and reads them to draw and handle each list row.
 */
package name.calreza.dppxconverter;

public class Density {

    private String name;
    private float multiplier;
    private int dpi;
    /**
     * Boxed flag that the list adapter unboxes in an if, so it must be set to true or false and
     * never left null.
     */
    private Boolean current;

    public Density(String name, float multiplier, int dpi, Boolean current) {
        this.name = name;
        this.multiplier = multiplier;
        this.dpi = dpi;
        this.current = current;
    }

    public float getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(float multiplier) {
        this.multiplier = multiplier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean isCurrent() {
        return current;
    }

    public void setCurrent(Boolean current) {
        this.current = current;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }
}
