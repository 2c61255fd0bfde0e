// Stand-in for the Google UMP consent SDK's form component (not available here)
package ump;

public final class FormComponent {
    public final ConsentComponent root;
    public final Provider factory;

    public FormComponent(ConsentComponent root, ConsentFormConfig form) {
        this.root = root;
        this.factory = new Provider(new ConsentFormFactory(this));
    }
}
