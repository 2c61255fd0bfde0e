// Stand-in for the Google UMP consent SDK's component provider (not available here)
package ump;

public final class Provider {
    private final Object value;

    public Provider(Object value) {
        this.value = value;
    }

    public Object get() {
        return value;
    }
}
