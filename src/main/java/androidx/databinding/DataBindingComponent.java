package androidx.databinding;

/**
 * The binding component type the data binding runtime refers to; as the data binding compiler
 * generates it for an app without instance binding adapters, it declares no members.
 */
public interface DataBindingComponent {
}
