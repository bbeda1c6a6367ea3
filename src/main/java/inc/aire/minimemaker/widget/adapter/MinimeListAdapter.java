/*
 * Lists the user's minime entries, each with a thumbnail, a name, an edit button and a delete
 * button. Edit opens a dialog for a new name, and delete sends an empty name down the same path.
 * Both go through checkTokenAndRename, which first verifies the login token with the server. A
 * not-found result logs the user out and shows an expired-session dialog. Any other result calls
 * renameMinime, which sends the new name and, on a continue result, either renames the row or
 * removes it when the name is empty.
 */
package inc.aire.minimemaker.widget.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import inc.aire.minimemaker.ImageLoader.GlideImageLoader;
import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.BusManager;
import inc.aire.minimemaker.common.StickerLists;
import inc.aire.minimemaker.common.event.ProfileUpdateEvent;
import inc.aire.minimemaker.login.CyworldLogin;
import inc.aire.minimemaker.base.SerializableResult;
import inc.aire.minimemaker.minime.MinimeCategory;
import inc.aire.minimemaker.util.DeviceInfo;
import inc.aire.minimemaker.util.ImageUrls;
import inc.aire.minimemaker.widget.dialog.PopupDialogBuilder;
import inc.network.ApiCallback;
import inc.network.ApiFactory;
import inc.network.MinimeService;

import java.util.ArrayList;

public class MinimeListAdapter extends ItemAdapter<MinimeCategory> {

    public MinimeListAdapter(ArrayList<MinimeCategory> items) {
        super(items);
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_minime_list_item, viewGroup, false);
        return new MinimeViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MinimeViewHolder holder = (MinimeViewHolder) viewHolder;
        // getItem returns null for a stale or out-of-range position, and that case binds nothing.
        MinimeCategory item = getItem(position);

