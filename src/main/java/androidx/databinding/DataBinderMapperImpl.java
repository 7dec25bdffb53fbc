package androidx.databinding;

/**
 * Entry mapper that DataBindingUtil creates by name. It delegates to the app's mapper, which in
 * turn names the adapters mapper as its dependency.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.welnonex.android.DataBinderMapperImpl());
  }
}
