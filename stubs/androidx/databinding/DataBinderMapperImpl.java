// Stand-in for the mapper that the data binding compiler generates per app (DataBindingUtil loads it by this
// name): it merges the app's own mapper, com.jalrolix.mocha.app.DataBinderMapperImpl.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper(new com.jalrolix.mocha.app.DataBinderMapperImpl());
    }
}
