/*
 * Holds references to 44 child views, found by id under the root of layout
 * ddd_setting_fragment_info_member, plus the ConstraintLayout root itself. inflate creates the
 * view tree and hands its root to bind. bind resolves each id through find, which throws as soon
 * as one is missing, and then passes every reference by position to the constructor. The fields
 * are final, so they never change after construction, and getRoot returns the exact view that bind
 * received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnovex.mobile.R;

/**
 * View binding of the member-info screen (InfoMemberFragment, layout ddd_setting_fragment_info_member).
 */
public final class ContentLayoutBinding implements ViewBinding {

    /**
     * This is the view passed to bind, cast to ConstraintLayout. It is not looked up by id,
     * because find searches only below the root.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Each child field is set once by the constructor. When the object comes from bind, none of
     * these fields is null, because any failed lookup throws before construction.
     */
    @NonNull
    public final TextView cancleChangeEmail;

    @NonNull
    public final TextView cancleChangePhoneNumber;

    /**
     * The declared class of each field must match the view class in the layout. find casts without
     * checking, so a mismatch shows up as a ClassCastException inside bind.
     */
    @NonNull
    public final CheckBox cboxSetEmailAgree;

    @NonNull
    public final CheckBox cboxSetSmsAgree;

    @NonNull
    public final CheckBox cboxSetThirdPartyAgree;

    @NonNull
    public final TextView changeEmail;

    @NonNull
    public final TextView changePhoneNumber;

    @NonNull
    public final Button checkNewEmailCertificationNumber;

    @NonNull
    public final Button checkNewPhoneCertificationNumber;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final TextView doNewEmailCertification;

    @NonNull
    public final TextView doNewPhoneNumberCetification;

    @NonNull
    public final TextView textLabel3;

    @NonNull
    public final TextView textLabel4;

    @NonNull
    public final LinearLayout emailCertification;

    @NonNull
    public final LinearLayout emailCertificationConfirm;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final Button emailSendCertification;

    /**
     * Typed as TextView, so any TextView subclass under this id binds, but callers only get
     * TextView methods without a cast.
     */
    @NonNull
    public final TextView etextInfoMemberEmail;

    @NonNull
    public final TextView etextInfoMemberPhone;

    @NonNull
    public final ImageView imgCertificationInputDelete;

    @NonNull
    public final ImageView imageView2;

    @NonNull
    public final ImageView imageView3;

    @NonNull
    public final ImageView imgInputDelete;

    @NonNull
    public final LinearLayout layoutNamePhone;

    /**
     * Declared as AutoCompleteTextView, so callers can use its setAdapter and other suggestion
     * methods without a cast.
     */
    @NonNull
    public final AutoCompleteTextView newEmail;

    @NonNull
    public final EditText newEmailCertificationNumber;

    @NonNull
    public final EditText newPhoneCertificationNumber;

    @NonNull
    public final EditText newPhoneNumber;

    @NonNull
    public final LinearLayout phoneCertification;

    @NonNull
    public final LinearLayout phoneCertificationConfirm;

    @NonNull
    public final ImageView phoneImgCertificationInputDelete;

    @NonNull
    public final ImageView imageExtra2;

    @NonNull
    public final ImageView phoneImgInputDelete;

    @NonNull
    public final FrameLayout frameExtra;

    @NonNull
    public final TextView previewNewEmail;

    @NonNull
    public final Button smsSendCetification;

    @NonNull
    public final ScrollView topScrollView;

    @NonNull
    public final Button tviewChangedCancel;

    @NonNull
    public final Button tviewChangedConfirm;

    @NonNull
    public final TextView tviewInfoChangeMemberName;

    @NonNull
    public final TextView tviewInfoMemberName;

    @NonNull
    public final TextView tviewInfoMemberSecession;

    @NonNull
    public final TextView tviewThirdPartyAgreeDetailView;

