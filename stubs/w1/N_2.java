// Stand-in for the Google UMP consent SDK's component provider (not available here)
package w1;

public final class N_2 {
    private final Object value;

    public N_2(Object value) {
        this.value = value;
    }

    public Object a_4() {
        return value;
    }
}
