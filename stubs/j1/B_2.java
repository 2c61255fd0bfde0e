// Stand-in for the Google UMP consent SDK's form-builder component (not available here)
package j1;

public final class B_2 {
    public final Object i;
    public w1.k_2 j;

    public B_2(Object root) {
        this.i = root;
    }
}
