package androidx.databinding;

/**
 * The binding component the app's bindings receive. No binding adapter of this app is an instance
 * method, so it asks for no adapter instances and stays empty.
 */
public interface DataBindingComponent {
}
