/*
 * Binds SettingFragmentInternal's views for ButterKnife. The constructor looks up each required
 * view in the source, casts it and stores it in the target's field. Clickable rows get debounced
 * listeners that forward to target.onClick. unbind clears those fields and releases the target,
 * and a second call throws.
 */
package inc.aire.minimemaker.ui.mymenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import inc.aire.minimemaker.R;

public class SettingFragmentInternal_ViewBinding<T extends SettingFragmentInternal> implements Unbinder {

    /**
     * T is SettingFragmentInternal or a subclass such as SettingFragment; it is cleared by unbind.
     */
    protected T target;

    /**
     * The clickable views are kept here alongside the target fields.
     */
    private View profileLayoutView;
    private View noticeLayoutView;
    private View helpDeskLayoutView;
    private View licenseLayoutView;
    private View termsLayoutView;
    private View persInfoLayoutView;
    /**
     * The version row has no field on the target and only receives a listener.
     */
    private View versionLayoutView;

    public SettingFragmentInternal_ViewBinding(final T target, View source) {

        this.target = target;

        // Required lookups throw when the id is missing or has the wrong type, and the quoted
        // description names the field in the message.
        target.settingListLayout = Utils.findRequiredViewAsType(source, R.id.settingListLayout, "field 'settingListLayout'", LinearLayout.class);
        target.profileLayoutContainer = Utils.findRequiredView(source, R.id.profileLayoutContainer, "field 'profileLayoutContainer'");
        View view = Utils.findRequiredView(source, R.id.profileLayout, "field 'profileLayout' and method 'onClick'");
        target.profileLayout = Utils.castView(view, R.id.profileLayout, "field 'profileLayout'", LinearLayout.class);
        profileLayoutView = view;
        // The debounced listener drops a rapid second tap before forwarding the click to the
        // target's onClick.
        profileLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.profileImgView = Utils.findRequiredViewAsType(source, R.id.profileImgView, "field 'profileImgView'", ImageView.class);
        target.nameTxtView = Utils.findRequiredViewAsType(source, R.id.profileNameTxtView, "field 'nameTxtView'", TextView.class);
        target.logoutTextView = Utils.findRequiredViewAsType(source, R.id.logoutTextView, "field 'logoutTextView'", TextView.class);

        view = Utils.findRequiredView(source, R.id.noticeLayout, "field 'noticeLayout' and method 'onClick'");
        target.noticeLayout = Utils.castView(view, R.id.noticeLayout, "field 'noticeLayout'", RelativeLayout.class);
        noticeLayoutView = view;
        noticeLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.gocomArrowImgView = Utils.findRequiredViewAsType(source, R.id.gocomArrowImgView, "field 'gocomArrowImgView'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.helpDeskLayout, "field 'helpDeskLayout' and method 'onClick'");
        target.helpDeskLayout = Utils.castView(view, R.id.helpDeskLayout, "field 'helpDeskLayout'", RelativeLayout.class);
        helpDeskLayoutView = view;
        helpDeskLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        target.licenceArrowImgView = Utils.findRequiredViewAsType(source, R.id.licenceArrowImgView, "field 'licenceArrowImgView'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.licenseLayout, "field 'licenseLayout' and method 'onClick'");
        target.licenseLayout = Utils.castView(view, R.id.licenseLayout, "field 'licenseLayout'", RelativeLayout.class);
        licenseLayoutView = view;
        licenseLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.termsSettingLayout, "field 'termsSettingLayout' and method 'onClick'");
        target.termsSettingLayout = Utils.castView(view, R.id.termsSettingLayout, "field 'termsSettingLayout'", RelativeLayout.class);
        termsLayoutView = view;
        termsLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.persInfoSettingLayout, "field 'persInfoSettingLayout' and method 'onClick'");
        target.persInfoSettingLayout = Utils.castView(view, R.id.persInfoSettingLayout, "field 'persInfoSettingLayout'", RelativeLayout.class);
        persInfoLayoutView = view;
        persInfoLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        target.versionTxtView = Utils.findRequiredViewAsType(source, R.id.versionTxtView, "field 'versionTxtView'", TextView.class);

        // The only row bound for its click alone.
        view = Utils.findRequiredView(source, R.id.versionLayout, "method 'onClick'");
        versionLayoutView = view;
        versionLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.settingListLayout = null;
        target.profileLayoutContainer = null;
        target.profileLayout = null;
        target.profileImgView = null;
        target.nameTxtView = null;
        target.logoutTextView = null;
        target.noticeLayout = null;
        target.gocomArrowImgView = null;
        target.helpDeskLayout = null;
        target.licenceArrowImgView = null;
        target.licenseLayout = null;
        target.termsSettingLayout = null;
        target.persInfoSettingLayout = null;
        target.versionTxtView = null;

        // Dropping the reference lets the fragment be collected even if this binding object is
        // still held.
        this.target = null;
    }
}
