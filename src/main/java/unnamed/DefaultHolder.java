package unnamed;

public abstract class DefaultHolder {
    /**
     * Created once when the class loads and shared by every caller, state included.
     */
    public static final ShapePathBuilder instance = new ShapePathBuilder();
}