    /**
     * The constructor takes one argument per field, in the same order that bind passes them. Many
     * neighbouring parameters share a type (TextView, ImageView, LinearLayout, EditText), so a
     * swapped pair still compiles and silently binds the wrong view.
     */
    public ContentLayoutBinding(@NonNull ConstraintLayout rootLayout,
                               @NonNull TextView cancleChangeEmail,
                               @NonNull TextView cancleChangePhoneNumber,
                               @NonNull CheckBox cboxSetEmailAgree,
                               @NonNull CheckBox cboxSetSmsAgree,
                               @NonNull CheckBox cboxSetThirdPartyAgree,
                               @NonNull TextView changeEmail,
                               @NonNull TextView changePhoneNumber,
                               @NonNull Button checkNewEmailCertificationNumber,
                               @NonNull Button checkNewPhoneCertificationNumber,
                               @NonNull LinearLayout layoutContent,
                               @NonNull TextView doNewEmailCertification,
                               @NonNull TextView doNewPhoneNumberCetification,
                               @NonNull TextView textLabel3,
                               @NonNull TextView textLabel4,
                               @NonNull LinearLayout emailCertification,
                               @NonNull LinearLayout emailCertificationConfirm,
                               @NonNull FrameLayout frameLayout,
                               @NonNull Button emailSendCertification,
                               @NonNull TextView etextInfoMemberEmail,
                               @NonNull TextView etextInfoMemberPhone,
                               @NonNull ImageView imgCertificationInputDelete,
                               @NonNull ImageView imageView2,
                               @NonNull ImageView imageView3,
                               @NonNull ImageView imgInputDelete,
                               @NonNull LinearLayout layoutNamePhone,
                               @NonNull AutoCompleteTextView newEmail, @NonNull EditText newEmailCertificationNumber, @NonNull EditText newPhoneCertificationNumber, @NonNull EditText newPhoneNumber, @NonNull LinearLayout phoneCertification, @NonNull LinearLayout phoneCertificationConfirm, @NonNull ImageView phoneImgCertificationInputDelete, @NonNull ImageView imageExtra2, @NonNull ImageView phoneImgInputDelete, @NonNull FrameLayout frameExtra, @NonNull TextView previewNewEmail, @NonNull Button smsSendCetification, @NonNull ScrollView topScrollView, @NonNull Button tviewChangedCancel, @NonNull Button tviewChangedConfirm, @NonNull TextView tviewInfoChangeMemberName, @NonNull TextView tviewInfoMemberName, @NonNull TextView tviewInfoMemberSecession, @NonNull TextView tviewThirdPartyAgreeDetailView) {
        // References are stored as given. Nothing is checked for null here, so a caller that
        // builds the object without bind gets no protection behind the @NonNull annotations.
        this.rootLayout = rootLayout;
        this.cancleChangeEmail = cancleChangeEmail;
        this.cancleChangePhoneNumber = cancleChangePhoneNumber;
        this.cboxSetEmailAgree = cboxSetEmailAgree;
        this.cboxSetSmsAgree = cboxSetSmsAgree;
        this.cboxSetThirdPartyAgree = cboxSetThirdPartyAgree;
        this.changeEmail = changeEmail;
        this.changePhoneNumber = changePhoneNumber;
        this.checkNewEmailCertificationNumber = checkNewEmailCertificationNumber;
        this.checkNewPhoneCertificationNumber = checkNewPhoneCertificationNumber;
        this.layoutContent = layoutContent;
        this.doNewEmailCertification = doNewEmailCertification;
        this.doNewPhoneNumberCetification = doNewPhoneNumberCetification;
        this.textLabel3 = textLabel3;
        this.textLabel4 = textLabel4;
        this.emailCertification = emailCertification;
        this.emailCertificationConfirm = emailCertificationConfirm;
        this.frameLayout = frameLayout;
        this.emailSendCertification = emailSendCertification;
        this.etextInfoMemberEmail = etextInfoMemberEmail;
        this.etextInfoMemberPhone = etextInfoMemberPhone;
        this.imgCertificationInputDelete = imgCertificationInputDelete;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imgInputDelete = imgInputDelete;
        this.layoutNamePhone = layoutNamePhone;
        this.newEmail = newEmail;
        this.newEmailCertificationNumber = newEmailCertificationNumber;
        this.newPhoneCertificationNumber = newPhoneCertificationNumber;
        this.newPhoneNumber = newPhoneNumber;
        this.phoneCertification = phoneCertification;
        this.phoneCertificationConfirm = phoneCertificationConfirm;
        this.phoneImgCertificationInputDelete = phoneImgCertificationInputDelete;
        this.imageExtra2 = imageExtra2;
        this.phoneImgInputDelete = phoneImgInputDelete;
        this.frameExtra = frameExtra;
        this.previewNewEmail = previewNewEmail;
        this.smsSendCetification = smsSendCetification;
        this.topScrollView = topScrollView;
        this.tviewChangedCancel = tviewChangedCancel;
        this.tviewChangedConfirm = tviewChangedConfirm;
        this.tviewInfoChangeMemberName = tviewInfoChangeMemberName;
        this.tviewInfoMemberName = tviewInfoMemberName;
        this.tviewInfoMemberSecession = tviewInfoMemberSecession;
        // This is the last assignment. Each of the 45 constructor parameters has exactly one
        // matching field, so adding a view means changing the field list, this list and the call
        // in bind together.
        this.tviewThirdPartyAgreeDetailView = tviewThirdPartyAgreeDetailView;
    }

