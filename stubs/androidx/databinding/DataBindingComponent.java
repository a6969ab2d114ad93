// Stand-in for the DataBindingComponent interface that the data binding compiler generates per app; this app
// declares no instance binding adapters, so the generated interface has no methods.
package androidx.databinding;

public interface DataBindingComponent {
}
