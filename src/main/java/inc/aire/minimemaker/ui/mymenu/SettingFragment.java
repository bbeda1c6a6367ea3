/*
 * Concrete settings fragment whose factory attaches the given argument bundle, which may be null,
 * to a new instance.
 */
package inc.aire.minimemaker.ui.mymenu;

import android.os.Bundle;
import android.view.View;

public class SettingFragment extends SettingFragmentInternal implements View.OnClickListener {

    public static SettingFragment newInstance(Bundle args) {
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