    /**
     * The layout is inflated with attachToParent false, and the root is added to parent afterwards
     * if requested. This way parent still supplies the layout params, while bind receives the
     * layout's own root instead of parent. When attachToParent is true, parent must be non-null,
     * or addView throws NullPointerException.
     */
    @NonNull
    public static ContentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ddd_setting_fragment_info_member, parent, false);
        if (attachToParent) {
            // addView with no index appends the root as the last child of parent.
            parent.addView(root);
        }
        // bind runs after the root has been attached. If a view is missing, the exception is
        // thrown while the root already sits inside parent.
        return bind(root);
    }

    /**
     * Finds every view of layout ddd_setting_fragment_info_member by its id; a missing one throws
     * NullPointerException naming the id.
     */
    @NonNull
    public static ContentLayoutBinding bind(@NonNull View rootView) {
        // Lookups run in source order and each one throws at once. If several ids are missing,
        // only the first in this list is named in the message.
        TextView cancleChangeEmail = find(rootView, R.id.cancle_change_email);
        TextView cancleChangePhoneNumber = find(rootView, R.id.cancle_change_phone_number);
        CheckBox cboxSetEmailAgree = find(rootView, R.id.cbox_set_email_agree);
        CheckBox cboxSetSmsAgree = find(rootView, R.id.cbox_set_sms_agree);
        CheckBox cboxSetThirdPartyAgree = find(rootView, R.id.cbox_set_third_party_agree);
        TextView changeEmail = find(rootView, R.id.change_email);
        TextView changePhoneNumber = find(rootView, R.id.change_phone_number);
        Button checkNewEmailCertificationNumber = find(rootView, R.id.check_new_email_certification_number);
        Button checkNewPhoneCertificationNumber = find(rootView, R.id.check_new_phone_certification_number);
        LinearLayout layoutContent = find(rootView, R.id.layout_content);
        TextView doNewEmailCertification = find(rootView, R.id.do_new_email_certification);
        TextView doNewPhoneNumberCetification = find(rootView, R.id.do_new_phone_number_cetification);
        TextView textLabel3 = find(rootView, R.id.text_label_3);
        TextView textLabel4 = find(rootView, R.id.text_label_4);
        LinearLayout emailCertification = find(rootView, R.id.email_certification);
        LinearLayout emailCertificationConfirm = find(rootView, R.id.email_certification_confirm);
        FrameLayout frameLayout = find(rootView, R.id.frame_layout);
        Button emailSendCertification = find(rootView, R.id.email_send_certification);
        TextView etextInfoMemberEmail = find(rootView, R.id.etext_info_member_email);
        TextView etextInfoMemberPhone = find(rootView, R.id.etext_info_member_phone);
        ImageView imgCertificationInputDelete = find(rootView, R.id.img_certification_input_delete);
        ImageView imageView2 = find(rootView, R.id.image_view_2);
        ImageView imageView3 = find(rootView, R.id.image_view_3);
        ImageView imgInputDelete = find(rootView, R.id.img_input_delete);
        LinearLayout layoutNamePhone = find(rootView, R.id.layout_name_phone);
        AutoCompleteTextView newEmail = find(rootView, R.id.new_email);
        EditText newEmailCertificationNumber = find(rootView, R.id.new_email_certification_number);
        EditText newPhoneCertificationNumber = find(rootView, R.id.new_phone_certification_number);
        EditText newPhoneNumber = find(rootView, R.id.new_phone_number);
        LinearLayout phoneCertification = find(rootView, R.id.phone_certification);
        LinearLayout phoneCertificationConfirm = find(rootView, R.id.phone_certification_confirm);
        ImageView phoneImgCertificationInputDelete = find(rootView, R.id.phone_img_certification_input_delete);
        ImageView imageExtra2 = find(rootView, R.id.image_extra_2);
        ImageView phoneImgInputDelete = find(rootView, R.id.phone_img_input_delete);
        FrameLayout frameExtra = find(rootView, R.id.frame_extra);
        TextView previewNewEmail = find(rootView, R.id.preview_new_email);
        Button smsSendCetification = find(rootView, R.id.sms_send_cetification);
        ScrollView topScrollView = find(rootView, R.id.top_scroll_view);
        Button tviewChangedCancel = find(rootView, R.id.tview_changed_cancel);
        Button tviewChangedConfirm = find(rootView, R.id.tview_changed_confirm);
        TextView tviewInfoChangeMemberName = find(rootView, R.id.tview_info_change_member_name);
        TextView tviewInfoMemberName = find(rootView, R.id.tview_info_member_name);
        TextView tviewInfoMemberSecession = find(rootView, R.id.tview_info_member_secession);
        TextView tviewThirdPartyAgreeDetailView = find(rootView, R.id.tview_third_party_agree_detail_view);
        // The cast requires the passed view itself to be a ConstraintLayout, otherwise it throws
        // ClassCastException. It runs only after all 44 lookups succeed. The arguments match the
        // constructor parameters one to one.
        return new ContentLayoutBinding((ConstraintLayout) rootView, cancleChangeEmail, cancleChangePhoneNumber, cboxSetEmailAgree, cboxSetSmsAgree, cboxSetThirdPartyAgree, changeEmail, changePhoneNumber, checkNewEmailCertificationNumber, checkNewPhoneCertificationNumber, layoutContent, doNewEmailCertification, doNewPhoneNumberCetification, textLabel3, textLabel4, emailCertification, emailCertificationConfirm, frameLayout, emailSendCertification, etextInfoMemberEmail, etextInfoMemberPhone, imgCertificationInputDelete, imageView2, imageView3, imgInputDelete, layoutNamePhone, newEmail, newEmailCertificationNumber, newPhoneCertificationNumber, newPhoneNumber, phoneCertification, phoneCertificationConfirm, phoneImgCertificationInputDelete, imageExtra2, phoneImgInputDelete, frameExtra, previewNewEmail, smsSendCetification, topScrollView, tviewChangedCancel, tviewChangedConfirm, tviewInfoChangeMemberName, tviewInfoMemberName, tviewInfoMemberSecession, tviewThirdPartyAgreeDetailView);
    }

    /**
     * T is inferred from the caller's assignment, so the conversion from the found View is
     * unchecked. A view of another class under the id fails with ClassCastException at the
     * assignment in bind, not in this method.
     */
    private static <T extends View> T find(View rootView, int id) {
        // findChildViewById searches only the children of rootView. The root's own id never
        // matches here, and a root that is not a ViewGroup yields null for every id.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName returns the full package:type/entry name of the id, and it throws
            // Resources.NotFoundException if the id is unknown to the resources.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    /**
     * Returns the same ConstraintLayout that bind received, which inflate may already have added
     * to a parent.
     */
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
