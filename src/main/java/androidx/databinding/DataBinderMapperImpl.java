package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name; it merges the app's BindingMapper (and, through it,
 * its dependencies' mappers), as the data binding compiler generates it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // The constructor stays package-private; the data binding runtime in this package creates the
    // instance.
    addMapper(new app.crossword.json.BindingMapper());
  }
}
