/*
 * Builds the inquiry form: three cascading category spinners, title, content and optional email
 * fields, an optional device-info prefix and an optional image attachment, then sends it through
 * ApiRequests.requestInquiry. Categories come from a JSON string saved in preferences. Level 1 is
 * filled from its data array, and choosing an entry fills the next level from that entry's
 * sub_category array. The selected1 to selected3 fields hold array indexes, with -1 for none, and
 * each rebuild resets its own and deeper levels. Sending checks the fields in a fixed order and
 * shows the first warning or posts the request.
 */
package app.booklist2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.belnovex.mobile.ActivityInquiry;
import com.belnovex.mobile.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.PrefsHelper;
import app.ui.dialog.AccessChoiceDialog;
import app.util.ApiRequests;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.ScrollViewTouchListener;

public class InquiryWriteFragment extends Fragment {
    /**
     * Root of the parsed category preference; while it is null, updateCategorySpinner does
     * nothing.
     */
    public JSONObject categoryJson;
    /**
     * Arrays behind the three spinners; the level 2 and 3 arrays are the sub_category of the
     * chosen entry one level up.
     */
    public JSONArray category1Array;
    public JSONArray category2Array;
    public JSONArray category3Array;

    public Spinner category1Spinner, category2Spinner, category3Spinner;
    /**
     * Indexes into the arrays above, one less than the spinner row because row 0 is the prompt; -1
     * means nothing is chosen and blocks sending.
     */
    public int selected1 = -1, selected2 = -1, selected3 = -1;
    public EditText titleEdit, contentEdit, emailEdit;
    public CheckBox deviceInfoCheck;
    /**
     * Attachment picked in onActivityResult and cleared by the cancel icon.
     */
    public String filePath, fileName;
    public TextView fileNameView, sendView;
    public ImageView fileCancelView;
    public long fileSize;

    /**
     * Rebuilds the spinner at level spinnerId and resets each deeper level. Level 1 ignores
     * selected and reads the root's data array. Levels 2 and 3 take the sub_category array of the
     * entry at index selected one level up, e.g. spinnerId 2 with selected 1 reads
     * category1Array[1].sub_category. An unknown spinnerId does nothing.
     */
    public static void updateCategorySpinner(InquiryWriteFragment fragment, int spinnerId, int selected) {
        if (fragment.categoryJson != null) {
            try {
                switch (spinnerId) {
                    case 1: {
                        fragment.category1Array = fragment.categoryJson.getJSONArray("data");
                        final ArrayAdapter<String> adapter = new ArrayAdapter<>(fragment.getActivity(), R.layout.spinner_item_gravity_center, fragment.getCategoryNames(1, fragment.category1Array));
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Each selection is reset before setAdapter, so when the spinner reports
                        // its prompt row for the new adapter the listener sees -1 and rebuilds
                        // nothing.
                        fragment.selected1 = -1;
                        fragment.category1Spinner.setAdapter(adapter);
                        fragment.category1Spinner.setVisibility(View.VISIBLE);
                        fragment.selected2 = -1;
                        // Deeper spinners lose their adapters and are hidden, so a stale sub-level
                        // cannot stay selectable after its parent changes.
                        fragment.category2Spinner.setAdapter(null);
                        fragment.category2Spinner.setVisibility(View.GONE);
                        fragment.selected3 = -1;
                        fragment.category3Spinner.setAdapter(null);
                        fragment.category3Spinner.setVisibility(View.GONE);
                    }
                    break;

                    case 2: {
                        // A selected index outside category1Array, or a missing sub_category,
                        // throws JSONException, which goes to the error dialog below.
                        fragment.category2Array = fragment.category1Array.getJSONObject(selected).getJSONArray("sub_category");
                        final ArrayAdapter<String> adapter = new ArrayAdapter<>(fragment.getActivity(), R.layout.spinner_item_gravity_center, fragment.getCategoryNames(2, fragment.category2Array));
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        fragment.selected2 = -1;
                        fragment.category2Spinner.setAdapter(adapter);
                        fragment.category2Spinner.setVisibility(View.VISIBLE);
                        fragment.selected3 = -1;
                        fragment.category3Spinner.setAdapter(null);
                        fragment.category3Spinner.setVisibility(View.GONE);
                    }
                    break;

                    case 3: {
                        fragment.category3Array = fragment.category2Array.getJSONObject(selected).getJSONArray("sub_category");
                        final ArrayAdapter<String> adapter = new ArrayAdapter<>(fragment.getActivity(), R.layout.spinner_item_gravity_center, fragment.getCategoryNames(3, fragment.category3Array));
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        fragment.selected3 = -1;
                        fragment.category3Spinner.setAdapter(adapter);
                        fragment.category3Spinner.setVisibility(View.VISIBLE);
                    }
                    break;

                    default:
                    break;
                }
            } catch (JSONException e) {
                // Fields already changed earlier in this call stay as they are.
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            }
        }
    }

