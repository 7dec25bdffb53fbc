package androidx.databinding;

/**
 * Holds the instance binding adapters. The app's binding adapters are all static, so it declares
 * none.
 */
public interface DataBindingComponent {
}
