// Stand-in for android.databinding.DataBindingComponent of the data-binding runtime (the version
// this generated code was made for is not served): the bindings only pass it along.
package android.databinding;

public interface DataBindingComponent {
}
