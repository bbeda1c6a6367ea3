/*
 * Supplies the fixed, ordered list of filter choices through a lazily created single instance.
 * getFilters builds a new list on each call: a NORMAL entry first, then fourteen ACV_ types, each
 * with intensity 0. Because each caller gets its own list, changing one copy does not affect
 * another.
 */
package inc.aire.minimemaker.ui.gallery.image_editor.filter;

import java.util.ArrayList;
import java.util.List;

public class FilterPresets {
    private static FilterPresets instance;

    private FilterPresets() {

    }

    public static FilterPresets getInstance() {

        // The outer check avoids locking once the instance exists; the inner check inside the lock
        // stops two threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (FilterPresets.class) {
                if (instance == null) {
                    instance = new FilterPresets();
                }
            }
        }
        return instance;
    }

    public List<FilterItem> getFilters() {

        List<FilterItem> filterItems = new ArrayList<FilterItem>();
        // This entry comes first, so index 0, which FilterAdapter highlights by default when given
        // this list, is the NORMAL type.
        filterItems.add(new FilterItem("원본", FilterFactory.FilterType.NORMAL, 0));

        filterItems.add(new FilterItem("따뜻하게", FilterFactory.FilterType.ACV_AIMEI, 0));

        filterItems.add(new FilterItem("푸르르게", FilterFactory.FilterType.ACV_DANLAN, 0));

        filterItems.add(new FilterItem("노을느낌", FilterFactory.FilterType.ACV_DANHUANG, 0));

        filterItems.add(new FilterItem("복고느낌", FilterFactory.FilterType.ACV_FUGU, 0));

        filterItems.add(new FilterItem("시원하게", FilterFactory.FilterType.ACV_GAOLENG, 0));

        filterItems.add(new FilterItem("아날로그", FilterFactory.FilterType.ACV_HUAIJIU, 0));

        filterItems.add(new FilterItem("필름느낌", FilterFactory.FilterType.ACV_JIAOPIAN, 0));

        filterItems.add(new FilterItem("귀엽게", FilterFactory.FilterType.ACV_KEAI, 0));

        filterItems.add(new FilterItem("쓸쓸하게", FilterFactory.FilterType.ACV_LOMO, 0));

        filterItems.add(new FilterItem("또렷하게", FilterFactory.FilterType.ACV_MORENJIAQIANG, 0));

        filterItems.add(new FilterItem("온화하게", FilterFactory.FilterType.ACV_NUANXIN, 0));

        filterItems.add(new FilterItem("청아하게", FilterFactory.FilterType.ACV_QINGXIN, 0));

        filterItems.add(new FilterItem("화창하게", FilterFactory.FilterType.ACV_RIXI, 0));

        filterItems.add(new FilterItem("포근하게", FilterFactory.FilterType.ACV_WENNUAN, 0));

        return filterItems;
    }


}
