package inc.aire.minimemaker.ui.urldialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ui.ListenerFragment;
import inc.aire.minimemaker.ui.bottommenu.BottomMenuFragment;
import inc.aire.minimemaker.util.ToastUtils;

/**
 * URL 삽입.
 */
public class UrlDialogFragment extends ListenerFragment implements View.OnClickListener {
    private static final String TAG = BottomMenuFragment.class.getSimpleName();

    private LayoutInflater inflater;
    private TextView urlText;
    private ImageView modifyButton;
    private ImageView removeButton;


    private void showUrlDialog() {
        // Needs onCreateView to have run first, since it uses the saved inflater and urlText.
        View viewDialog = inflater.inflate(R.layout.url_dialog_edit_layout, null);
        final EditText editText = viewDialog.findViewById(R.id.url_dialog_edit_txt);

        // Starts the field from the current URL and puts the cursor at its end.
        if(urlText.getText() != null && !urlText.getText().equals("")){
            editText.setText(urlText.getText());
        }
        editText.setSelection(editText.length());
        editText.requestFocus();
        /**
         * Alert Dialog 로 URL 입력 창 생성.
         */
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("링크를 추가해 보세요");
        builder.setView(viewDialog);
        builder.setPositiveButton(R.string.str_common_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Dismisses, then copies the typed text, which may be empty, to urlText
                        // and to the listener.
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }

                        urlText.setText(editText.getText());
                        if (listener != null) {
                            listener.onResult(editText.getText().toString());
                        }
                    }
                }
        );
        builder.setNegativeButton(R.string.str_common_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Cancel only dismisses, leaving urlText unchanged and the listener
                        // uncalled.
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                    }
                }
        );
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // show keyboard
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        InputMethodManager imm
                = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInputFromInputMethod(editText.getWindowToken(),
                InputMethodManager.RESULT_SHOWN);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.url_modify_img:
                showUrlDialog();
                break;


            case R.id.url_remove_img:
                if(urlText.getText() == null || urlText.getText().equals("") || urlText.getText().equals("http://")){
                    ToastUtils.showToast(getContext(), "텍스트가 없습니다.");

                } else{
                    urlText.setText("http://");
                    if (listener != null) {
                        listener.onResult(null);
                    }
                }


                break;

            default:
                break;
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Arguments must be set before this fragment is shown, since getString is called on them
        // directly; a null url keeps the layout's own text.
        String url = getArguments().getString("url");

        View rootView = inflater.inflate(R.layout.url_fragment_layout, null);
        urlText = rootView.findViewById(R.id.url_txt);
        modifyButton = rootView.findViewById(R.id.url_modify_img);
        removeButton = rootView.findViewById(R.id.url_remove_img);
        if(url != null){
            urlText.setText(url);
        }


        modifyButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);

        // The dialog opens as soon as the view is created, before the user taps anything.
        showUrlDialog();

        return rootView;
    }
}
