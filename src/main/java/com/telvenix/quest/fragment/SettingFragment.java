/*
 * Settings page with one switch row bound to the boolean preference isFontZoom in the default
 * SharedPreferences. The switch shows the stored value when the page opens, and both tapping the
 * row and flipping the switch write the new state back.
 */
package com.telvenix.quest.fragment;

import android.widget.CompoundButton;

import butterknife.BindView;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.data.SPUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.base.BaseFragment;

@Page(name = "设置", anim = CoreAnim.fade)
public class SettingFragment extends BaseFragment {
    @BindView(R.id.stv_save)
    SuperTextView stvSave;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initViews() {
        // A preference that was never written reads as true, so the switch starts on after a fresh
        // install.
        stvSave.setSwitchIsChecked(SPUtils.getBoolean(SPUtils.getDefaultSharedPreferences(),"isFontZoom", true));
    }


    @Override
    protected void initListeners() {
        stvSave.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                // A tap anywhere on the row inverts the switch, and the state read after the flip
                // is what gets stored.
                superTextView.setSwitchIsChecked(!superTextView.getSwitchIsChecked());
                SPUtils.putBoolean(SPUtils.getDefaultSharedPreferences(), "isFontZoom", superTextView.getSwitchIsChecked());
            }
        });
        stvSave.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Handles changes made on the switch itself; because both listeners write the same
                // key, the stored value matches what the switch shows.
                SPUtils.putBoolean(SPUtils.getDefaultSharedPreferences(), "isFontZoom",isChecked);
            }
        });
    }

}