        if (item != null) {
            holder.nameText.setText(item.getName());

            // Prefers the thumbnail path and falls back to the icon path; both go through
            // ImageUrls.resolveUrl before loading.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(item.getThumbimagepath())) {
                GlideImageLoader.getInstance(holder.thumbnailView.getContext())
                        .load(ImageUrls.resolveUrl(item.getThumbimagepath()), holder.thumbnailView);
            } else {
                GlideImageLoader.getInstance(holder.thumbnailView.getContext())
                        .load(ImageUrls.resolveUrl(item.getIconimagepath()), holder.thumbnailView);
            }
        }
    }

    @Override
    public int getBasicItemViewType(int position) {
        return 0;
    }

    private class MinimeViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;
        private TextView nameText;
        private Button editButton;
        private Button deleteButton;

        public MinimeViewHolder(View itemView) {
            super(itemView);

            thumbnailView = itemView.findViewById(R.id.thumbnail_image_view);
            nameText = itemView.findViewById(R.id.minime_name_text_view);
            editButton = itemView.findViewById(R.id.edit_button);
            deleteButton = itemView.findViewById(R.id.delete_button);

            //날짜 비활성화
            View date = itemView.findViewById(R.id.date_text_view);
            date.setVisibility(View.GONE);

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time. A holder without a position gets a null item from
                    // getItem, so no dialog opens.
                    MinimeCategory item = getItem(getAdapterPosition());
                    final int position = getAdapterPosition();
                    if (item != null) {
                        //change minime name
                        final Context context = view.getContext();
                        showRenameDialog(context, item, position);
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is disabled and enabled again before this handler returns.
                    view.setEnabled(false);
                    final int position = getAdapterPosition();
                    MinimeCategory item = getItem(getAdapterPosition());
                    // The empty name marks a delete: on a continue result, renameMinime removes
                    // the row instead of renaming it.
                    checkTokenAndRename(view.getContext(), item, "", position);
                    view.setEnabled(true);
                }
            });
        }
    }

    /**
     * Logs out, posts a ProfileUpdateEvent so subscribers refresh profile state, then tells the
     * user the session expired.
     */
    private void clearSessionAndNotify(Context context){
        CyworldLogin.logout();
        BusManager.getInstance().post(new ProfileUpdateEvent());
        showTokenExpiredDialog(context);
    }

    /**
     * Builds an edit dialog prefilled with the current name, with the cursor placed after the last
     * character.
     */
    private void showRenameDialog(final Context context, final MinimeCategory minime, final int position) {
        final EditText edit = new EditText(context);
        edit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        edit.setText(minime.getName());
        if(org.apache.commons.lang3.StringUtils.isNotEmpty(minime.getName()) && minime.getName().length() > 0){
            edit.setSelection(minime.getName().length());
        }

        final PopupDialogBuilder builder = new PopupDialogBuilder(context);
        builder.setTitleRes(R.string.str_edit_name);
        builder.addNegativeActionRes(R.string.cancel, null);
        builder.addPositiveActionRes(R.string.common_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = edit.getText().toString();
                // Empty input does nothing and leaves the dialog open; passed on, an empty name
                // would be handled as a delete.
                if(!org.apache.commons.lang3.StringUtils.isEmpty(name)){
                    checkTokenAndRename(context, minime, name, position);
                    // The dialog closes as soon as the request chain starts, without waiting for
                    // the server's answer.
                    AlertDialog dialog = builder.getDialog();
                    if (dialog != null)
                        dialog.dismiss();
                }
            }
        });
        builder.setBodyView(edit);
        builder.create();
        builder.show();
    }

    /**
     * Sends the user number, category number and name to the server; a null entry, or an empty id,
     * sends nothing.
     */
    private void renameMinime(final Context context, final MinimeCategory minime, final String name, final int position) {
        if (minime != null) {
            final String id = MinimeApplication.getInstance().getUserInfo().getUserNo();
            final String categoryId = String.valueOf(minime.getCategoryno());

            if (org.apache.commons.lang3.StringUtils.isNotEmpty(id) && org.apache.commons.lang3.StringUtils.isNotEmpty(categoryId)) {
                MinimeService service = ApiFactory.createService(MinimeService.class);
                service.setMinime(id, categoryId, name, new ApiCallback<SerializableResult>(context, true) {

                    @Override
                    public void onSuccessData(SerializableResult result) {
                        // Only a continue result changes the list; any other code leaves the rows
                        // as they are.
                        if (result.getResultCode().equals(StickerLists.ResultCodes.codeContinue)) {
                            // The entry's row is looked up now: rows may have moved, or the list
                            // gone with a detached adapter, while the request was running.
                            int index = getItems() != null ? getItems().indexOf(minime) : -1;
                            // A non-empty name updates the entry in place and redraws its row; an
                            // empty one deletes the row.
                            if(org.apache.commons.lang3.StringUtils.isNotEmpty(name)){
                                minime.setName(name);
                                if (index >= 0) MinimeListAdapter.this.notifyItemChanged(index);
                            }
                            else if (index >= 0) {
                                getItems().remove(index);
                                MinimeListAdapter.this.notifyItemRemoved(index);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows a one-button notice; OK closes it and finishes the Activity when the context is one.
     */
    private void showTokenExpiredDialog(final Context context){
        final PopupDialogBuilder builder = new PopupDialogBuilder(context);
        builder.setBodyTextRes(R.string.str_token_expired);
        builder.addNegativeAction(context.getString(R.string.common_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.getDialog().dismiss();
                if(context instanceof Activity){
                    ((Activity) context).finish();
                }
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Does nothing when the user is not logged in. Otherwise the token is checked first, and the
     * rename or delete runs only after the server answers.
     */
    private void checkTokenAndRename(final Context context, final MinimeCategory minime, final String name, final int position){
        if(CyworldLogin.isLoggedIn()) {
            ApiCallback callback = new ApiCallback<SerializableResult>(context, false) {

                @Override
                public void onSuccessData(SerializableResult result) {
                    // Only a non-empty result field equal to codeNotFound counts as an expired
                    // token; every other answer goes on to the rename.
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(result.getResult()) && result.getResult().equals(StickerLists.ResultCodes.codeNotFound)) {
                        clearSessionAndNotify(context);
                    } else {
                        renameMinime(context, minime, name, position);
                    }
                }
            };

            // The server receives the stored token, the device type and the app version.
            String token = MinimeApplication.getInstance().getUserInfo().getToken();
            String deviceType = DeviceInfo.getDeviceType(context);
            ApiFactory.createTokenVerifyService().verifyToken(token, deviceType, DeviceInfo.getAppVersion(context), callback);
        }
    }
}
