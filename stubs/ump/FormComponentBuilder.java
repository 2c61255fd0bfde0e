// Stand-in for the Google UMP consent SDK's form-builder component (not available here)
package ump;

public final class FormComponentBuilder {
    public final Object root;
    public ConsentFormConfig form;

    public FormComponentBuilder(Object root) {
        this.root = root;
    }
}