    /**
     * Returns one more name than categories, with the prompt at index 0: three categories give
     * four entries. Returns an empty array for an empty array or on a parse error. An unknown categoryId
     * leaves index 0 null.
     */
    public final String[] getCategoryNames(int categoryId, JSONArray dataObj) {
        JSONObject category;
        String[] items = new String[0];

        // An empty dataObj skips parsing and returns the empty array, so its spinner gets no rows,
        // not even the prompt.
        if (dataObj.length() > 0) {
            try {
                items = new String[dataObj.length() + 1];
                switch (categoryId) {
                    case 1:
                        items[0] = getResources().getString(R.string.inquirysend_title_menu_kind_category_1);
                        break;

                    case 2:
                        items[0] = getResources().getString(R.string.inquirysend_title_menu_kind_category_2);
                    break;

                    case 3:
                        items[0] = getResources().getString(R.string.inquirysend_title_menu_kind_category_3);
                    break;

                    default:
                    break;
                }
                for (int i = 0; i < dataObj.length(); i++) {
                    category = dataObj.getJSONObject(i);
                    items[i + 1] = category.getString("cate_name");
                }
            } catch (JSONException e) {
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
                items = new String[0];
            }
        }
        return items;
    }

    /**
     * Reads cate_code from the entry at index selected in that level's array, e.g. selected 0 at
     * level 2 gives category2Array[0].cate_code. An unknown categoryId returns an empty string; a
     * missing key or an index out of range also returns it, after the error dialog.
     */
    public final String getCategoryCode(int categoryId, int selected) {

        JSONObject category;
        String codeStr = "";

        switch (categoryId) {
            case 1:
                try {
                    category = category1Array.getJSONObject(selected);
                    codeStr = category.getString("cate_code");
                } catch (JSONException e) {
                    AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
                }
            break;

            case 2: {
                try {
                    category = category2Array.getJSONObject(selected);
                    codeStr = category.getString("cate_code");
                } catch (JSONException e) {
                    AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
                }
            }
            break;

            case 3: {
                try {
                    category = category3Array.getJSONObject(selected);
                    codeStr = category.getString("cate_code");
                } catch (JSONException e) {
                    AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
                }
            }
            break;

            default:
            break;
        }

        return codeStr;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 1001 with RESULT_OK; the picker's Uri is resolved to a path
        // and a display name through AppUtils.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                filePath = AppUtils.getFilePathFromUri(getActivity(), data.getData());
                fileName = AppUtils.getFileNameFromUri(getActivity(), data.getData());

                File file = new File(filePath);
                // If the path does not exist, fileSize is 0.
                if (file.exists())
                    fileSize = file.length();
                else
                    fileSize = 0;

                // Showing the name and the cancel icon lets the user see and remove the
                // attachment.
                fileNameView.setText(fileName);
                fileNameView.setVisibility(View.VISIBLE);
                fileCancelView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedState) {
        super.onCreate(savedState);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedState) {
        return inflater.inflate(R.layout.fragment_inquiry_send, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull final View v, @Nullable final Bundle savedState) {
        category1Spinner = v.findViewById(R.id.spinner_inquiry_category_1);
        category1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Choosing the prompt row after a category rebuilds level 1 once, which resets
                // selected1 to -1 and hides levels 2 and 3.
                if (position > 0) {
                    // Row 3 gives selected1 = 2, and level 2 is filled from category1Array[2].
                    selected1 = position - 1;
                    updateCategorySpinner(InquiryWriteFragment.this, 2, selected1);
                } else if (selected1 != -1) {
                    // Passes 0 because level 1 ignores selected.
                    updateCategorySpinner(InquiryWriteFragment.this, 1, 0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        category2Spinner = v.findViewById(R.id.spinner_inquiry_category_2);
        category2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Choosing the prompt row after a category rebuilds level 2 once, which resets
                // selected2 to -1 and hides level 3, so sending is blocked.
                if (position > 0) {
                    selected2 = position - 1;
                    updateCategorySpinner(InquiryWriteFragment.this, 3, selected2);
                } else if (selected2 != -1) {
                    // Passes selected1 so level 2 is rebuilt from the same parent entry.
                    updateCategorySpinner(InquiryWriteFragment.this, 2, selected1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        category3Spinner = v.findViewById(R.id.spinner_inquiry_category_3);
        category3Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Level 3 has no deeper spinner, so a choice only records its index; the prompt
                // row sets -1, which blocks sending.
                if (position > 0)
                    selected3 = position - 1;
                else
                    selected3 = -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        titleEdit = v.findViewById(R.id.etext_inquiry_title);
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is hidden when focus leaves this field and neither of the other two
                // text fields took it, so moving between fields keeps it open.
                if (!hasFocus) {
                    if (!contentEdit.isFocused() && !emailEdit.isFocused())
                        AppUtils.hideSoftKeyboard(getActivity(), v);
                }
            }
        });

        contentEdit = v.findViewById(R.id.etext_inquiry_content);
        // The hint previews the device-info text that sending puts in front of the content when
        // the box is ticked; the check listener below turns it on and off.
        contentEdit.setHint(AppUtils.buildInquiryContents(getActivity()));
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same rule as the title field, checking title and email.
                if (!hasFocus) {
                    if (!titleEdit.isFocused() && !emailEdit.isFocused())
                        AppUtils.hideSoftKeyboard(getActivity(), v);
                }
            }
        });
        emailEdit = v.findViewById(R.id.etext_inquiry_email);
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same rule, checking title and content.
                if (!hasFocus) {
                    if (!titleEdit.isFocused() && !contentEdit.isFocused())
                        AppUtils.hideSoftKeyboard(getActivity(), v);
                }
            }
        });
        contentEdit.setOnTouchListener(new ScrollViewTouchListener());
        deviceInfoCheck = v.findViewById(R.id.cbox_agree_device_info_send);
        deviceInfoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    contentEdit.setHint(AppUtils.buildInquiryContents(getActivity()));
                else
                    contentEdit.setHint(null);
            }
        });
        TextView findFileView = v.findViewById(R.id.tview_inquiry_find_image_file);
        findFileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is cast to ActivityInquiry, and its dialog field, permission listeners
                // and openImagePicker are used below.
                ActivityInquiry activity = (ActivityInquiry)getActivity();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Both read and write storage
                    // permissions are required before the picker opens. Below API 23, the picker
                    // opens directly.
                    if (ContextCompat.checkSelfPermission(activity.activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(activity.activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        activity.openImagePicker();
                    } else {
                        // Ask for the storage permission first
                        try {
                            // The stored never-ask-again flag picks which listener the
                            // AccessChoiceDialog gets; either way the dialog is kept in
                            // activity.dialog, shown, given a transparent background and made
                            // non-cancelable.
                            if (PrefsHelper.getBoolean(activity.activity, "bool_request_permission_never_ask_again")) {
                                activity.dialog = new AccessChoiceDialog(activity, activity.neverAskAgainListener);
                                activity.dialog.show();
                            } else {
                                activity.dialog = new AccessChoiceDialog(activity, activity.requestPermissionListener);
                                activity.dialog.show();
                            }
                            activity.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            activity.dialog.setCancelable(false);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    activity.openImagePicker();
                }
            }
        });
        fileNameView = v.findViewById(R.id.tview_inquiery_select_image_file_name);
        fileNameView.setVisibility(View.GONE);
        fileCancelView = v.findViewById(R.id.iview_inquiery_select_image_file_name_cancel);
        fileCancelView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // An empty path makes the send check skip the size limit, and
                       // requestInquiry then receives the empty path.
                       filePath = "";
                       fileName = "";
                       fileSize = 0;

                       fileNameView.setText(filePath);
                       fileNameView.setVisibility(View.GONE);
                       fileCancelView.setVisibility(View.GONE);
                   }
               });
        fileCancelView.setVisibility(View.GONE);
        sendView = v.findViewById(R.id.tview_inquiry_send);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and the first failure sets the warning: level 1, 2 and 3
                // selections, then title, content, email format when an email is given, and
                // attachment size when a file is set.
                String warnNag = "";
                final String emailStr = emailEdit.getText().toString();

                if (selected1 < 0) {
                    warnNag = "문의 유형의 1차 분류를 선택해 주세요.";
                } else if (selected2 < 0) {
                    warnNag = "문의 유형의 2차 분류를 선택해 주세요.";
                } else if (selected3 < 0) {
                    warnNag = "문의 유형의 3차 분류를 선택해 주세요.";
                } else if (AppUtils.isEmpty2(titleEdit.getText().toString())) {
                    warnNag = "제목을 입력해 주세요.";
                } else if (AppUtils.isEmpty2(contentEdit.getText().toString())) {
                    warnNag = "내용을 입력해 주세요.";
                } else if (!AppUtils.isEmpty2(emailStr) && !Patterns.EMAIL_ADDRESS.matcher(emailStr).matches()) {
                    warnNag = "이메일을 형식대로 입력해 주세요.";
                } else if (AppUtils.hasText(filePath) && (int)(fileSize / 1024) > 2048) {
                    warnNag = "첨부파일은 2,048KB 이하만 등록할 수 있습니다.";
                }

                // An empty warning means every check passed.
                if (AppUtils.isEmpty2(warnNag)) {
                    String contentInfos;

                    // With the box ticked, the device-info text and a newline come before the
                    // typed content.
                    if (deviceInfoCheck.isChecked()) {
                        contentInfos = AppUtils.buildInquiryContents(getActivity()) + "\n" + contentEdit.getText().toString();
                    } else {
                        contentInfos = contentEdit.getText().toString();
                    }

                    // Category codes are looked up from the stored indexes at send time, so they
                    // follow the current spinner choices; the email may be empty.
                    ApiRequests.requestInquiry(getActivity(), LoaderManager.getInstance(getActivity()), getCategoryCode(1, selected1), getCategoryCode(2, selected2),
                                getCategoryCode(3, selected3), titleEdit.getText().toString(), contentInfos, emailStr, filePath);
                } else {
                    // Shows the first failed check's warning in a dialog; the form keeps its
                    // input.
                    DialogRegistry.INSTANCE.showTagged(getActivity(), "", warnNag, new DismissOnClickListener());
                }
            }
        });
        //category 가져오기.
        sendView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Posting to the send view runs this later on the UI thread, after the
                    // spinners and their listeners above are in place.
                    String strCategory = PrefsHelper.getString(getActivity(), "str_inquiry_category");
                    if (AppUtils.hasText(strCategory)) {
                        categoryJson = new JSONObject(strCategory);
                        //category1Spinner
                        updateCategorySpinner(InquiryWriteFragment.this, 1, 0);
                    } else {
                        // With no stored categories the form cannot be filled, so the dialog's
                        // button dismisses it and finishes the activity.
                        DialogRegistry.INSTANCE.showTagged(DialogManager.INSTANCE.context, "", getResources().getString(R.string.inquiry_no_data), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((PopupDialog)v.getTag()).dismiss();
                                getActivity().finish();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed category JSON leaves categoryJson null, and no spinner gets
                    // entries.
                    AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
                }
            }
        });
    }
}
