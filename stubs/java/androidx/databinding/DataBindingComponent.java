// Stand-in for AndroidX data binding's DataBindingComponent (not served here): the app declares no adapters needing one.
package androidx.databinding;

public interface DataBindingComponent {
}
