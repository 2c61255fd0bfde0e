// Stand-in for the Google UMP consent SDK's ConsentRequestParameters and its Builder (not available here)
package b2;

public final class b_2 {
    public b_2() {
    }

    public b_2(b_2 builder) {
    }
}
