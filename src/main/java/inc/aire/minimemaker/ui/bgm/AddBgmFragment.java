/*
 * Shows two buttons for adding audio. One opens a background-music picker once storage read
 * permission is held; the other opens the voice list. Both launches pass request codes through
 * ActivityLauncher, so the picked result goes back to the hosting activity, which must be a
 * MainFragmentActivity. The music path first asks that host to release its music player. It then
 * either launches the picker at once or waits for the permission result.
 */
package inc.aire.minimemaker.ui.bgm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import inc.aire.minimemaker.MainFragmentActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.launcher.ActivityLauncher;
import inc.aire.minimemaker.ui.CallbackHost;
import inc.aire.minimemaker.ui.ListenerFragment;
import inc.aire.minimemaker.ui.PermissionCallback;
import inc.aire.minimemaker.ui.bottommenu.BottomMenuFragment;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.minimemaker.util.permission.PermissionUtil;

public class AddBgmFragment extends ListenerFragment implements View.OnClickListener {

    private LayoutInflater inflater;

    private Button addBgmButton;

    private static final String TAG = BottomMenuFragment.class.getSimpleName();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // Inflating with a null parent means layout parameters declared on the root of
        // bgm_fragment_layout are not applied.
        View rootView = inflater.inflate(R.layout.bgm_fragment_layout, null);

        addBgmButton = rootView.findViewById(R.id.add_bgm_btn);
        addBgmButton.setOnClickListener(this);
        rootView.findViewById(R.id.add_voice_btn).setOnClickListener(this);

        return rootView;
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.add_bgm_btn:

                ((MainFragmentActivity)getActivity()).releaseBgmPlayer();

                // Stays null when the host activity is not a CallbackHost. The permission request
                // below still runs, but without this callback.
                PermissionCallback permissionCallback = null;

                if (getActivity() instanceof CallbackHost) {

                    permissionCallback = new PermissionCallback() {
                        @Override
                        public void onResult(int requestCode) {
                            switch (requestCode) {
                                // Must match the request code passed to requestPermission below.
                                case 16:
                                    // The permission is checked again here because the request
                                    // code alone does not say whether the user granted it. Only on
                                    // a grant does the picker open, with the same code 113 as the
                                    // direct launch below.
                                    if (PermissionUtil.hasPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                        ActivityLauncher.startBgmPicker(getActivity(), 113);
                                    } else {
                                        // Any exception while building or showing the denial
                                        // message is printed and otherwise ignored, so the result
                                        // handler does not crash.
                                        try {
                                            ToastUtils.showToast(getActivity(), PermissionUtil.getPermissionFailMessageForOne(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                            }

                        }
                    };
                }

                // true when the permission is already granted; otherwise it is requested
                if (PermissionUtil.requestPermission(getActivity(), R.string.str_permission_function_my_song_editor, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        16, permissionCallback)) {
                    ActivityLauncher.startBgmPicker(getActivity(), 113);
                }


                break;
            case R.id.add_voice_btn:
                // The voice list's pick, or its "record" choice, comes back to the activity under
                // request code 111.
                ActivityLauncher.startVoiceList(getActivity(), 111);
                break;
            default:
                break;
        }
    }
}
