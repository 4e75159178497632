/*
 * Maps each tag string to an Observable of one TagItem, for use with flatMap. The item is checked
 * when the string equals selectedTag and uses the group's shared click listener.
 */
package app.popup;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.belnovex.mobile.cu.CUTagGroup;

public final class TagGroupMapper implements Function {

    public final CUTagGroup tagGroup;
    public final String selectedTag;

    public TagGroupMapper(CUTagGroup cuTagGroup, String str) {
        this.tagGroup = cuTagGroup;
        this.selectedTag = str;
    }

    @Override
    public final Object apply(Object o) {
        String it = (String) o;
        CUTagGroup.TagItem tagItem = tagGroup.new TagItem(tagGroup.getContext(), 1, it);
        // A null selectedTag leaves every item unchecked.
        if (it.equals(this.selectedTag)) {
            tagItem.setChecked(true);
        }
        tagItem.setOnClickListener(tagGroup.tagClickListener);
        return Observable.just(tagItem);
    }
}
