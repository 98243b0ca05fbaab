package androidx.databinding;

/**
 * The app's merged binder mapper, which DataBindingUtil instantiates by this name. It starts from
 * the app module's mapper; MergedDataBinderMapper adds the mappers that one names as dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.brivelin.sixfoot.DataBinderMapperImpl());
  }
}
