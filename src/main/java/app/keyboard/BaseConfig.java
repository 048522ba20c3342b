package app.keyboard;

/**
 * A configuration block of the core: its entry point and how many values it holds.
 */
public class BaseConfig {
    private int entryPoint;
    private int capacity;

    public BaseConfig(int entryPoint, int capacity) {
        this.entryPoint = entryPoint;
        this.capacity = capacity;
    }
}
