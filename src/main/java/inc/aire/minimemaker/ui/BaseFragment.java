/*
 * Fragment base that stores the host context and activity in protected fields during onCreate, so
 * subclasses can use them without calling the getters. Both fields stay null until onCreate has
 * run.
 */
package inc.aire.minimemaker.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {
    protected Context context;
    protected Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Adds nothing to the default view creation; subclasses such as LocalImageFragment
        // override this method to inflate their own layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }
}
